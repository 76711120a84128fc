/*
 * Caches group-member rows per signed-in user in a greenDAO table, keyed by group id, member id
 * (fid) and friend type. Every query also filters on the uid from SPUserUtils, so accounts on one
 * device stay apart. Members are mostly soft-deleted through an Isdelete flag rather than removed,
 * and the read methods skip flagged rows. A full member list arrives through insertManyData, which
 * upserts each entry through insertData with one shared update time and then flags live rows that
 * kept an older time, so the time works as a "seen in this sync" marker. Single joins and leaves
 * go through the updateGroupMenberInGroupStatus overloads, and getGroupMembers can also report its
 * result to one registered listener.
 */
package com.fenleren.data.sql.sqlhelper;

import android.text.TextUtils;

import batprotobuf.Group;
import batprotobuf.User;

import com.fenleren.batlibrary.utils.LogUtil;
import com.fenleren.batlibrary.utils.SPUserUtils;
import com.fenleren.batlibrary.utils.TimeUtils;
import com.fenleren.batlibrary.utils.UUIDGenerator;
import com.fenleren.data.greendao.DaoSession;
import com.fenleren.data.greendao.UserGroupFriendMembersBeanDao;
import com.fenleren.data.sql.GreenDaoHelper;
import com.fenleren.data.sql.sqlbean.UserFriendsInfoBean;
import com.fenleren.data.sql.sqlbean.UserGroupFriendMembersBean;

import java.util.List;

/**
 * user group friends bean helper
 */

public class UserGroupFriendMembersHelper {

    /**
     * Single shared instance, created by the first getInstence call and handed out on every later
     * call.
     */
    private static UserGroupFriendMembersHelper userGroupFriendMembersHelper = null;
    /**
     * Obtained once in the constructor from the GreenDaoHelper session; stays null if that session
     * did not exist at that moment.
     */
    private UserGroupFriendMembersBeanDao userGroupFriendMembersBeanDao;
    private static final String TAG = "UserGroupFriendMembersHelper";
    /**
     * The one listener slot; registering another replaces it. getGroupMembers calls it only when
     * its is_show_progress argument is true.
     */
    public IGetGroupMenber mIGetGroupMenber;
    public int QueryId;

    /**
     * Private so instances come only through getInstence, which means the DAO is fetched here
     * exactly once.
     */
    private UserGroupFriendMembersHelper() {
        DaoSession mDaoSession = GreenDaoHelper.getSingleTon().getmDaoSession();
        if (mDaoSession != null) {
            userGroupFriendMembersBeanDao = mDaoSession.getUserGroupFriendMembersBeanDao();
        }
    }

    /**
     * Result callback: true with the matching rows after a successful query, or false with null
     * when the query threw.
     */
    public interface IGetGroupMenber {
        /**
         *
         * @param getResult              查询结果
         * @param userGroupFriendMembersBeanList 返回的群成员
         */
        void getGroupMenber(boolean getResult, List<UserGroupFriendMembersBean> userGroupFriendMembersBeanList);
    }

    /**
     * Replaces any listener set before, since only one is held at a time.
     */
    public void setGroupMenberLinstener(IGetGroupMenber mIGetGroupMenber) {
        this.mIGetGroupMenber = mIGetGroupMenber;

    }


    /**
     * Clears the slot so getGroupMembers stops calling back.
     */
    public void removeGroupMenberLinstener() {
        this.mIGetGroupMenber = null;
    }

    /**
     * singleton instance
     *
     * @return
     */
    public static synchronized UserGroupFriendMembersHelper getInstence() {
        // The method is already synchronized on the class, so the null check and the creation run
        // as one step and at most one instance is built.
        synchronized (UserGroupFriendMembersHelper.class) {
            if (userGroupFriendMembersHelper == null) {
                synchronized (UserGroupFriendMembersHelper.class) {
                    userGroupFriendMembersHelper = new UserGroupFriendMembersHelper();
                }
            }
        }
        return userGroupFriendMembersHelper;
    }

    /**
     * Returns live members (flag false, fid not 0) of group gid with the given friend type for the
     * current user: an empty list if none match, null if the query threw. The listener hears the
     * same outcome only when is_show_progress is true; the list is returned either way.
     */
    public List<UserGroupFriendMembersBean> getGroupMembers(int gid, int friend_Type, boolean is_show_progress) {
        try {
            LogUtil.d(TAG, "getGroupMembers::gid is: " + gid + " and type is: " + friend_Type);
            List<UserGroupFriendMembersBean> resultDatas = userGroupFriendMembersBeanDao.queryBuilder().where(
                    UserGroupFriendMembersBeanDao.Properties.Gid.eq(gid),
                    UserGroupFriendMembersBeanDao.Properties.Fid.notEq(0),
                    UserGroupFriendMembersBeanDao.Properties.FriendType.eq(friend_Type),
                    UserGroupFriendMembersBeanDao.Properties.Isdelete.eq(false),
                    UserGroupFriendMembersBeanDao.Properties.Uid.eq(SPUserUtils.getInstance().getUid())
            ).build().forCurrentThread().list();
            if (mIGetGroupMenber != null && is_show_progress) {
                mIGetGroupMenber.getGroupMenber(true, resultDatas);
            }
            return resultDatas;

        } catch (Exception e) {
            // On failure the stack trace is printed and null falls through to the final return, so
            // callers see null rather than an empty list.
            if (mIGetGroupMenber != null && is_show_progress) {
                mIGetGroupMenber.getGroupMenber(false, null);
            }
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Same filters as getGroupMembers plus Last_update_time strictly below updateTime, so rows
     * stamped with exactly updateTime are left out; insertManyData uses this to find members a
     * sync pass did not touch. Returns null if the query throws.
     */
    public List<UserGroupFriendMembersBean> getGroupMembersSortByUpdateTime(int gid, int friend_Type, long updateTime) {
        List<UserGroupFriendMembersBean> resultDatas = null;
        try {
            resultDatas = userGroupFriendMembersBeanDao.queryBuilder().where(
                    UserGroupFriendMembersBeanDao.Properties.Gid.eq(gid),
                    UserGroupFriendMembersBeanDao.Properties.Last_update_time.lt(updateTime),
                    UserGroupFriendMembersBeanDao.Properties.Fid.notEq(0),
                    UserGroupFriendMembersBeanDao.Properties.FriendType.eq(friend_Type),
                    UserGroupFriendMembersBeanDao.Properties.Isdelete.eq(false),
                    UserGroupFriendMembersBeanDao.Properties.Uid.eq(SPUserUtils.getInstance().getUid())
            ).build().forCurrentThread().list();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resultDatas;
    }

    /**
     * Looks up one live member by group, fid and type for the current user; null when none match
     * or the only match is flagged deleted. greenDAO's unique() throws if more than one row
     * matches, so the triple is expected to identify one row per user.
     */
    public UserGroupFriendMembersBean queryBean(int gid, int fid, int friend_type) {
        LogUtil.d(TAG, "queryBean::gid is： " + gid + " and fid is: " + fid + " and friend type is: " + friend_type);

        UserGroupFriendMembersBean userInfoBean = userGroupFriendMembersBeanDao.queryBuilder().where(
                UserGroupFriendMembersBeanDao.Properties.Fid.eq(fid),
                UserGroupFriendMembersBeanDao.Properties.Gid.eq(gid),
                UserGroupFriendMembersBeanDao.Properties.FriendType.eq(friend_type),
                UserGroupFriendMembersBeanDao.Properties.Isdelete.eq(false),
                UserGroupFriendMembersBeanDao.Properties.Uid.eq(SPUserUtils.getInstance().getUid())
        ).build().forCurrentThread().unique();


        if (userInfoBean != null) {
            return userInfoBean;
        }
        return null;
    }


    /**
     * Syncs a whole member list for one group: each entry is upserted with the shared update_time,
     * then live rows not stamped with it are flagged deleted. The list is changed in place, each
     * entry swapped for the bean insertData stored. Example: with update_time 1000, members 5 and
     * 6 in the list get Last_update_time 1000, while a stored live member 7 still at 900 matches
     * lt(1000) and is flagged.
     */
    public void insertManyData(int is_anonymous, int gid, List<UserGroupFriendMembersBean> userGroupFriendMembersBeanList, int friend_type, long update_time) {
        for (int i = 0; i < userGroupFriendMembersBeanList.size(); i++) {
            UserGroupFriendMembersBean bean = userGroupFriendMembersBeanList.get(i);
            // Login state and last time are saved before the upsert because insertData returns the
            // stored bean, which is a different object that does not carry them.
            long lastTime = bean.getLastTime();
            int login_state = bean.getLogin_state();
            UserGroupFriendMembersBean userGroupFriendMembersBean = insertData(is_anonymous, gid, bean, update_time);
            // Removing and re-adding at the same index keeps the list size and order, so the loop
            // index stays valid.
            userGroupFriendMembersBeanList.remove(i);
            // These are set after insertData has written the row, so they land on the returned
            // entries and are not part of that write.
            userGroupFriendMembersBean.setLogin_state(login_state);
            userGroupFriendMembersBean.setLastTime(lastTime);
            userGroupFriendMembersBeanList.add(i, userGroupFriendMembersBean);
        }

        // members not refreshed in this pass are marked as deleted
        List<UserGroupFriendMembersBean> noUpdateMembers = getGroupMembersSortByUpdateTime(gid, friend_type, update_time);
        // Stale rows are looked up by the friend_type argument, whereas the upserts above stored
        // each row under the entry's own friend type.
        if (noUpdateMembers != null) {
            LogUtil.d(TAG, "insertManyData::update group menber by update time size is: " + noUpdateMembers.size());
            for (UserGroupFriendMembersBean noUpdatemember : noUpdateMembers) {
                if (noUpdatemember != null) {
                    noUpdatemember.setIsdelete(true);
                }
            }
        }
        // All flagged rows are written back in one transaction.
        userGroupFriendMembersBeanDao.updateInTx(noUpdateMembers);
    }

    /**
     * Upserts one member of group gid and returns the stored bean. An existing row with the same
     * fid, gid, friend type and current user is updated in place, keeping its bat_id, ids and fp;
     * otherwise a new row is built with a fresh UUID in fp and the current uid. Either way
     * Last_update_time becomes update_time, which insertManyData relies on.
     */
    public UserGroupFriendMembersBean insertData(int is_anonymous_group, int gid, UserGroupFriendMembersBean userGroupFriendMembersBeanInput, long update_time) {
        LogUtil.d(TAG, "insertData----------------and gid is: " + gid + "----" + userGroupFriendMembersBeanInput.toString());

        // Values are read from the input up front because the row found below is a separate object
        // that gets overwritten with them.
        int add_switch = userGroupFriendMembersBeanInput.getAdd_switch();
        String avatar = userGroupFriendMembersBeanInput.getAvatar();
        String bat_id = userGroupFriendMembersBeanInput.getBat_id();
        int identify = userGroupFriendMembersBeanInput.getIdentify();
        String remark = userGroupFriendMembersBeanInput.getRemark();
        String anonymousName = userGroupFriendMembersBeanInput.getAnonymousName();
        String anonymousAvatar = userGroupFriendMembersBeanInput.getAnonymousAvatar();
        String at_name_in_group = userGroupFriendMembersBeanInput.getAt_name_in_group();
        Boolean best_num = userGroupFriendMembersBeanInput.getIsBestNum();
        Integer step = userGroupFriendMembersBeanInput.getPlusStep();
        int friendType = userGroupFriendMembersBeanInput.getFriendType();
        boolean isdelete = userGroupFriendMembersBeanInput.getIsdelete();
        UserGroupFriendMembersBean _userGroupFriendMembersBean = null;

        LogUtil.d(TAG, "insertData--------------------frind type is: " + friendType);

        int fid = userGroupFriendMembersBeanInput.getFid();

        // Rows with the delete flag set are found too, so a member flagged earlier revives the old
        // row instead of getting a new one. A live row, if stored beside flagged ones, comes first.
        _userGroupFriendMembersBean = userGroupFriendMembersBeanDao.queryBuilder().where(
                UserGroupFriendMembersBeanDao.Properties.Fid.eq(fid),
                UserGroupFriendMembersBeanDao.Properties.Gid.eq(gid),
                UserGroupFriendMembersBeanDao.Properties.FriendType.eq(friendType),
                UserGroupFriendMembersBeanDao.Properties.Uid.eq(SPUserUtils.getInstance().getUid())
        ).orderAsc(UserGroupFriendMembersBeanDao.Properties.Isdelete).limit(1).build().forCurrentThread().unique();


        if (_userGroupFriendMembersBean != null) {
            LogUtil.d(TAG, "insertData--------------------1");
            // Anonymity follows the group argument, not the input bean: value 1 keeps the member's
            // anonymous name and avatar, any other value looks up a friend record and clears them.
            if (is_anonymous_group == 1) {
                _userGroupFriendMembersBean.setAnonymousAvatar(anonymousAvatar);
                _userGroupFriendMembersBean.setAnonymousName(anonymousName);
                _userGroupFriendMembersBean.setIsAnonymous(true);
            } else {

                // The friend lookup only ever sets is_friend true and copies the friend's fp into
                // FriendID; with no friend record an existing row keeps the is_friend value it
                // already had.
                UserFriendsInfoBean friendsInfoBean = UserFriendsHelper.getSingleton().getUserFriendsInfoBean(_userGroupFriendMembersBean.getFid());
                if (friendsInfoBean != null) {
                    _userGroupFriendMembersBean.setIs_friend(true);
                    _userGroupFriendMembersBean.setFriendID(friendsInfoBean.getFp());
                    LogUtil.d(TAG, "insertData--1>query friend info");
                }
                _userGroupFriendMembersBean.setAnonymousAvatar("");
                _userGroupFriendMembersBean.setAnonymousName("");
                _userGroupFriendMembersBean.setIsAnonymous(false);
            }
            _userGroupFriendMembersBean.setAvatar(avatar);
            _userGroupFriendMembersBean.setRemark(remark);

            _userGroupFriendMembersBean.setAt_name_in_group(at_name_in_group);

            _userGroupFriendMembersBean.setAdd_switch(add_switch);

            _userGroupFriendMembersBean.setIdentify(identify);
            // The delete flag is copied from the input, so a member flagged earlier is revived
            // when the input carries false.
            _userGroupFriendMembersBean.setIsdelete(isdelete);
            _userGroupFriendMembersBean.setLast_update_time(update_time);
            _userGroupFriendMembersBean.setIsBestNum(best_num);
            _userGroupFriendMembersBean.setPlusStep(step);
            // update writes by the row's key, so the found row is overwritten rather than
            // duplicated.
            userGroupFriendMembersBeanDao.update(_userGroupFriendMembersBean);
        } else {
            LogUtil.d(TAG, "insertData--------------------2");
            _userGroupFriendMembersBean = new UserGroupFriendMembersBean();
            _userGroupFriendMembersBean.setRemark(remark);
            _userGroupFriendMembersBean.setAvatar(avatar);
            _userGroupFriendMembersBean.setAt_name_in_group(at_name_in_group);
            _userGroupFriendMembersBean.setAdd_switch(add_switch);
            if (is_anonymous_group == 1) {
                _userGroupFriendMembersBean.setAnonymousAvatar(anonymousAvatar);
                _userGroupFriendMembersBean.setAnonymousName(anonymousName);
                _userGroupFriendMembersBean.setIsAnonymous(true);
            } else {
                UserFriendsInfoBean friendsInfoBean = UserFriendsHelper.getSingleton().getUserFriendsInfoBean(userGroupFriendMembersBeanInput.getFid());
                if (friendsInfoBean != null) {
                    _userGroupFriendMembersBean.setIs_friend(true);
                    _userGroupFriendMembersBean.setFriendID(friendsInfoBean.getFp());
                    LogUtil.d(TAG, "insertData--2>query friend info");
                }
                _userGroupFriendMembersBean.setAnonymousAvatar("");
                _userGroupFriendMembersBean.setAnonymousName("");
                _userGroupFriendMembersBean.setIsAnonymous(false);
            }
            _userGroupFriendMembersBean.setBat_id(bat_id);
            _userGroupFriendMembersBean.setIdentify(identify);
            _userGroupFriendMembersBean.setGid(gid);
            _userGroupFriendMembersBean.setFid(fid);
            // Tagging the row with the current uid is what lets every user-scoped query here find
            // it later.
            _userGroupFriendMembersBean.setUid(SPUserUtils.getInstance().getUid());
            _userGroupFriendMembersBean.setFriendType(friendType);
            _userGroupFriendMembersBean.setIsdelete(isdelete);
            // A fresh UUID goes into fp only for new rows; the update branch above keeps the
            // stored value.
            _userGroupFriendMembersBean.setFp(UUIDGenerator.getUUID());
            _userGroupFriendMembersBean.setLast_update_time(update_time);

            _userGroupFriendMembersBean.setIsBestNum(best_num);
            _userGroupFriendMembersBean.setPlusStep(step);
            userGroupFriendMembersBeanDao.insertOrReplace(_userGroupFriendMembersBean);
        }

        return _userGroupFriendMembersBean;

    }

    /**
     * update a stored group menber
     *
     * @param usergroupmenber
     */
    public void updateGroupMenberAvatarOrNickName(UserGroupFriendMembersBean usergroupmenber) {
        // update matches by key, so the bean has to come from this table; all of its fields are
        // written back, not just avatar or nickname.
        LogUtil.d(TAG, "upDateGroupMenberAvatarOrNickName by have oringal data");
        userGroupFriendMembersBeanDao.update(usergroupmenber);
    }

    /**
     * set the delete flag of a group menber, inserting the menber if it is not stored yet
     *
     * @param group
     * @param user_summary
     * @param chat_type
     * @param delete
     */
    public void updateGroupMenberInGroupStatus(Group.Im_group group, User.Im_user_summary user_summary, int chat_type, boolean delete) {
        // Handles one member joining or leaving. The query does not filter on Isdelete, so a
        // flagged row is found too and its flag simply set to delete. With no row, a bean is built
        // from the summary and passed through insertData with the current time.
        int gid = group.getGroupId();
        int fid = user_summary.getUid();
        LogUtil.d(TAG, "updateGroupMenberInGroupStatus::gid is: " + gid + " and fid is: " + fid + " and delete is: " + delete);
        UserGroupFriendMembersBean userGroupFriendMembersBean = userGroupFriendMembersBeanDao.queryBuilder().where(
                UserGroupFriendMembersBeanDao.Properties.Fid.eq(fid),
                UserGroupFriendMembersBeanDao.Properties.Gid.eq(gid),
                UserGroupFriendMembersBeanDao.Properties.FriendType.eq(chat_type),
                UserGroupFriendMembersBeanDao.Properties.Uid.eq(SPUserUtils.getInstance().getUid())
        ).build().forCurrentThread().unique();
        if (userGroupFriendMembersBean != null) {
            userGroupFriendMembersBean.setIsdelete(delete);
            userGroupFriendMembersBeanDao.update(userGroupFriendMembersBean);
        } else {
            String at_name = user_summary.getNickName();
            String at_name_in_group = user_summary.getRemarkInGroup();
            // The group remark wins when non-empty, else the nickname stays; the chosen name fills
            // both remark and at_name_in_group. Example: remark "" and nickname "N" gives "N".
            if (!TextUtils.isEmpty(at_name_in_group)) {
                at_name = at_name_in_group;
            }
            UserGroupFriendMembersBean newBean = new UserGroupFriendMembersBean();
            newBean.setIsdelete(delete);
            newBean.setBat_id(String.valueOf(user_summary.getBatId()));
            newBean.setFriendType(chat_type);
            newBean.setAnonymousAvatar(user_summary.getAvatar());
            newBean.setAnonymousName(user_summary.getAnonyNick());
            newBean.setFid(fid);
            newBean.setGid(gid);
            newBean.setIdentify(1);
            newBean.setAvatar(user_summary.getAvatar());
            newBean.setRemark(at_name);
            newBean.setIs_friend(user_summary.getFriendStatus() == 0 ? false : true);
            newBean.setAt_name_in_group(at_name);
            // insertData queries again by fid, gid and type and, finding no row, inserts one; in a
            // non-anonymous group it clears the anonymous name and avatar copied above.
            insertData(group.getIsAnonymous() ? 1 : 0, gid, newBean, TimeUtils.getCurrentTime());
        }
    }

    /**
     * set the delete flag of a stored group menber
     *
     * @param gid
     * @param fid
     * @param chat_type
     * @param delete
     */
    public void updateGroupMenberInGroupStatus(int gid, int fid, int chat_type, boolean delete) {
        // Like the overload above but only flips the flag of an existing row, flagged or not; does
        // nothing when no row is stored.
        LogUtil.d(TAG, "updateGroupMenberInGroupStatus::gid is: " + gid + " and delete is: " + delete);
        UserGroupFriendMembersBean userGroupFriendMembersBean = userGroupFriendMembersBeanDao.queryBuilder().where(
                UserGroupFriendMembersBeanDao.Properties.Fid.eq(fid),
                UserGroupFriendMembersBeanDao.Properties.Gid.eq(gid),
                UserGroupFriendMembersBeanDao.Properties.FriendType.eq(chat_type),
                UserGroupFriendMembersBeanDao.Properties.Uid.eq(SPUserUtils.getInstance().getUid())
        ).build().forCurrentThread().unique();
        if (userGroupFriendMembersBean != null) {
            userGroupFriendMembersBean.setIsdelete(delete);
            userGroupFriendMembersBeanDao.update(userGroupFriendMembersBean);
        }
    }

    /**
     * delete one menber
     *
     * @param gid
     * @param fid
     * @param chat_type
     */
    public void deleteMenber(int gid, int fid, int chat_type) {
        // Removes the row itself instead of flagging it, so even insertData's lookup no longer
        // finds it and a later insertData creates a fresh row with a new fp.
        UserGroupFriendMembersBean userGroupFriendMembersBean = userGroupFriendMembersBeanDao.queryBuilder().where(
                UserGroupFriendMembersBeanDao.Properties.Gid.eq(gid),
                UserGroupFriendMembersBeanDao.Properties.FriendType.eq(chat_type),
                UserGroupFriendMembersBeanDao.Properties.Uid.eq(SPUserUtils.getInstance().getUid()),
                UserGroupFriendMembersBeanDao.Properties.Fid.eq(fid)
        ).build().forCurrentThread().unique();
        if (userGroupFriendMembersBean != null) {
            userGroupFriendMembersBeanDao.delete(userGroupFriendMembersBean);
        }
    }

    /**
     * delete all menber
     *
     * @param gid
     * @param chat_type
     */
    public void deleteAllMenber(int gid, int chat_type) {
        LogUtil.d(TAG, "deleteAllMenber::gid is: " + gid + " and chat_type is: " + chat_type);
        // Hard-deletes every row of the group and type for the current user, flagged ones
        // included, in one transaction.
        List<UserGroupFriendMembersBean> usergroupmenbers = userGroupFriendMembersBeanDao.queryBuilder().where(
                UserGroupFriendMembersBeanDao.Properties.Gid.eq(gid),
                UserGroupFriendMembersBeanDao.Properties.FriendType.eq(chat_type),
                UserGroupFriendMembersBeanDao.Properties.Uid.eq(SPUserUtils.getInstance().getUid())
        ).build().forCurrentThread().list();
        if (usergroupmenbers != null) {
            userGroupFriendMembersBeanDao.deleteInTx(usergroupmenbers);
        }
    }


}
