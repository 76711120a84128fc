/*
 * Keeps one database row for each logged-in user and chat group, holding how many offline messages
 * are still to be fetched, the total, a time value and an executing flag, so offline messages can
 * be pulled group by group. Callers create or refresh a group's row with
 * updateOrInsertRemainOfflineInfo, flag a row as executing with updateExecuteOfflineFlag, and read
 * that flagged row back with getRemainOfflineInfo. When a group is finished, they call
 * deleteRemainOfflineInfo, which moves the flag to a remaining row. Every lookup filters on the
 * uid from SPUserUtils, so rows stored for other accounts are ignored.
 */
package com.fenleren.data.sql.sqlhelper;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.fenleren.batlibrary.utils.LogUtil;
import com.fenleren.batlibrary.utils.SPUserUtils;
import com.fenleren.data.greendao.DaoSession;
import com.fenleren.data.greendao.TempChatRemainOfflineDao;
import com.fenleren.data.sql.GreenDaoHelper;
import com.fenleren.data.sql.sqlbean.TempChatRemainOffline;

import java.util.List;

/**
 *  离线消息暂存帮助类
 *  存储各分组剩余的离线消息信息
 */

public class TempRemainChatHelper {

    private static final String TAG = "TempRemainChatHelper";
    /**
     * Shared instance, created lazily by getSingleton and reused for every later call.
     */
    private static TempRemainChatHelper tempRemainChatHelper;

    /**
     * Null when GreenDaoHelper had no session at construction time; methods that wrap their work
     * in try then only print the resulting exception and return their default.
     */
    private TempChatRemainOfflineDao tempChatRemainOfflineDao;

    public TempRemainChatHelper() {

        DaoSession mDaoSession = GreenDaoHelper.getSingleTon().getmDaoSession();
        if (mDaoSession != null) {

            tempChatRemainOfflineDao = mDaoSession.getTempChatRemainOfflineDao();
        }
    }

    /**
     * Creates the instance on first call while holding the class lock, so concurrent first calls
     * end up with one instance; the DAO is resolved at that moment and not looked up again.
     */
    public static TempRemainChatHelper getSingleton() {
        synchronized (TempRemainChatHelper.class) {

            if (tempRemainChatHelper == null) {
                synchronized (TempRemainChatHelper.class) {
                    tempRemainChatHelper = new TempRemainChatHelper();
                }
            }
        }
        return tempRemainChatHelper;
    }

    /*
     * 删除该分组离线记录，并将剩余分组中的第一组标记为执行状态
     */
    public void deleteRemainOfflineInfo(TempChatRemainOffline remainOfflines) {
        LogUtil.d(TAG, "deleteRemainOfflineInfo");
        try {
            //删除当前分组
            tempChatRemainOfflineDao.delete(remainOfflines);
            // The list is read after the delete, so the finished group is no longer in it; the
            // query has no ordering clause, so the next group is whichever row the database
            // returns first.
            List<TempChatRemainOffline> list = getRemainOfflineInfoList();
            if (list != null && list.size() > 0) {
                //有剩余分组，取出其中一组
                TempChatRemainOffline nextRemainOffline = list.get(0);
                if (nextRemainOffline != null) {
                    //设置当前分组的离线标识为执行状态
                    LogUtil.d(TAG, "deleteRemainOfllineInfo::find new remian group and set excute true");
                    // Only this one row receives the flag; if three groups remain, the other two
                    // stay unflagged until this row is deleted in turn.
                    nextRemainOffline.setIsExecute(true);
                    tempChatRemainOfflineDao.update(nextRemainOffline);
                }
            } else {
                LogUtil.d(TAG, "deleteRemainOfllineInfo::no remian group");
            }
        } catch (Exception e) {
            // Delete and update are separate calls, so if the update fails the finished row is
            // already gone while no new row carries the flag.
            e.printStackTrace();
        }
    }

    /*
     * 获取当前被标记为执行状态的分组的剩余离线信息
     */
    public TempChatRemainOffline getRemainOfflineInfo() {
        try {
            // unique() throws when more than one of this user's rows is flagged as executing; the
            // catch then makes the method return null, the same result as when no row is flagged.
            TempChatRemainOffline tempRemain = tempChatRemainOfflineDao.queryBuilder()
                    .where(TempChatRemainOfflineDao.Properties.Uid.eq(SPUserUtils.getInstance().getUid()),
                            TempChatRemainOfflineDao.Properties.IsExecute.eq(true))
                    .build()
                    .forCurrentThread()
                    .unique();

            if (tempRemain != null) {
                return tempRemain;
            } else {
                LogUtil.d(TAG, "getRemainOfflineInfo::no remain offline info");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Finds the row by user and group, storing the gid argument in the Fid column; new rows are
     * not flagged as executing here, that is left to updateExecuteOfflineFlag or
     * deleteRemainOfflineInfo.
     */
    public void updateOrInsertRemainOfflineInfo(int current_gid, int remain_offline_num, int total_offline_num, long current_offline_time) {
        LogUtil.d(TAG, "updateOrInsertRemainOfflineInfo::" +
                "remain_offline_num is: " + remain_offline_num + " and current_offline_time is: " + current_offline_time +
                " and total_offline_num is: " + total_offline_num);
        try {
            int uid = SPUserUtils.getInstance().getUid();
            TempChatRemainOffline tempRemain = tempChatRemainOfflineDao.queryBuilder()
                    .where(TempChatRemainOfflineDao.Properties.Uid.eq(uid),
                            TempChatRemainOfflineDao.Properties.Fid.eq(current_gid))
                    .build()
                    .forCurrentThread()
                    .unique();

            if (tempRemain == null) {
                //不存在，插入新记录
                LogUtil.d(TAG, "updateOrInsertRemainOfflineInfo::insert new info");
                tempRemain = new TempChatRemainOffline();
                tempRemain.setUid(uid);
                tempRemain.setFid(current_gid);
                tempRemain.setCurrentTime(current_offline_time);
                tempRemain.setTotalOfflineUnreadNum(total_offline_num);
                tempRemain.setRemainOfflineNum(remain_offline_num);
                tempChatRemainOfflineDao.insert(tempRemain);
            } else {
                //存在，更新时间和剩余离线消息数量
                LogUtil.d(TAG, "updateOrInsertRemainOfflineInfo::update old info");
                // On an existing row only the time and remaining count change and the total keeps
                // its inserted value: inserting remain 80, total 100 and later calling with remain
                // 30, total 120 leaves remain 30 and total 100.
                tempRemain.setCurrentTime(current_offline_time);
                tempRemain.setRemainOfflineNum(remain_offline_num);
                tempChatRemainOfflineDao.update(tempRemain);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Unlike the read methods, write failures are also reported to Crashlytics besides
            // being printed.
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Skips the lookup and writes straight to an entity the caller already holds, such as one
     * returned by getRemainOfflineInfo; the total count is left as stored.
     */
    public void updateOrInsertRemainOfflineInfo(TempChatRemainOffline tempChatRemainOffline, int remain_offline_num, long current_offline_time) {
        LogUtil.d(TAG, "updateOrInsertRemainOfflineInfo::update old info remain_offline_num is: " + remain_offline_num + " and current_time is: " + current_offline_time);
        try {
            tempChatRemainOffline.setRemainOfflineNum(remain_offline_num);
            tempChatRemainOffline.setCurrentTime(current_offline_time);
            tempChatRemainOfflineDao.update(tempChatRemainOffline);
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Has no try block, so a missing DAO, or a DaoException from unique() when several rows share
     * this user and group, reaches the caller.
     */
    public void updateExecuteOfflineFlag(int fid) {
        LogUtil.d(TAG, "updateExecuteOfflineFlag");
        int uid = SPUserUtils.getInstance().getUid();
        TempChatRemainOffline tempChatRemainOffline = tempChatRemainOfflineDao.queryBuilder()
                .where(TempChatRemainOfflineDao.Properties.Uid.eq(uid),
                        TempChatRemainOfflineDao.Properties.Fid.eq(fid))
                .build()
                .forCurrentThread()
                .unique();
        if (tempChatRemainOffline != null) {
            // Sets the flag without clearing it on other rows, so getRemainOfflineInfo only finds
            // a result while callers keep a single group flagged at a time.
            tempChatRemainOffline.setIsExecute(true);
            tempChatRemainOfflineDao.update(tempChatRemainOffline);
        } else {
            LogUtil.d(TAG, "updateExecuteOfflineFlag::can not find it");
        }
    }

    /*
     * 获取剩余离线分组
     */
    private List<TempChatRemainOffline> getRemainOfflineInfoList() {
        try {
            // Returns null both when the user has no rows and on error, never an empty list;
            // deleteRemainOfflineInfo checks for null before taking the first element.
            List<TempChatRemainOffline> remainOfflinesList = tempChatRemainOfflineDao.queryBuilder()
                    .where(TempChatRemainOfflineDao.Properties.Uid.eq(SPUserUtils.getInstance().getUid()))
                    .build()
                    .forCurrentThread()
                    .list();
            if (remainOfflinesList != null && remainOfflinesList.size() > 0) {
                LogUtil.d(TAG, "getRemainOfflineInfoList::remain offline info list size is: " + remainOfflinesList.size());
                return remainOfflinesList;
            } else {
                LogUtil.d(TAG, "getRemainOfflineInfoList::no remain offline info");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

}
