/*
 * Keeps the current user's group records (UserGroupInfoBean) and their offline-pull progress rows
 * (UserGroupRemainOflline) in greenDAO tables, and relays group events to screens that registered
 * for them. Every query is scoped to the uid read from SPUserUtils at call time, so one
 * process-wide singleton serves whichever user is signed in. Records are keyed in practice by gid,
 * uid and chat type, and chat type 4 is the value that the broadcast-named queries select. Group
 * events reach a single GouprInfoHelperListener only when the event's msg parses to the registered
 * QueryId. handleFirstIntoGroupOrBroadCast ties the parts together: it saves the record and then
 * writes an opening chat message through UserGroupChatMessageHelper.
 */
package com.fenleren.data.sql.sqlhelper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import batprotobuf.Group;
import batprotobuf.User;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.fenleren.batlibrary.bean.nio.group.GroupChatMessageBean;
import com.fenleren.batlibrary.bean.nio.group.GroupChatMessageHelperBean;
import com.fenleren.batlibrary.bean.requestbean.BaseBean;
import com.fenleren.batlibrary.utils.AppManager;
import com.fenleren.batlibrary.utils.LogUtil;
import com.fenleren.batlibrary.utils.SPUserUtils;
import com.fenleren.batlibrary.utils.TimeUtils;
import com.fenleren.batlibrary.utils.UUIDGenerator;
import com.fenleren.data.greendao.DaoSession;
import com.fenleren.data.greendao.UserGroupInfoBeanDao;
import com.fenleren.data.greendao.UserGroupRemainOfllineDao;
import com.fenleren.data.sql.GreenDaoHelper;
import com.fenleren.data.sql.sqlbean.UserGroupChatMessageBean;
import com.fenleren.data.sql.sqlbean.UserGroupInfoBean;
import com.fenleren.data.sql.sqlbean.UserGroupRemainOflline;
import com.fenleren.data.utils.ShowTimeUtils;

import java.util.List;

/**
 ****************************************
 * 用户群和广播分类信息助手
 * 1. 插入广播群分类信息
 * 2. 更新广播群分类信息
 *
 ***************************************
 */

public class UserGroupInfoBeanHelper {
    private static final String TAG ="UserGroupInfoBeanHelper";
    /**
     * Group id watched by the registered GouprInfoHelperListener, or -1 when none is registered;
     * each event relay method compares it with the parsed msg of the incoming BaseBean.
     */
    public int QueryId;
    /**
     * Both DAOs are taken once, in the constructor, and stay null if GreenDaoHelper had no session
     * at that moment; the singleton is never rebuilt, so they are not fetched again.
     */
    private UserGroupInfoBeanDao userGroupInfoBeanDao;
    private UserGroupRemainOfllineDao userGroupRemainOfllineDao;

    /**
     * Private, so getInstence is the only way to get an instance and every caller shares the same
     * DAOs and listener slots.
     */
    private UserGroupInfoBeanHelper(){
        DaoSession daoSession = GreenDaoHelper.getSingleTon().getmDaoSession();
        if(daoSession != null){
            userGroupInfoBeanDao = daoSession.getUserGroupInfoBeanDao();
            userGroupRemainOfllineDao = daoSession.getUserGroupRemainOfllineDao();
        }
    }

    private static UserGroupInfoBeanHelper userGroupInfoBeanHelper;

    /**
     * Every call takes the class lock, creates the instance on the first call only and returns the
     * same object afterwards; the inner synchronized block re-enters a lock the thread already
     * holds.
     */
    public  static UserGroupInfoBeanHelper getInstence(){
        synchronized (UserGroupInfoBeanHelper.class){
            if(userGroupInfoBeanHelper == null){
                synchronized (UserGroupInfoBeanHelper.class){
                    userGroupInfoBeanHelper = new UserGroupInfoBeanHelper();
                }
            }
        }
        return userGroupInfoBeanHelper;
    }

    //获取到群或者广播信息时进行回调
    public interface IGetGroupInfo{
        /**
         * Called from getGroupOrBroadCastInfo only when its eventData argument is true; getSuccess
         * is false together with a null bean when the lookup threw.
         */
        void getGroupInfo(boolean getSuccess, UserGroupInfoBean userGroupInfoBean);
    }


    /**
     * One slot only: a second setGroupInfoLinsenter call replaces the earlier listener rather than
     * adding to it.
     */
    public IGetGroupInfo mIGetGroupInfo;
    public void setGroupInfoLinsenter(IGetGroupInfo iGetGroupInfo){
        this.mIGetGroupInfo = iGetGroupInfo;
    }
    public void removeGroupInfoLinsenter(){
        mIGetGroupInfo = null;
    }

    //获取到所有群或者广播或者群和广播
    public interface IGetAllGroupInfoList{
        /**
         * Fed by getAllBroadcastInfoList and getAllGroupInfoList, which both always pass true as
         * getSuccess.
         */
        void getAllGroupInfo(boolean getSuccess, List<UserGroupInfoBean> userGroupInfoBeanList);
    }

    /**
     * Single slot with no remove method; it is replaced by the next setGroupAllInfoLinsenter call.
     */
    public IGetAllGroupInfoList mIGetAllGroupInfoList;

    public void setGroupAllInfoLinsenter(IGetAllGroupInfoList iGetAllGroupInfoList){
        this.mIGetAllGroupInfoList = iGetAllGroupInfoList;
    }

    //用来监听群事件
    public interface GouprInfoHelperListener{
        /**
         * Each callback receives the BaseBean whose msg already matched QueryId, so
         * implementations can rely on msg naming the watched group.
         */
        void updateAvatar(BaseBean baseBean);
        void updateGroupName(BaseBean baseBean);
        void updateAnonymous(BaseBean baseBean);
        void newMenberIn(BaseBean baseBean);
        void menberOut(BaseBean baseBean);
        void dissGroup(BaseBean baseBean);
    }

    public GouprInfoHelperListener groGouprInfoHelperListener;

    /**
     * Registers one listener for one group id and replaces any earlier pair; QueryId ends equal to
     * the argument.
     */
    public void setGouprInfoHelperListener(int QueryId, GouprInfoHelperListener gouprInfoHelperListener){
        this.QueryId = -1;
        this.groGouprInfoHelperListener = gouprInfoHelperListener;
        this.QueryId = QueryId;
    }

    /**
     * Clearing both fields means no later event passes the gate in the relay methods below.
     */
    public void removeGouprInfoHelperListener(){
        groGouprInfoHelperListener = null;
        QueryId = -1;
    }

    /**
     * Forwards only when a listener exists and msg parses to QueryId, e.g. QueryId 25 with msg
     * "25" forwards while msg "26" is dropped. The listener null check runs first, so msg is
     * parsed only when a listener exists; msg must then hold a decimal int or Integer.valueOf
     * throws NumberFormatException to the caller.
     */
    public void updateAnonymous(BaseBean baseBean){
        if(groGouprInfoHelperListener == null || QueryId != Integer.valueOf(baseBean.getMsg())){
            return;
        }
        groGouprInfoHelperListener.updateAnonymous(baseBean);
    }

    /**
     * Same gate as updateAnonymous, forwarding to updateGroupName.
     */
    public void updateGroupName(BaseBean baseBean){
        if(groGouprInfoHelperListener == null || QueryId != Integer.valueOf(baseBean.getMsg())){
            return;
        }
        groGouprInfoHelperListener.updateGroupName(baseBean);
    }

    /**
     * Same gate, forwarding to newMenberIn; handleFirstIntoGroupOrBroadCast calls this with msg
     * set to the gid.
     */
    public void excuteNewMneberIn(BaseBean baseBean){
        if(groGouprInfoHelperListener == null || QueryId != Integer.valueOf(baseBean.getMsg())){
            return;
        }
        groGouprInfoHelperListener.newMenberIn(baseBean);
    }

    /**
     * Same gate, forwarding to menberOut.
     */
    public void excuteNewMneberOut(BaseBean baseBean){
        if(groGouprInfoHelperListener == null || QueryId != Integer.valueOf(baseBean.getMsg())){
            return;
        }
        groGouprInfoHelperListener.menberOut(baseBean);
    }

    /**
     * Same gate, forwarding to dissGroup.
     */
    public void excuteDissGroup(BaseBean baseBean){
        if(groGouprInfoHelperListener == null || QueryId != Integer.valueOf(baseBean.getMsg())){
            return;
        }
        groGouprInfoHelperListener.dissGroup(baseBean);
    }

    /**
     * Upsert keyed by gid, current uid and the bean's chat type. An existing row's fp is copied
     * onto the incoming bean before update, and a new row gets a fresh UUID fp. The bean's own uid
     * is stored unchanged, so callers must set it. On any exception, including greenDAO unique()
     * finding more than one match, the error is sent to Crashlytics and the bean is still returned
     * even though it may not be stored.
     */
    public UserGroupInfoBean insertGroupOrBoradCastInfo(UserGroupInfoBean userGroupInfoBean){
        int chatType = userGroupInfoBean.getChat_type();
        LogUtil.d(TAG, "insertGroupOrBoradCastInfo::chat type is :" + chatType);
        try {
            //获取对应群ID是否已经存在记录
            UserGroupInfoBean userGroupInfoBeanleFind = userGroupInfoBeanDao.queryBuilder().where(
                    UserGroupInfoBeanDao.Properties.Gid.eq(userGroupInfoBean.getGid()),
                    UserGroupInfoBeanDao.Properties.Uid.eq(SPUserUtils.getInstance().getUid()),
                    UserGroupInfoBeanDao.Properties.Chat_type.eq(chatType)
            ).build().forCurrentThread().unique();
            //如果存在，沿用原有的fp并更新
            if(null != userGroupInfoBeanleFind ){
                // The incoming bean replaces the stored row's fields while keeping the stored fp
                // value.
                userGroupInfoBean.setFp(userGroupInfoBeanleFind.getFp());
                userGroupInfoBeanDao.update(userGroupInfoBean);
            }else{
                // insertOrReplace overwrites any row that happens to share this bean's key instead
                // of failing.
                userGroupInfoBean.setFp(UUIDGenerator.getUUID());
                userGroupInfoBeanDao.insertOrReplace(userGroupInfoBean);
            }
        }catch (Exception e){
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return userGroupInfoBean;
    }

    //获取群或者广播的信息
    public UserGroupInfoBean getGroupOrBoradCastInfo(int QueryId, int chat_type, boolean eventData){
        UserGroupInfoBean userGroupInfoBean = null;
        try {
            userGroupInfoBean = userGroupInfoBeanDao.queryBuilder().where(
                    UserGroupInfoBeanDao.Properties.Gid.eq(QueryId),
                    UserGroupInfoBeanDao.Properties.Chat_type.eq(chat_type),
                    UserGroupInfoBeanDao.Properties.Uid.eq(SPUserUtils.getInstance().getUid())
            ).build().forCurrentThread().unique();
            //类型2找不到时，依次按类型4和7查找
            if(null == userGroupInfoBean && chat_type == 2){
                userGroupInfoBean = userGroupInfoBeanDao.queryBuilder().where(
                        UserGroupInfoBeanDao.Properties.Gid.eq(QueryId),
                        UserGroupInfoBeanDao.Properties.Chat_type.eq(4),
                        UserGroupInfoBeanDao.Properties.Uid.eq(SPUserUtils.getInstance().getUid())
                ).build().forCurrentThread().unique();
                if(null == userGroupInfoBean){
                    userGroupInfoBean = userGroupInfoBeanDao.queryBuilder().where(
                            UserGroupInfoBeanDao.Properties.Gid.eq(QueryId),
                            UserGroupInfoBeanDao.Properties.Chat_type.eq(7),
                            UserGroupInfoBeanDao.Properties.Uid.eq(SPUserUtils.getInstance().getUid())
                    ).build().forCurrentThread().unique();
                }
            }
            //如果有回调存在，则进行回调
            if(null != mIGetGroupInfo && eventData){
                // getSuccess is true even when no row matched, so the listener must also check the
                // bean for null.
                mIGetGroupInfo.getGroupInfo(true, userGroupInfoBean);
            }
            return userGroupInfoBean;
        }catch (Exception e){
            e.printStackTrace();
            if(null != mIGetGroupInfo && eventData){
                mIGetGroupInfo.getGroupInfo(false, null);
            }
            // Any exception, including duplicate matches in unique(), yields null and, when
            // eventData is set, a false callback; unlike most write methods here it is not
            // reported to Crashlytics.
            return null;
        }
    }

    //获取当前的群或者广播余留的其他群或者广播的计数
    private List<UserGroupRemainOflline> getGroupRemainOfflineInfoList(){
        List<UserGroupRemainOflline> userGroupRemainOflines = null;
        try {
            userGroupRemainOflines = userGroupRemainOfllineDao.queryBuilder().where(
                    UserGroupRemainOfllineDao.Properties.Uid.eq(SPUserUtils.getInstance().getUid())
            ).build().forCurrentThread().list();
            if(null != userGroupRemainOflines && userGroupRemainOflines.size() > 0){
                LogUtil.d(TAG, "getGroupRemainOfflineInfoList::remain offline info list size is: " +userGroupRemainOflines.size());
                return userGroupRemainOflines;
            }else{
                LogUtil.d(TAG, "getGroupRemainOfflineInfoList::no remain offline info");
                return null;
            }

        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns the single progress row flagged is_excute for the current uid. If two rows are
     * flagged, unique() throws, the error is caught and null comes back, so at most one flagged
     * row per uid is expected.
     */
    public UserGroupRemainOflline getGroupRemainOfflineInfo(){
        UserGroupRemainOflline userGroupRemainOflines = null;
        try {
            userGroupRemainOflines = userGroupRemainOfllineDao.queryBuilder().where(
                    UserGroupRemainOfllineDao.Properties.Uid.eq(SPUserUtils.getInstance().getUid()),
                    UserGroupRemainOfllineDao.Properties.Is_excute.eq(true)
            ).build().forCurrentThread().unique();
            if(null != userGroupRemainOflines){
                return userGroupRemainOflines;
            }else {
                LogUtil.d(TAG, "getGroupRemainOfflineInfo::no remain offline info");
                return null;
            }
        }catch (Exception e){
            e.printStackTrace();
            return null;
        }
    }

    //实时更新记录剩余未拉取群或圈的偏移量
    public void updateOrInsertGroupRemainOfflineInfo(
            int gid, int chat_type, int remain_offline_num, long current_offline_id){
        LogUtil.d(TAG, "updateOrInsertGroupRemainOfflineInfo::remain_offline_num is: "
                                + remain_offline_num + " and current_offline_id is: " + current_offline_id);
        try {
            int uid = SPUserUtils.getInstance().getUid();
            UserGroupRemainOflline groupRemainOflinesForFind = userGroupRemainOfllineDao.queryBuilder().where(
                    UserGroupRemainOfllineDao.Properties.Uid.eq(uid),
                    UserGroupRemainOfllineDao.Properties.Gid.eq(gid),
                    UserGroupRemainOfllineDao.Properties.Chat_type.eq(chat_type)
            ).build().forCurrentThread().unique();
            if(null == groupRemainOflinesForFind){
                    //表明你之前从来没有离线记录,直接插入即可记录
                LogUtil.d(TAG, "updateOrInsertGroupRemainOfflineInfo::insert new info");
                // A new row's is_excute is left at the entity default; only
                // updateGroupExcuteOfflineFlag or deleteGroupRemainOfllineInfo set it.
                groupRemainOflinesForFind = new UserGroupRemainOflline();
                groupRemainOflinesForFind.setGid(gid);
                groupRemainOflinesForFind.setChat_type(chat_type);
                groupRemainOflinesForFind.setUid(uid);
                groupRemainOflinesForFind.setCurrent_offline_id(current_offline_id);
                groupRemainOflinesForFind.setRemain_offline_num(remain_offline_num);
                userGroupRemainOfllineDao.insertOrReplace(groupRemainOflinesForFind);
            }else{
                        //表明就得记录存在，直接更新即可
                LogUtil.d(TAG, "updateOrInsertGroupRemainOfflineInfo::update old info");
                groupRemainOflinesForFind.setRemain_offline_num(remain_offline_num);
                groupRemainOflinesForFind.setCurrent_offline_id(current_offline_id);
                userGroupRemainOfllineDao.update(groupRemainOflinesForFind);
            }
        }catch (Exception e){
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Skips the lookup and writes into an entity the caller already loaded, e.g. from
     * getGroupRemainOfflineInfo; a null entity throws inside the try and is reported to
     * Crashlytics.
     */
    public void updateOrInsertGroupRemainOfflineInfo( UserGroupRemainOflline userGroupRemainOflines,
                                                       int remain_offline_num, long current_offline_id){
        LogUtil.d(TAG, "updateOrInsertGroupRemainOfflineInfo::update old info remain_offline_num is: "
                                             + remain_offline_num + " and current_offline_id is: " + current_offline_id);
        try {
            userGroupRemainOflines.setRemain_offline_num(remain_offline_num);
            userGroupRemainOflines.setCurrent_offline_id(current_offline_id);
            userGroupRemainOfllineDao.update(userGroupRemainOflines);
        }catch (Exception e){
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Deletes one finished progress row, then hands the is_excute flag to the first remaining row
     * of the current uid, e.g. rows A (flagged), B and C become B flagged and C pending. No
     * ordering is applied to the query, so which remaining row is first depends on the database.
     */
    public void deleteGroupRemainOfllineInfo(UserGroupRemainOflline userGroupRemainOflines){
        LogUtil.d(TAG, "deleteGroupRemainOfllineInfo");
        try {
            userGroupRemainOfllineDao.delete(userGroupRemainOflines);
            // This lookup runs after the delete, so the deleted row cannot be chosen again.
            List<UserGroupRemainOflline> userGroupRemainOflineList = getGroupRemainOfflineInfoList();
            if(null != userGroupRemainOflineList && userGroupRemainOflineList.size() > 0){
                UserGroupRemainOflline getUserGroupRemainOflines = userGroupRemainOflineList.get(0);
                if(null != getUserGroupRemainOflines){
                    LogUtil.d(TAG, "deleteGroupRemainOfllineInfo::find new " +
                            "remian group and set excute true");
                    getUserGroupRemainOflines.setIs_excute(true);
                    userGroupRemainOfllineDao.update(getUserGroupRemainOflines);
                }
            }else{
                LogUtil.d(TAG, "deleteGroupRemainOfllineInfo::no remian group");
            }
        }catch (Exception e){
            // Failures here are only printed, not reported to Crashlytics.
            e.printStackTrace();
        }
    }

    /**
     * Flags one progress row by uid, gid and chat type and leaves other rows' flags unchanged.
     * There is no try block, so query or update exceptions propagate to the caller.
     */
    public void updateGroupExcuteOfflineFlag(int gid, int chat_type){
        LogUtil.d(TAG, "updateGroupExcuteOfflineFlag");
        int uid = SPUserUtils.getInstance().getUid();
        UserGroupRemainOflline groupRemainOflinesForFind = userGroupRemainOfllineDao.queryBuilder().where(
                UserGroupRemainOfllineDao.Properties.Uid.eq(uid),
                UserGroupRemainOfllineDao.Properties.Gid.eq(gid),
                UserGroupRemainOfllineDao.Properties.Chat_type.eq(chat_type)
        ).build().forCurrentThread().unique();
        if(null != groupRemainOflinesForFind){
            groupRemainOflinesForFind.setIs_excute(true);
            userGroupRemainOfllineDao.update(groupRemainOflinesForFind);
        }else{
            LogUtil.d(TAG, "updateGroupExcuteOfflineFlag::can not find it");
        }
    }

    //插入或者更新广播群分类信息
    public void updateGroupOrBroadCastInfo(UserGroupInfoBean userGroupInfoBean ,boolean isWriteFile){
        LogUtil.d(TAG, "updateGroupOrBroadCastInfo is start.");
        try {
            //获取对应群ID是否已经存在记录
            UserGroupInfoBean userGroupInfoBeanLeFind = userGroupInfoBeanDao.queryBuilder().where(
                    UserGroupInfoBeanDao.Properties.Gid.eq(userGroupInfoBean.getGid()),
                    UserGroupInfoBeanDao.Properties.Chat_type.eq(userGroupInfoBean.getChat_type()),
                    UserGroupInfoBeanDao.Properties.Uid.eq(SPUserUtils.getInstance().getUid())
                    ).build().forCurrentThread().unique();
            //如果ID存在的话，进行更新
            if(null != userGroupInfoBeanLeFind){
                userGroupInfoBean.setFp(userGroupInfoBeanLeFind.getFp());
                userGroupInfoBeanDao.update(userGroupInfoBean);
            }else{
                userGroupInfoBean.setFp(UUIDGenerator.getUUID());
                // New rows are stamped with the current uid here, unlike
                // insertGroupOrBoradCastInfo, which stores whatever uid the bean carries.
                userGroupInfoBean.setUid(SPUserUtils.getInstance().getUid());
                userGroupInfoBeanDao.insertOrReplace(userGroupInfoBean);
            }
            if(isWriteFile && null != updateListener){
                updateListener.Update();
            }
        }catch (Exception e){
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Notified by updateGroupOrBroadCastInfo(bean, true) after each successful write.
     */
    public interface UpdateDataListener{
        void Update();
    }

    private UpdateDataListener updateListener;
    public void setUpdateListener(UpdateDataListener updateListener){
        this.updateListener = updateListener;
    }

    public void closeUpdateListener(){
        if(updateListener != null){
            updateListener = null;
        }
    }

    /**
     * Upsert keyed by gid, chat type and current uid. It keeps the stored fp when a row exists;
     * otherwise it assigns a new UUID fp and the current uid before inserting. It notifies no
     * listener.
     */
    public void updateGroupOrBroadCastInfo(UserGroupInfoBean userGroupInfoBean){
        LogUtil.d(TAG, "updateGroupOrBroadCastInfo is start.");
        try {
            //获取对应群ID是否已经存在记录
            UserGroupInfoBean userGroupInfoBeanLeFind = userGroupInfoBeanDao.queryBuilder().where(
                    UserGroupInfoBeanDao.Properties.Gid.eq(userGroupInfoBean.getGid()),
                    UserGroupInfoBeanDao.Properties.Chat_type.eq(userGroupInfoBean.getChat_type()),
                    UserGroupInfoBeanDao.Properties.Uid.eq(SPUserUtils.getInstance().getUid())
            ).build().forCurrentThread().unique();
            //如果ID存在的话，进行更新
            if(null != userGroupInfoBeanLeFind){
                userGroupInfoBean.setFp(userGroupInfoBeanLeFind.getFp());
                userGroupInfoBeanDao.update(userGroupInfoBean);
            }else{
                userGroupInfoBean.setFp(UUIDGenerator.getUUID());
                userGroupInfoBean.setUid(SPUserUtils.getInstance().getUid());
                userGroupInfoBeanDao.insertOrReplace(userGroupInfoBean);
            }
        }catch (Exception e){
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    //强制处理解散和被逐出类型的消息
    public UserGroupInfoBean handleDissGroupOrSelfdiss(Object userGroupInfoBean, int QueryId,
                                                           boolean forbidenDiss, boolean isSelfDiss , int isGroup){
        try {
            UserGroupInfoBean userGroupInfoBeanById = userGroupInfoBeanDao.queryBuilder().where(
                    UserGroupInfoBeanDao.Properties.Gid.eq(QueryId),
                    UserGroupInfoBeanDao.Properties.Uid.eq(SPUserUtils.getInstance().getUid()),
                    UserGroupInfoBeanDao.Properties.Chat_type.eq(isGroup)
                    ).build().forCurrentThread().unique();
            if(null != userGroupInfoBeanById){
                LogUtil.d(TAG, "handleDissGroupOrSelfdiss::only update dissgroup and isselfdiss info");
                userGroupInfoBeanById.setMIsSelfDiss(isSelfDiss);
                userGroupInfoBeanById.setMGroupDiss(forbidenDiss);
                userGroupInfoBeanDao.update(userGroupInfoBeanById);
                return userGroupInfoBeanById;
            }else if(userGroupInfoBean != null){
                LogUtil.d(TAG, "handleDissGroupOrSelfdiss::invated to group and insert a new group info");
                // The newly inserted bean keeps whatever flags it already carries; forbidenDiss
                // and isSelfDiss are not applied on this path.
                return insertGroupOrBoradCastInfo((UserGroupInfoBean) userGroupInfoBean);
            }
        }catch (Exception e){
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return null;
    }

    /**
     * Runs only for a bean with gid above 0 and otherwise returns null. It saves the group record
     * and then, depending on whether a welcome message already exists, builds one of two kinds of
     * opening message and inserts it through UserGroupChatMessageHelper.InsertData, returning that
     * call's result.
     */
    public UserGroupChatMessageBean handleFirstIntoGroupOrBroadCast(UserGroupInfoBean userGroupInfoBean,
                                                                        Context context, boolean needUpdate, boolean remain_offline, boolean show_in_chatlist){
        UserGroupChatMessageBean userGroupChatMessageBean = null;
        if(userGroupInfoBean != null && userGroupInfoBean.getGid() > 0){
            //根据会话类型确定状态
            int chat_type = userGroupInfoBean.getChat_type();
            int gid = userGroupInfoBean.getGid();
            long time = TimeUtils.getCurrentTime();
            // Maps chat type to a status code, for example type 4 gives 102; any type other than
            // 2, 4 or 7 keeps -1, which is used only in the no-welcome branch.
            int status = -1;
            switch (chat_type){
                case 2:
                    status = 101;
                    break;
                case 4:
                    status = 102;
                    break;
                case 7:
                    status = 103;
                    break;
                default:
                    break;
            }

            //保存群信息并判断欢迎语言是否存在
            insertGroupOrBoradCastInfo(userGroupInfoBean);
            boolean welcomeMsg_exist =
                            UserGroupChatMessageHelper.getSingleton().findWelcomeMsg(gid, chat_type);

            LogUtil.d(TAG, "handleFirstIntoGroupOrBroadCast::welcomeMsg_exist is: " + welcomeMsg_exist
                           + " and gid is： " + gid + " and chat type is: " + chat_type);

            GroupChatMessageBean groupChatMessageBean = new GroupChatMessageBean();
            GroupChatMessageHelperBean groupChatMessageHelperBean = new GroupChatMessageHelperBean();
            //第一次进入会话时插入状态为10的消息
            if(welcomeMsg_exist){
                groupChatMessageBean.setTime(time);
                groupChatMessageBean.setUid(userGroupInfoBean.getOwner_id());
                groupChatMessageBean.setStatus(10);
                boolean isShow = ShowTimeUtils.isShowTime(gid, chat_type, time);
                groupChatMessageHelperBean.setIs_welcom_msg(isShow);
                groupChatMessageHelperBean.setShowTime(isShow);
                groupChatMessageBean.setContent("=add_text_self");
                groupChatMessageBean.setFp(UUIDGenerator.getUUID());
                BaseBean baseBean = new BaseBean();
                baseBean.setCode(110);
                baseBean.setMsg(String.valueOf(gid));
                excuteNewMneberIn(baseBean);
                UserGroupSubjectHelper.getInstence().excuteNewMneberIn(baseBean);
            }else{
                //欢迎消息不存在时，插入一条特殊类型的消息
                groupChatMessageBean.setTime(time/100);
                groupChatMessageBean.setUid(-113);
                groupChatMessageBean.setStatus(status);
                //就算是欢迎消息没有，也要设定为true
                groupChatMessageHelperBean.setIs_welcom_msg(true);
                groupChatMessageHelperBean.setShowTime(false);
                groupChatMessageBean.setContent("");
                // The fp is derived from the group rather than random, e.g. gid 12 with chat type
                // 2 gives "122", so repeated calls for the same group produce the same fp.
                groupChatMessageBean.setFp(gid + "" + chat_type);
            }
            groupChatMessageBean.setChat_type(chat_type);
            groupChatMessageBean.setGid(gid);
            groupChatMessageBean.setGroup_avatar(userGroupInfoBean.getAvatar());
            groupChatMessageBean.setGroup_name(userGroupInfoBean.getGroup_name());
            groupChatMessageBean.setShow_in_chatlist(show_in_chatlist);
            // State, source type and the remain_offline flag are set on both branches before the
            // helper bean is handed to InsertData.
            groupChatMessageHelperBean.setState(1);
            groupChatMessageHelperBean.setSourceType(3);
            groupChatMessageHelperBean.setGroupChatMessageBean(groupChatMessageBean);
            groupChatMessageHelperBean.setIs_remain_offline(remain_offline);
            userGroupChatMessageBean = UserGroupChatMessageHelper.getSingleton().
                                                       InsertData(needUpdate ,groupChatMessageHelperBean);
            return  userGroupChatMessageBean;
        }else{
            LogUtil.d(TAG, "handleFirstIntoGroupOrBroadCast::no group info");
        }
        return userGroupChatMessageBean;
    }

    //更新群或者广播的名字
    public void updateGroupOrBroadCastName(int QueryId, String name, int isGroup){
        UserGroupInfoBean userGroupInfoBeanById = userGroupInfoBeanDao.queryBuilder().where(
                UserGroupInfoBeanDao.Properties.Gid.eq(QueryId),
                UserGroupInfoBeanDao.Properties.Chat_type.eq(isGroup),
                UserGroupInfoBeanDao.Properties.Uid.eq(SPUserUtils.getInstance().getUid())
                ).build().forCurrentThread().unique();
        if(null != userGroupInfoBeanById){
            userGroupInfoBeanById.setGroup_name(name);
            userGroupInfoBeanDao.update(userGroupInfoBeanById);
        }
    }

    //更新群或者广播的头像
    public void updateGroupOrBroadCastAvatar(int QueryId, String avatar, int isGroup){
        UserGroupInfoBean userGroupInfoBeanById = userGroupInfoBeanDao.queryBuilder().where(
                UserGroupInfoBeanDao.Properties.Gid.eq(QueryId),
                UserGroupInfoBeanDao.Properties.Chat_type.eq(isGroup),
                UserGroupInfoBeanDao.Properties.Uid.eq(SPUserUtils.getInstance().getUid())
            ).build().forCurrentThread().unique();
        if(null != userGroupInfoBeanById){
            userGroupInfoBeanById.setAvatar(avatar);
            userGroupInfoBeanDao.update(userGroupInfoBeanById);
        }
    }

    /**
     * Deletes every chat-type-4 record of the current uid one row at a time; records of other
     * users and other types are kept.
     */
    public void deleteAllBroadCast(){
        try {
            List<UserGroupInfoBean> userGroupInfoBeanList = userGroupInfoBeanDao.queryBuilder()
                    .where(
                            UserGroupInfoBeanDao.Properties.Chat_type.eq(4),
                            UserGroupInfoBeanDao.Properties.Uid.eq(SPUserUtils.getInstance().getUid())
                    )
                    .build()
                    .forCurrentThread()
                    .list();
            for(UserGroupInfoBean userGroupInfoBean : userGroupInfoBeanList){
                userGroupInfoBeanDao.delete(userGroupInfoBean);
            }
        }catch (Exception e){
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }


    }

    //删除群或者广播记录
    public void deleteGroupBroadCastOriginalBean(String mId, int isGrup){
        try {
            UserGroupInfoBean userGroupInfoBean = userGroupInfoBeanDao.queryBuilder().where(
                    UserGroupInfoBeanDao.Properties.Gid.eq(mId),
                    UserGroupInfoBeanDao.Properties.Chat_type.eq(isGrup),
                    UserGroupInfoBeanDao.Properties.Uid.eq(SPUserUtils.getInstance().getUid())
                    ).build().forCurrentThread().unique();
            if(null != userGroupInfoBean){
                userGroupInfoBeanDao.delete(userGroupInfoBean);
            }
        }catch (Exception e){
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Returns a record only when exactly one row matches; zero or several matches give null, and
     * unlike unique() it does not throw on duplicates.
     */
    public UserGroupInfoBean queryData(int isGroup , int gid){
        List<UserGroupInfoBean> userGroupChatMessageBeanList = userGroupInfoBeanDao.queryBuilder()
                .where(
                        UserGroupInfoBeanDao.Properties.Uid.eq((SPUserUtils.getInstance().getUid())),
                        UserGroupInfoBeanDao.Properties.Chat_type.eq(isGroup),
                        UserGroupInfoBeanDao.Properties.Gid.eq(gid)
                )
                .build()
                .forCurrentThread()
                .list();
        if(null != userGroupChatMessageBeanList && userGroupChatMessageBeanList.size() == 1){
            return userGroupChatMessageBeanList.get(0);
        }
        return null;
    }

    /**
     * Merges a server list into the table. Each incoming bean is stamped with the current uid, and
     * an empty self remark is filled from the user's nickname. Matching rows get only avatar,
     * name, member count and self remark copied, so their other stored fields survive. The list is
     * returned as given, so beans whose row already existed keep no fp.
     */
    public List<UserGroupInfoBean>  updateAllData(List<UserGroupInfoBean> userGroupInfoBeanList){

        LogUtil.d(TAG, "update all group data !!!!!");
        for (UserGroupInfoBean userGroupInfoBean : userGroupInfoBeanList) {
            userGroupInfoBean.setUid(SPUserUtils.getInstance().getUid());
            if (TextUtils.isEmpty(userGroupInfoBean.getSelf_remark())){
                userGroupInfoBean.setSelf_remark(SPUserUtils.getInstance().getNickName());
            }
            UserGroupInfoBean userGroupInfoBeanSick=queryData(
                                               userGroupInfoBean.getChat_type(),
                                               userGroupInfoBean.getGid());
            if (userGroupInfoBeanSick!=null){
                //已存在记录时更新字段
                userGroupInfoBeanSick.setAvatar(userGroupInfoBean.getAvatar());
                userGroupInfoBeanSick.setGroup_name(userGroupInfoBean.getGroup_name());
                userGroupInfoBeanSick.setNow_num(userGroupInfoBean.getNow_num());
                userGroupInfoBeanSick.setSelf_remark(userGroupInfoBean.getSelf_remark());
                userGroupInfoBeanDao.update(userGroupInfoBeanSick);
            }else {
                userGroupInfoBean.setFp(UUIDGenerator.getUUID());
                userGroupInfoBeanDao.insertOrReplace(userGroupInfoBean);
            }
        }

        return userGroupInfoBeanList;
    }

    /**
     * Reads the chat-type-4 list synchronously and passes it to mIGetAllGroupInfoList, always with
     * true; with no listener set, the query still runs and its result is discarded.
     */
    public void getAllBroadcastInfoList(){
        List<UserGroupInfoBean> userGroupInfoBeanList = getInstence().getAllBroadCastList();
        if(mIGetAllGroupInfoList != null){
            mIGetAllGroupInfoList.getAllGroupInfo(true, userGroupInfoBeanList);
        }
    }

    /**
     * Same as getAllBroadcastInfoList, but with every record whose chat type is not 4.
     */
    public void getAllGroupInfoList(){
        List<UserGroupInfoBean> userGroupInfoBeanList = getInstence().getAllGroupList();
        if(mIGetAllGroupInfoList != null){
            mIGetAllGroupInfoList.getAllGroupInfo(true, userGroupInfoBeanList);
        }
    }

    //获取广播和群信息列表
    public List<UserGroupInfoBean> queryAllData(){
        List<UserGroupInfoBean> userGroupChatMessageBeanList = userGroupInfoBeanDao.queryBuilder()
                .where(
                        UserGroupInfoBeanDao.Properties.Uid.eq(SPUserUtils.getInstance().getUid())
                )
                .build()
                .forCurrentThread()
                .list();
        return userGroupChatMessageBeanList;
    }

    /**
     * Complement of getAllBroadCastList: all chat types except 4 for the current uid.
     */
    public List<UserGroupInfoBean> getAllGroupList(){
        List<UserGroupInfoBean> userGroupInfoBeenList
                = userGroupInfoBeanDao.queryBuilder()
                .where(
                        UserGroupInfoBeanDao.Properties.Uid.eq(SPUserUtils.getInstance().getUid()),
                        UserGroupInfoBeanDao.Properties.Chat_type.notEq(4)
                )
                .build()
                .forCurrentThread()
                .list();
        return  userGroupInfoBeenList;
    }

    /**
     * Only chat type 4 for the current uid.
     */
    public List<UserGroupInfoBean> getAllBroadCastList(){
        List<UserGroupInfoBean> userGroupInfoBeenList
                = userGroupInfoBeanDao.queryBuilder()
                .where(
                        UserGroupInfoBeanDao.Properties.Uid.eq(SPUserUtils.getInstance().getUid()),
                        UserGroupInfoBeanDao.Properties.Chat_type.eq(4)
                )
                .build()
                .forCurrentThread()
                .list();
        return  userGroupInfoBeenList;
    }


    public void updateAll(List<UserGroupInfoBean> userGroupInfoBeanList){
        // Replaces only the current uid's groups, in one transaction: a failed insert keeps them.
        userGroupInfoBeanDao.getSession().runInTx(() -> {
            // The delete runs as SQL and leaves previously loaded beans attached to the session's
            // identity scope. The inserted beans are stored with whatever uid they carry, because
            // nothing here stamps the current uid.
            userGroupInfoBeanDao.queryBuilder()
                    .where(UserGroupInfoBeanDao.Properties.Uid.eq(SPUserUtils.getInstance().getUid()))
                    .buildDelete().executeDeleteWithoutDetachingEntities();
            userGroupInfoBeanDao.insertOrReplaceInTx(userGroupInfoBeanList);
        });
    }

    /**
     * Builds a record only from a Group.Im_group; any other object, or null, yields null. The
     * instanceof test already rejects null, so the null check adds no separate case.
     */
    public UserGroupInfoBean buildGroupInfo(Object userObject,
                                  User.Im_user_summary im_user_summary,
                                  int new_send,
                                  boolean need_update){
        LogUtil.d(TAG,"buildGroupInfo is start.");
        UserGroupInfoBean userGroupInfoBean = null;
        if(userObject != null && userObject instanceof Group.Im_group){
            Group.Im_group  im_group_pb =(Group.Im_group)userObject;
            userGroupInfoBean = new UserGroupInfoBean(im_group_pb, im_user_summary, new_send, need_update);
        }
        return userGroupInfoBean;
    }

    //  从服务器直接获取
    public UserGroupInfoBean buildGroupInfoFromServer(Object needBuildObject,Object inviteBefore ){
        LogUtil.d(TAG,"buildGroupInfoFromServer is start.");
        UserGroupInfoBean userGroupInfoBean = null;
        if(needBuildObject instanceof Group.Im_group){
            Group.Im_group im_group_pb = (Group.Im_group)needBuildObject;
            userGroupInfoBean = new UserGroupInfoBean(im_group_pb, inviteBefore);
        }
        return userGroupInfoBean;
    }

    /**
     * Runs the first-entry flow with needUpdate and remain_offline false and show_in_chatlist
     * true, then opens mClass with extras QueryId (the gid as a String) and ChatType (an int). The
     * bean must not be null, because the extras read its gid even though the first-entry flow only
     * logs a null bean. When finish is true, the calling activity is closed after the new one
     * starts.
     */
    public  void handleCreateSuccess(Activity mActivity,
                                     UserGroupInfoBean userGroupInfoBean,
                                     Class mClass,boolean finish){
        LogUtil.d(TAG ,"handleCreateSuccess is start.");
        handleFirstIntoGroupOrBroadCast(userGroupInfoBean,mActivity, false, false, true);
        Intent intent = new Intent(mActivity, mClass);
        intent.putExtra("QueryId", String.valueOf(userGroupInfoBean.getGid()));
        intent.putExtra("ChatType", userGroupInfoBean.getChat_type());
        AppManager.getAppManager().simpleStartActivity(mActivity,intent);
        if(finish) {
            AppManager.getAppManager().simpleFinishActivity(mActivity);
        }
    }
}
