/*
 * Stores the server's latest app version as a single local database row, through a lazily created
 * singleton that wraps the greenDAO UpdateVersion DAO. updateVersionCode clears the table before
 * inserting, so after each save only that record remains for getUpdateVersion to read, and
 * deleteVersionInfo empties the table again.
 */
package com.fenleren.data.sql.sqlhelper;

import batprotobuf.Setting;

import com.fenleren.batlibrary.utils.LogUtil;
import com.fenleren.data.greendao.UpdateVersionDao;
import com.fenleren.data.sql.GreenDaoHelper;
import com.fenleren.data.sql.sqlbean.UpdateVersion;

public class UserUpdateAppVersionHelper {
    private static final String TAG = "UserGroupInfoBeanHelper";
    private static UserUpdateAppVersionHelper userUpdateAppVersionHelp;

    private UpdateVersionDao mUpdateVersionDao;

    /**
     * Takes the DAO from GreenDaoHelper's session, so that session must be ready before the first
     * getInstence call.
     */
    private UserUpdateAppVersionHelper() {
        mUpdateVersionDao = GreenDaoHelper.getSingleTon().getmDaoSession().getUpdateVersionDao();
    }

    /**
     * The null check and the construction both run under the class lock, so concurrent first calls
     * still create one instance; the inner block only re-enters the same lock.
     */
    public static UserUpdateAppVersionHelper getInstence() {
        synchronized (UserUpdateAppVersionHelper.class) {
            if (userUpdateAppVersionHelp == null) {
                synchronized (UserUpdateAppVersionHelper.class) {
                    userUpdateAppVersionHelp = new UserUpdateAppVersionHelper();
                }
            }

        }

        return userUpdateAppVersionHelp;
    }

    public UpdateVersion getUpdateVersion() {
        UpdateVersion bean = null;
        // unique() gives null when no row matches; forCurrentThread() returns a query instance
        // bound to the calling thread.
        bean = mUpdateVersionDao.queryBuilder().where(UpdateVersionDao.Properties.MUID.eq(100)).build().forCurrentThread().unique();
        if (bean != null) {
            LogUtil.d(TAG, "get update info");
        } else {
            return null;
        }
        return bean;
    }

    /**
     * 保存服务器返回的版本信息
     */
    public void updateVersionCode(Setting.Res_version res_version) {
        // Clearing first keeps the table at one version row, whatever key earlier rows used.
        mUpdateVersionDao.deleteAll();

        UpdateVersion ver = new UpdateVersion();
        ver.setMVersionCode(res_version.getVersionCode());
        ver.setMVersionName(res_version.getVersionName());
        ver.setMUID("100");
        ver.setMUpdateInfo(res_version.getVersionInfo());
        ver.setMUploadUrl(res_version.getUrl());
        mUpdateVersionDao.insertOrReplace(ver);
    }


    public void deleteVersionInfo(){
        mUpdateVersionDao.deleteAll();
    }
}
