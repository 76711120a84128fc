package com.fenleren.batmessage.service;

import android.app.IntentService;
import android.os.Build;
import android.text.TextUtils;
import batprotobuf.DialogOuterClass;
import batprotobuf.Message;
import batprotobuf.User;
import com.google.gson.Gson;
import com.google.protobuf.ByteString;
import com.google.protobuf.InvalidProtocolBufferException;
import com.fenleren.batlibrary.utils.LogUtil;
import com.fenleren.batlibrary.utils.NettyMsgUtils;
import com.fenleren.batlibrary.utils.SPCommonUtils;
import com.fenleren.batlibrary.utils.SPUserUtils;
import com.fenleren.batmessage.activity.ChatMainActivity;
import com.fenleren.batmessage.activity.ChooseLoginActivity;
import com.fenleren.batmessage.activity.ImageVerificationActivity;
import com.fenleren.batmessage.activity.LoginActivity;
import com.fenleren.batmessage.activity.RegisterActivity;
import com.fenleren.batmessage.activity.VerifiedForgetPwdActivity;
import com.fenleren.batmessage.applicatioin.Iapplication;
import com.fenleren.batmessage.netty.HeartLoopThread;
import com.fenleren.batmessage.tempchat.ui.activity.TempChatActivity;
import com.fenleren.batmessage.tempchat.utils.TempChatReceiverManagement;
import com.fenleren.batmessage.utils.TcpRequestHelper;
import com.fenleren.data.sql.sqlbean.TempChatRemainOffline;
import com.fenleren.data.sql.sqlhelper.TempRemainChatHelper;
import com.fenleren.data.sql.sqlhelper.UserFriendsHelper;
import com.fenleren.data.sql.sqlhelper.UserGroupFriendMembersHelper;
import com.fenleren.data.sql.sqlhelper.UserGroupInfoBeanHelper;
import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import io.netty.channel.Channel;
import io.netty.channel.ChannelHandlerAdapter;
import io.netty.channel.ChannelHandlerContext;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class MsgService extends IntentService implements UserGroupFriendMembersHelper.IGetGroupMenber, UserGroupInfoBeanHelper.IGetGroupInfo, UserFriendsHelper.IGetFriendListListener, UserGroupInfoBeanHelper.IGetAllGroupInfoList {

    /**
     * Callbacks that the service uses to notify registered screens, identified by a command id
     * string.
     */
    public interface ResDataListener {
        void ResNoData(String cmdID , boolean isRegister, Object object);
        void ResWithData(String cmdID, Object object, Object object2);
        void Error(int type, String resp, Object object);
    }

    /**
     * Shared by every instance. channelActive only proceeds normally once this is non-null, open
     * and active.
     */
    private static Channel open = null;

    private static int connect_index = 0;

    private static Gson mGson = null;

    /**
     * Listeners are keyed by screen class name. The map is static, so every MsgService instance
     * shares it.
     */
    private static HashMap<String, ResDataListener> mResDataListenerList = new HashMap();
    private static String mProxyIP;
    /**
     * Chooses between the proxy and direct paths in channelActive. It is reset to false by the
     * delayed callback.
     */
    private static boolean isProxyConnect;
    private int mProxyRequest;

    private class SocketChannelHandler extends ChannelHandlerAdapter {
        SocketChannelHandler() {
            LogUtil.d("MsgService", "SocketChannelHandler::init SocketChannelHandler");
        }

        /**
         * Blocks this thread for up to 200 + 400 + 2000 = 2600 ms, waiting for the static channel
         * to be set, open and active. Each wait is inside synchronized on the current thread
         * because Object.wait throws IllegalMonitorStateException unless the caller holds that
         * monitor. If the channel is still not ready after the third wait, the app is restarted.
         */
        public void channelActive(final ChannelHandlerContext channelHandlerContext) throws Exception {
            LogUtil.d("MsgService", "========channelActive========::user proxy: " + isProxyConnect);
            if (!(open == null || !open.isOpen() || !open.isActive())) {
            } else {
                LogUtil.e("MsgService", "channelActive::channel is not ready and wait");
                synchronized (Thread.currentThread()) {
                    Thread.currentThread().wait(200L);
                }
            }
            if (!(open == null || !open.isOpen() || !open.isActive())) {
            } else {
                LogUtil.e("MsgService", "channelActive::channel is not ready and wait second");
                synchronized (Thread.currentThread()) {
                    Thread.currentThread().wait(400L);
                }
            }
            if (!(open == null || !open.isOpen() || !open.isActive())) {
            } else {
                LogUtil.e("MsgService", "channelActive::channel is not ready and wait third");
                synchronized (Thread.currentThread()) {
                    Thread.currentThread().wait(2000L);
                }
            }
            if (!(open == null || !open.isOpen() || !open.isActive())) {
            } else {
                LogUtil.e("MsgService", "channelActive::can not get channel and need restart app");
                restartApplication();
            }
            LogUtil.d("MsgService", "channelActive::channl open state is: " + open.isOpen());
            LogUtil.d("MsgService", "channelActive::channl active state is: " + open.isActive());
            LogUtil.d("MsgService", "channelActive::channl write state is: " + open.isWritable());
            LogUtil.d("MsgService", "channelActive::channl regist state is: " + open.isRegistered());
            // In proxy mode the proxy init bytes are written before the delayed check is posted.
            // The buffer is sized to exactly the payload length.
            if (isProxyConnect) {
                LogUtil.d("MsgService", "channelActive::send proxy init");
                mProxyRequest = 11;
                byte[] proxyInitBy = NettyMsgUtils.getInstance(mGson).buildProxyInitInfo();
                ByteBuf initMsg = Unpooled.buffer(proxyInitBy.length);
                initMsg.writeBytes(proxyInitBy);
                channelHandlerContext.writeAndFlush(initMsg);
            }
            // Proxy mode waits 20000 ms before this check, direct mode 500 ms. After 20 s, a proxy
            // IP that is still non-empty is reported with false and "ERROR-2".
            Iapplication.getInstance().getDelyHander().postDelayed(new Runnable() {

                public void run() {
                    if (MsgService.isProxyConnect) {
                        if (!TextUtils.isEmpty(MsgService.mProxyIP)) {
                            updateLastConnectProxyState(false, "ERROR-2");
                        }
                    } else if (!MsgService.AccessforInspection("MsgService_channelActive")) {
                        LogUtil.d("MsgService", "channelActive::channel is close");
                        return;
                    } else {
                        // This is an else-if chain, so only the first registered screen is told,
                        // in this order: Login, ChatMain, ImageVerification, VerifiedForgetPwd,
                        // Register, ChooseLogin.
                        if (MsgService.mResDataListenerList.get("LoginActivity") != null) {
                            LogUtil.d("MsgService", "================LoginActivity================");
                            ((ResDataListener) MsgService.mResDataListenerList.get("LoginActivity")).ResNoData("success", true, LoginActivity.class);
                        }
                        /*
                        * 连上服务，若在聊天主页，则通知刷新
                        * */
                        else if (MsgService.mResDataListenerList.get("ChatMainActivity") != null) {
                            LogUtil.d("MsgService", "================ChatMainActivty================");
                            ((ResDataListener) MsgService.mResDataListenerList.get("ChatMainActivity")).ResNoData("success", true, ChatMainActivity.class);
                        }
                        /*
                        * 图片验证码
                        * */
                        else if (MsgService.mResDataListenerList.get("ImageVerificationActivity") != null) {
                            LogUtil.d("MsgService", "================ImageVerificationActivity================");
                            ((ResDataListener) MsgService.mResDataListenerList.get("ImageVerificationActivity")).ResNoData("success", true, ImageVerificationActivity.class);
                        }
                         /*
                         * 忘记密码界面
                         * */
                        else if (MsgService.mResDataListenerList.get("VerifiedForgetPwdActivity") != null) {
                            LogUtil.d("MsgService", "================VerifiedForgetPwdActivity================");
                            ((ResDataListener) MsgService.mResDataListenerList.get("VerifiedForgetPwdActivity")).ResNoData("success", true, VerifiedForgetPwdActivity.class);
                        }
                          /*
                        * 注册界面
                        * */
                        else if (MsgService.mResDataListenerList.get("RegisterActivity") != null) {
                            LogUtil.d("MsgService", "================RegisterActivity================");
                            ((ResDataListener) MsgService.mResDataListenerList.get("RegisterActivity")).ResNoData("success", true, RegisterActivity.class);
                        }
                        /*
                        * 选择登录方式界面
                        * */
                        else if (MsgService.mResDataListenerList.get("ChooseLoginActivity") != null) {
                            LogUtil.d("MsgService", "================ChooseLoginActivity================");
                            ((ResDataListener) MsgService.mResDataListenerList.get("ChooseLoginActivity")).ResNoData("success", true, ChooseLoginActivity.class);
                        }
                        // The connect index is saved and the heart check started even when no
                        // screen listener is registered.
                        SPCommonUtils.getInstance().putCurrentConnectIPIndex(MsgService.connect_index);
                        HeartLoopThread.getInstance().startCheck(0);
                    }
                    // Proxy state is cleared in both the proxy branch and the successful direct
                    // branch, so the next channelActive defaults to direct mode.
                    MsgService.mProxyIP = "";
                    MsgService.isProxyConnect = false;
                }
            }, isProxyConnect ? 20000 : 500);

            // On Android 8.0 and later, the service leaves the foreground and removes its
            // notification once the channel is active.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                MsgService.this.stopForeground(true);
            }

            // mHandler may not exist yet, so the message is only sent when it is non-null.
            if (KeepLiveService.mHandler != null) {
                KeepLiveService.mHandler.sendEmptyMessage(2);
            }
        }


    }


    /*
    服务对私聊
    * */
    private void showDialog2(DialogOuterClass.Res_dialogs dialog) {
        int i;
        String msgFp;
        int withId;

        LogUtil.d("MsgService", "CRC_GET_DIALOG_TEMP_ACK::request dialog result");
        try {
            //Dialog列表
            List<DialogOuterClass.Dialog> dialogsList = dialog.getDialogs2List();

            LogUtil.d("MsgService", "CRC_GET_DIALOG_TEMP_ACK::offline dialog size is： " + dialogsList.size());
            Iterator it = dialogsList.iterator();
            int msgTotalUnreadCount = 0;// 总的未读消息
            boolean isInsert = false;
            // The else branch runs once, after the last dialog, and breaks out of the loop.
            while (true) {
                if (it.hasNext()) {
                    //一个dialog对象
                    DialogOuterClass.Dialog record = (DialogOuterClass.Dialog) it.next();
                    withId = record.getWithId();
                    LogUtil.d("MsgService", "dialog offline withId:" + withId);
                    /*
                    聊天类型，1 为私聊
                    * */
                    int withType = record.getWithType();
                    //一个Dialog的消息列表
                    List<Message.Msg_template> msgList = record.getMsgsList();
                    List<Message.Msg_template> templates = new ArrayList();
                    //未接收消息个数
                    int msgCount = msgList.size();
                    // A dialog with no messages is only logged, and its unread count is not added
                    // to the total.
                    if (msgCount > 0) {
                        //从后往前取
                        for (int t = msgCount - 1; t >= 0; t--) {
                            templates.add(msgList.get(t));
                        }
                        LogUtil.d("MsgService", "CRC_GET_DIALOG_TEMP_ACK::msgsList size is: " + msgCount + " and withType is: " + withType + " and with id is： " + withId);

                        //关联信息
                        Message.Related_info related_info = record.getRltInfo();
                        msgFp = record.getMsgFp();
                        Map<Integer, User.Im_user_summary> usrsMap = related_info.getUsrsMapMap();
                        //1 私聊
                        if (withType == 1) {
                            // Dialogs whose withId is the user's own uid are skipped: nothing is
                            // counted, stored or acknowledged.
                            if (withId == SPUserUtils.getInstance().getUid()) {
                            } else {
                                int unread = record.getUnread();
                                LogUtil.d("MsgService", "CRC_GET_DIALOG_TEMP_ACK::single chat unread is: " + unread);
                                // One map is reused for every message of this dialog.
                                // show_in_chatlist is reset to false each pass so that only the
                                // last message carries true.
                                HashMap<String, Object> hashMap = new HashMap<>();
                                hashMap.put("is_offline", Boolean.valueOf(true));
                                hashMap.put("is_p2p", Boolean.valueOf(false));
                                hashMap.put("withId", Integer.valueOf(withId));
                                hashMap.put("unread", Integer.valueOf(unread));
                                msgTotalUnreadCount += unread;
                                long send_time = 0;
                                //循环存消息
                                int j = 0;
                                while (j < msgCount) {
                                    hashMap.put("show_in_chatlist", Boolean.valueOf(false));

                                    Message.Msg_template msgTemplate = templates.get(j);
                                    ByteString template = msgTemplate.getMsgData();

                                    boolean msgIsService = msgTemplate.getIsService();
                                    LogUtil.d("MsgService", "CRC_GET_DIALOG_TEMP_ACK::isService is: " + msgIsService);
                                    if (msgIsService) {
                                        Message.Msg_service serviceMsg = Message.Msg_service.parseFrom(template);
                                        if (j == 0) {
                                            send_time = serviceMsg.getSendTime();
                                        }
                                        // A service message gets show_in_chatlist only if it is
                                        // last and the dialog has more than one message. A record
                                        // message gets it whenever it is last, even alone.
                                        if (j == msgCount - 1 && msgCount > 1) {
                                            LogUtil.d("MsgService", "CRC_GET_DIALOG_TEMP_ACK::server msg show in chat list");
                                            hashMap.put("show_in_chatlist", Boolean.valueOf(true));
                                        }
                                        TempChatReceiverManagement.getInstance().handleNotifyMsg(serviceMsg, usrsMap, hashMap);
                                        LogUtil.d("MsgService", "CRC_GET_DIALOG_TEMP_ACK::get single msg index is: " + j + " and send time is: " + serviceMsg.getSendTime());
                                    } else {
                                        Message.Msg_record msgRecord = Message.Msg_record.parseFrom(template);
                                        int type = msgRecord.getMsgType();
                                        LogUtil.d("MsgService", "CRC_GET_DIALOG_TEMP_ACK::single msg type is: " + type);
                                        if (j == 0) {
                                            send_time = msgRecord.getSendTime();
                                        }

                                        if (j == msgCount - 1) {
                                            LogUtil.d("MsgService", "CRC_GET_DIALOG_TEMP_ACK::server msg show in chat list");
                                            hashMap.put("show_in_chatlist", Boolean.valueOf(true));
                                        }
                                        TempChatReceiverManagement.getInstance().handleMsg(msgRecord, usrsMap, type, hashMap);
                                        LogUtil.d("MsgService", "CRC_GET_DIALOG_TEMP_ACK::get single msg index is: " + j + " and send time is: " + msgRecord.getSendTime());
                                    }
                                    j++;
                                }
                                // Above 20 unread, the surplus is stored as remaining offline
                                // messages. For example, unread 35 stores 15 remaining with total
                                // 35.
                                if (unread > 20) {
                                    LogUtil.d("MsgService", "CRC_GET_DIALOG_TEMP_ACK::insert single offline count, id is: " + withId + " and unread count is: " + unread + " and current_time is：" + send_time);
                                    TempRemainChatHelper.getSingleton().updateOrInsertRemainOfflineInfo(withId, unread - 20, unread, send_time);
                                    // The execute flag is set only for the first dialog in this
                                    // batch that exceeds 20.
                                    if (!isInsert) {
                                        TempRemainChatHelper.getSingleton().updateExecuteOfflineFlag(withId);
                                        isInsert = true;
                                    }
                                } else {
                                    LogUtil.d("MsgService", "CRC_GET_DIALOG_TEMP_ACK::can not get single remain offline");
                                }
                                // The read acknowledgement is sent after all of this dialog's
                                // messages have been handled, with msgCount as the count.
                                TcpRequestHelper.getInstance().resServerReadTempMsg(withId, msgFp, false, false, msgCount);
                                if (mResDataListenerList.get("TempChatActivity") != null) {
                                    mResDataListenerList.get("TempChatActivity").ResWithData("a5678a03", Integer.valueOf(withId), TempChatActivity.class);
                                }
                            }
                        } else if (withType == 3) {
                            // Type 3 messages are always parsed as Msg_record, whatever isService
                            // says. Their unread is not added to the total, and no acknowledgement
                            // or remaining record is written.
                            for (i = 0; i < templates.size(); i++) {
                                int unread = record.getUnread();
                                // A fresh map is used per message. Only the last one gets the
                                // show_in_chatlist key; the others lack it rather than holding
                                // false.
                                HashMap<String, Object> hashMap = new HashMap<>();
                                hashMap.put("is_offline", Boolean.valueOf(true));
                                hashMap.put("unread", Integer.valueOf(unread));
                                hashMap.put("is_p2p", Boolean.valueOf(false));
                                hashMap.put("withId", Integer.valueOf(withId));
                                if (i == templates.size() - 1) {
                                    hashMap.put("show_in_chatlist", Boolean.valueOf(true));
                                }
                                LogUtil.d("MsgService", "CRC_GET_DIALOG_TEMP_ACK::isService is: " + ((Message.Msg_template) templates.get(i)).getIsService() + "==>unread:" + unread);
                                Message.Msg_record msgData = Message.Msg_record.parseFrom(((Message.Msg_template) templates.get(i)).getMsgData());
                                LogUtil.d("MsgService", "CRC_GET_DIALOG_TEMP_ACK::single msg type is: " + msgData.getMsgType());
                                TempChatReceiverManagement.getInstance().handleMsg(msgData, usrsMap, 3, hashMap);
                            }
                        }
                    } else {
                        LogUtil.e("MsgService", "==============dialog offline len is null==============");
                    }
                } else {
                    LogUtil.d("MsgService", "CRC_GET_DIALOG_TEMP_ACK::complete get offline data");
                    HashMap<String, Object> map = new HashMap<>();
                    int notifyUnread = dialog.getNotifyUnread();
                    map.put("notify_unread", Integer.valueOf(notifyUnread));
                    //未读消息总数
                    map.put("msg_unread", Integer.valueOf(msgTotalUnreadCount));
                    LogUtil.d("MsgService", "CRC_GET_DIALOG_TEMP_ACK::notifyUnread is: " + notifyUnread + " msgtTotalUnread is:" + msgTotalUnreadCount);
                    if (mResDataListenerList.get("ChatMainActivity") != null) {
                        mResDataListenerList.get("ChatMainActivity").ResWithData("a5678a03", map, ChatMainActivity.class);
                    } else {
                        LogUtil.d("MsgService", "CRC_GET_DIALOG_TEMP_ACK:No callback listener");
                    }

                    // Only one stored remaining record is fetched and requested per batch, using
                    // type 1, its stored time and its remaining count.
                    TempChatRemainOffline remainOfflineInfo = TempRemainChatHelper.getSingleton().getRemainOfflineInfo();
                    if (remainOfflineInfo != null) {
                        int fid = remainOfflineInfo.getFid();
                        long currentTime = remainOfflineInfo.getCurrentTime();
                        int remainOfflineNum = remainOfflineInfo.getRemainOfflineNum();
                        LogUtil.d("MsgService", "CRC_GET_DIALOG_TEMP_ACK::get single remain offline msg fid is: " + fid + " and msg time: " + currentTime + " and remain num is: " + remainOfflineNum);
                        TcpRequestHelper.getInstance().getTempOfflineMsgOrNotifyMsgList(fid, 1, currentTime, remainOfflineNum);
                    }
                    break;
                }
            }
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
        }
    }

    /**
     * Resolves the host name to a textual address, which may block on DNS. Any exception yields
     * null. str is used only in the log.
     */
    private String getHostIP(String host, String str) {
        LogUtil.d("MsgService", "getHostIP::addressHost is: " + host + " and fromtag is: " + str);
        try {
            InetAddress address = InetAddress.getByName(host);
            String hostIP = address.getHostAddress();
            LogUtil.d("MsgService", "getHostIP::connect server ip is: " + hostIP);
            return hostIP;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
