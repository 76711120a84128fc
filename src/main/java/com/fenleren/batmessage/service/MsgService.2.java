package com.fenleren.batmessage.service;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import batprotobuf.DialogOuterClass;
import batprotobuf.MsgContact;

import com.blankj.utilcode.util.NetworkUtils;
import com.google.gson.Gson;
import com.fenleren.batlibrary.bean.requestbean.BaseBean;
import com.fenleren.batlibrary.utils.AppManager;
import com.fenleren.batlibrary.utils.LogUtil;
import com.fenleren.batlibrary.utils.NettyMsgUtils;
import com.fenleren.batlibrary.utils.SPCommonUtils;
import com.fenleren.batmessage.R;
import com.fenleren.batmessage.activity.BroadcastInfoActivity;
import com.fenleren.batmessage.activity.BroadcastListActivity;
import com.fenleren.batmessage.activity.ChatMainActivity;
import com.fenleren.batmessage.activity.ChooseLoginActivity;
import com.fenleren.batmessage.activity.DialogAcountActivity;
import com.fenleren.batmessage.activity.GroupChatActivity;
import com.fenleren.batmessage.activity.GroupListActivity;
import com.fenleren.batmessage.activity.GroupSubjectActivity;
import com.fenleren.batmessage.activity.ImageVerificationActivity;
import com.fenleren.batmessage.activity.LoginActivity;
import com.fenleren.batmessage.activity.ProxyActivity;
import com.fenleren.batmessage.activity.ReceiveInvitationActivity;
import com.fenleren.batmessage.activity.RegisterActivity;
import com.fenleren.batmessage.activity.VerifiedForgetPwdActivity;
import com.fenleren.batmessage.activity.setting.BlacklistActivity;
import com.fenleren.batmessage.applicatioin.Iapplication;
import com.fenleren.batmessage.fragment.ContactsFragment;
import com.fenleren.batmessage.netty.HeartLoopThread;
import com.fenleren.batmessage.utils.TcpRequestHelper;
import com.fenleren.batmessage.utils.ToastUtil;
import com.fenleren.batmessage.utils.Utils;
import com.fenleren.batmessage.utils.notifyutils.NotifyUtils;
import com.fenleren.data.sql.sqlbean.UserFriendsInfoBean;
import com.fenleren.data.sql.sqlbean.UserGroupInfoBean;
import com.fenleren.data.sql.sqlhelper.UserFriendsHelper;
import com.fenleren.data.sql.sqlhelper.UserGroupFriendMembersHelper;
import com.fenleren.data.sql.sqlhelper.UserGroupInfoBeanHelper;
import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Relays database callbacks and socket events to screens registered by name in
 * mResDataListenerList. Channel, listeners and proxy state are static, so every caller shares one
 * connection and one listener table.
 */
public class MsgService extends IntentService implements UserGroupFriendMembersHelper.IGetGroupMenber, UserGroupInfoBeanHelper.IGetGroupInfo, UserFriendsHelper.IGetFriendListListener, UserGroupInfoBeanHelper.IGetAllGroupInfoList {

    private static Gson mGson;
    private static boolean mLoginOut = false;
    private static MsgService msgService = null;
    private static Channel open;
    /**
     * Keyed by the name passed to setDataListener; a later registration under the same name
     * replaces the earlier one.
     */
    private static HashMap<String, ResDataListener> mResDataListenerList = new HashMap<String, ResDataListener>();
    /**
     * Runs 20 s after a successful ping. Unless isReceivedPing is true by then, a restart check is
     * scheduled.
     */
    private Runnable myRunnable = new Runnable() {
        @Override
        public void run() {
            if (!isReceivedPing) {
                LogUtil.d("MsgService", "heart check timeout" + "----------!");
                notifyKeepAliveServiceHeartTimeout("heart check timeout");
            }
        }
    };
    private boolean isReceivedPing;

    @Override
    public void getGroupInfo(boolean hasData, UserGroupInfoBean groupinfo) {
        if (hasData) {
            LogUtil.d("MsgService", "getGroupInfo::get groupinfo from database  ");
            if (mResDataListenerList.get("GroupSubjectActivity") != null) {
                LogUtil.d("MsgService", "getGroupInfo::GroupSubjectActivity");
                mResDataListenerList.get("GroupSubjectActivity").ResWithData("a7678b06", groupinfo, GroupSubjectActivity.class);
            } else if (mResDataListenerList.get("BroadcastInfoActivity") != null) {
                LogUtil.d("MsgService", "getGroupInfo::BroadcastInfoActivity");
                mResDataListenerList.get("BroadcastInfoActivity").ResWithData("a7678b06", groupinfo, BroadcastInfoActivity.class);
            } else if (mResDataListenerList.get("GroupChatActivity") != null) {
                LogUtil.d("MsgService", "getGroupInfo::GroupChatActivity");
                mResDataListenerList.get("GroupChatActivity").ResWithData("a7678b06", groupinfo, GroupChatActivity.class);
            }
        } else {
            LogUtil.d("MsgService", "getGroupMenber::get group groupinfo from database is null");
        }
    }

    @Override
    public void getFriendList(List<UserFriendsInfoBean> userlist) {
        LogUtil.d("MsgService", "getFriendList::get friend list from database");
        // ContactsFragment takes priority and gets only a true flag, not the list;
        // BlacklistActivity gets the list only when ContactsFragment is not registered.
        if (mResDataListenerList.get("ContactsFragment") != null) {
            mResDataListenerList.get("ContactsFragment").ResNoData("a6789a55", true, ContactsFragment.class);
        } else if (mResDataListenerList.get("BlacklistActivity") != null) {
            mResDataListenerList.get("BlacklistActivity").ResWithData("a6789a55", userlist, BlacklistActivity.class);
        } else {
            LogUtil.d("MsgService", "getFriendList::no listener");
        }
    }

    /**
     * 从数据库获取群组列表
     */
    @Override
    public void getAllGroupInfo(boolean isFromLocalDB, List<UserGroupInfoBean> groupinfolist) {
        // GroupListActivity takes priority; BroadcastListActivity receives the list only when
        // GroupListActivity is not registered.
        if (mResDataListenerList.get("GroupListActivity") != null) {
            LogUtil.d("MsgService", "================getAllGroupInfo GroupListActivity================");
            mResDataListenerList.get("GroupListActivity").ResWithData("a7678b08", groupinfolist, GroupListActivity.class);
        } else if (mResDataListenerList.get("BroadcastListActivity") != null) {
            LogUtil.d("MsgService", "================getAllGroupInfo BroadcastListActivity================");
            mResDataListenerList.get("BroadcastListActivity").ResWithData("a7678b08", groupinfolist, BroadcastListActivity.class);
        }
    }

    /**
     * 向服务器发送文件包
     */
    public static boolean send(Object protobufObject, String from, int packagetype, Bundle bundle) {
        // A null or closed channel sends nothing, returns false and schedules a restart check.
        if (open != null && open.isOpen()) {
            try {
                // Returns false with no restart check when the device has no network.
                if (!NetworkUtils.isConnected()) {
                    LogUtil.d("MsgService", "no network" + " and can not send msg!!!");
                    return false;
                }
                byte[] sendData = NettyMsgUtils.getInstance(mGson).NewDataPackaging(msgService, protobufObject, from, packagetype, bundle);
                if (sendData == null) return false;
                NettyMsgUtils.printHexBinary(" send:", sendData.length, sendData);
                LogUtil.d("MsgService", "WREIT------发送的文件包长度（带封包数据）" + sendData.length);
                ByteBuf buf = Unpooled.buffer(sendData.length);
                buf.writeBytes(sendData);
                // sync() blocks the calling thread until the write finishes. Netty rejects a
                // blocking wait made on the channel's own event loop, so call this from another
                // thread.
                ChannelFuture channelFuture = open.writeAndFlush(buf).sync();
                if (channelFuture != null && channelFuture.isDone()) {
                    if (channelFuture.isSuccess()) {
                        LogUtil.d("MsgService", "WREIT------发送的文件包成功");
                    } else {
                        LogUtil.d("MsgService", "WREIT------发送的文件包完成但是结果失败");
                        return false;
                    }

                } else {
                    LogUtil.d("MsgService", "WREIT------发送的文件包失败");
                    return false;
                }
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                LogUtil.d("MsgService", "send msg error exception::----------" + e.getMessage());
                // Only the first registered screen among LoginActivity, ImageVerificationActivity
                // and ChatMainActivity gets error 499. If none is registered, a restart check is
                // scheduled instead.
                if (mResDataListenerList.get("LoginActivity") != null) {
                    LogUtil.d("MsgService", "================WelcomeActivity================send msg error");
                    mResDataListenerList.get("LoginActivity").Error(499, "send msg error", LoginActivity.class);
                } else if (mResDataListenerList.get("ImageVerificationActivity") != null) {
                    LogUtil.d("MsgService", "================ImageVerificationActivity================9 connect error");
                    mResDataListenerList.get("ImageVerificationActivity").Error(499, "send msg error", ImageVerificationActivity.class);
                } else if (mResDataListenerList.get("ChatMainActivity") != null) {
                    LogUtil.d("MsgService", "================ChatMainActivty================9 connect error_3");
                    mResDataListenerList.get("ChatMainActivity").Error(499, "send msg error", ChatMainActivity.class);
                } else {
                    notifyKeepAliveServiceHeartTimeout("send msg error exception");
                }
            }
        } else {
            LogUtil.d("MsgService", "send msg error by tcp is null" + "----------!");
            notifyKeepAliveServiceHeartTimeout("send msg error by tcp is null");
        }
        return false;
    }

    private void sendPing() {
        LogUtil.d("MsgService", "发送心跳包~~~");
        boolean sendPing = TcpRequestHelper.getInstance().sendPing();
        LogUtil.d("MsgService", "send ping result is: " + sendPing);
        // The timeout runnable is armed only after a successful send. A failed send skips the 20 s
        // wait and schedules the restart check at once.
        if (sendPing) {
            isReceivedPing = false;
            Iapplication.getInstance().getDelyHander().postDelayed(myRunnable, 20000L);
        } else {
            LogUtil.d("MsgService", "send ping error and reset server");
            notifyKeepAliveServiceHeartTimeout("sendPing");
        }
    }

    /**
     * False为断开连接
     */
    public static synchronized boolean AccessforInspection(String obtain) {
        try {
            LogUtil.d("MsgService", "=====================" + "AccessforInspection" + "=====================from: " + obtain);
            // True only while the channel exists, is open and is active; obtain is used only in
            // the log line.
            if (open != null && open.isOpen() && open.isActive()) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 设置监听,添加新元素
     */
    public static void setDataListener(ResDataListener resDataListener, String className) {
        mResDataListenerList.put(className, resDataListener);
    }

    public static ResDataListener getDataListner(String className) {
        return mResDataListenerList.get(className);
    }

    /**
     * 删除
     */
    public static void closeListener(String className) {
        // Removing a name that is not registered leaves the table unchanged.
        if (mResDataListenerList.get(className) != null) {
            mResDataListenerList.remove(className);
        }
    }

    private void HandleRequestOrAcepteAddFriendMessage(Object protobufObject, int packagetype, String from) {
        switch (packagetype) {
            // Only package types 9 and 14 are handled; others are ignored. protobufObject must
            // match the cast for its type, or a ClassCastException escapes this method.
            case 9://1.对方请求添加好友，需告诉本地
                MsgContact.Act_add_contact mact_add_contact = (MsgContact.Act_add_contact) protobufObject;
                int uid = mact_add_contact.getInc();
                LogUtil.d("MsgService", "TCP_REQUEST_ADD_FRIEND::inc is: " + uid);
                String nickname = mact_add_contact.getPeerInfo().getNickName();
                // Resource lookups go through the current activity. Any exception here is caught,
                // so the notification is skipped without stopping message handling.
                try {
                    // Notification 501 opens ReceiveInvitationActivity, and the friend's notify
                    // flag is stored first.
                    handleFriendAction(true, uid, 501,
                            Iapplication.getInstance().getmActivity().getResources().getString(R.string.add_friend_title),
                            nickname + Iapplication.getInstance().getmActivity().getResources().getString(R.string.request_add_friend_msg),
                            ReceiveInvitationActivity.class, true);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            case 14://1.1别人接受了我的好友添加，需告诉本地
                MsgContact.Res_agree_add_contact mres_agree_add_contact = (MsgContact.Res_agree_add_contact) protobufObject;
                String addedName = mres_agree_add_contact.getNickName();
                int addedUid = mres_agree_add_contact.getPeerUid();
                //去服务器更新好友信息
                TcpRequestHelper.getInstance().getContactByUid(addedUid);
                SPCommonUtils.getInstance().setIsNeedAddOneMsg(true);
                TcpRequestHelper.getInstance().resServerReadSingleMsg(addedUid, from, false, false, 1);
                try {
                    handleFriendAction(false, 0, 502,
                            Iapplication.getInstance().getmActivity().getResources().getString(R.string.add_friend_title),
                            addedName + Iapplication.getInstance().getmActivity().getResources().getString(R.string.agree_add_friend_msg),
                            null, true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }


    /**
     * 处理好友接受操作
     */
    private void handleFriendAction(boolean isSaveInFriendList, int uid, int msgNotifyId, String title,
                                    String text, Class cls, boolean showNotify) throws Exception {
        // Only an incoming request marks the local friend row; an accepted request leaves the
        // friend table untouched here.
        if (isSaveInFriendList) {
            //收到好友请求立即更新本地Friend表添加notify属性值
            UserFriendsHelper.getSingleton().modifyFriendNotify(isSaveInFriendList, uid);
        }
        // With showNotify false, the notification with this id is cleared instead of created.
        if (showNotify) {
            NotifyUtils.getInstance().createNotification(this,
                    title, text, msgNotifyId, cls, null);
        } else {
            NotifyUtils.getInstance().clearNotification(msgNotifyId);
        }
    }

    private static void notifyKeepAliveServiceHeartTimeout(String reson) {
        LogUtil.d("MsgService", "notifyKeepAliveServiceHeartTimeout::restart server by: " + reson);
        // The 2 s delay runs the alive check on the delay handler rather than the caller's thread.
        // reson is only logged.
        Iapplication.getInstance().getDelyHander().postDelayed(new Runnable() {
            @Override
            public void run() {
                Utils.getInstance().checkAliveServer();
            }
        }, 2000L);
    }

    //proxy连接
    private static boolean isProxyConnect = false;
    private static String mProxyIP;

    public static void setProxyConnect(boolean connect, String proxyIP) {
        mProxyIP = proxyIP;
        isProxyConnect = connect;
    }

    //代理连接成功状态
    private static int mProxyConnentSuccessState;
    //重连服务器列表下标
    private static int connect_index = 0;

    private int mProxyRequest;

    public static int getConnect_index() {
        return connect_index;
    }

    public static void setConnect_index(int _index) {
        LogUtil.d("MsgService", "setConnect_index::connect_index is: " + _index);
        connect_index = _index;
    }

    public static void setConnectServerEnable() {
        mLoginOut = false;
    }

    /**
     * 获得代理是否连接成功
     */
    public static int getProxyConnentSuccessState() {
        return mProxyConnentSuccessState;
    }


    /**
     * 提示账号已经下线
     */
    private void accountOffline() {
        // Connections are closed before the offline dialog is shown.
        com.fenleren.batmessage.netty.ServiceHandler.getInstance().closeAll(false);
        Intent dialog = new Intent(this, DialogAcountActivity.class);
        // Starting an activity from a Service context requires FLAG_ACTIVITY_NEW_TASK.
        dialog.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AppManager.getAppManager().simpleStartActivity(this, dialog);
    }

    private void restartApplication() {
        LogUtil.d("MsgService", "===restartApplication===");
        stopMsgService(false, false, "_restartApplication");
    }

    private void showToast(int httpcode, String messagetips) {
        LogUtil.d("MsgService", "showToast is start" + " code:" + httpcode + " error:" + messagetips);
        // Every registered listener gets the error, except one whose toString contains
        // "BatStoreActivity". The key string is passed as obj, not a Class. A listener must not
        // add or remove entries from inside Error, or this HashMap iteration throws
        // ConcurrentModificationException.
        Iterator iter = mResDataListenerList.keySet().iterator();
        LogUtil.d("MsgService", "showToast iterator" + iter);
        while (iter.hasNext()) {
            String key = (String) iter.next();
            LogUtil.d("MsgService", "code:" + httpcode + " error:" + messagetips + " next:" + key);
            if (mResDataListenerList.get(key) != null) {
                if (!mResDataListenerList.get(key).toString().contains("BatStoreActivity")) {
                    mResDataListenerList.get(key).Error(httpcode, messagetips, key);
                }
            }
        }
    }

    private void handleOfflinefriendStatus(List<DialogOuterClass.User_update> user_updates) {
        // Uids missing from the local friend table are skipped; no new friend row is created.
        for (DialogOuterClass.User_update user_update : user_updates) {
            int uid = user_update.getUid();
            UserFriendsInfoBean friend = UserFriendsHelper.getSingleton().getUserFriendsInfoBean(uid);
            if (friend != null) {
                boolean invisable = user_update.getVisiable();
                String puKey = user_update.getPbk();
                String secword = user_update.getSecword();
                // TextUtils.isEmpty also covers null, so setSecret always receives a non-null
                // string.
                if (TextUtils.isEmpty(secword)) {
                    secword = "";
                }
                friend.setIsInvisble(invisable);
                friend.setPubkey(puKey);
                friend.setSecret(secword);
                // The modified bean is written back through InsertData.
                UserFriendsHelper.getSingleton().InsertData(friend);
            }
        }
    }

    /**
     * 向保活服务发送心跳事件
     */
    private void sendSingleHeartToKeepAliveService() {
        BaseBean bean = new BaseBean();
        bean.setCode(280);
        // Posted sticky, so a subscriber that registers later still receives the most recent
        // code-280 event.
        EventBus.getDefault().postSticky(bean);
    }

    /**
     * 更新代理状态
     */
    private void updateLastConnectProxyState(boolean isConnectSuccess, String connect_error_tag) {
        LogUtil.d("MsgService", "updateLastConnectProxyState::connect state is: " + isConnectSuccess + " connect_error_tag:" + connect_error_tag);
        // Proxy state values: 2 after success, 3 after failure.
        mProxyRequest = 10;
        if(isConnectSuccess){
            mProxyConnentSuccessState = 2;
            ToastUtil.showLong(getResources().getString(R.string.proxy_connect_succuess));
            if (mResDataListenerList.get("ProxyActivity") != null) {
                LogUtil.d("MsgService", "================ProxyActivity================");
                mResDataListenerList.get("ProxyActivity").ResNoData("success", true, ProxyActivity.class);
            }
            boolean mWhetherToGoOut = SPCommonUtils.getInstance().getWhetherToGoOut();
            boolean isRegisted = SPCommonUtils.getInstance().getIsRegisted();
            LogUtil.d("MsgService", "updateLastConnectProxyState::proxy connect success login state is: " + mWhetherToGoOut + " and regist state is:" + isRegisted);
            // A logged-in, registered user notifies only ChatMainActivity. Otherwise only the
            // first registered login-flow screen in this order is notified: LoginActivity,
            // ImageVerificationActivity, VerifiedForgetPwdActivity, RegisterActivity,
            // ChooseLoginActivity.
            if (!mWhetherToGoOut && isRegisted) {
                if (mResDataListenerList.get("ChatMainActivity") != null) {
                    LogUtil.d("MsgService", "================ProxyActivity-ChatMainActivty================");
                    mResDataListenerList.get("ChatMainActivity").ResNoData("success", true, ChatMainActivity.class);
                }
            } else if (mResDataListenerList.get("LoginActivity") != null) {
                LogUtil.d("MsgService", "================LoginActivity================");
                mResDataListenerList.get("LoginActivity").ResNoData("success", true, LoginActivity.class);
            } else if (mResDataListenerList.get("ImageVerificationActivity") != null) {
                LogUtil.d("MsgService", "================ImageVerificationActivity================");
                mResDataListenerList.get("ImageVerificationActivity").ResNoData("success", true, ImageVerificationActivity.class);
            } else if (mResDataListenerList.get("VerifiedForgetPwdActivity") != null) {
                LogUtil.d("MsgService", "================VerifiedForgetPwdActivity================");
                mResDataListenerList.get("VerifiedForgetPwdActivity").ResNoData("success", true, VerifiedForgetPwdActivity.class);
            } else if (mResDataListenerList.get("RegisterActivity") != null) {
                LogUtil.d("MsgService", "================RegisterActivity================");
                mResDataListenerList.get("RegisterActivity").ResNoData("success", true, RegisterActivity.class);
            } else if (mResDataListenerList.get("ChooseLoginActivity") != null) {
                LogUtil.d("MsgService", "================ChooseLoginActivity================");
                mResDataListenerList.get("ChooseLoginActivity").ResNoData("success", true, ChooseLoginActivity.class);
            }
            // Stores the server index that connected, then starts the heart loop from 0.
            SPCommonUtils.getInstance().putCurrentConnectIPIndex(connect_index);
            HeartLoopThread.getInstance().startCheck(0);
        } else {
            mProxyConnentSuccessState = 3;
            ToastUtil.showLong(getResources().getString(R.string.proxy_connect_fail));
            if (mResDataListenerList.get("ProxyActivity") != null) {
                LogUtil.d("MsgService", "================ProxyActivity================" + connect_error_tag);
                // ProxyActivity receives error code 51 with an empty message on failure.
                mResDataListenerList.get("ProxyActivity").Error(51, "", ProxyActivity.class);
            }
        }
        // The proxy IP is cleared after every attempt, successful or not, so a new one must be set
        // through setProxyConnect.
        mProxyIP = "";
    }

    public interface ResDataListener {
        void ResNoData(String action, boolean data, Object obj);

        void ResWithData(String action, Object data, Object obj);

        void Error(int code, String e, Object obj);
    }
}
