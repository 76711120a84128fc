package com.fenleren.batmessage.service;

import android.app.IntentService;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;

import com.blankj.utilcode.util.NetworkUtils;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.fenleren.batlibrary.MyConfig;
import com.fenleren.batlibrary.utils.LogUtil;
import com.fenleren.batlibrary.utils.SPCommonUtils;
import com.fenleren.batmessage.R;
import com.fenleren.batmessage.activity.ChatMainActivity;
import com.fenleren.batmessage.activity.GroupSubjectActivity;
import com.fenleren.batmessage.activity.ImageVerificationActivity;
import com.fenleren.batmessage.activity.LoginActivity;
import com.fenleren.batmessage.activity.ShowContactForFunctionAtivity;
import com.fenleren.batmessage.applicatioin.Iapplication;
import com.fenleren.batmessage.netty.HeartLoopThread;
import com.fenleren.batmessage.netty.Socks5DecodeHandler;
import com.fenleren.batmessage.utils.ToastUtil;
import com.fenleren.batmessage.utils.Utils;
import com.fenleren.batmessage.utils.notifyutils.ServiceNotificationUtils;
import com.fenleren.data.sql.sqlbean.UserGroupFriendMembersBean;
import com.fenleren.data.sql.sqlhelper.UserFriendsHelper;
import com.fenleren.data.sql.sqlhelper.UserGroupFriendMembersHelper;
import com.fenleren.data.sql.sqlhelper.UserGroupInfoBeanHelper;
import com.fenleren.data.sql.sqlhelper.UserProxyBeanHelper;

import io.netty.bootstrap.Bootstrap;
import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelOption;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioSocketChannel;
import io.netty.handler.codec.DelimiterBasedFrameDecoder;
import io.netty.handler.timeout.IdleStateHandler;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class MsgService extends IntentService implements UserGroupFriendMembersHelper.IGetGroupMenber, UserGroupInfoBeanHelper.IGetGroupInfo, UserFriendsHelper.IGetFriendListListener, UserGroupInfoBeanHelper.IGetAllGroupInfoList {
    private long messageId;
    private byte[] sdpData = new byte[0];


    //自定义获取NettyClient访问通道
    public class GetNettyClient extends Binder {
        public MsgService getService() {
            return MsgService.this;
        }
    }
    public static final int JOB_ID = 10011;
    //存放上下文
    private static MsgService msgService;
    //Gson
    private static Gson mGson;
    //Channel
    private static Channel open;
    private  NioEventLoopGroup nioEventLoopGroup;
    //是否保活标志
    private static boolean mKeepAlive;
    //最后请求时间
    private static long mLastrequesttime = 0L;
    private static boolean isProxyConnect = false;
    //ACTION
    private static final String ACTION_START_NETTY_CLIENT = "com.fenleren.MsgService";
    //接口实例,使用Hashmap给方法回调
    private static HashMap<String, ResDataListener> mResDataListenerList = new HashMap<String, ResDataListener>();
    public static final String TAG = "MsgService";

    private static boolean closeForReStart = false;

    private static boolean userClose = false;

    private static boolean mLoginOut;

    private static String mProxyIP;

    private static int connect_index = 0;

    private int mProxyRequest = 0;

    private static int mProxyConnentSuccessState = 0;


    public MsgService() {
        super("MsgService");
    }

    private boolean isReceivedPing;

    //心跳检测：未收到回应则通知心跳超时
    private Runnable myRunnable = new Runnable() {
        @Override
        public void run() {
            // Timeout is reported only if no reply was seen by the time this runs.
            if (!isReceivedPing) {
                LogUtil.d(TAG, "heart check timeout----------!");
                notifyKeepAliveServiceHeartTimeout("heart check timeout");
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        try{
            // On O and later a service started with startForegroundService must call
            // startForeground soon after, so it is called here, in onStartCommand and in
            // onHandleIntent.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startForegroundNotify();
                LogUtil.d(TAG,"onCreate::start foreground server");
            }
            msgService = this;
            mGson = Iapplication.getInstance().getmGson();
            UserGroupFriendMembersHelper.getInstence().setGroupMenberLinstener(this);
            UserFriendsHelper.getSingleton().setUserFriendsListListener(this);
            UserGroupInfoBeanHelper.getInstence().setGroupInfoLinsenter(this);
            UserGroupInfoBeanHelper.getInstence().setGroupAllInfoLinsenter(this);
        }catch (Exception e){
            e.printStackTrace();
        }
    }





    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundNotify();
            LogUtil.d(TAG,"onStartCommand::start foreground server");
        }
        // The return value of IntentService is kept, so each start intent goes to onHandleIntent
        // in turn.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        //后台绑定
        return new GetNettyClient();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try{
            LogUtil.d(TAG, "=======================kill server=======================");
            // startForeground is called before stopForeground so a service destroyed before it
            // ever reached the foreground has still met the startForegroundService requirement.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startForegroundNotify();
                stopForeground(true);
                ServiceNotificationUtils.getInstance().clearAllNotify();
                LogUtil.d(TAG,"onDestroy::start foreground server");
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Notification id 10103 is the one the foreground notification keeps. Any exception is
     * recorded to Crashlytics and swallowed, so the caller goes on even if the service never
     * entered the foreground.
     */
    public void startForegroundNotify() {
        try {
            Notification notification = ServiceNotificationUtils.getInstance().getChannelNotification(getResources().getString(R.string.keep_live),
                    getResources().getString(R.string.notification_disconncet)).build();
            ServiceNotificationUtils.getInstance().sendNotification(notification);
            startForeground(10103, notification);

        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * 开启服务
     */
    public synchronized static void startApiService(Context context) {
        LogUtil.d(TAG, "======startApiService======in");
        if (!NetworkUtils.isConnected() || AccessforInspection("MsgService_startApiService")) {
            LogUtil.d(TAG, "startApiService::NO network!!!");
        } else {
            long now = System.currentTimeMillis();
            // Calls within 2 s of the last recorded request are dropped. With a request at 10000
            // ms, a call at 11500 ms gives 1500 < 2000 and is ignored. The window only starts once
            // onHandleIntent stores request_time.
            if (now - mLastrequesttime < 2 * 1000) {
                LogUtil.d(TAG, "startApiService::request too many");
            } else {
                if (context != null) {
                    mKeepAlive = SPCommonUtils.getInstance().geSaveActivity();
                    LogUtil.d(TAG, "startApiService::mKeepAlive is: "+mKeepAlive);
                    if (mKeepAlive) {
                        Utils.getInstance().startKeepLiveServer();
                    }
                    Intent intent = new Intent(context, MsgService.class);
                    intent.setAction(ACTION_START_NETTY_CLIENT);
                    intent.putExtra("request_time", now);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        context.startForegroundService(intent);
                    } else {
                        context.startService(intent);
                    }
                }
            }
        }
    }

    /**
     * The flags are set before the channel is closed. The thread blocked in connect wakes on the
     * close and reads userClose to tell a requested close from a dropped link.
     */
    public static void stopMsgService(boolean login_out, boolean close_for_restart,String from) {
        try {
            userClose = true;
            closeForReStart = close_for_restart;
            mLoginOut = login_out;
            LogUtil.d(TAG,"stopMsgService::login_out is: "+login_out+" and close_for_restart is: "+close_for_restart+" and from is: "+from);
            if (open != null) {
                if (open.isOpen()) {
                    LogUtil.d(TAG, "=====stopMsgService=====");
                    open.close();
                }
            }
            // Cleared even if the channel was already closed, so later calls see no channel.
            open = null;
            LogUtil.d(TAG,"stopMsgService::stop server end");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //注册接口
    public interface ResDataListener {
        void ResWithData(String op, Object info, Object from);
        void Error(int type, String info, Object from);
        void ResNoData(String op, boolean info, Object from);
    }

    /**
     * 创建NettyClient
     */

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            LogUtil.d(TAG, "=================onHandleIntent=================");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startForegroundNotify();
                LogUtil.d(TAG,"onHandleIntent::start foreground server");
            }
            if(intent != null){
                mLastrequesttime = intent.getLongExtra("request_time", 0);
            }
            boolean  mProxySwitch = SPCommonUtils.getInstance().getProxySwitch();
            // Reset before each attempt. It becomes 1 only on the proxy branch below.
            mProxyConnentSuccessState = 0;//尝试连接之前，先将代理连接状态重置为0
            mProxyRequest = 10;
            String lastconnectproxyip = UserProxyBeanHelper.Companion.getINSTANCE().queryLastConnectProxyIP();
            LogUtil.d(TAG,"onHandleIntent::proxy ip is: "+mProxyIP+" and connect_index is: "+connect_index+" and proxyinfo is: "+lastconnectproxyip+" and proxySwitch is: "+mProxySwitch);
            // A saved proxy is only adopted when the switch is on and none is already set. Once
            // mProxyIP is set it is used below whatever the switch says; the shown code clears it
            // only when connect throws.
            if(mProxySwitch && TextUtils.isEmpty(mProxyIP) && !TextUtils.isEmpty(lastconnectproxyip)){
                mProxyIP = lastconnectproxyip;
                isProxyConnect = true;
            }
            if(TextUtils.isEmpty(mProxyIP)) {
                // With no proxy, the server at connect_index of the configured list is used on
                // port 80.
                String host = getHostIP(MyConfig.msgIpList[connect_index], "normal_connect");
                LogUtil.d(TAG,"onHandleIntent::connect server ip is: "+host);
                connect(80, host);
            }else{
                mProxyConnentSuccessState = 1;
                // mProxyIP must be "host:port". A value without a colon or with a non-numeric port
                // throws, and the catch below drops the foreground state.
                String proxyip = mProxyIP.split(":")[0];
                int host = Integer.valueOf(mProxyIP.split(":")[1]);
                String proxxhostip = getHostIP(proxyip, "proxy_connect_1");
                LogUtil.d(TAG,"onHandleIntent::connect proxy ip is: "+proxxhostip+" and host is: "+host);
                connect(host, proxxhostip);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                stopForeground(true);
            }
        }
    }

    /**
     * Runs on the IntentService worker thread and, on success, blocks it until the channel closes.
     * Intents queued meanwhile are handled only after this connection ends.
     */
    private void connect(int hostPort, String host){
        // Checks in this order: network, host, logout, inspection, failed proxy. Each stops the
        // foreground and returns without a socket. KeepLiveService gets 0 for the first three and
        // 2 for the last two.
        if (!NetworkUtils.isConnected()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                stopForeground(true);
            }
            LogUtil.d(TAG, "NO network!!!");
            if(KeepLiveService.mHandler != null){
                KeepLiveService.mHandler.sendEmptyMessage(0);
            }
            return;
        }
        if(TextUtils.isEmpty(host)){
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                stopForeground(true);
            }
            if(KeepLiveService.mHandler != null){
                KeepLiveService.mHandler.sendEmptyMessage(0);
            }
            LogUtil.d(TAG,"host invalid");
            ToastUtil.showLong(getResources().getString(R.string.domain_resolution_failed));
            return;
        }
        // Set by stopMsgService. While true, every reconnect stops here.
        if (mLoginOut) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                stopForeground(true);
            }
            if(KeepLiveService.mHandler != null){
                KeepLiveService.mHandler.sendEmptyMessage(0);
            }
            LogUtil.d(TAG, "stop reconnect by user!!!");
            return;
        }
        if (AccessforInspection("MsgService_connect")) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                stopForeground(true);
            }
            LogUtil.d(TAG, "server is ok!!!");
            if(KeepLiveService.mHandler != null){
                KeepLiveService.mHandler.sendEmptyMessage(2);
            }
            return;
        }
        if(mProxyConnentSuccessState == 3){
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                stopForeground(true);
            }
            LogUtil.d(TAG, "proxy connect fail no need reconnect!!!");
            if(KeepLiveService.mHandler != null){
                KeepLiveService.mHandler.sendEmptyMessage(2);
            }
            return;
        }


        //NioEventLoopGroup只初始化一次，之后复用
        if(nioEventLoopGroup==null){
            LogUtil.d(TAG, "NioEventLoopGroup is null and need create new");
            nioEventLoopGroup = new NioEventLoopGroup();
        }else{
            LogUtil.d(TAG, "NioEventLoopGroup is not null and use old");
        }
        try {
            if(mResDataListenerList.get("ChatMainActivity") != null){
                LogUtil.d(TAG, "================ChatMainActivty================reconnect");
                mResDataListenerList.get("ChatMainActivity").ResNoData("reconnect_server", true, ChatMainActivity.class);
            }
            if (KeepLiveService.mHandler != null) {
                // Message 1 is sent just before a socket is attempted. Message 0 is sent when the
                // attempt or connection ends.
                KeepLiveService.mHandler.sendEmptyMessage(1);
            }
            LogUtil.d(TAG, "NioEventLoopGroup start step-----------------1");
            Bootstrap b = new Bootstrap();
            LogUtil.d(TAG, "NioEventLoopGroup start step-----------------2");
            b.channel(NioSocketChannel.class);
            LogUtil.d(TAG, "NioEventLoopGroup start step-----------------3");
            b.option(ChannelOption.TCP_NODELAY,true)
                    .option(ChannelOption.SO_KEEPALIVE,true)
                    .option(ChannelOption.CONNECT_TIMEOUT_MILLIS,5000);
            LogUtil.d(TAG, "NioEventLoopGroup start step-----------------4");
            b.group(nioEventLoopGroup);
            LogUtil.d(TAG, "NioEventLoopGroup start step-----------------5");
            b.handler(new ChannelInitializer<SocketChannel>() {
                @Override
                protected void initChannel(SocketChannel socketChannel) throws Exception {
                    LogUtil.d(TAG, "initChannel::begin init channel");
                    //分隔符  粘包拆包问题处理
                    ByteBuf delimiter = Unpooled.copiedBuffer("+-*/".getBytes(StandardCharsets.UTF_8));
                    //处理分包传送问题 定义解码器，⽤来构造delimiter，其参数就是每个数据包的分隔符。maxLength是最大接收长度，超过这个长度还没找到分隔符就会抛出异常
                    if(isProxyConnect){
                        socketChannel.pipeline().addLast(new Socks5DecodeHandler(1024*1024*40, delimiter));
                    }else{
                        socketChannel.pipeline().addLast(new DelimiterBasedFrameDecoder(1024 * 1024 * 40, delimiter));
                    }
                    //获取心跳
                    socketChannel.pipeline().addLast("idleStateHandler", new IdleStateHandler(20000L, 20000L, 0L, TimeUnit.MILLISECONDS));
                    socketChannel.pipeline().addLast(new SocketChannelHandler());
                }
            });//调用自定义处理协议
            LogUtil.d(TAG, "NioEventLoopGroup start step-----------------6");
            // awaitUninterruptibly returns only once the future is done, so isDone below is always
            // true.
            ChannelFuture future = b.connect(host, hostPort).awaitUninterruptibly();
            LogUtil.d(TAG, "NioEventLoopGroup start step-----------------7");
            if (future.isDone()) {
                if (future.isSuccess()) {
                    //连接成功
                    LogUtil.d(TAG, "NioEventLoopGroup start step-----------------8::connect suceess id: "+Thread.currentThread().getId());
                    // The channel is published here so stopMsgService can close it from another
                    // thread.
                    open = future.channel();
                    LogUtil.d(TAG, "NioEventLoopGroup start step-----------------10");
                    //阻塞当前线程，直到通道关闭
                    future.channel().closeFuture().sync();
                    LogUtil.d(TAG, "NioEventLoopGroup::welcomeInit is: " + SPCommonUtils.getInstance().isWelcomeInit()+" and userClose is: " +userClose);
                    // Error 499 reaches ChatMainActivity only for an unrequested close. userClose
                    // is reset only on this welcomeInit path.
                    if (SPCommonUtils.getInstance().isWelcomeInit()) {
                        if(userClose == false){
                            if (mResDataListenerList.get("ChatMainActivity") != null) {
                                LogUtil.d(TAG, "================ChatMainActivty================9 connect error_1");
                                mResDataListenerList.get("ChatMainActivity").Error(499, "connect error", ChatMainActivity.class);
                            }
                        }else{
                            userClose = false;
                        }
                    }
                    if(KeepLiveService.mHandler != null) {
                        KeepLiveService.mHandler.sendEmptyMessage(0);
                    }
                    LogUtil.d(TAG, "NioEventLoopGroup start step-----------------11");
                } else {
                    //connect失败
                    LogUtil.d(TAG, "NioEventLoopGroup start step-----------------9::connect error");
                    HeartLoopThread.getInstance().stopHandler();
                    if(!TextUtils.isEmpty(mProxyIP)) {
                        // Marks the saved proxy as failed before isProxyConnect is cleared, so the
                        // next pipeline uses the plain delimiter decoder.
                        updateLastConnectProxyState(false, "ERROR-1");
                    }
                    isProxyConnect = false;
                    // Only the first registered listener, in the order LoginActivity,
                    // ImageVerificationActivity, ChatMainActivity, is told of the failure.
                    if(mResDataListenerList.get("LoginActivity") != null){
                        LogUtil.d(TAG, "================WelcomeActivity================9 connect error");
                        mResDataListenerList.get("LoginActivity").Error(499, "connect error", LoginActivity.class);
                    }else if(mResDataListenerList.get("ImageVerificationActivity") != null){
                        LogUtil.d(TAG, "================ImageVerificationActivity================9 connect error");
                        mResDataListenerList.get("ImageVerificationActivity").Error(499, "connect error", ImageVerificationActivity.class);
                    }else if(mResDataListenerList.get("ChatMainActivity") != null){
                        LogUtil.d(TAG, "================ChatMainActivty================9 connect error_2");
                        mResDataListenerList.get("ChatMainActivity").Error(499, "connect error", ChatMainActivity.class);
                    }
                    if (future.channel() != null) {
                        LogUtil.d(TAG, "NioEventLoopGroup start step-----------------9::connect error and close channel");
                        future.channel().close();
                    }
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        stopForeground(true);
                    }
                    if(KeepLiveService.mHandler != null){
                        KeepLiveService.mHandler.sendEmptyMessage(0);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception clears the proxy, so the next onHandleIntent falls back to a saved
            // proxy or the server list.
            mProxyIP = "";
            isProxyConnect = false;
            LogUtil.d(TAG, "connect server error----------" + e.getMessage());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                stopForeground(true);
            }
            if(KeepLiveService.mHandler != null) {
                KeepLiveService.mHandler.sendEmptyMessage(0);
            }
        }
    }

    @Override
    public void getGroupMenber(boolean isSuccess, List<UserGroupFriendMembersBean> groupfriendmenber) {
        if(isSuccess == true){
            LogUtil.d(TAG,"getGroupMenber::get group menber from database");
            if (mResDataListenerList.get("GroupSubjectActivity") != null) {
                mResDataListenerList.get("GroupSubjectActivity").ResWithData("a7678b04", groupfriendmenber, GroupSubjectActivity.class);
            } else if (mResDataListenerList.get("ShowContactForFunctionAtivity") != null) {
                mResDataListenerList.get("ShowContactForFunctionAtivity").ResWithData("a7678b04", groupfriendmenber, ShowContactForFunctionAtivity.class);
            }
        }else{
            LogUtil.d(TAG,"getGroupMenber::get group menber from database is null");
        }
    }

}
