/*
 * Decides whether a chat message should show its timestamp by remembering the last message time
 * for each conversation, keyed by id, chat type and the signed-in user's uid. isShowTime reads the
 * stored time through getLastTime, overwrites it through putLastTime, then compares. All methods
 * are static and synchronized on the class and share one DAO obtained in the static initializer,
 * so GreenDaoHelper's session must exist before the class is first touched. CleanLastTime removes
 * a conversation's record so that its next message shows a time again.
 */
package com.fenleren.data.utils;

import com.fenleren.batlibrary.utils.LogUtil;
import com.fenleren.batlibrary.utils.SPUserUtils;
import com.fenleren.data.greendao.LastChatTimeDao;
import com.fenleren.data.sql.GreenDaoHelper;
import com.fenleren.data.sql.sqlbean.LastChatTime;

import java.util.List;

public class ShowTimeUtils {

    private static final String TAG = "ShowTimeUtils";
    private static LastChatTimeDao mLastChatTimeDao = null;


    static {

        mLastChatTimeDao = GreenDaoHelper.getSingleTon().getmDaoSession().getLastChatTimeDao();

    }

    public synchronized static boolean isShowTime(int id,int iconType, long time) {

        // A result of -1 means nothing was stored or the lookup failed.
        long lastTime = getLastTime(id, iconType);
        LogUtil.d(TAG, "get last time id is:  " + id + " and last time is: " + lastTime + " and this time is: " + time);

        LastChatTime mLastChatTime = new LastChatTime();
        mLastChatTime.setMGid(id);
        mLastChatTime.setMChatType(iconType);
        mLastChatTime.setMUid(SPUserUtils.getInstance().getUid());
        mLastChatTime.setMLastTime(time);
        // The new time is saved before comparing, so each call is measured against the previous
        // call. With times 0, 20h and 30h, the second call sees a 20h gap and the third a 10h gap,
        // and both return false.
        putLastTime(mLastChatTime);

        if (lastTime < 0) {

            return true;
        } else {
            // 24 * 60 * 60 * 1000 = 86,400,000 fits in an int and treats times as milliseconds; a
            // gap of exactly 24 hours returns false.
            if ((time - lastTime) > 24 * 60 * 60 * 1000)
                return true;
            else
                return false;
        }
    }


    public synchronized static void putLastTime(LastChatTime mLastChatTime) {
        LastChatTime bean;
        try {
            // The lookup uses the uid from SPUserUtils, not the uid set on the passed bean. An
            // existing row only has its time updated. Any exception, such as unique() finding
            // several rows, is printed and swallowed, leaving nothing saved.
            bean = mLastChatTimeDao.queryBuilder().where(LastChatTimeDao.Properties.MGid.eq(mLastChatTime.getMGid()),
                    LastChatTimeDao.Properties.MChatType.eq(mLastChatTime.getMChatType()),
                    LastChatTimeDao.Properties.MUid.eq(SPUserUtils.getInstance().getUid())).build().unique();
            if (bean == null) {
                mLastChatTimeDao.insert(mLastChatTime);
                LogUtil.d(TAG, "putLastTime::last time is: " + mLastChatTime.getMLastTime());
            } else {
                bean.setMLastTime(mLastChatTime.getMLastTime());
                mLastChatTimeDao.update(bean);
                LogUtil.d(TAG, "putLastTime::save last time is: " + bean.getMLastTime());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public synchronized static long getLastTime(int id,int iconType) {
        LastChatTime bean;
        try {
            bean = mLastChatTimeDao.queryBuilder().where(LastChatTimeDao.Properties.MGid.eq(id),
                    LastChatTimeDao.Properties.MChatType.eq(iconType),
                    LastChatTimeDao.Properties.MUid.eq(SPUserUtils.getInstance().getUid())).build().forCurrentThread().unique();
            if (bean != null) {
                return bean.getMLastTime();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return -1;
    }


    public synchronized static void CleanLastTime(int id,int iconType) {
        List<LastChatTime> list;
        try {
            // list() rather than unique() lets every matching duplicate be removed, and deleteInTx
            // deletes them in one transaction.
            list = mLastChatTimeDao.queryBuilder().where(LastChatTimeDao.Properties.MGid.eq(id),
                    LastChatTimeDao.Properties.MChatType.eq(iconType),
                    LastChatTimeDao.Properties.MUid.eq(SPUserUtils.getInstance().getUid())).build().forCurrentThread().list();
            if (list != null) {
                LogUtil.d(TAG, "CleanLastTime::list is: " + list.size());
                mLastChatTimeDao.deleteInTx(list);
            } else {
                LogUtil.d(TAG,"CleanLastTime::list is null");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
