/*
 * Caches the user's post feeds locally, grouped by a post status value. insertData replaces every
 * stored row of one status with a new list, using queryData to find the old rows first. queryData
 * returns the rows stored under a status. When the DAO is missing, both return early, queryData
 * with null.
 */
package com.fenleren.data.sql.sqlhelper;

import com.fenleren.batlibrary.utils.LogUtil;
import com.fenleren.data.greendao.DaoSession;
import com.fenleren.data.greendao.UserPostFeedBeanDao;
import com.fenleren.data.sql.GreenDaoHelper;
import com.fenleren.data.sql.sqlbean.UserPostFeedBean;

import java.util.List;

public class UserFeedsHelper {

    private static final String TAG = "UserFeedsHelper";
    private static UserFeedsHelper userFeedsHelper;
    /**
     * Null when no session existed at construction; both methods check it before any query.
     */
    private UserPostFeedBeanDao userPostFeedBeanDao;

    private UserFeedsHelper() {

        DaoSession mDaoSession = GreenDaoHelper.getSingleTon().getmDaoSession();
        if (mDaoSession != null) {
            userPostFeedBeanDao = mDaoSession.getUserPostFeedBeanDao();
        }
    }

    /**
     * Creates the one instance on first call while holding the class lock and returns it on every
     * later call.
     */
    public static UserFeedsHelper getInstence() {
        synchronized (UserFeedsHelper.class) {
            synchronized (UserFeedsHelper.class) {
                if (userFeedsHelper == null) {
                    synchronized (UserFeedsHelper.class) {
                        userFeedsHelper = new UserFeedsHelper();
                    }
                }
            }
            return userFeedsHelper;
        }
    }

    /**
     * 删除该状态下的旧数据，并插入新的列表
     *
     * @param data        数据列表
     * @param status      动态状态
     */
    public void insertData(List<UserPostFeedBean> data, int status) {

        try {

            LogUtil.d(TAG, "====insertData====status is： " + status);

            if (userPostFeedBeanDao == null) {
                return;
            }

            if (data != null) {
                int size = data.size();

                // A null or empty list leaves the stored rows for that status untouched, so an
                // empty result never clears the cache.
                if (size > 0) {

                    LogUtil.d(TAG, "insertData:：size is: " + size);
                    List<UserPostFeedBean> queryResult = queryData(status);
                    // Delete and insert run as two separate transactions, so a failed insert
                    // leaves this status empty; e.g. 5 stored rows and a new list of 3 leave those
                    // 3, and any item sharing a key with a row of another status overwrites it.
                    userPostFeedBeanDao.deleteInTx(queryResult);
                    userPostFeedBeanDao.insertOrReplaceInTx(data);
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
     * 按动态状态获取列表
     */
    public List<UserPostFeedBean> queryData(int status) {

        try {

            LogUtil.d(TAG, "====queryData====status is: " + status);

            if (userPostFeedBeanDao == null) {
                return null;
            }

            List<UserPostFeedBean> postFeedBeans = userPostFeedBeanDao.queryBuilder()
                    .where(UserPostFeedBeanDao.Properties.PostStatus.eq(status))
                    .build()
                    .forCurrentThread()
                    .list();

            // The list is returned as it is, empty when nothing matches; null only follows a
            // missing DAO or an exception.
            if (postFeedBeans != null) {
                return postFeedBeans;
            } else {
                LogUtil.d(TAG, "queryData::get request entity is null");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

}
