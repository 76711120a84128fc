/*
 * Tracks outstanding group messages in a map shared with the application, keyed by message fp with
 * values "status_time", and times them out on its own HandlerThread. Callers post codes through
 * sendMessage. Code 3 registers a pending message, 2 marks it sent, and 4 marks it failed. Code 1
 * is a sweep that repeats every 500 ms, sets state 2 on entries that are too old and removes them,
 * and stops itself once the map is empty. Code 0, posted by the constructor, schedules the first
 * sweep. checkThreadWork records whether a sweep is running, so code 3 can restart one. When a
 * chat type 4 message is confirmed, it is copied into the single-chat table once for each group
 * member.
 */
package com.fenleren.batmessage.netty;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.fenleren.batlibrary.utils.LogUtil;
import com.fenleren.batlibrary.utils.SPUserUtils;
import com.fenleren.batlibrary.utils.TimeUtils;
import com.fenleren.batlibrary.utils.UUIDGenerator;
import com.fenleren.batmessage.applicatioin.Iapplication;
import com.fenleren.data.greendao.UserSingleChatMessageBeanDao;
import com.fenleren.data.sql.GreenDaoHelper;
import com.fenleren.data.sql.sqlbean.UserGroupChatMessageBean;
import com.fenleren.data.sql.sqlbean.UserGroupFriendMembersBean;
import com.fenleren.data.sql.sqlbean.UserSingleChatMessageBean;
import com.fenleren.data.sql.sqlhelper.UserGroupChatMessageHelper;
import com.fenleren.data.sql.sqlhelper.UserGroupFriendMembersHelper;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class GroupMessageLoopThread {
    private static final String TAG = "GroupMessageLoopThread";
    private static GroupMessageLoopThread mGroupMessageLoopThread;
    private ExcuteHandler mHandler;
    /**
     * The same map instance the application returns, so entries added elsewhere are also swept
     * here.
     */
    private ConcurrentHashMap<String, String> mList;
    private UserSingleChatMessageBeanDao userSingleChatMessageBeanDao;
    /**
     * Read and written only on the handler thread. It is false after a sweep finds the map empty,
     * which lets code 3 schedule a new sweep.
     */
    private boolean checkThreadWork;
    /**
     * Ages are the difference from TimeUtils.getCurrentTime(). Statuses 1, 3 and 6 use
     * IMAGE_VIDEO_TIME_OUT and all others use TIME_OUT.
     */
    private static final int TIME_OUT = 10000;
    private static final int IMAGE_VIDEO_TIME_OUT = 600000;

    private GroupMessageLoopThread() {
        mList = Iapplication.getInstance().getmGroupWaitingHZMap();
        userSingleChatMessageBeanDao = GreenDaoHelper.getSingleTon()
                .getmDaoSession().getUserSingleChatMessageBeanDao();
        HandlerThread handlerThread = new HandlerThread("GroupMessageSendResultThread");
        handlerThread.start();
        mHandler = new ExcuteHandler(handlerThread.getLooper());
        // Startup sequence: code 0 arrives after 1000 ms and schedules the first sweep 500 ms
        // later.
        mHandler.sendEmptyMessageDelayed(0, 1000);
    }

    public static GroupMessageLoopThread getInstance() {
        synchronized (GroupMessageLoopThread.class) {
            if (mGroupMessageLoopThread == null) {
                mGroupMessageLoopThread = new GroupMessageLoopThread();
            }
            return mGroupMessageLoopThread;
        }
    }

    /**
     * Codes 0 to 4 are handled. Code 2, 3 and 4 expect a String in object; any other code is
     * ignored.
     */
    public void sendMessage(int code, Object object) {
        if (mHandler != null) {
            Message message = mHandler.obtainMessage();
            message.what = code;
            message.obj = object;
            mHandler.sendMessage(message);
        }
    }

    private class ExcuteHandler extends Handler {
        public ExcuteHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    mHandler.sendEmptyMessageDelayed(1, 500);
                    break;
                case 1:
                    //每0.5秒检测一次。如果集合为空，停止handler检查
                    if (mList == null || mList.size() == 0) {
                        LogUtil.d(TAG, "CHECK_DATA::stop check handle");
                        mHandler.removeMessages(1);
                        checkThreadWork = false;
                        return;
                    }

                    //标记检查正在进行
                    checkThreadWork = true;
                    long timestamp = TimeUtils.getCurrentTime();
                    // ConcurrentHashMap allows removal while iterating its entry set, so timed-out
                    // entries are removed within the loop.
                    Set<Map.Entry<String, String>> entrySet = mList.entrySet();
                    for (Map.Entry<String, String> entry : entrySet) {
                        try {
                            String timeOutMsgFp = entry.getKey();
                            String fpInfo = entry.getValue();
                            if (!TextUtils.isEmpty(fpInfo)) {
                                String[] param = fpInfo.split("_");
                                // A value that does not split into exactly two parts is left in
                                // the map untouched.
                                if (param.length == 2) {
                                    String status = param[0];
                                    int fileStatus = Integer.valueOf(status);
                                    String time = param[1];
                                    long msgTime = Long.valueOf(time);
                                    LogUtil.d(TAG, "status is " + fileStatus + " and time out msg fp is: " + timeOutMsgFp
                                            + " and msg time is: " + msgTime);

                                    // Example: value "3_1000" with timestamp 700000 gives an age
                                    // of 699000, which is over 600000, so the message gets state 2
                                    // and leaves the map. Value "0_1000" at 12000 gives 11000,
                                    // which is over 10000, so it times out too.
                                    if (fileStatus == 1 || fileStatus == 3 || fileStatus == 6) {
                                        //这些状态使用较长的超时时间
                                        long image_video_delay_time = timestamp - msgTime;
                                        if (image_video_delay_time > IMAGE_VIDEO_TIME_OUT) {
                                            //修改消息状态
                                            UserGroupChatMessageHelper.getSingleton().modifyMessageState(timeOutMsgFp, 2);
                                            mList.remove(entry.getKey());
                                        }
                                    } else {
                                        long time_out_diff = timestamp - msgTime;
                                        if (time_out_diff > TIME_OUT) {
                                            //修改消息状态
                                            UserGroupChatMessageHelper.getSingleton().modifyMessageState(timeOutMsgFp, 2);
                                            mList.remove(entry.getKey());
                                        }
                                    }
                                }
                            } else {
                                LogUtil.e(TAG, "CHECK_DATA::msg info is null");
                                //修改消息状态
                                UserGroupChatMessageHelper.getSingleton().modifyMessageState(timeOutMsgFp, 2);
                                mList.remove(entry.getKey());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    //继续0.5秒检测一次
                    mHandler.sendEmptyMessageDelayed(1, 500);
                    LogUtil.d(TAG, "CHECK_DATA::end check loop");
                    break;
                case 2:
                    //发送成功
                    String msg_fp = (String) msg.obj;
                    mList.remove(msg_fp);
                    //修改消息状态
                    UserGroupChatMessageBean message = UserGroupChatMessageHelper.getSingleton()
                            .modifyMessageState(msg_fp, 1);
                    // modifyMessageState returns the updated group message, or null, in which case
                    // no broadcast copy is made.
                    if (message != null) {
                        int chat_type = message.getChat_type();
                        int gid = message.getGid();
                        LogUtil.d(TAG, "MESSAGE_SEND_SUCCESS::chat_type is: " + chat_type
                                + " and gid is: " + gid);
                        // Chat type 4 is a broadcast: the confirmed broadcast is copied as a
                        // single-chat message for each group member.
                        if (chat_type == 4) {
                            //获取群组成员信息
                            List<UserGroupFriendMembersBean> groupMembers =
                                    UserGroupFriendMembersHelper.getInstence()
                                            .getGroupMembers(gid, 3, false);
                            if (groupMembers != null) {
                                insertBroadCastMsgForSingleChat(groupMembers, message);
                            }
                        }
                    }
                    break;
                case 3:
                    //加入一个等待缓存队列
                    try {
                        // Expected form is "fp_status_time", e.g. "abc_3_5000" stores key "abc"
                        // with value "3_5000". An fp that is already present keeps its first
                        // value.
                        String msgInfoFp = (String) msg.obj;
                        if (!TextUtils.isEmpty(msgInfoFp)) {
                            String[] params = msgInfoFp.split("_");
                            if (params.length == 3) {
                                String chatFp = params[0];
                                if (!mList.containsKey(chatFp)) {
                                    mList.put(chatFp, params[1] + "_" + params[2]);
                                }
                            }
                        }
                        //正在工作不加检查
                        if (!checkThreadWork) {
                            //开始检测超时
                            mHandler.sendEmptyMessageDelayed(1, 500);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 4:
                    //发送失败
                    LogUtil.d(TAG, "send fail by no network");
                    // A failed send gets the same state 2 as a timeout.
                    String failedFp = (String) msg.obj;
                    mList.remove(failedFp);
                    //修改消息状态
                    UserGroupChatMessageHelper.getSingleton().modifyMessageState(failedFp, 2);
                    break;
            }
        }
    }

    /**
     * 插入广播消息到单聊列表
     */
    private void insertBroadCastMsgForSingleChat(List<UserGroupFriendMembersBean> groupMembers, UserGroupChatMessageBean lastBroadMsgBean) {
        // One bean object is reused for every member. Each insert writes the current fid and a
        // fresh UUID fp, so each member's row has its own fp. An empty member list inserts
        // nothing.
        UserSingleChatMessageBean chatMessageBean = buildBroadCastMsgBody(lastBroadMsgBean);
        int person_len = groupMembers.size();
        LogUtil.d(TAG, "insertBroadCastMsgForSingleChat::len is: " + person_len);
        if (person_len > 0) {
            for (UserGroupFriendMembersBean friendInfoBean : groupMembers) {
                int fid = friendInfoBean.getFid();
                LogUtil.d(TAG, "insertBroadCastMsgForSingleChat::fid is: " + fid);
                chatMessageBean.setFid(fid);
                chatMessageBean.setFp(UUIDGenerator.getUUID());
                //插入数据库
                userSingleChatMessageBeanDao.insert(chatMessageBean);
            }
        }
    }

    /**
     * 构建广播消息的bean
     */
    private UserSingleChatMessageBean buildBroadCastMsgBody(UserGroupChatMessageBean lastBroadMsgBean) {
        // Copies content and metadata from the group message, with chat type 4, source type 1 and
        // state 1. fid and fp are left for the caller to set per member.
        UserSingleChatMessageBean chatMessageBean = new UserSingleChatMessageBean();
        chatMessageBean.setMUid(SPUserUtils.getInstance().getUid());
        chatMessageBean.setChat_type(4);
        chatMessageBean.setSourceType(1);
        chatMessageBean.setContent(lastBroadMsgBean.getContent());
        chatMessageBean.setStatus(lastBroadMsgBean.getStatus());
        chatMessageBean.setState(1);
        chatMessageBean.setActualTime(lastBroadMsgBean.getActualTime());
        chatMessageBean.setIs_forward(lastBroadMsgBean.getIs_forward());
        chatMessageBean.setIs_offline(lastBroadMsgBean.getIs_offline());
        chatMessageBean.setLocalpath(lastBroadMsgBean.getLoaclPath());
        chatMessageBean.setProgress(lastBroadMsgBean.getProgress());
        chatMessageBean.setReply(lastBroadMsgBean.getReply());
        return chatMessageBean;
    }
}
