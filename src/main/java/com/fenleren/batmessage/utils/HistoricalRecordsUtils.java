/*
 * Deletes stored chat history once a configured interval has passed since the recorded cleaning
 * time. ClearHistoricalRecord is the only public entry. It skips everything while the going-out
 * flag is set; otherwise it compares elapsed time to the interval. When clearing is due, it runs
 * ClearChat and ClearGroupChat, each of which acts only if its own setting is enabled, and then
 * sends the interval in hours through TcpRequestHelper. All queries are filtered by the current
 * uid from SPUserUtils, so rows of other accounts on the device are kept.
 */
package com.fenleren.batmessage.utils;

import com.fenleren.batlibrary.utils.LogUtil;
import com.fenleren.batlibrary.utils.SPCommonUtils;
import com.fenleren.batlibrary.utils.SPUserUtils;
import com.fenleren.batlibrary.utils.TimeUtils;
import com.fenleren.data.greendao.UserChatListBeanDao;
import com.fenleren.data.greendao.UserGroupChatMessageBeanDao;
import com.fenleren.data.greendao.UserSingleChatMessageBeanDao;
import com.fenleren.data.sql.GreenDaoHelper;
import com.fenleren.data.sql.sqlbean.UserChatListBean;
import com.fenleren.data.sql.sqlbean.UserGroupChatMessageBean;
import com.fenleren.data.sql.sqlbean.UserSingleChatMessageBean;

import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

/**
 * 信息和信息列表的操作管理
 *
 */
public class HistoricalRecordsUtils {

    private static final String TAG = "HistoricalRecordsUtils";

    private static HistoricalRecordsUtils historicalRecordsUtils;

    public static HistoricalRecordsUtils getInstance() {
        if (historicalRecordsUtils == null) {
            synchronized (HistoricalRecordsUtils.class) {
                if (historicalRecordsUtils == null) {
                    historicalRecordsUtils = new HistoricalRecordsUtils();
                }
            }
        }
        return historicalRecordsUtils;
    }

    /**
     * 清楚聊天记录方法
     */
    private void ClearChat(){
        // When the single-chat setting is off, nothing is deleted and unread counts are left as
        // they are.
        if(SPCommonUtils.getInstance().getSetting_ChatRecord()){
            // 开启设置清楚聊天记录

            // 取出所有的chat消息，批量删除
            UserSingleChatMessageBeanDao userSingleChatMessageBeanDao = GreenDaoHelper.getSingleTon().getmDaoSession().getUserSingleChatMessageBeanDao();
            QueryBuilder<UserSingleChatMessageBean> builder = userSingleChatMessageBeanDao.queryBuilder();
            int uid = SPUserUtils.getInstance().getUid();
            // forCurrentThread binds the built query to the calling thread. The whole matching
            // list is loaded and then deleted in one transaction.
            List<UserSingleChatMessageBean> userSingleChatMessageBeanList = builder.where(UserSingleChatMessageBeanDao.Properties.MUid.eq(uid)).build().forCurrentThread().list();
            userSingleChatMessageBeanDao.deleteInTx(userSingleChatMessageBeanList);

            // 更新会话列表，未读数量，只能写作先取出所有信息，修改内容后批量修改
            UserChatListBeanDao userChatListBeanDao = GreenDaoHelper.getSingleTon().getmDaoSession().getUserChatListBeanDao();
            // Only rows with type 1 for this uid are touched. They are kept, only their unread
            // count is set to 0, and they are written back in one transaction.
            List<UserChatListBean> list = userChatListBeanDao.queryBuilder()
                    .where(UserChatListBeanDao.Properties.MUid.eq(uid),
                            UserChatListBeanDao.Properties.Type.eq(1)).build().forCurrentThread().list();

            for (UserChatListBean userChatListBean : list){
                userChatListBean.setUnreadMsgCount(0L);
            }

            userChatListBeanDao.updateInTx(list);


        }
    }

    /**
     * 清楚群聊天记录方法
     */
    private void ClearGroupChat(){
        if(SPCommonUtils.getInstance().getSetting_GroupChatRecord()){
            // 开启设置清楚群聊天记录
            // 取出所有的chat消息（欢迎消息除外），批量删除

            int uid = SPUserUtils.getInstance().getUid();

            UserGroupChatMessageBeanDao userGroupChatMessageBeanDao = GreenDaoHelper.getSingleTon().getmDaoSession().getUserGroupChatMessageBeanDao();
            // Rows flagged as welcome messages are excluded, so they survive the clear. Unlike
            // ClearChat, no chat-list counts are changed here.
            List<UserGroupChatMessageBean> userGroupChatMessageBeanList = userGroupChatMessageBeanDao.queryBuilder()
                    .where(UserGroupChatMessageBeanDao.Properties.MUid.eq(uid),
                            UserGroupChatMessageBeanDao.Properties.Is_welcom_msg.eq(false)).build().list();
            userGroupChatMessageBeanDao.deleteInTx(userGroupChatMessageBeanList);

        }
    }

    /**
     * 清楚历史记录
     */
    public void ClearHistoricalRecord(){
        boolean whetherToGoOut = SPCommonUtils.getInstance().getWhetherToGoOut();
        LogUtil.d(TAG,"ClearHistoricalRecord is start!----"+">whetherToGoOut:"+whetherToGoOut);
        // While the going-out flag is true, neither the time check nor any clearing happens.
        if(!whetherToGoOut){
            long setting_whenCleaningTime = SPCommonUtils.getInstance().getSetting_WhenCleaningTime();
            long setting_cleaningTime = SPCommonUtils.getInstance().getSetting_CleaningTime();
            long now = TimeUtils.getCurrentTime();
            LogUtil.d(TAG,"ClearHistoricalRecord is start!----"+">setting_whenCleaningTime:"+setting_whenCleaningTime+" and setting_cleaningTime is: "+setting_cleaningTime+" ano now time is: "+now);
            // Clearing runs only when strictly more than the interval has passed. For example,
            // with an interval of 86400000, a cleaning time of 1000 and now at 86401000, the
            // difference equals the interval, so nothing happens.
            if (now - setting_cleaningTime > setting_whenCleaningTime){
                // 取出时间进行对比，在更改。

                SPCommonUtils.getInstance().putSetting_CleaningTime(0L);

                LogUtil.d(TAG,"ClearHistoricalRecord--->"+"l - setting_cleaningTime > setting_whenCleaningTime");

                // 清除间隔转换成小时数
                ClearChat();
                // Both clears run after the stored cleaning time is set to 0. Each still checks
                // its own setting, so either may delete nothing.
                ClearGroupChat();
                // The interval is mapped to hours for TcpRequestHelper: 86400000 gives 24,
                // 604800000 gives 168 and 2592000000 gives 720. Any other value leaves 0.
                long time = 0;
                if(setting_whenCleaningTime == 86400000L){ //一天
                    time = 24;
                }else if(setting_whenCleaningTime == 604800000L){
                    time = 24*7;
                }else if(setting_whenCleaningTime == 2592000000L){
                    time = 24*30;
                }
                // The hours are sent even when both settings were off and nothing was deleted.
                TcpRequestHelper.getInstance().setCleanTime(time);
            }

        }
        LogUtil.d(TAG,"ClearHistoricalRecord is end!");
    }
}
