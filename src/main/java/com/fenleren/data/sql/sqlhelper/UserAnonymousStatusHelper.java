/*
 * Records, for each user, chat group and chat type, the last times anonymous mode was switched on
 * and off, held as two separate fields of one row. updateOpenOrCloseAnonymousTime writes one of
 * the two times and creates the row on first use. getOpenOrCloseAnonymousTime reads one of them
 * back, returning -1 when nothing is stored or the database is unavailable. Both methods locate
 * the row by the uid from SPUserUtils plus gid and chat type, and share the DAO held by the
 * singleton.
 */
package com.fenleren.data.sql.sqlhelper;

import com.fenleren.batlibrary.utils.LogUtil;
import com.fenleren.batlibrary.utils.SPUserUtils;
import com.fenleren.data.greendao.DaoSession;
import com.fenleren.data.greendao.UserAnonymousStatusDao;
import com.fenleren.data.sql.GreenDaoHelper;
import com.fenleren.data.sql.sqlbean.UserAnonymousStatus;

public class UserAnonymousStatusHelper {

    private static final String TAG = "UserAnonymousStatusHelper";

    private static UserAnonymousStatusHelper userAnonymousStatusHelper;
    /**
     * Null if GreenDaoHelper had no session when the singleton was built; both public methods then
     * return early without touching the database.
     */
    private UserAnonymousStatusDao userAnonymousStatusDao;

    private UserAnonymousStatusHelper() {
        DaoSession mDaoSession = GreenDaoHelper.getSingleTon().getmDaoSession();
        if (mDaoSession != null) {
            userAnonymousStatusDao = mDaoSession.getUserAnonymousStatusDao();
        }
    }

    /**
     * Builds the single instance on the first call; the method itself is synchronized, so
     * concurrent first calls still create only one.
     */
    public static synchronized UserAnonymousStatusHelper getInstence() {
        synchronized (UserGroupFriendMembersHelper.class) {
            if (userAnonymousStatusHelper == null) {
                synchronized (UserGroupFriendMembersHelper.class) {
                    userAnonymousStatusHelper = new UserAnonymousStatusHelper();
                }
            }
        }
        return userAnonymousStatusHelper;
    }

    /**
     * 更新匿名状态
     *
     * @param gid      聊天分组id
     * @param chatType 聊天类型
     * @param isOpen   是否打开
     * @param typeTime 状态时间
     */
    public void updateOpenOrCloseAnonymousTime(int gid, int chatType, long typeTime, boolean isOpen) {

        if (userAnonymousStatusDao == null) {
            return;
        }

        // unique() expects at most one row per user, group and chat type; a second matching row
        // makes it throw, and this method does not catch that exception.
        UserAnonymousStatus userGroupFriendMemberDetailsEntity = userAnonymousStatusDao.queryBuilder()
                .where(UserAnonymousStatusDao.Properties.Uid.eq(SPUserUtils.getInstance().getUid()),
                        UserAnonymousStatusDao.Properties.Gid.eq(gid),
                        UserAnonymousStatusDao.Properties.Chat_type.eq(chatType))
                .build()
                .forCurrentThread()
                .unique();

        if (userGroupFriendMemberDetailsEntity != null) {
            LogUtil.d(TAG, "update anonymous time is: " + typeTime + " and open type is: " + isOpen);
            // Only the time matching isOpen is replaced, so a stored open time survives a later
            // close call and the reverse.
            if (isOpen) {
                userGroupFriendMemberDetailsEntity.setOpentime(typeTime);
            } else {
                userGroupFriendMemberDetailsEntity.setClosetime(typeTime);
            }
            userAnonymousStatusDao.update(userGroupFriendMemberDetailsEntity);
        } else {
            UserAnonymousStatus userAnonymousStatus = new UserAnonymousStatus();
            if (isOpen) {
                userAnonymousStatus.setOpentime(typeTime);
            } else {
                userAnonymousStatus.setClosetime(typeTime);
            }
            userAnonymousStatus.setChat_type(chatType);
            userAnonymousStatus.setGid(gid);
            userAnonymousStatus.setUid(SPUserUtils.getInstance().getUid());
            // A fresh row gets only one of the two times; the other keeps the entity's default
            // until a later call with the opposite isOpen.
            userAnonymousStatusDao.insertOrReplace(userAnonymousStatus);
            LogUtil.d(TAG, "update open anonymous when entity is null and time is: " + typeTime + " and open type is: " + isOpen);

        }
    }

    /**
     * 获取状态时间
     *
     * @param gid      聊天分组id
     * @param chatType 聊天类型
     * @param isOpen   是否打开
     * @return 自己本地获取到的匿名时间
     */
    public long getOpenOrCloseAnonymousTime(int gid, int chatType, boolean isOpen) {

        if (userAnonymousStatusDao == null) {
            return -1;
        }
        // Stays -1 when no row matches, which keeps "never recorded" apart from any stored time.
        long anonymousTime = -1;
        UserAnonymousStatus userGroupFriendMemberDetailsEntity = userAnonymousStatusDao.queryBuilder()
                .where(UserAnonymousStatusDao.Properties.Uid.eq(SPUserUtils.getInstance().getUid()),
                        UserAnonymousStatusDao.Properties.Gid.eq(gid),
                        UserAnonymousStatusDao.Properties.Chat_type.eq(chatType))
                .build()
                .forCurrentThread()
                .unique();

        if (userGroupFriendMemberDetailsEntity != null) {
            if (isOpen) {
                anonymousTime = userGroupFriendMemberDetailsEntity.getOpentime();
            } else {
                anonymousTime = userGroupFriendMemberDetailsEntity.getClosetime();
            }
            userAnonymousStatusDao.update(userGroupFriendMemberDetailsEntity);
        } else {
            LogUtil.d(TAG, "get anonymous entity is null");
        }

        LogUtil.d(TAG, "get anonymous time is: " + anonymousTime + " and open type is: " + isOpen);

        return anonymousTime;
    }


}
