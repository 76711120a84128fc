/*
 * Singleton front end that routes connection control and message sending to MsgService, mostly
 * through its static methods. startNewApiService is the usual entry point: it stores the connect
 * index and enables connecting, then binds MsgService if no bound instance is held. Once bound,
 * the connection callback calls startNewApiService again to connect. If the service is bound but
 * disconnected, it asks MsgService to start; if connected, it pings and either schedules a state
 * check after 5 s or restarts. restartServer allows at most one restart per 2 s, and closeAll
 * clears caches, notifications and preferences, optionally deletes all data, then stops the
 * connection without reconnecting.
 */
package com.fenleren.batmessage.netty;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;

import com.fenleren.batlibrary.utils.FileUtil;
import com.fenleren.batlibrary.utils.LogUtil;
import com.fenleren.batlibrary.utils.SPCommonUtils;
import com.fenleren.batlibrary.utils.SPUserKeyUtils;
import com.fenleren.batlibrary.utils.SPUserUtils;
import com.fenleren.batmessage.applicatioin.Iapplication;
import com.fenleren.batmessage.service.MsgService;
import com.fenleren.batmessage.utils.TcpRequestHelper;
import com.fenleren.batmessage.utils.Utils;
import com.fenleren.batmessage.utils.notifyutils.GroupNotifyUtils;
import com.fenleren.batmessage.utils.notifyutils.NotifyUtils;
import com.fenleren.data.sql.GreenDaoHelper;
import com.fenleren.data.sql.sqlhelper.UserProxyBeanHelper;
import com.fenleren.data.sql.sqlhelper.UserUpdateAppVersionHelper;
import com.fenleren.webrtc.manager.WebRtcManager;

/**
 * 网络请求与服务端连接管理
 */
public class ServiceHandler {
    private static final String TAG = "ServiceHandler";
    /**
     * Eagerly created instance; its constructor reads the application context from
     * Iapplication.getInstance() when the class loads.
     */
    private static final ServiceHandler single = new ServiceHandler();
    private Context context;
    /**
     * Time in ms of the last restart that actually ran; restartServer ignores requests that come
     * 2000 ms or less after it.
     */
    private long lastrequesttime;
    /**
     * Bound service instance, set by onServiceConnected and cleared by onServiceDisconnected;
     * while it is null, startNewApiService binds instead of connecting.
     */
    private MsgService msgService;
    /**
     * Proxy info remembered by setIsProxyConnect so it can be applied again once the service
     * binds; set back to empty after that reconnect request.
     */
    private String mProxy;
    private MsgSerivceConntion conntion;

    public static ServiceHandler getInstance() {
        return single;
    }

    public ServiceHandler() {
        context = Iapplication.getInstance();
    }

    /**
     * Asks MsgService whether the TCP link is up, tagging the query with the caller's reason.
     */
    public boolean tcpServerIsOk(String reason) {
        return MsgService.AccessforInspection("ServiceHandler_tcpServerIsOk_" + reason);
    }

    /**
     * 动态绑定netty service
     */
    private void bindMsgSv() {
        // Only the newest connection stays bound: one requested earlier is unbound first.
        if (conntion != null) {
            try {
                context.unbindService(conntion);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
        conntion = new MsgSerivceConntion();
        Intent intent = new Intent(context, MsgService.class);
        // A false result means no connection callback will come, so the connection is dropped and
        // the next startNewApiService binds again.
        if (!context.bindService(intent, conntion, Context.BIND_AUTO_CREATE)) {
            conntion = null;
        }
    }

    private class MsgSerivceConntion implements ServiceConnection {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Only a binder of MsgService's own GetNettyClient type yields a service instance; any
            // other binder is ignored and msgService keeps its old value.
            if (service instanceof MsgService.GetNettyClient) {
                MsgService.GetNettyClient getNettyClient = (MsgService.GetNettyClient) service;
                msgService = getNettyClient.getService();
                if (msgService != null) {
                    // From Android O on, the service's foreground notification is started before
                    // any connect request.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        msgService.startForegroundNotify();
                    }
                    // A proxy set before binding is pushed to MsgService now, so the connect below
                    // uses it.
                    if (!TextUtils.isEmpty(mProxy)) {
                        setIsProxyConnect(mProxy);
                    }
                    LogUtil.d(TAG, "onServiceConnected::bind server ok and connect server");
                    // msgService is now non-null, so this call goes on to the connection checks
                    // instead of binding again.
                    startNewApiService("ServiceHandler_bindserver_reconnect", getConnectIndex());
                    mProxy = "";
                }
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            msgService = null;
        }
    }

    /**
     * 启动正常连接服务
     */
    public synchronized void startNewApiService(String from, int connectindex) {
        // The index and the enable flag are stored before any branch, so whichever path follows
        // (bind, start or restart) connects with them.
        setConnectIndex(connectindex);
        LogUtil.d(TAG, "startNewApiService::request start service from: " + from + " and connect_index is: " + connectindex);
        setConnectServerEnable();
        //判断是否绑定服务
        if (msgService == null) {
            LogUtil.d(TAG, "startNewApiService::server is not bind need bind");
            bindMsgSv();
            return;
        }
        //判断是否连接，木有连接引起重连
        if (!tcpServerIsOk("ServiceHandler_startNewApiService")) {
            LogUtil.d(TAG, "startNewApiService::server is disconnect need reconnct");
            MsgService.startApiService(context);
            return;
        }
        try {
            // A request from the proxy settings caller forces a full restart, so a changed proxy
            // takes effect even on a live link.
            if (!TextUtils.isEmpty(from) && from.equalsIgnoreCase("ProxySettingsAdapter")) {
                restartServer("ServiceHandler_startNewApiService-one");
            } else {
                // On a live link a ping is sent; if the send succeeds, CheckServerConnectState
                // runs 5 s later, and any pending run is removed first so only one stays queued.
                boolean isOk = TcpRequestHelper.getInstance().sendPing();
                LogUtil.d(TAG, "startNewApiService::server is connected and check heart send result is: " + isOk);
                if (isOk) {
                    LogUtil.d(TAG, "startNewApiService::double check connect state in p one");
                    Iapplication.getInstance().getDelyHander().removeCallbacks(CheckServerConnectState.getInstance());
                    Iapplication.getInstance().getDelyHander().postDelayed(CheckServerConnectState.getInstance(), 5 * 1000);
                } else {
                    restartServer("ServiceHandler_startNewApiService-two");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 关闭服务并重新启动服务
     */
    public synchronized void restartServer(String from) {
        LogUtil.d(TAG, "restartServer is start from:" + from + " lastrequesttime:" + lastrequesttime);
        long now = System.currentTimeMillis();
        // Example: with lastrequesttime=9000, a call at 10000 is ignored (gap 1000), while a call
        // at 11500 runs (gap 2500) and stores 11500.
        if (now - lastrequesttime > 2000) {
            lastrequesttime = now;
            // Stops the service with the reconnect flag set; the fresh start is posted 1 s later
            // on the delay handler.
            closeTCPServer(false, true, "restartServer_" + from);
            Iapplication.getInstance().getDelyHander().postDelayed(new Runnable() {
                @Override
                public void run() {
                    MsgService.startApiService(context);
                }
            }, 1000L);
        } else {
            LogUtil.d(TAG, "restartServer::no need restart");
        }
    }

    /**
     * 关闭所有资源
     */
    public void closeAll(boolean isLogOut) {
        LogUtil.d(TAG, "=================closeAll===============");
        Iapplication.getInstance().clearCache();
        Utils.getInstance().stopKeepLiveServer();
        Utils.getInstance().setBadgeCount(0,true);
        NotifyUtils.getInstance().clearAllNotify();
        GroupNotifyUtils.getInstance().clearAllNotify();
        WebRtcManager.ClearAllPeer();
        UserUpdateAppVersionHelper.getInstence().deleteVersionInfo();
        UserProxyBeanHelper.Companion.getINSTANCE().deleteAll();
        // On logout, cleanAllData removes files, the user key and the database; otherwise only
        // preferences are cleared, and the gone-out flag and password login state are written back
        // after the clear.
        if (isLogOut) {
            cleanAllData();
        } else {
            SPCommonUtils.getInstance().Clear();
            SPUserUtils.getInstance().Clear();
            SPCommonUtils.getInstance().putWhetherToGoOut(true);
            SPCommonUtils.getInstance().setLoginState(SPCommonUtils.PWD_LOGIN);
        }
        // The connection is stopped last, after local state is cleared, with isCantReConnect true
        // and isReConnect false.
        closeTCPServer(true, false, "ServiceHandler_closeAll");
    }

    /**
     * 删除所有资源
     */
    private void cleanAllData() {
        // FileUtil deletes with a null target; the server UUID is read from SPUserUtils for the
        // key removal before that store is cleared below.
        FileUtil.getInstance().deleteFile(context, null);
        SPUserKeyUtils.getInstance().removeKey(SPUserUtils.getInstance().getServerUUID());
        GreenDaoHelper.getSingleTon().deleSQL();
        SPCommonUtils.getInstance().Clear();
        SPUserUtils.getInstance().Clear();
    }

    /**
     * Any exception from MsgService.send is printed and reported as false, the same result as a
     * failed send; no extra data bundle is passed.
     */
    public boolean newSend(Object protobufObject, String fpStr, int type) {
        try {
            return MsgService.send(protobufObject, fpStr, type, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
    /**
     * Same as newSend, but the caller's Bundle is passed through to MsgService.send.
     */
    public boolean newSendAddExtData(Object protobufObject, String fpStr, int type,Bundle bundle) {
        try {
            return MsgService.send(protobufObject, fpStr, type,bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
    /**
     * 设置服务可连接可发送
     */
    private void setConnectServerEnable() {
        MsgService.setConnectServerEnable();
    }

    /**
     * 关闭netty server
     */
    public void closeTCPServer(boolean isCantReConnect, boolean isReConnect, String reason) {
        MsgService.stopMsgService(isCantReConnect, isReConnect, "_closeTCPServer_"+reason);
    }

    /**
     * 设置代理连接
     *
     * @param proxyInfo
     */
    public void setIsProxyConnect(String proxyInfo) {
        LogUtil.d(TAG, "setIsProxyConnect::proxy is: " + proxyInfo);
        // A non-empty value is remembered for rebinding and sent with proxying enabled; an empty
        // or null value turns proxying off but leaves mProxy unchanged.
        if (!TextUtils.isEmpty(proxyInfo)) {
            this.mProxy = proxyInfo;
            MsgService.setProxyConnect(true,proxyInfo);
        } else {
            MsgService.setProxyConnect(false,proxyInfo);
        }
    }

    /**
     * 设置连接index
     *
     * @param index
     */
    private void setConnectIndex(int index) {

        MsgService.setConnect_index(index);
    }

    /**
     * 获取连接index
     */
    private int getConnectIndex() {

        return MsgService.getConnect_index();
    }

    /**
     * 获取代理连接是否正常
     * @return
     */
    public int getProxyConnentSuccessState() {
        return MsgService.getProxyConnentSuccessState();
    }
}
