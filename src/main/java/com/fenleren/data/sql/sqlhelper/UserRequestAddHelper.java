package com.fenleren.data.sql.sqlhelper;

import batprotobuf.Shake;

import com.fenleren.batlibrary.utils.LogUtil;
import com.fenleren.batlibrary.utils.SPUserUtils;
import com.fenleren.batlibrary.utils.TimeUtils;
import com.fenleren.batlibrary.utils.UUIDGenerator;
import com.fenleren.data.greendao.DaoSession;
import com.fenleren.data.greendao.RequestAddFriendBeanDao;
import com.fenleren.data.greendao.UserRequestAddBeanDao;
import com.fenleren.data.sql.GreenDaoHelper;
import com.fenleren.data.sql.sqlbean.RequestAddFriendBean;
import com.fenleren.data.sql.sqlbean.UserRequestAddBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Data access for two greenDAO tables, always scoped to the current uid from SPUserUtils: one
 * UserRequestAddBean row per user (unread request count and new-version flag) and many
 * RequestAddFriendBean rows (friend, group and shake entries).
 */
public class UserRequestAddHelper {
    private static final String TAG = "UserRequestAddHelper";

    private static UserRequestAddHelper userRequestAddHelper;
    private UserRequestAddBeanDao userRequestAddBeanDao;
    private RequestAddFriendBeanDao mRequestAddFriendBeanDao;

    /**
     * Lazily creates the single instance. The DAO references are taken once, in the constructor,
     * so every later caller shares whatever that first construction obtained.
     */
    public static synchronized UserRequestAddHelper getInstence() {
        synchronized (UserGroupFriendMembersHelper.class) {
            if (userRequestAddHelper == null) {
                synchronized (UserGroupFriendMembersHelper.class) {
                    userRequestAddHelper = new UserRequestAddHelper();
                }
            }
        }
        return userRequestAddHelper;
    }

    /**
     * If the session is null here, both DAO fields stay null for the life of the instance.
     * getUnreadRequestCount and getHaveNewVersion check for this and return 0.
     */
    private UserRequestAddHelper() {
        DaoSession daoSession = GreenDaoHelper.getSingleTon().getmDaoSession();
        if (daoSession != null) {
            userRequestAddBeanDao = daoSession.getUserRequestAddBeanDao();
            mRequestAddFriendBeanDao = daoSession.getRequestAddFriendBeanDao();
        }
    }

    /**
     * Returns 0 when there is no DAO, or when the current user has no row yet.
     */
    public int getUnreadRequestCount() {
        int unReadCount = 0;
        if (userRequestAddBeanDao == null) {
            return unReadCount;
        }
        // unique() throws if more than one row matches, so the table must hold at most one row per
        // uid. The update and insert paths below keep it that way.
        UserRequestAddBean userRequestAddBean = userRequestAddBeanDao.queryBuilder().where(UserRequestAddBeanDao.Properties.Uid.eq(SPUserUtils.getInstance().getUid())).build().forCurrentThread().unique();
        if (userRequestAddBean != null) {
            unReadCount = userRequestAddBean.getUnread();
        } else {
            LogUtil.d(TAG, "get request entity is null");
        }
        LogUtil.d(TAG, "unread request count is: " + unReadCount);
        return unReadCount;
    }

    /**
     * A negative count is ignored. Zero is stored, which is how the count is cleared. The row is
     * created on first use.
     */
    public void updateUnreadRequestCount(int count) {
        if (count < 0) {
            LogUtil.d(TAG, "updateUnreadRequestCount::do not update request count of count is: " + count);
            return;
        }
        UserRequestAddBean userRequestAddBean =
                userRequestAddBeanDao.queryBuilder().where(UserRequestAddBeanDao.Properties.Uid.eq(SPUserUtils.getInstance().getUid())).build().forCurrentThread().unique();
        if (userRequestAddBean != null) {
            LogUtil.d(TAG, "get unread request entity and update count is: " + count);
            userRequestAddBean.setUnread(count);
            userRequestAddBeanDao.update(userRequestAddBean);
        } else {
            LogUtil.d(TAG, "unread request entity is null and insert it");
            // A newly created row carries only the uid and the count. Its other columns keep the
            // bean's defaults until updateNewVersionStatus sets them.
            userRequestAddBean = new UserRequestAddBean();
            userRequestAddBean.setUid(SPUserUtils.getInstance().getUid());
            userRequestAddBean.setUnread(count);
            userRequestAddBeanDao.insertOrReplace(userRequestAddBean);
        }
    }

    /**
     * Counts pending requests (status 0), leaving out type 2, which is the shake entries written
     * by insertOneData. An empty result and a failed query both return 0.
     */
    public int queryNotAgreeRequest() {
        try {
            List<RequestAddFriendBean> list = mRequestAddFriendBeanDao
                    .queryBuilder()
                    .where(RequestAddFriendBeanDao.Properties.Userid.eq(SPUserUtils.getInstance().getUid()),
                            RequestAddFriendBeanDao.Properties.MStatus.eq(0),
                            RequestAddFriendBeanDao.Properties.User_type.notEq(2))
                    .build()
                    .forCurrentThread()
                    .list();
            if (list != null) {
                int len = list.size();
                LogUtil.d(TAG, "queryNotAgreeRequest::len is: " + len);
                return len;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        LogUtil.d(TAG, "queryNotAgreeRequest::error");
        return 0;
    }

    /**
     * Returns the newest request from this requester, or null. MTime is stored as text, so the
     * descending order is lexical. It follows time order only while all values have the same digit
     * count: "999" sorts above "1000".
     */
    public RequestAddFriendBean getFriendRequest(String uid) {
        try {
            LogUtil.d(TAG, "getFriendRequest::uid is: " + uid);
            List<RequestAddFriendBean> list = mRequestAddFriendBeanDao
                    .queryBuilder()
                    .where(RequestAddFriendBeanDao.Properties.Userid.eq(SPUserUtils.getInstance().getUid()),
                            RequestAddFriendBeanDao.Properties.MReqID.eq(uid))
                    .orderDesc(RequestAddFriendBeanDao.Properties.MTime)
                    .build()
                    .forCurrentThread()
                    .list();
            if (list != null && list.size() > 0) {
                return list.get(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Removes every row for this requester whose time string matches exactly. The log line is
     * written even when nothing matched.
     */
    public void deletFriendRequest(String uid, String time) {
        try {
            LogUtil.d(TAG, "deletFriendRequest::uid is: " + uid + " and time is: " + time);
            List<RequestAddFriendBean> list = mRequestAddFriendBeanDao
                    .queryBuilder()
                    .where(RequestAddFriendBeanDao.Properties.Userid.eq(SPUserUtils.getInstance().getUid()),
                            RequestAddFriendBeanDao.Properties.MReqID.eq(uid),
                            RequestAddFriendBeanDao.Properties.MTime.eq(time))
                    .build()
                    .forCurrentThread()
                    .list();
            if (list != null) {
                LogUtil.d(TAG, "deletFriendRequest::delete ok");
                mRequestAddFriendBeanDao.deleteInTx(list);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as deletFriendRequest, but matches on group id instead of requester id.
     */
    public void deletGroupRequest(String gid, String time) {
        try {
            LogUtil.d(TAG, "deletGroupRequest::gid is: " + gid + " and time is: " + time);
            List<RequestAddFriendBean> list = mRequestAddFriendBeanDao
                    .queryBuilder()
                    .where(RequestAddFriendBeanDao.Properties.Userid.eq(SPUserUtils.getInstance().getUid()),
                            RequestAddFriendBeanDao.Properties.MGid.eq(gid),
                            RequestAddFriendBeanDao.Properties.MTime.eq(time))
                    .build()
                    .forCurrentThread()
                    .list();
            if (list != null) {
                LogUtil.d(TAG, "deletGroupRequest::delete ok");
                mRequestAddFriendBeanDao.deleteInTx(list);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Updates by primary key, so the bean must come from this table. Failures are only printed.
     */
    public void updateFriendRequest(RequestAddFriendBean friendBean) {
        try {
            mRequestAddFriendBeanDao.update(friendBean);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets matching pending rows (status 0) to status 1. Rows already at 1 are not selected, so
     * repeating the call changes nothing.
     */
    public void updateFriendRequest(String uid, String time) {
        try {
            LogUtil.d(TAG, "updateFriendRequest::uid is: " + uid + " and time is: " + time);
            List<RequestAddFriendBean> list = mRequestAddFriendBeanDao
                    .queryBuilder()
                    .where(RequestAddFriendBeanDao.Properties.Userid.eq(SPUserUtils.getInstance().getUid()),
                            RequestAddFriendBeanDao.Properties.MReqID.eq(uid),
                            RequestAddFriendBeanDao.Properties.MStatus.eq(0),
                            RequestAddFriendBeanDao.Properties.MTime.eq(time))
                    .build()
                    .forCurrentThread()
                    .list();
            if (list != null) {
                LogUtil.d(TAG, "updateFriendRequest::update ok");
                for (RequestAddFriendBean requestAddFriend : list
                ) {
                    requestAddFriend.setMStatus(1);
                    // Each row is written separately, not inside one transaction.
                    mRequestAddFriendBeanDao.update(requestAddFriend);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Group counterpart of updateFriendRequest, matching on group id.
     */
    public void updateGroupRequest(String gid, String time) {
        try {
            LogUtil.d(TAG, "updateFriendRequest::gid is: " + gid + " and time is: " + time);
            List<RequestAddFriendBean> list = mRequestAddFriendBeanDao
                    .queryBuilder()
                    .where(RequestAddFriendBeanDao.Properties.Userid.eq(SPUserUtils.getInstance().getUid()),
                            RequestAddFriendBeanDao.Properties.MGid.eq(gid),
                            RequestAddFriendBeanDao.Properties.MStatus.eq(0),
                            RequestAddFriendBeanDao.Properties.MTime.eq(time))
                    .build()
                    .forCurrentThread()
                    .list();
            if (list != null) {
                LogUtil.d(TAG, "updateGroupRequest::update ok");
                for (RequestAddFriendBean requestAddFriend : list
                ) {
                    requestAddFriend.setMStatus(1);
                    mRequestAddFriendBeanDao.update(requestAddFriend);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * All requests of the given type, newest first. Returns an empty list, never null, when the
     * query fails.
     */
    public List<RequestAddFriendBean> getAllRequest(int userType) {
        try {
            List<RequestAddFriendBean> list = mRequestAddFriendBeanDao
                    .queryBuilder()
                    .where(RequestAddFriendBeanDao.Properties.Userid.eq(SPUserUtils.getInstance().getUid()),
                            RequestAddFriendBeanDao.Properties.User_type.eq(userType))
                    .orderDesc(RequestAddFriendBeanDao.Properties.MTime)
                    .build()
                    .forCurrentThread()
                    .list();
            if (list != null) {
                LogUtil.d(TAG, "getAllRequest::len is: " + list.size());
                return list;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        LogUtil.d(TAG, "getAllRequest::error");
        return new ArrayList<>();
    }

    /**
     * Upserts the current user's new-version flag. When the row is missing, it is created with
     * only the uid and the flag set.
     */
    public void updateNewVersionStatus(boolean haveNewVersion) {
        UserRequestAddBean userRequestAddBean = userRequestAddBeanDao.queryBuilder().where(UserRequestAddBeanDao.Properties.Uid.eq(SPUserUtils.getInstance().getUid())).build().forCurrentThread().unique();
        if (userRequestAddBean != null) {
            LogUtil.d(TAG, "updateNewVersionStatus entity exist and update value is: " + haveNewVersion);
            userRequestAddBean.setNewVersion(haveNewVersion);
            userRequestAddBeanDao.update(userRequestAddBean);
        } else {
            LogUtil.d(TAG, "updateNewVersionStatus entity not exist and update value is: " + haveNewVersion);
            userRequestAddBean = new UserRequestAddBean();
            userRequestAddBean.setUid(SPUserUtils.getInstance().getUid());
            userRequestAddBean.setNewVersion(haveNewVersion);
            userRequestAddBeanDao.insertOrReplace(userRequestAddBean);
        }
    }

    /**
     * Maps the stored boolean to 1 or 0. It also returns 0 when there is no DAO, no row, or the
     * query fails.
     */
    public int getHaveNewVersion() {
        try {
            if (userRequestAddBeanDao == null) {
                return 0;
            }
            int newVersion = 0;
            UserRequestAddBean userRequestAddBean = userRequestAddBeanDao.queryBuilder().where(UserRequestAddBeanDao.Properties.Uid.eq(SPUserUtils.getInstance().getUid())).build().forCurrentThread().unique();
            if (userRequestAddBean != null) {
                newVersion = userRequestAddBean.getNewVersion() ? 1 : 0;
            } else {
                LogUtil.d(TAG, "get have new version entity is null");
            }
            LogUtil.d(TAG, "new version is: " + newVersion);
            return newVersion;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Keeps one shake entry (type 2) per peer: earlier entries for that peer are deleted before
     * the new one is inserted.
     */
    public void insertOneData(Shake.shake_ack ack) {
        int uid = ack.getUid();
        //首先删除掉上一次摇的数据.也就是只能保存最新的一条数据
        List<RequestAddFriendBean> addFriendBeans =
                mRequestAddFriendBeanDao.queryBuilder().where(RequestAddFriendBeanDao.Properties.Userid.eq(SPUserUtils.getInstance().getUid()),
                        RequestAddFriendBeanDao.Properties.MReqID.eq(uid),
                        RequestAddFriendBeanDao.Properties.User_type.eq(2))
                        .build()
                        .forCurrentThread()
                        .list();
        // The delete has to run first. Each new entry gets a fresh MFP, so insertOrReplace alone
        // would add a second row rather than replace the old one.
        if (addFriendBeans != null) {
            mRequestAddFriendBeanDao.deleteInTx(addFriendBeans);
        }
        RequestAddFriendBean friendBean = new RequestAddFriendBean();
        friendBean.setUserid(SPUserUtils.getInstance().getUid());
        friendBean.setMReqID(String.valueOf(ack.getUid()));
        friendBean.setMNickname(ack.getNickName());
        friendBean.setMAvatar(ack.getAvatar());
        int user_type = 2;
        friendBean.setUser_type(user_type);
        friendBean.setGender(ack.getGender());
        friendBean.setMFP(UUIDGenerator.getUUID());
        friendBean.setMUID(String.valueOf(SPUserUtils.getInstance().getUid()));
        // The time is the current time stored as text. getFriendRequest and getAllRequest order on
        // this string.
        friendBean.setMTime(String.valueOf(TimeUtils.getCurrentTime()));
        // Only exactly 1 counts as best friend. Any other value is stored as false.
        boolean bestFriend = ack.getIsBestNum() == 1;
        friendBean.setIsBestNum(bestFriend);
        mRequestAddFriendBeanDao.insertOrReplace(friendBean);
    }

    /**
     * Removes every shake entry (type 2) of the current user. Exceptions are not caught here.
     */
    public void deleteAllShakeData() {
        //删除当前用户所有摇一摇的数据
        List<RequestAddFriendBean> addFriendBeans =
                mRequestAddFriendBeanDao.queryBuilder().where(RequestAddFriendBeanDao.Properties.Userid.eq(SPUserUtils.getInstance().getUid()),
                        RequestAddFriendBeanDao.Properties.User_type.eq(2))
                        .build()
                        .forCurrentThread()
                        .list();
        if (addFriendBeans != null) {
            mRequestAddFriendBeanDao.deleteInTx(addFriendBeans);
        }
    }
}
