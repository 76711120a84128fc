/*
 * Stores the signed-in account's friend records and offline-message progress rows in local
 * greenDAO tables. Single friend rows are found by fid together with the owner uid from
 * SPUserUtils, and list queries also filter on that uid, so each account sees only its own rows.
 * Server data from protobuf summaries or search results is upserted under a stable fp key, while
 * other methods change single fields such as status or the selected flag. The status code decides
 * which lists a row appears in. One shared instance holds one slot for each of three UI listeners,
 * which some writes call synchronously; insertOrUpdateContactList(bean) posts an EventBus event
 * instead.
 */
package com.fenleren.data.sql.sqlhelper;

import android.database.Cursor;
import android.text.TextUtils;

import batprotobuf.User;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.fenleren.batlibrary.bean.requestbean.BaseBean;
import com.fenleren.batlibrary.bean.responsebean.SearchUserInfoBean;
import com.fenleren.batlibrary.utils.LogUtil;
import com.fenleren.batlibrary.utils.SPUserUtils;
import com.fenleren.batlibrary.utils.UUIDGenerator;
import com.fenleren.data.greendao.DaoSession;
import com.fenleren.data.greendao.UserFriendsInfoBeanDao;
import com.fenleren.data.greendao.UserSingleRemainOfllineDao;
import com.fenleren.data.sql.GreenDaoHelper;
import com.fenleren.data.sql.sqlbean.UserFriendsInfoBean;
import com.fenleren.data.sql.sqlbean.UserSingleRemainOflline;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.greendao.query.QueryBuilder;

public class UserFriendsHelper {

    private static final String TAG = "UserFriendsHelper";
    /**
     * Created lazily and kept for the life of the process. Its DAO fields are fixed at
     * construction, so the greenDAO session must already exist before the first getSingleton call.
     */
    private static UserFriendsHelper userFriendsHelper;
    /**
     * Both DAO fields stay null if GreenDaoHelper had no session when this instance was built, and
     * methods that use them outside a try block then throw NullPointerException.
     */
    private UserFriendsInfoBeanDao userFriendsInfoBeanDao;
    private UserSingleRemainOfllineDao userSingleRemainOfllineDao;
    /**
     * Each listener slot holds one listener. A later set call replaces the earlier one, and the
     * remove methods only clear the slot.
     */
    private IGetFriendListListener mIGetFriendListListener;
    private IFriendStateChangeListener mIFriendStateChangeListener;
    private IRefreshUserInfo        mIRefreshUserInfo;
    public UserFriendsHelper(){
        DaoSession mDaoSession = GreenDaoHelper.getSingleTon().getmDaoSession();
        if (mDaoSession != null) {
            userFriendsInfoBeanDao = mDaoSession.getUserFriendsInfoBeanDao();
            userSingleRemainOfllineDao = mDaoSession.getUserSingleRemainOfllineDao();
        }
    }

    /**
     * The class-level lock makes concurrent first calls create only one instance.
     */
    public static UserFriendsHelper getSingleton(){
        synchronized (UserFriendsHelper.class){
            if (userFriendsHelper == null) {
                userFriendsHelper = new UserFriendsHelper();
            }
        }
        return userFriendsHelper;
    }

    /**
     * Calls the registered refresh listener and does nothing when none is set. hideFriend,
     * showFriend and modifyFriendNotify follow the same pattern.
     */
    public void refreshUserInfo(){
        if (mIRefreshUserInfo != null) {
            mIRefreshUserInfo.refreshUserInf();
        }
    }

    public void setmIFriendStateChangeListener(IFriendStateChangeListener listener){
        mIFriendStateChangeListener = listener;
    }

    public void removeFriendStateChangeListener(){
        mIFriendStateChangeListener = null;
    }

    public void hideFriend(int id){
        if (mIFriendStateChangeListener != null) {
            mIFriendStateChangeListener.hideFriend(id);
        }
    }

    public void showFriend(int id){
        if (mIFriendStateChangeListener != null) {
            mIFriendStateChangeListener.showFriend(id);
        }
    }

    /**
     * Unlike hideFriend and showFriend, this logs whether the call reached a listener.
     */
    public void modifyFriendNotify(boolean isChecked,int fid){
        if (mIFriendStateChangeListener != null) {
            LogUtil.d(TAG,"modifyFriendNotify::go to ui");
            mIFriendStateChangeListener.modifyFriendNotify(isChecked,fid);
        } else {
            LogUtil.d(TAG,"modifyFriendNotify::no listener");
        }
    }

    /**
     * 好友列表状态监听
     */
    public void setUserFriendsListListener(IGetFriendListListener listener){
        mIGetFriendListListener = listener;
    }

    public void removeUserFriendListListener(){
        mIGetFriendListListener = null;
    }

    public void setRefreshUserInfo(IRefreshUserInfo listener){
        mIRefreshUserInfo = listener;
    }

    public void removeRefreshUserInfo(){
        mIRefreshUserInfo = null;
    }

    /**
     * Upserts one friend row for the signed-in account and returns its fp key. The existing row is
     * found by fid plus owner uid. If there is none, a new bean gets a fresh UUID as fp, so fp
     * stays the same across later updates. Returns null for fid -1 or when any step throws; thrown
     * errors are also reported to Crashlytics.
     */
    public String InsertData(UserFriendsInfoBean bean){
         try {
             int mID = bean.getFid();
             if (mID == -1) {
                 return null;
             }
             UserFriendsInfoBean one = userFriendsInfoBeanDao.queryBuilder().where(UserFriendsInfoBeanDao.Properties.Fid.eq(mID), UserFriendsInfoBeanDao.Properties.MUid.eq(SPUserUtils.getInstance().getUid())).build().forCurrentThread().unique();
             if (one == null) {
                 one = new UserFriendsInfoBean();
                 String fpid = UUIDGenerator.getUUID();
                 one.setFp(fpid);
             }

             // Fields not copied here, such as selected and only_add, keep their stored values
             // when an existing row is updated.
             one.setFid(mID);
             one.setMUid(SPUserUtils.getInstance().getUid());
             one.setBat_id(bean.getBat_id());
             one.setNickname(bean.getNickname());
             one.setIsInvisble(bean.getIsInvisble());
             one.setPubkeyChangeTime(bean.getPubkeyChangeTime());
             one.setIs_online(bean.getIs_online());

             // All double-quote characters are stripped from the avatar, so a value stored with
             // surrounding quotes, such as a.png in quotes, becomes a.png. An empty or null avatar
             // is stored as "2".
             String protemp = bean.getAvatar();
             if (!TextUtils.isEmpty(protemp)) {
                 protemp = protemp.replaceAll("\"", "");
             } else {
                 protemp = "2";
             }

             one.setPubkey(bean.getPubkey());
             one.setAvatar(protemp);
             one.setRemark(bean.getRemark());
             one.setStatus(bean.getStatus());

             one.setSecret(bean.getSecret());
             one.setTime(bean.getTime());
             one.setLogin_state(bean.getLogin_state());
             one.setIsBestNum(bean.getIsBestNum());
             one.setPlus(bean.getPlus());
             one.setPlusCircle(bean.getPlusCircle());
             // insertOrReplace writes the whole bean, so an existing row is overwritten with every
             // field the bean holds.
             userFriendsInfoBeanDao.insertOrReplace(one);

             return one.getFp();
         }catch (Exception e){
             e.printStackTrace();
             FirebaseCrashlytics.getInstance().recordException(e);
         }
        return null;
    }
    /**
     * 插入好友列表
     * @param uiltList
     */
    public void InsertData(List<UserFriendsInfoBean> uiltList) {
        // Each element goes through the single-row InsertData. Its errors are caught per element,
        // so one bad bean does not stop the rest, and the returned fp keys are discarded.
        for (UserFriendsInfoBean bean : uiltList) {
            InsertData(bean);
        }
    }

    /**
     * 插入或更新一个好友
     *
     * @param bean
     */
    public void InsertOrReplaceData(SearchUserInfoBean bean) {
        // Becomes true for a new row or when the status differs from the stored one. Only then is
        // showFriend fired after the write.
        boolean statuschanged = false;
        int mID = bean.getmFid();
        UserFriendsInfoBean one = userFriendsInfoBeanDao.queryBuilder().where(UserFriendsInfoBeanDao.Properties.Fid.eq(mID),UserFriendsInfoBeanDao.Properties.MUid.eq(SPUserUtils.getInstance().getUid())).build().forCurrentThread().unique();

        if (one == null) {
            one = new UserFriendsInfoBean();
            statuschanged = true;
            String fpid = UUIDGenerator.getUUID();
            one.setFp(fpid);
        }
        one.setFid(mID);
        one.setMUid(SPUserUtils.getInstance().getUid());
        one.setBat_id(bean.getmBatMsgNum());
        one.setNickname(bean.getmNickname());
        one.setIsBestNum(bean.isBestNum());
        one.setPlus(bean.getPlusStep());
        one.setPlusCircle(bean.getPlusCircle());
        // 0 maps to false and 1 to true. Any other value leaves the current flag as it is.
        int onlineState = bean.getmIsOnline();
        if (onlineState == 0) {
            one.setIs_online(false);
        } else if (1 == onlineState) {
            one.setIs_online(true);
        }
        String protemp = bean.getmAvatar();
        if (!TextUtils.isEmpty(protemp)) {
            protemp = protemp.replaceAll("\"", "");
        } else {
            protemp = "2";
        }
        one.setPubkey(bean.getPubKey());
        LogUtil.d(TAG,"InsertOrReplaceData::new pubkey is: " + bean.getPubKey());
        one.setAvatar(protemp);
        one.setRemark(bean.getRemark());
        int status = bean.getStatus();
        // Compared before setStatus overwrites it. For a new row statuschanged is already true, so
        // this check only matters for existing rows.
        if (one.getStatus() != status) {
            statuschanged = true;
        }
        one.setStatus(status);
        int onlyme = bean.getmOnlyMeCanAdd();
        // Same mapping as the online state: 0 is false, 1 is true, and anything else keeps the
        // current value.
        if (onlyme == 0) {
            one.setOnly_add(false);
        } else if (onlyme == 1) {
            one.setOnly_add(true);
        }
        one.setTime(bean.getTime());

        one.setLogin_state(bean.getLogin_state());
        // There is no try block, so query and write exceptions reach the caller. Listeners are
        // called only after the row is stored, so a UI that re-reads the table sees the new
        // values.
        userFriendsInfoBeanDao.insertOrReplace(one);
        synchronized (one){
            if (statuschanged) {
                showFriend(mID);
            }
            refreshUserInfo();
        }
    }

    /**
     * Converts server summaries into friend rows and stores them in one batch after the loop. Each
     * summary's previous public key and its change time are read from the local row first and
     * passed to the bean constructor. When there is no local row they are "" and -1.
     */
    public void insertOrUpdateContactList(List<User.Im_user_summary_pubkey> beans) {
        List<UserFriendsInfoBean> userFriendsInfoBeans = new ArrayList<>();
        for (User.Im_user_summary_pubkey pubkey : beans) {
            QueryBuilder<UserFriendsInfoBean> builder = userFriendsInfoBeanDao.queryBuilder();
            //状态为7时，先删除本地所有状态为7的记录
            if (pubkey.getFriendStatus() == 7) {
                // Deletion runs at once, but inserts wait until after the loop, so several
                // status-7 summaries in one batch all survive. A friend whose local row was
                // deleted here is then looked up as absent and gets "" and -1 as its old key
                // values.
                List<UserFriendsInfoBean> kfFriend =
                        builder.where(UserFriendsInfoBeanDao.Properties.Status.eq(7),UserFriendsInfoBeanDao.Properties.MUid.eq(SPUserUtils.getInstance().getUid())).build().forCurrentThread().list();
                LogUtil.d(TAG, "kf size:" + kfFriend.size());
                if (kfFriend.size() > 0) {
                    for (UserFriendsInfoBean bean : kfFriend) {
                        userFriendsInfoBeanDao.delete(bean);
                    }
                }
            }
            // The lookup catches its own exceptions and returns null, so a failed read is treated
            // like a missing row.
            UserFriendsInfoBean localUserSummary = UserFriendsHelper.getSingleton().getUserFriendsInfoBean(pubkey.getUid());
            long oldKeyTime = -1;
            String oldKey = "";
            if (localUserSummary != null) {
                oldKeyTime = localUserSummary.getPubkeyChangeTime();
                oldKey = localUserSummary.getPubkey();
            }
            userFriendsInfoBeans.add(new UserFriendsInfoBean(pubkey,oldKey,oldKeyTime));
        }
        // In this batch path, entries with fid -1 are skipped and each element's errors are caught
        // separately.
        UserFriendsHelper.getSingleton().InsertData(userFriendsInfoBeans);
    }

    /**
     * 删除一个好友
     * @param bean
     */
    public void remove(UserFriendsInfoBean bean){
        // Hard delete of the row with this bean's key. deleteFriend, by contrast, only changes the
        // status.
        userFriendsInfoBeanDao.delete(bean);
    }


    /**
     * Updates a row that is already stored by its key, then posts a BaseBean with code 2222
     * carrying the bean on the default EventBus. An exception from the update is not caught and
     * stops the post; one from posting is only printed.
     */
    public void insertOrUpdateContactList(UserFriendsInfoBean bean) {
        userFriendsInfoBeanDao.update(bean);

        try {
            BaseBean onbase = new BaseBean<UserFriendsInfoBean>();
            onbase.setCode(2222);
            onbase.setData(bean);
            EventBus.getDefault().post(onbase);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取一个用户
     * @param id 好友id
     */
    public UserFriendsInfoBean getUserFriendsInfoBean(int id){
        try {
               // Unique match on fid and owner uid. Any query exception, such as more than one
               // matching row, is printed and turned into null, so null means either no row or a
               // failed lookup.
               UserFriendsInfoBean  bean = userFriendsInfoBeanDao.queryBuilder().where(UserFriendsInfoBeanDao.Properties.Fid.eq(id), UserFriendsInfoBeanDao.Properties.MUid.eq(SPUserUtils.getInstance().getUid())).build().forCurrentThread().unique();
            if (bean != null) {
                LogUtil.d(TAG,"getUserFriendsInfoBean::user info is: " + bean.toString());
            } else {
                LogUtil.d(TAG,"getUserFriendsInfoBean::user info is null");
            }
            return bean;
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取一个用户
     * @param fid 好友id
     */
    public SearchUserInfoBean getSearchUserInfoBean(int fid){
        // Reverses the InsertOrReplaceData mapping: the online and only_add booleans become 1 or 0
        // again. There is no try block, so query exceptions propagate. Returns null when the fid
        // has no row.
        UserFriendsInfoBean user =  userFriendsInfoBeanDao.queryBuilder().where(UserFriendsInfoBeanDao.Properties.Fid.eq(fid),UserFriendsInfoBeanDao.Properties.MUid.eq(SPUserUtils.getInstance().getUid())).build().forCurrentThread().unique();
        if (user != null) {
            SearchUserInfoBean searchUserInfoBean = new SearchUserInfoBean();
            searchUserInfoBean.setmFid(user.getFid());
            searchUserInfoBean.setmBatMsgNum(user.getBat_id());
            searchUserInfoBean.setmNickname(user.getNickname());
            if (user.getIs_online()) {
                searchUserInfoBean.setmIsOnline(1);
            } else {
                searchUserInfoBean.setmIsOnline(0);
            }
            searchUserInfoBean.setPubKey(user.getPubkey());
            searchUserInfoBean.setmAvatar(user.getAvatar());
            searchUserInfoBean.setStatus(user.getStatus());
            searchUserInfoBean.setRemark(user.getRemark());
            searchUserInfoBean.setEmail(user.getEmail());
            searchUserInfoBean.setPhone(user.getPhone());
            searchUserInfoBean.setBestNum(user.getIsBestNum());
            searchUserInfoBean.setPlusStep(user.getPlus());
            searchUserInfoBean.setPlusCircle(user.getPlusCircle());
            int status = searchUserInfoBean.getStatus();
            // Counts as a friend for status 1, 7 or 4. For example, a status 2 row, the value
            // getBlackList selects, gives false.
            searchUserInfoBean.setFriend(1 == status || 7 == status || 4 == status);
            if (user.getOnly_add()) {
                searchUserInfoBean.setmOnlyMeCanAdd(1);
            } else {
                searchUserInfoBean.setmOnlyMeCanAdd(0);
            }
            return searchUserInfoBean;
        }
        return null;
    }

    /**
     * 获取黑名单列表
     */
    public List<UserFriendsInfoBean> getBlackList(){
        // Status 2 rows of the current account. Rows marked invisible are included, because that
        // flag is not checked.
        return userFriendsInfoBeanDao.queryBuilder().where(UserFriendsInfoBeanDao.Properties.Status.eq(2),UserFriendsInfoBeanDao.Properties.MUid.eq(SPUserUtils.getInstance().getUid())).build().forCurrentThread().list();
    }

    /**
     * 获取联系人列表
     */
    public List<UserFriendsInfoBean> getContactList(){
        QueryBuilder<UserFriendsInfoBean> builder = userFriendsInfoBeanDao.queryBuilder();
        // The or-group of status 6, 1 or 4 is ANDed with the invisible-flag and owner-uid
        // conditions.
        return   builder.where(builder.or(UserFriendsInfoBeanDao.Properties.Status.eq(6), UserFriendsInfoBeanDao.Properties.Status.eq(1), UserFriendsInfoBeanDao.Properties.Status.eq(4)), UserFriendsInfoBeanDao.Properties.IsInvisble.eq(false),UserFriendsInfoBeanDao.Properties.MUid.eq(SPUserUtils.getInstance().getUid()))
                .build().forCurrentThread().list();
    }

    /**
     * 获取所有已接受的好友列表
     */
    public List<UserFriendsInfoBean> getAllFriendList(boolean mNotify){
        List<UserFriendsInfoBean> listBeans;
        QueryBuilder<UserFriendsInfoBean> builder = userFriendsInfoBeanDao.queryBuilder();
        // Status 1 or 4, fid other than 1, not marked invisible, current account. The listener
        // gets the same list object that is returned.
        listBeans = builder.where(builder.or(UserFriendsInfoBeanDao.Properties.Status.eq(1), UserFriendsInfoBeanDao.Properties.Status.eq(4)),UserFriendsInfoBeanDao.Properties.Fid.notEq(1),UserFriendsInfoBeanDao.Properties.IsInvisble.eq(false),UserFriendsInfoBeanDao.Properties.MUid.eq(SPUserUtils.getInstance().getUid())).build().forCurrentThread().list();
        if (listBeans != null) {
            LogUtil.d(TAG,"getAllFriendList::listBeans size is: " + listBeans.size());
            if (mIGetFriendListListener != null && mNotify) {
                mIGetFriendListListener.getFriendList(listBeans);
            } else {
                LogUtil.d(TAG, "getAllFriendList::mIGetFriendListListener is null");
            }
        } else {
            LogUtil.d(TAG,"getAllFriendList::listBeans is null");
        }

        return listBeans;
    }

    /**
     * 获取所有好友的ID集合
     * @param mSelect
     */
    public List<Integer> getAllFriendIDListForSelect(boolean mSelect){
        LogUtil.d(TAG,"======getAllFriendIDListForSelect======");
        List<Integer> mIDList = new ArrayList<>();
        // Raw SQL with the same fid, visibility and owner filters as getAllFriendList, but status
        // 1 only, so status-4 rows are left out. Booleans are bound as "1" or "0" to match
        // greenDAO's integer storage; for example, mSelect true binds SELECTED = "1".
        Cursor cursor = GreenDaoHelper.getSingleTon().getmDaoSession().getDatabase().rawQuery("SELECT FID FROM  USER_FRIENDS_INFO_BEAN WHERE status = ? AND FID <> ?AND SELECTED = ?AND IS_INVISBLE = ?AND M_UID = ?",new String[]{1+"", 1+"",mSelect?"1":"0","0",SPUserUtils.getInstance().getUid()+""});
        // The cursor is closed in finally. If reading fails partway, the ids collected so far are
        // returned.
        try {
            if (cursor.moveToFirst()) {
                do {
                    int fid = cursor.getInt(0);
                    mIDList.add(fid);
                } while (cursor.moveToNext());
            }

        }catch (Exception e){
            e.printStackTrace();
        }finally {
            cursor.close();
        }
        return mIDList;
    }

    /**
     * 获取所有好友信息集合
     * @param mSelect
     */
    public List<UserFriendsInfoBean> getAllFriendInfoListForSelect(boolean mSelect){
        LogUtil.d(TAG,"======getAllFriendInfoListForSelect======");
        List<UserFriendsInfoBean> mIDList = new ArrayList<>();
        // Same filter as getAllFriendIDListForSelect. Each result is a new bean holding only fid,
        // remark and nickname; its other fields, including fp, keep the bean's defaults.
        Cursor cursor = GreenDaoHelper.getSingleTon().getmDaoSession().getDatabase().rawQuery("SELECT FID,REMARK,NICKNAME FROM  USER_FRIENDS_INFO_BEAN WHERE status = ? AND FID <> ?AND SELECTED = ?AND IS_INVISBLE = ?AND M_UID = ?",new String[]{1+"", 1+"",mSelect?"1":"0","0",SPUserUtils.getInstance().getUid()+""});
        try {
            if (cursor.moveToFirst()) {
                do {
                    UserFriendsInfoBean bean = new UserFriendsInfoBean();
                    int fid = cursor.getInt(0);
                    String remark = cursor.getString(1);
                    String nickname = cursor.getString(2);
                    bean.setFid(fid);
                    bean.setRemark(remark);
                    bean.setNickname(nickname);
                    LogUtil.d(TAG,"getAllFriendInfoListForSelect::fid is: " + fid + " and nickname is: " + nickname + " and remark is: " + remark);
                    mIDList.add(bean);
                } while (cursor.moveToNext());
            }

        }catch (Exception e){
            e.printStackTrace();
        }finally {
            cursor.close();
        }
        return mIDList;
    }

    public void updateOneSelectState(int fid,boolean mSelect){
        // Reads through getUserFriendsInfoBean, so a missing row or a failed lookup makes this do
        // nothing.
        UserFriendsInfoBean one = getUserFriendsInfoBean(fid);
        if (one != null) {
            one.setSelected(mSelect);
            //do not notify ui
            userFriendsInfoBeanDao.update(one);
        }
    }

    public void updateAllSelectState(boolean mSelect){
        // Passes false so the list listener is not fired, then writes all changed rows in one
        // transaction with updateInTx. This covers status 1 and 4 rows, while the select queries
        // read status 1 only.
        List<UserFriendsInfoBean> list = getAllFriendList(false);
        if(list != null && !list.isEmpty()){
            for (UserFriendsInfoBean one:list){
                one.setSelected(mSelect);
            }
            userFriendsInfoBeanDao.updateInTx(list);
        }

    }

    /**
     * 获取隐私好友和普通好友列表
     */
    public List<UserFriendsInfoBean> getInvisibleAndFriendList(boolean mNotify){
        List<UserFriendsInfoBean> listBeans = new ArrayList<>();
        QueryBuilder<UserFriendsInfoBean> builder = userFriendsInfoBeanDao.queryBuilder();
        // Status 4 or 1, fid other than 1, not marked invisible, current account.
        List<UserFriendsInfoBean> list = builder.where(builder.or(UserFriendsInfoBeanDao.Properties.Status.eq(4), UserFriendsInfoBeanDao.Properties.Status.eq(1)),UserFriendsInfoBeanDao.Properties.Fid.notEq(1),UserFriendsInfoBeanDao.Properties.IsInvisble.eq(false),UserFriendsInfoBeanDao.Properties.MUid.eq(SPUserUtils.getInstance().getUid()))
                .build().forCurrentThread().list();
        int status_temp = 0;
        for (UserFriendsInfoBean bean : list) {
            status_temp = Integer.valueOf(bean.getStatus());
            if (status_temp != 0 && status_temp != 6 && status_temp != 2 && status_temp != 3) {
                listBeans.add(bean);
            }
        }
        // The listener is called only when mNotify is true and one is registered, and it receives
        // the list that is returned.
        if (mIGetFriendListListener != null && mNotify) {
            mIGetFriendListListener.getFriendList(listBeans);
        }
        return listBeans;
    }

    public void deleteFriend(int fid) {
        // Soft delete: the row is kept with status 3, so it drops out of the contact, friend and
        // select queries, which filter on 1, 4 or 6. No listener or event is notified, and an
        // unknown fid is ignored.
        UserFriendsInfoBean user = userFriendsInfoBeanDao.queryBuilder().where(UserFriendsInfoBeanDao.Properties.Fid.eq(fid),UserFriendsInfoBeanDao.Properties.MUid.eq(SPUserUtils.getInstance().getUid())).build().forCurrentThread().unique();
        if (user != null) {
            user.setStatus(3);
            userFriendsInfoBeanDao.update(user);
        }
    }

    /**
     * 获取隐私好友
     */
    public List<UserFriendsInfoBean> getInvisibleList(){
       // Status 4 only, whatever the invisible flag holds.
       return  userFriendsInfoBeanDao.queryBuilder().where(UserFriendsInfoBeanDao.Properties.Status.eq(4),UserFriendsInfoBeanDao.Properties.MUid.eq(SPUserUtils.getInstance().getUid())).build().forCurrentThread().list();
    }


    public UserSingleRemainOflline getRemainOfflineInfo(){
        try {
            // Looks for the current account's row flagged as executing and expects at most one. If
            // several match, the unique query throws, and the exception is printed and null
            // returned as in the not-found case.
            UserSingleRemainOflline one = userSingleRemainOfllineDao.queryBuilder().where(UserSingleRemainOfllineDao.Properties.Uid.eq(SPUserUtils.getInstance().getUid()),UserSingleRemainOfllineDao.Properties.Is_excute.eq(true)).build().forCurrentThread().unique();
            if (one != null) {
                return one;
            }else {
                LogUtil.d(TAG,"getRemainOfflineInfo::no remain offline info");
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Rows are keyed by owner uid plus fid. A new row gets all three counters. An existing row
     * updates only the remaining count and the time, so total_offline_num is ignored on update.
     * The executing flag is not set here.
     */
    public void updateOrInsertRemainOfflineInfo(int fid,int remain_offline_num,int total_offline_num,long current_offline_time){
        LogUtil.d(TAG,"updateOrInsertRemainOfflineInfo::remain_offline_num is: " + remain_offline_num + " and current_offline_time is: " + current_offline_time + " and total_offline_num is: " + total_offline_num);
        try {
            int uid = SPUserUtils.getInstance().getUid();
            UserSingleRemainOflline one = userSingleRemainOfllineDao.queryBuilder().where(UserSingleRemainOfllineDao.Properties.Uid.eq(uid), UserSingleRemainOfllineDao.Properties.Fid.eq(fid)).build().forCurrentThread().unique();
            if (one == null) {
                LogUtil.d(TAG,"updateOrInsertRemainOfflineInfo::insert new info");
                one = new UserSingleRemainOflline();

                one.setUid(uid);
                one.setFid(fid);
                one.setCurrentTime(current_offline_time);
                one.setTotal_oflline_unread_num(total_offline_num);
                one.setRemainOfflineNum(remain_offline_num);

                userSingleRemainOfllineDao.insertOrReplace(one);
            } else {
                LogUtil.d(TAG,"updateOrInsertRemainOfflineInfo::update old info");
                one.setCurrentTime(current_offline_time);
                one.setRemainOfflineNum(remain_offline_num);

                userSingleRemainOfllineDao.update(one);
            }
        }catch (Exception e){
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Only updates the row it is given, which must already be stored because update relies on its
     * key. It never inserts. Errors are reported to Crashlytics.
     */
    public void updateOrInsertRemainOfflineInfo(UserSingleRemainOflline one,int remain_offline_num,long current_offline_time){
        LogUtil.d(TAG,"updateOrInsertRemainOfflineInfo::update old info remain_offline_num is: " + remain_offline_num + " and current_time is: " + current_offline_time);
        try {

            one.setRemainOfflineNum(remain_offline_num);
            one.setCurrentTime(current_offline_time);

            userSingleRemainOfllineDao.update(one);
        }catch (Exception e){
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Marks only this fid's row. Other rows that are already flagged stay as they are, and
     * getRemainOfflineInfo expects a single flagged row.
     */
    public void updateExcuteOfflineFlag(int fid){
        LogUtil.d(TAG,"updateExcuteOfflineFlag");
        int uid = SPUserUtils.getInstance().getUid();
        UserSingleRemainOflline one = userSingleRemainOfllineDao.queryBuilder().where(UserSingleRemainOfllineDao.Properties.Uid.eq(uid),UserSingleRemainOfllineDao.Properties.Fid.eq(fid)).build().forCurrentThread().unique();
        if (one != null) {
            one.setIs_excute(true);
            userSingleRemainOfllineDao.update(one);
        } else {
            LogUtil.d(TAG,"updateExcuteOfflineFlag::can not find it");
        }
    }

    public void deleteRemainOfllineInfo(UserSingleRemainOflline one){
        LogUtil.d(TAG,"deleteRemainOfllineInfo");
        try {
            // The finished row is deleted first, so it is absent from the list read next. The
            // first remaining row the query returns is then flagged as executing, which makes it
            // the row getRemainOfflineInfo finds. That query sets no order.
            userSingleRemainOfllineDao.delete(one);
            List<UserSingleRemainOflline> mList = getRemainOfflineInfoList();
            if (mList != null && mList.size() >0) {
                UserSingleRemainOflline newone = mList.get(0);
                if (newone != null) {
                    LogUtil.d(TAG,"deleteRemainOfllineInfo::find new remian group and set excute true");
                    newone.setIs_excute(true);
                    userSingleRemainOfllineDao.update(newone);
                }
            } else {
                LogUtil.d(TAG,"deleteRemainOfllineInfo::no remian group");
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Returns null rather than an empty list when the account has no rows or the query throws, so
     * callers must test for null.
     */
    private List<UserSingleRemainOflline> getRemainOfflineInfoList(){
        try {
            List<UserSingleRemainOflline> mList = userSingleRemainOfllineDao.queryBuilder().where(UserSingleRemainOfllineDao.Properties.Uid.eq(SPUserUtils.getInstance().getUid())).build().forCurrentThread().list();
            if (mList != null && mList.size() > 0) {
                LogUtil.d(TAG,"getRemainOfflineInfoList::remain offline info list size is: " + mList.size());
                return mList;
            } else {
                LogUtil.d(TAG,"getRemainOfflineInfoList::no remain offline info");
                return null;
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        return null;
    }

    public void updateFriendUserInfo(int fid,int status){
        // Changes the status through insertOrUpdateContactList(bean), so unlike deleteFriend this
        // also posts the EventBus event. An unknown fid does nothing.
        UserFriendsInfoBean one = userFriendsInfoBeanDao.queryBuilder().where(UserFriendsInfoBeanDao.Properties.Fid.eq(fid),UserFriendsInfoBeanDao.Properties.MUid.eq(SPUserUtils.getInstance().getUid())).build().forCurrentThread().unique();
        if (one != null) {
            one.setStatus(status);
            insertOrUpdateContactList(one);
        }
    }

    public boolean isFriend(Object userId) {

        // True only for status 1. Rows with status 4 or 7, which getSearchUserInfoBean counts as
        // friends, give false here. There is no try block, so a lookup exception propagates.
        UserFriendsInfoBean userFriendsInfoBean = userFriendsInfoBeanDao.queryBuilder().
                where(UserFriendsInfoBeanDao.Properties.Fid.eq(userId),
                        UserFriendsInfoBeanDao.Properties.MUid.eq(SPUserUtils.getInstance().getUid()),
                        UserFriendsInfoBeanDao.Properties.Status.eq(1)).build().forCurrentThread().unique();
        return userFriendsInfoBean != null;
    }

    /**
     * Receives the list built by getAllFriendList or getInvisibleAndFriendList, on the caller's
     * thread.
     */
    public interface IGetFriendListListener{
        void getFriendList(List<UserFriendsInfoBean> userFriendsInfoBeen);
    }

    /**
     * Driven by hideFriend, showFriend and modifyFriendNotify. Of these, only showFriend is called
     * inside this class, from InsertOrReplaceData.
     */
    public interface IFriendStateChangeListener{
        void hideFriend(int fid);
        void showFriend(int fid);
        void modifyFriendNotify(boolean isChecked,int fid);
    }

    /**
     * Called through refreshUserInfo at the end of each InsertOrReplaceData.
     */
    public interface IRefreshUserInfo{
        void refreshUserInf();
    }
}
