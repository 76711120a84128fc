/*
 * Keeps one TCP link to the message server and routes what comes back on it to the app's screens,
 * running as an Android IntentService. startApiService throttles start requests and starts the
 * service. onHandleIntent picks a proxy or a direct server from MyConfig.msgIpList, and connect
 * opens a Netty channel and then blocks the worker thread until that channel closes. The open
 * channel sits in the static field open, which send, AccessforInspection and stopMsgService share.
 * Incoming frames are copied and parsed on one receive thread, dispatched by crc hex id, and
 * delivered through a static map of ResDataListener objects keyed by registration name.
 */
package com.fenleren.batmessage.service;

import android.app.IntentService;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import batprotobuf.Account;
import batprotobuf.Base;
import batprotobuf.DialogOuterClass;
import batprotobuf.Gift;
import batprotobuf.Group;
import batprotobuf.Message;
import batprotobuf.MsgContact;
import batprotobuf.MsgP2P;
import batprotobuf.Setting;
import batprotobuf.StrangerFinder;
import batprotobuf.User;
import com.blankj.utilcode.util.NetworkUtils;
import com.fenleren.batlibrary.MyConfig;
import com.fenleren.batlibrary.bean.nio.ServerMessageUtils;
import com.fenleren.batlibrary.bean.nio.SrpBean;
import com.fenleren.batlibrary.bean.requestbean.BaseBean;
import com.fenleren.batlibrary.encryption.AESIIEncryAndDecryUtils;
import com.fenleren.batlibrary.encryption.Curve25519EnADeUtils;
import com.fenleren.batlibrary.encryption.ShaEncryUtils;
import com.fenleren.batlibrary.utils.AppManager;
import com.fenleren.batlibrary.utils.LogUtil;
import com.fenleren.batlibrary.utils.NettyMsgUtils;
import com.fenleren.batlibrary.utils.SPCommonUtils;
import com.fenleren.batlibrary.utils.SPUserKeyUtils;
import com.fenleren.batlibrary.utils.SPUserUtils;
import com.fenleren.batlibrary.utils.SrpUtils;
import com.fenleren.batlibrary.utils.TcpMesUtils;
import com.fenleren.batlibrary.utils.TimeUtils;
import com.fenleren.batlibrary.utils.UUIDGenerator;
import com.fenleren.batmessage.DataStructProtos;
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
import com.fenleren.batmessage.activity.ShowContactForFunctionAtivity;
import com.fenleren.batmessage.activity.VerifiedForgetPwdActivity;
import com.fenleren.batmessage.activity.setting.BlacklistActivity;
import com.fenleren.batmessage.activity.setting.EnterPasscodeActivity;
import com.fenleren.batmessage.applicatioin.Iapplication;
import com.fenleren.batmessage.fragment.ContactsFragment;
import com.fenleren.batmessage.netty.CheckServerConnectState;
import com.fenleren.batmessage.netty.GroupMessageLoopThread;
import com.fenleren.batmessage.netty.GroupReceiverManagement;
import com.fenleren.batmessage.netty.HeartLoopThread;
import com.fenleren.batmessage.netty.SingleChatReceiverManagement;
import com.fenleren.batmessage.netty.SingleMessageLoopThread;
import com.fenleren.batmessage.netty.Socks5DecodeHandler;
import com.fenleren.batmessage.netty.TempMessageLoopThread;
import com.fenleren.batmessage.netty.WebRtcHandler;
import com.fenleren.batmessage.tempchat.ui.activity.TempChatActivity;
import com.fenleren.batmessage.tempchat.utils.TempChatReceiverManagement;
import com.fenleren.batmessage.utils.TcpRequestHelper;
import com.fenleren.batmessage.utils.ToastUtil;
import com.fenleren.batmessage.utils.Utils;
import com.fenleren.batmessage.utils.notifyutils.NotifyUtils;
import com.fenleren.batmessage.utils.notifyutils.ServiceNotificationUtils;
import com.fenleren.data.sql.sqlbean.TempChatRemainOffline;
import com.fenleren.data.sql.sqlbean.UserFriendsInfoBean;
import com.fenleren.data.sql.sqlbean.UserGroupFriendMembersBean;
import com.fenleren.data.sql.sqlbean.UserGroupInfoBean;
import com.fenleren.data.sql.sqlhelper.TempRemainChatHelper;
import com.fenleren.data.sql.sqlhelper.UserFriendsHelper;
import com.fenleren.data.sql.sqlhelper.UserGroupFriendMembersHelper;
import com.fenleren.data.sql.sqlhelper.UserGroupInfoBeanHelper;
import com.fenleren.data.sql.sqlhelper.UserProxyBeanHelper;
import com.fenleren.data.sql.sqlhelper.UserSingleChatMessageHelper;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.google.protobuf.ByteString;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLite;
import com.google.protobuf.Parser;
import io.netty.bootstrap.Bootstrap;
import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelHandlerAdapter;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelOption;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioSocketChannel;
import io.netty.handler.codec.DelimiterBasedFrameDecoder;
import io.netty.handler.timeout.IdleState;
import io.netty.handler.timeout.IdleStateEvent;
import io.netty.handler.timeout.IdleStateHandler;
import io.netty.util.ReferenceCountUtil;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import org.greenrobot.eventbus.EventBus;
import org.whispersystems.curve25519.Curve25519KeyPair;

/**
 * Implements the four database-helper callback interfaces. onCreate registers this instance with
 * each helper, so query results come back here and are forwarded to whichever screen is
 * registered.
 */
public class MsgService extends IntentService implements UserGroupFriendMembersHelper.IGetGroupMenber, UserGroupInfoBeanHelper.IGetGroupInfo, UserFriendsHelper.IGetFriendListListener, UserGroupInfoBeanHelper.IGetAllGroupInfoList {
    private long messageId;
    private byte[] sdpData = new byte[0];


    //自定义获取NettyClient访问通道
    public class GetNettyClient extends Binder {
        /**
         * A bound client in the same process gets the running service object itself from this,
         * with no messaging layer in between.
         */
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
    /**
     * Created lazily by connect and reused by every later connect. onDestroy shuts it down
     * gracefully and sets it to null, so the next connect builds a fresh group.
     */
    private  NioEventLoopGroup nioEventLoopGroup;
    //是否保活标志
    private static boolean mKeepAlive;
    //最后请求时间
    private static long mLastrequesttime = 0L;
    /**
     * True while the link goes through a proxy. initChannel reads it to choose Socks5DecodeHandler
     * instead of the plain delimiter decoder, and channelActive reads it to decide whether to send
     * the proxy init bytes and which timer delay to use. It is cleared on connect failure, on a
     * connect exception and by the channelActive timer.
     */
    private static boolean isProxyConnect = false;
    //ACTION
    private static final String ACTION_START_NETTY_CLIENT = "com.fenleren.MsgService";
    //接口实例,使用Hashmap给方法回调
    private static ConcurrentHashMap<String, ResDataListener> mResDataListenerList = new ConcurrentHashMap<String, ResDataListener>();
    public static final String TAG = "MsgService";

    private static boolean closeForReStart = false;

    /** The groups whose older unread messages (more than their dialog brought) are asked for. */
    private final java.util.Set<Integer> mGroupHistoryAsked = new java.util.HashSet<>();

    /**
     * Set by stopMsgService just before it closes the channel. When closeFuture returns, connect
     * can then tell a requested close from a dropped link. connect resets it after every close.
     */
    private static boolean userClose = false;

    /**
     * While true, connect refuses to open a link. stopMsgService sets it from its login_out
     * argument and setConnectServerEnable clears it.
     */
    private static boolean mLoginOut;

    /**
     * Proxy target as "host:port", which onHandleIntent splits on the colon; an empty value means
     * a direct connection. It is emptied after each proxy outcome: in updateLastConnectProxyState,
     * at the end of the channelActive timer and on a connect exception.
     */
    private static String mProxyIP;

    /**
     * Index into MyConfig.msgIpList for direct connections. It is saved as the current server
     * index once a link or proxy is confirmed.
     */
    private static int connect_index = 0;

    private int mProxyRequest = 0;

    /**
     * Proxy progress, read by others through getProxyConnentSuccessState. 0 means reset before an
     * attempt, 1 connecting through a proxy, 2 the proxy reported success, 3 it failed. connect
     * returns without opening a link when it finds 3.
     */
    private static int mProxyConnentSuccessState = 0;


    /**
     * The name passed to IntentService names its single worker thread. onHandleIntent runs there,
     * one queued intent at a time.
     */
    public MsgService() {
        super("MsgService");
    }

    /**
     * sendPing clears it and handlePong sets it. myRunnable checks it 20 seconds after a ping to
     * decide whether the heartbeat timed out.
     */
    private boolean isReceivedPing;

    //心跳检测：未收到回应则通知心跳超时
    private Runnable myRunnable = new Runnable() {
        @Override
        public void run() {
            // Still false means no pong arrived within the 20 000 ms that sendPing waited.
            // handlePong normally removes this callback first, so reaching the log means a server
            // check is requested.
            if (!isReceivedPing) {
                LogUtil.d(TAG, "heart check timeout----------!");
                notifyKeepAliveServiceHeartTimeout("heart check timeout");
            }
        }
    };

    /**
     * On Android O and later, a service started through startForegroundService must call
     * startForeground soon after, so that comes first. The instance is then stored in the static
     * msgService, which send passes to NewDataPackaging as its context. The service registers with
     * the group-member, friend and group-info helpers so their results reach the callbacks below.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        try{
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





    /**
     * Repeats the foreground call for every start request, because each startForegroundService
     * call carries the same obligation. IntentService then queues the intent for onHandleIntent.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundNotify();
            LogUtil.d(TAG,"onStartCommand::start foreground server");
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Each bind gets a new GetNettyClient. It holds no state of its own, only the way back to this
     * service.
     */
    @Override
    public IBinder onBind(Intent intent) {
        //后台绑定
        return new GetNettyClient();
    }

    /**
     * Ends the event-loop threads through a graceful shutdown. The static channel in open is not
     * touched here. On Android O and later, the keep-alive notification is posted once more and
     * then removed together with every notification ServiceNotificationUtils tracks.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        try{
            LogUtil.d(TAG, "=======================kill server=======================");
            if (nioEventLoopGroup != null) {
                nioEventLoopGroup.shutdownGracefully();
                nioEventLoopGroup = null;
            }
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
     * Builds the keep-alive channel notification with the keep_live title and the disconnected
     * text, posts it, and makes the service foreground under notification id 10103. Any failure is
     * printed and sent to Crashlytics instead of thrown, so callers carry on.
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
        // Synchronized on the class, shared with AccessforInspection, so concurrent callers see
        // one consistent mLastrequesttime. It does nothing when there is no network or a link is
        // already active. Otherwise it drops calls that come too soon after the last handled
        // request, may start the keep-alive server, and sends the start intent.
        LogUtil.d(TAG, "======startApiService======in");
        // AccessforInspection returns true for an open, active channel, so this branch, logged as
        // no network, also covers an existing connection.
        if (!NetworkUtils.isConnected() || AccessforInspection("MsgService_startApiService")) {
            LogUtil.d(TAG, "startApiService::NO network!!!");
        } else {
            long now = System.currentTimeMillis();
            // mLastrequesttime is the stamp of the last intent onHandleIntent handled. A call at
            // 10 500 ms after a stamp of 9 000 ms is dropped, since 1 500 < 2 000. A call at 11
            // 200 ms goes through.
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
                    // onHandleIntent copies this stamp into mLastrequesttime, and that is the
                    // value the 2-second check compares against.
                    intent.putExtra("request_time", now);
                    // From Android O a background app has to start services through
                    // startForegroundService. That is why every entry point of this service calls
                    // startForegroundNotify.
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
     * Records both flags and closes the channel if it is open. userClose is set before close, so
     * when connect's wait on closeFuture ends it skips the connect-error report. open is cleared
     * in every case, so send and AccessforInspection see no link at once. login_out true then
     * blocks reconnecting until setConnectServerEnable.
     */
    public static void stopMsgService(boolean login_out, boolean close_for_restart,String from) {
        try {
            closeForReStart = close_for_restart;
            mLoginOut = login_out;
            LogUtil.d(TAG,"stopMsgService::login_out is: "+login_out+" and close_for_restart is: "+close_for_restart+" and from is: "+from);
            if (open != null) {
                if (open.isOpen()) {
                    LogUtil.d(TAG, "=====stopMsgService=====");
                    userClose = true;
                    open.close();
                }
            }
            open = null;
            LogUtil.d(TAG,"stopMsgService::stop server end");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //注册接口
    public interface ResDataListener {
        /**
         * op is the crc hex id or another operation key, and info is the result object. from is
         * either a Class or the listener's registration name, depending on the caller.
         */
        void ResWithData(String op, Object info, Object from);
        /**
         * type is NettyMsgUtils.CONNECT_SERVER_ERROR from the link code, a server error code
         * passed on by showToast, or 51 for a failed proxy.
         */
        void Error(int type, String info, Object from);
        /**
         * info is a flag. It is true for plain success signals, or a result such as the register
         * outcome or the captcha answer.
         */
        void ResNoData(String op, boolean info, Object from);
    }

    /**
     * 创建NettyClient
     */

    @Override
    protected void onHandleIntent(Intent intent) {
        // Runs on the worker thread and does not return until the link closes, because connect
        // waits on closeFuture. Intents arriving meanwhile stay queued. The state is reset first,
        // then the target is chosen: a proxy if one is set or the saved one applies, otherwise the
        // direct server at connect_index on port 80.
        try {
            LogUtil.d(TAG, "=================onHandleIntent=================");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startForegroundNotify();
                LogUtil.d(TAG,"onHandleIntent::start foreground server");
            }
            if(intent != null){
                // With no extra the stamp becomes 0, so the next startApiService passes the
                // 2-second check.
                mLastrequesttime = intent.getLongExtra("request_time", 0);
            }
            boolean  mProxySwitch = SPCommonUtils.getInstance().getProxySwitch();
            mProxyConnentSuccessState = 0;//尝试连接之前，先将代理连接状态重置为0
            mProxyRequest = 10;
            String lastconnectproxyip = UserProxyBeanHelper.Companion.getINSTANCE().queryLastConnectProxyIP();
            LogUtil.d(TAG,"onHandleIntent::proxy ip is: "+mProxyIP+" and connect_index is: "+connect_index+" and proxyinfo is: "+lastconnectproxyip+" and proxySwitch is: "+mProxySwitch);
            // A proxy set through setProxyConnect wins. The last connected proxy from the database
            // is used only when the proxy switch is on and no proxy is already pending.
            if(mProxySwitch && TextUtils.isEmpty(mProxyIP) && !TextUtils.isEmpty(lastconnectproxyip)){
                mProxyIP = lastconnectproxyip;
                isProxyConnect = true;
            }
            // Names are resolved here on the worker thread, because getHostIP may block on DNS. A
            // failed lookup gives null, which connect rejects as an invalid host and reports with
            // a toast.
            if(TextUtils.isEmpty(mProxyIP)) {
                String host = getHostIP(MyConfig.msgIpList[connect_index], "normal_connect");
                LogUtil.d(TAG,"onHandleIntent::connect server ip is: "+host);
                connect(80, host);
            }else{
                mProxyConnentSuccessState = 1;
                // mProxyIP must be "host:port". For h:1080 the host is h and the port 1080. A
                // value without a colon, or with a non-numeric port, throws, and the catch below
                // only drops the foreground state.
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
     * Opens one connection and holds the calling thread until it closes. It first refuses, in this
     * order: no network, an empty host, a user logout, an already active link, and a failed proxy
     * state. Each refusal drops the foreground state and messages KeepLiveService, 0 for the first
     * three and 2 for the last two. After the channel closes, the close is reported as described
     * below.
     */
    private void connect(int hostPort, String host){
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
            // The group is only created here; its threads outlive each connection and serve the
            // next one.
            LogUtil.d(TAG, "NioEventLoopGroup is null and need create new");
            nioEventLoopGroup = new NioEventLoopGroup();
        }else{
            LogUtil.d(TAG, "NioEventLoopGroup is not null and use old");
        }
        try {
            // The main screen, if registered, hears reconnect_server before the attempt starts.
            // KeepLiveService is then sent message 1.
            if(mResDataListenerList.get("ChatMainActivity") != null){
                LogUtil.d(TAG, "================ChatMainActivty================reconnect");
                mResDataListenerList.get("ChatMainActivity").ResNoData("reconnect_server", true, ChatMainActivity.class);
            }
            if (KeepLiveService.mHandler != null) {
                KeepLiveService.mHandler.sendEmptyMessage(1);
            }
            LogUtil.d(TAG, "NioEventLoopGroup start step-----------------1");
            Bootstrap b = new Bootstrap();
            LogUtil.d(TAG, "NioEventLoopGroup start step-----------------2");
            b.channel(NioSocketChannel.class);
            LogUtil.d(TAG, "NioEventLoopGroup start step-----------------3");
            // TCP_NODELAY sends small packets such as pings without batching. SO_KEEPALIVE lets
            // the system probe an idle socket. A connect taking longer than 5 000 ms fails the
            // future.
            b.option(ChannelOption.TCP_NODELAY,true)
                    .option(ChannelOption.SO_KEEPALIVE,true)
                    .option(ChannelOption.CONNECT_TIMEOUT_MILLIS,5000);
            LogUtil.d(TAG, "NioEventLoopGroup start step-----------------4");
            b.group(nioEventLoopGroup);
            LogUtil.d(TAG, "NioEventLoopGroup start step-----------------5");
            b.handler(new ChannelInitializer<SocketChannel>() {
                @Override
                protected void initChannel(SocketChannel socketChannel) throws Exception {
                    // Every new channel gets three handlers in order: a frame decoder splitting on
                    // the four-character delimiter with a limit of 1024*1024*40 = 41 943 040
                    // bytes, the idle detector, and SocketChannelHandler. The last one therefore
                    // receives whole frames.
                    LogUtil.d(TAG, "initChannel::begin init channel");
                    //分隔符  粘包拆包问题处理
                    ByteBuf delimiter = Unpooled.copiedBuffer("+-*/".getBytes(StandardCharsets.UTF_8));
                    //处理分包传送问题 定义解码器，⽤来构造delimiter，其参数就是每个数据包的分隔符。maxLength是最大接收长度，超过这个长度还没找到分隔符就会抛出异常
                    if(isProxyConnect){
                        // The proxy decoder takes the same limit and delimiter. It also fires
                        // PROXY_CONNECTED or PROXY_FAILED as user events, which userEventTriggered
                        // handles.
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
            // awaitUninterruptibly without a timeout waits until the future is complete, whether
            // it succeeded, failed or hit the 5 s connect timeout, so isDone below holds whenever
            // the call returns.
            ChannelFuture future = b.connect(host, hostPort).awaitUninterruptibly();
            LogUtil.d(TAG, "NioEventLoopGroup start step-----------------7");
            if (future.isDone()) {
                if (future.isSuccess()) {
                    //连接成功
                    LogUtil.d(TAG, "NioEventLoopGroup start step-----------------8::connect suceess id: "+Thread.currentThread().getId());
                    // The channel can become active on the event loop before this assignment runs.
                    // That is why channelActive polls open with waits instead of reading it once.
                    open = future.channel();
                    LogUtil.d(TAG, "NioEventLoopGroup start step-----------------10");
                    //阻塞当前线程，直到通道关闭
                    future.channel().closeFuture().sync();
                    // From here the link is gone. The wait ends whether the server dropped it,
                    // exceptionCaught closed it, or stopMsgService closed it.
                    LogUtil.d(TAG, "NioEventLoopGroup::welcomeInit is: " + SPCommonUtils.getInstance().isWelcomeInit()+" and userClose is: " +userClose);
                    // Error 499 reaches ChatMainActivity only for an unrequested close. userClose
                    // is reset after every close.
                    if (SPCommonUtils.getInstance().isWelcomeInit()) {
                        if(userClose == false){
                            if (mResDataListenerList.get("ChatMainActivity") != null) {
                                LogUtil.d(TAG, "================ChatMainActivty================9 connect error_1");
                                mResDataListenerList.get("ChatMainActivity").Error(NettyMsgUtils.CONNECT_SERVER_ERROR, "connect error", ChatMainActivity.class);
                            }
                        }else{
                            userClose = false;
                        }
                    }
                    // Reset again outside the welcome check, so a requested close made before
                    // welcome setup finished cannot hide the next real drop.
                    userClose = false;
                    if(KeepLiveService.mHandler != null) {
                        KeepLiveService.mHandler.sendEmptyMessage(0);
                    }
                    LogUtil.d(TAG, "NioEventLoopGroup start step-----------------11");
                } else {
                    //connect失败
                    LogUtil.d(TAG, "NioEventLoopGroup start step-----------------9::connect error");
                    // A failed connect stops the heartbeat loop. For a proxy attempt it records
                    // the failure, which sets state 3, tells ProxyActivity and empties mProxyIP.
                    HeartLoopThread.getInstance().stopHandler();
                    if(!TextUtils.isEmpty(mProxyIP)) {
                        updateLastConnectProxyState(false, "ERROR-1");
                    }
                    isProxyConnect = false;
                    // Only the first registered of LoginActivity, ImageVerificationActivity and
                    // ChatMainActivity receives CONNECT_SERVER_ERROR.
                    if(mResDataListenerList.get("LoginActivity") != null){
                        LogUtil.d(TAG, "================WelcomeActivity================9 connect error");
                        mResDataListenerList.get("LoginActivity").Error(NettyMsgUtils.CONNECT_SERVER_ERROR, "connect error", LoginActivity.class);
                    }else if(mResDataListenerList.get("ImageVerificationActivity") != null){
                        LogUtil.d(TAG, "================ImageVerificationActivity================9 connect error");
                        mResDataListenerList.get("ImageVerificationActivity").Error(NettyMsgUtils.CONNECT_SERVER_ERROR, "connect error", ImageVerificationActivity.class);
                    }else if(mResDataListenerList.get("ChatMainActivity") != null){
                        LogUtil.d(TAG, "================ChatMainActivty================9 connect error_2");
                        mResDataListenerList.get("ChatMainActivity").Error(NettyMsgUtils.CONNECT_SERVER_ERROR, "connect error", ChatMainActivity.class);
                    }
                    // Even a failed connect can leave a created channel behind; closing it
                    // releases the socket.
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
            // Any exception from building, connecting or waiting clears both proxy fields. The
            // next onHandleIntent then chooses a target again from the switch and the saved proxy.
            e.printStackTrace();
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
        // The list goes under a7678b08 to GroupListActivity if registered, otherwise to
        // BroadcastListActivity, otherwise nowhere.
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
        // Builds the packet with NettyMsgUtils.NewDataPackaging from the object, the packet type
        // and an optional bundle, using msgService as context; a null result returns false. It
        // writes and then waits for the write, so the caller's thread blocks. It returns true only
        // when the flushed write succeeded. With no open channel it asks for a server check. After
        // an exception, see the catch below.
        if (open != null && open.isOpen()) {
            try {
                if (!NetworkUtils.isConnected()) {
                    LogUtil.d("MsgService", "no network" + " and can not send msg!!!");
                    return false;
                }
                byte[] sendData = NettyMsgUtils.getInstance(mGson).NewDataPackaging(msgService, protobufObject, from, packagetype, bundle);
                if (sendData == null) return false;
                NettyMsgUtils.printHexBinary(" send:", sendData.length, sendData);
                LogUtil.d("MsgService", "WREIT------发送的文件包长度（带封包数据）" + sendData.length);
                // The buffer is sized to the packet exactly. Netty releases a written message
                // after the write, so this method does not release it.
                ByteBuf buf = Unpooled.buffer(sendData.length);
                buf.writeBytes(sendData);
                // sync rethrows the cause when the write fails. Such a failure lands in the catch
                // below rather than in the isSuccess check.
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
                // The error goes to the first registered of LoginActivity,
                // ImageVerificationActivity and ChatMainActivity. Only when none of them is
                // registered does the failure request a server check.
                if (mResDataListenerList.get("LoginActivity") != null) {
                    LogUtil.d("MsgService", "================WelcomeActivity================send msg error");
                    mResDataListenerList.get("LoginActivity").Error(NettyMsgUtils.CONNECT_SERVER_ERROR, "send msg error", LoginActivity.class);
                } else if (mResDataListenerList.get("ImageVerificationActivity") != null) {
                    LogUtil.d("MsgService", "================ImageVerificationActivity================9 connect error");
                    mResDataListenerList.get("ImageVerificationActivity").Error(NettyMsgUtils.CONNECT_SERVER_ERROR, "send msg error", ImageVerificationActivity.class);
                } else if (mResDataListenerList.get("ChatMainActivity") != null) {
                    LogUtil.d("MsgService", "================ChatMainActivty================9 connect error_3");
                    mResDataListenerList.get("ChatMainActivity").Error(NettyMsgUtils.CONNECT_SERVER_ERROR, "send msg error", ChatMainActivity.class);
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

    /**
     * A ping that went out clears isReceivedPing and posts myRunnable for 20 000 ms on the shared
     * delay handler, and handlePong cancels that callback when the reply arrives. A failed send
     * requests a server check without waiting for the timer.
     */
    private void sendPing() {
        LogUtil.d("MsgService", "发送心跳包~~~");
        boolean sendPing = TcpRequestHelper.getInstance().sendPing();
        LogUtil.d("MsgService", "send ping result is: " + sendPing);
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
        // Connected means the channel exists, is open and is active. The obtain tag is only
        // logged.
        try {
            LogUtil.d("MsgService", "=====================" + "AccessforInspection" + "=====================from: " + obtain);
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
        // A second registration under the same name replaces the first, so the earlier screen
        // stops getting results. The two-argument closeListener keeps a closing screen from
        // removing its successor.
        mResDataListenerList.put(className, resDataListener);
    }

    public static ResDataListener getDataListner(String className) {
        // Returns null when nothing is registered under className.
        return mResDataListenerList.get(className);
    }

    /**
     * 删除
     */
    public static void closeListener(String className) {
        // Removes whatever is registered under the name, including a listener a newer screen has
        // just put there.
        if (mResDataListenerList.get(className) != null) {
            mResDataListenerList.remove(className);
        }
    }

    /**
     * 删除，仅当该名仍是这个监听的（同名的新界面已注册时留给它）
     */
    public static void closeListener(String className, ResDataListener resDataListener) {
        // ConcurrentHashMap.remove(key, value) checks and removes in one atomic step, so a
        // registration slipping in between check and removal cannot be lost.
        mResDataListenerList.remove(className, resDataListener);
    }

    private void HandleRequestOrAcepteAddFriendMessage(Object protobufObject, int packagetype, String from) {
        // packagetype 9 is an incoming friend request: the requester's notify flag is set in the
        // friend table, and notification 501 opens ReceiveInvitationActivity. Type 14 is my
        // request being accepted: the contact is fetched from the server, the add-one-message flag
        // is set, a read report is sent, and notification 502 is posted without a target screen.
        // Any other type does nothing.
        switch (packagetype) {
            case 9://1.对方请求添加好友，需告诉本地
                MsgContact.Act_add_contact mact_add_contact = (MsgContact.Act_add_contact) protobufObject;
                int uid = mact_add_contact.getInc();
                LogUtil.d("MsgService", "TCP_REQUEST_ADD_FRIEND::inc is: " + uid);
                String nickname = mact_add_contact.getPeerInfo().getNickName();
                // The texts are read before handleFriendAction is called. An exception while
                // reading them skips the call entirely, including the friend-table update.
                try {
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
        // Only a request, with isSaveInFriendList true, touches the friend table. With showNotify
        // false the notification with that id is cleared instead of posted.
        if (isSaveInFriendList) {
            //收到好友请求立即更新本地Friend表添加notify属性值
            UserFriendsHelper.getSingleton().modifyFriendNotify(isSaveInFriendList, uid);
        }
        if (showNotify) {
            NotifyUtils.getInstance().createNotification(this,
                    title, text, msgNotifyId, cls, null);
        } else {
            NotifyUtils.getInstance().clearNotification(msgNotifyId);
        }
    }

    private static void notifyKeepAliveServiceHeartTimeout(String reson) {
        // Each heartbeat or send failure posts its own check. After 2 000 ms on the shared delay
        // handler, Utils.checkAliveServer decides what to do. Several failures in a row queue
        // several checks.
        LogUtil.d("MsgService", "notifyKeepAliveServiceHeartTimeout::restart server by: " + reson);
        Iapplication.getInstance().getDelyHander().postDelayed(new Runnable() {
            @Override
            public void run() {
                Utils.getInstance().checkAliveServer();
            }
        }, 2000L);
    }


    public static void setProxyConnect(boolean connect, String proxyIP) {
        // Set before starting the service to route the next onHandleIntent through proxyIP, which
        // must be in "host:port" form. An empty proxyIP makes onHandleIntent connect directly.
        mProxyIP = proxyIP;
        isProxyConnect = connect;
    }



    public static int getConnect_index() {
        return connect_index;
    }

    public static void setConnect_index(int _index) {
        // The value must be a valid index of MyConfig.msgIpList, because onHandleIntent indexes
        // the array with it directly.
        LogUtil.d("MsgService", "setConnect_index::connect_index is: " + _index);
        connect_index = _index;
    }

    public static void setConnectServerEnable() {
        // Lifts the block set by stopMsgService with login_out true; until then connect returns at
        // once.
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
        // Closes everything ServiceHandler holds, then shows DialogAcountActivity. Starting an
        // activity from a service context needs FLAG_ACTIVITY_NEW_TASK.
        com.fenleren.batmessage.netty.ServiceHandler.getInstance().closeAll(false);
        Intent dialog = new Intent(this, DialogAcountActivity.class);
        dialog.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AppManager.getAppManager().simpleStartActivity(this, dialog);
    }

    private void restartApplication() {
        // Closes the link through stopMsgService with both flags false, so a later startApiService
        // may reconnect.
        LogUtil.d("MsgService", "===restartApplication===");
        stopMsgService(false, false, "_restartApplication");
    }

    private void showToast(int httpcode, String messagetips) {
        LogUtil.d("MsgService", "showToast is start" + " code:" + httpcode + " error:" + messagetips);
        // Every registered listener gets the error, except one whose toString contains
        // "BatStoreActivity". The key string is passed as obj, not a Class.
        Iterator iter = mResDataListenerList.keySet().iterator();
        LogUtil.d("MsgService", "showToast iterator" + iter);
        // Iterating a ConcurrentHashMap key set is weakly consistent, so screens registering or
        // leaving during the loop cause no exception. The null check covers a key removed between
        // next and get.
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
        // Applies the server's user updates only to users already in the local friend table. Each
        // one copies visibility, public key and secret word onto the stored row and writes it back
        // with InsertData. Unknown uids are skipped.
        for (DialogOuterClass.User_update user_update : user_updates) {
            int uid = user_update.getUid();
            UserFriendsInfoBean friend = UserFriendsHelper.getSingleton().getUserFriendsInfoBean(uid);
            if (friend != null) {
                boolean invisable = user_update.getVisiable();
                String puKey = user_update.getPbk();
                String secword = user_update.getSecword();
                if (TextUtils.isEmpty(secword)) {
                    secword = "";
                }
                friend.setIsInvisble(invisable);
                friend.setPubkey(puKey);
                friend.setSecret(secword);
                UserFriendsHelper.getSingleton().InsertData(friend);
            }
        }
    }

    /**
     * 向保活服务发送心跳事件
     */
    private void sendSingleHeartToKeepAliveService() {
        // A sticky post stays held by EventBus, so a subscriber that registers later still gets
        // the latest code-280 event.
        BaseBean bean = new BaseBean();
        bean.setCode(280);
        EventBus.getDefault().postSticky(bean);
    }

    /**
     * 更新代理状态
     */
    private void updateLastConnectProxyState(boolean isConnectSuccess, String connect_error_tag) {
        // Success sets state 2, tells ProxyActivity and one further screen, saves connect_index
        // and starts the heartbeat check. That screen is the main screen when the user is logged
        // in and registered; otherwise it is the first registered of login, captcha,
        // forgot-password, register and choose-login. Failure sets state 3 and sends error 51 to
        // ProxyActivity. Both paths empty mProxyIP, which the channelActive timer tests.
        LogUtil.d("MsgService", "updateLastConnectProxyState::connect state is: " + isConnectSuccess + " connect_error_tag:" + connect_error_tag);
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
            SPCommonUtils.getInstance().putCurrentConnectIPIndex(connect_index);
            HeartLoopThread.getInstance().startCheck(0);
        } else {
            mProxyConnentSuccessState = 3;
            ToastUtil.showLong(getResources().getString(R.string.proxy_connect_fail));
            if (mResDataListenerList.get("ProxyActivity") != null) {
                LogUtil.d("MsgService", "================ProxyActivity================" + connect_error_tag);
                mResDataListenerList.get("ProxyActivity").Error(51, "", ProxyActivity.class);
            }
        }
        mProxyIP = "";
    }



    /**
     * Its callbacks run on the Netty event loop. Frame parsing, pings and proxy outcomes are
     * handed to mReceiveExecutor, because they lead to send, which waits on a write.
     */
    private class SocketChannelHandler extends ChannelHandlerAdapter {
        SocketChannelHandler() {
            LogUtil.d("MsgService", "SocketChannelHandler::init SocketChannelHandler");
        }

        /**
         * Netty can fire this before connect stores the channel in open. So open is checked up to
         * four times, waiting 200, 400 and then 2 000 ms, at most 2 600 ms in all. If it is still
         * not active, the link is stopped and this context closed. Otherwise the proxy init bytes
         * are sent when needed and an outcome check is scheduled.
         */
        public void channelActive(final ChannelHandlerContext channelHandlerContext) throws Exception {
            LogUtil.d("MsgService", "========channelActive========::user proxy: " + isProxyConnect);
            if (!(open == null || !open.isOpen() || !open.isActive())) {
            } else {
                LogUtil.e("MsgService", "channelActive::channel is not ready and wait");
                // Object.wait needs the monitor of the object it is called on, hence the
                // synchronized block on the same thread object. The event-loop thread does nothing
                // else during the wait.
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
                channelHandlerContext.close();
                return;
            }
            LogUtil.d("MsgService", "channelActive::channl open state is: " + open.isOpen());
            LogUtil.d("MsgService", "channelActive::channl active state is: " + open.isActive());
            LogUtil.d("MsgService", "channelActive::channl write state is: " + open.isWritable());
            LogUtil.d("MsgService", "channelActive::channl regist state is: " + open.isRegistered());
            // The bytes from buildProxyInitInfo start the proxy handshake. The decoder reports its
            // result later as a user event.
            if (isProxyConnect) {
                LogUtil.d("MsgService", "channelActive::send proxy init");
                mProxyRequest = 11;
                byte[] proxyInitBy = NettyMsgUtils.getInstance(mGson).buildProxyInitInfo();
                ByteBuf initMsg = Unpooled.buffer(proxyInitBy.length);
                initMsg.writeBytes(proxyInitBy);
                channelHandlerContext.writeAndFlush(initMsg);
            }
            Iapplication.getInstance().getDelyHander().postDelayed(new Runnable() {

                public void run() {
                    // For a proxy, mProxyIP still set after 20 000 ms means no success or failure
                    // event settled the attempt, so it is marked failed.
                    // updateLastConnectProxyState empties mProxyIP, so a settled attempt skips
                    // this.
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
                        // Register, ChooseLogin, EnterPasscode.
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
                        // the passcode screen connects to send the destroy passcode
                        else if (MsgService.mResDataListenerList.get("EnterPasscodeActivity") != null) {
                            ((ResDataListener) MsgService.mResDataListenerList.get("EnterPasscodeActivity")).ResNoData("success", true, EnterPasscodeActivity.class);
                        }
                        // The server index is saved only after a confirmed direct connection, and
                        // the heartbeat check starts from there.
                        SPCommonUtils.getInstance().putCurrentConnectIPIndex(MsgService.connect_index);
                        HeartLoopThread.getInstance().startCheck(0);
                    }
                    // Reached after a proxy outcome or a direct success, so the next connection
                    // starts without a proxy unless one is set again.
                    MsgService.mProxyIP = "";
                    MsgService.isProxyConnect = false;
                }
            }, isProxyConnect ? 20000 : 500);

            // The link is up, so the foreground notification goes. KeepLiveService gets 2, the
            // same value connect sends when a link is already active.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                MsgService.this.stopForeground(true);
            }

            if (KeepLiveService.mHandler != null) {
                KeepLiveService.mHandler.sendEmptyMessage(2);
            }
        }

        /**
         * One delimited frame. The bytes are copied out of the pooled buffer and parsed on the
         * receive thread: the handlers there send replies, and MsgService.send waits for the write,
         * which Netty does not allow on the channel's own event loop.
         */
        @Override
        public void channelRead(ChannelHandlerContext channelHandlerContext, Object msg) throws Exception {
            // Messages that are not buffers pass to the next handler unchanged.
            if (!(msg instanceof ByteBuf)) {
                channelHandlerContext.fireChannelRead(msg);
                return;
            }
            ByteBuf buf = (ByteBuf) msg;
            final byte[] frame;
            // Copying and then releasing in finally keeps the pooled buffer from leaking even if
            // readBytes throws. The task only sees the copy, since the buffer may be reused once
            // released.
            try {
                frame = new byte[buf.readableBytes()];
                buf.readBytes(frame);
            } finally {
                ReferenceCountUtil.release(buf);
            }
            // The single-thread executor keeps frames in arrival order. An exception in one frame
            // is logged and the next frame still runs.
            mReceiveExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        NettyMsgUtils.getInstance(mGson).NewDataParsing(frame, mCodeListener);
                    } catch (Exception e) {
                        e.printStackTrace();
                        LogUtil.e("MsgService", "channelRead::handle frame error: " + e.getMessage());
                    }
                }
            });
        }

        /**
         * Idle events come from the IdleStateHandler: 20 s with nothing read sends a ping to check
         * the link (the heart loop keeps writing, so writer idleness needs nothing). The SOCKS5
         * decoder reports the end of the proxy handshake here too.
         */
        @Override
        public void userEventTriggered(ChannelHandlerContext channelHandlerContext, Object evt) throws Exception {
            if (evt instanceof IdleStateEvent) {
                LogUtil.d("MsgService", "userEventTriggered::idle state is: " + ((IdleStateEvent) evt).state());
                // Writer-idle events are ignored, and all-idle events never come, because
                // IdleStateHandler treats the all-idle time of 0 as disabled.
                if (((IdleStateEvent) evt).state() != IdleState.READER_IDLE) {
                    return;
                }
                // sendPing goes through send, which waits on the write, so it runs on the receive
                // thread rather than the event loop.
                mReceiveExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        sendPing();
                    }
                });
            } else if (Socks5DecodeHandler.PROXY_CONNECTED.equals(evt)) {
                LogUtil.d("MsgService", "userEventTriggered::proxy connected");
                mReceiveExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        updateLastConnectProxyState(true, "");
                    }
                });
            } else if (Socks5DecodeHandler.PROXY_FAILED.equals(evt)) {
                LogUtil.d("MsgService", "userEventTriggered::proxy failed");
                mReceiveExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        updateLastConnectProxyState(false, "ERROR-3");
                    }
                });
            } else {
                // Any other event continues down the pipeline.
                super.userEventTriggered(channelHandlerContext, evt);
            }
        }

        @Override
        public void channelInactive(ChannelHandlerContext channelHandlerContext) throws Exception {
            // Once the link drops, the heartbeat loop stops. What follows the close runs in
            // connect after its wait on closeFuture returns.
            LogUtil.d("MsgService", "channelInactive::channel closed");
            HeartLoopThread.getInstance().stopHandler();
            super.channelInactive(channelHandlerContext);
        }

        @Override
        public void exceptionCaught(ChannelHandlerContext channelHandlerContext, Throwable cause) throws Exception {
            // Any pipeline error, including a frame over the 40 MiB limit, closes the channel, and
            // that ends connect's wait.
            LogUtil.e("MsgService", "exceptionCaught::" + cause);
            channelHandlerContext.close();
        }


    }


    /*
    服务对私聊
    * */
    private void showDialog2(DialogOuterClass.Res_dialogs dialog) {
        // Handles the temporary-chat dialogs in dialogs2 of an offline answer; handleDialogs calls
        // it after the regular dialogs. Each non-empty dialog is fed oldest first to
        // TempChatReceiverManagement and gets a read report, and unread counts above 20 are
        // recorded for later. After the last dialog, the main screen gets the unread totals and
        // one follow-up fetch is requested.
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
            // An endless loop ended only by the break in the final else, which runs once the
            // iterator is exhausted.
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
                    // handleDialogs treats msgList.get(0) as the newest message, so this reversed
                    // copy holds the messages oldest first.
                    List<Message.Msg_template> templates = new ArrayList();
                    //未接收消息个数
                    int msgCount = msgList.size();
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
                            // A dialog with the user's own uid is skipped completely: no messages,
                            // no unread count, no read report.
                            if (withId == SPUserUtils.getInstance().getUid()) {
                            } else {
                                int unread = record.getUnread();
                                LogUtil.d("MsgService", "CRC_GET_DIALOG_TEMP_ACK::single chat unread is: " + unread);
                                HashMap<String, Object> hashMap = new HashMap<>();
                                hashMap.put("is_offline", Boolean.valueOf(true));
                                hashMap.put("is_p2p", Boolean.valueOf(false));
                                hashMap.put("withId", Integer.valueOf(withId));
                                hashMap.put("unread", Integer.valueOf(unread));
                                putPubKey(hashMap, usrsMap.get(withId));
                                msgTotalUnreadCount += unread;
                                long send_time = 0;
                                //循环存消息
                                int j = 0;
                                while (j < msgCount) {
                                    // The same extras map serves every message in the dialog.
                                    // show_in_chatlist is reset before each message and set only
                                    // for the last one, so the chat list shows the newest message
                                    // once.
                                    hashMap.put("show_in_chatlist", Boolean.valueOf(false));

                                    Message.Msg_template msgTemplate = templates.get(j);
                                    ByteString template = msgTemplate.getMsgData();

                                    boolean msgIsService = msgTemplate.getIsService();
                                    LogUtil.d("MsgService", "CRC_GET_DIALOG_TEMP_ACK::isService is: " + msgIsService);
                                    if (msgIsService) {
                                        Message.Msg_service serviceMsg = Message.Msg_service.parseFrom(template);
                                        // send_time comes from the first, oldest message. It is
                                        // saved with the remaining count below.
                                        if (j == 0) {
                                            send_time = serviceMsg.getSendTime();
                                        }
                                        // Service messages set the chat-list flag only when the
                                        // dialog has more than one message. Record messages set it
                                        // for the last message even when that message is alone.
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
                                // Messages beyond the 20 handled here are recorded as remaining.
                                // With unread 35 the record stores 15 remaining, 35 total and the
                                // oldest send time. Only the first such dialog in this answer gets
                                // updateExecuteOfflineFlag.
                                if (unread > 20) {
                                    LogUtil.d("MsgService", "CRC_GET_DIALOG_TEMP_ACK::insert single offline count, id is: " + withId + " and unread count is: " + unread + " and current_time is：" + send_time);
                                    TempRemainChatHelper.getSingleton().updateOrInsertRemainOfflineInfo(withId, unread - 20, unread, send_time);
                                    if (!isInsert) {
                                        TempRemainChatHelper.getSingleton().updateExecuteOfflineFlag(withId);
                                        isInsert = true;
                                    }
                                } else {
                                    LogUtil.d("MsgService", "CRC_GET_DIALOG_TEMP_ACK::can not get single remain offline");
                                }
                                // The read report carries the dialog fingerprint and the number of
                                // messages just stored.
                                TcpRequestHelper.getInstance().resServerReadTempMsg(withId, msgFp, false, false, msgCount);
                                if (mResDataListenerList.get("TempChatActivity") != null) {
                                    mResDataListenerList.get("TempChatActivity").ResWithData("a5678a03", Integer.valueOf(withId), TempChatActivity.class);
                                }
                            }
                        } else if (withType == 3) {
                            // Type 3 dialogs are parsed as Msg_record whatever isService says,
                            // handled with type 3, and add nothing to the unread total. They get
                            // no read report.
                            for (i = 0; i < templates.size(); i++) {
                                int unread = record.getUnread();
                                HashMap<String, Object> hashMap = new HashMap<>();
                                hashMap.put("is_offline", Boolean.valueOf(true));
                                hashMap.put("unread", Integer.valueOf(unread));
                                hashMap.put("is_p2p", Boolean.valueOf(false));
                                hashMap.put("withId", Integer.valueOf(withId));
                                putPubKey(hashMap, usrsMap.get(withId));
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
                    // notify_unread is the server's own count. msg_unread sums the unread counts
                    // of the type 1 dialogs handled above.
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

                    // One follow-up fetch per answer at most: the record getRemainOfflineInfo
                    // returns is requested with type 1, its saved time and its remaining count.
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
            // A malformed message ends the whole method, so later dialogs, the totals and the
            // follow-up fetch are skipped.
            e.printStackTrace();
        }
    }

    /**
     * Resolves the host name to a textual address, which may block on DNS. Any exception yields
     * null. fromTag is used only in the log.
     */
    private String getHostIP(String host, String fromTag) {
        LogUtil.d("MsgService", "getHostIP::addressHost is: " + host + " and fromtag is: " + fromTag);
        try {
            // A textual IP address is returned as given without a lookup. A name goes to the
            // system resolver.
            InetAddress address = InetAddress.getByName(host);
            String hostIP = address.getHostAddress();
            LogUtil.d("MsgService", "getHostIP::connect server ip is: " + hostIP);
            return hostIP;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /*
     * ============================== 接收 ==============================
     * Frames read by SocketChannelHandler are parsed by NettyMsgUtils.NewDataParsing on this one
     * thread, in arrival order. Its CodeListener hands over either a plain handshake answer
     * (code 0: the parsed DataStructProtos/Message/Base object, or null for the ping reply) or a
     * decrypted Base.Bat_data (code 1), each with its crc id as hex text.
     */
    private static final ExecutorService mReceiveExecutor = Executors.newSingleThreadExecutor();

    /**
     * The client nonce of the running DC handshake; with the server nonce it keys the temporary
     * AES key that protects the server public key in Set_server_ecc.
     */
    private static byte[] mClientNonce;

    /**
     * Screens told about the connection and handshake steps, in the order channelActive uses: only
     * the first one registered hears of it.
     */
    private static final String[] CONNECT_SCREENS = {"LoginActivity", "ChatMainActivity", "ImageVerificationActivity",
            "VerifiedForgetPwdActivity", "RegisterActivity", "ChooseLoginActivity"};

    /**
     * Called by NewDataParsing on mReceiveExecutor. Code 0 is plain data. Any other code is
     * handled only when the object is a Bat_data. A failing handler is logged with its crc and
     * affects only that frame.
     */
    private final NettyMsgUtils.CodeListener mCodeListener = new NettyMsgUtils.CodeListener() {
        @Override
        public void Listener(Object o, int code, String OxCrcId) {
            try {
                if (code == 0) {
                    handlePlainData(o, OxCrcId);
                } else if (o instanceof Base.Bat_data) {
                    handleBatData((Base.Bat_data) o, OxCrcId);
                }
            } catch (Exception e) {
                e.printStackTrace();
                LogUtil.e("MsgService", "Listener::handle crc " + OxCrcId + " error: " + e.getMessage());
            }
        }
    };

    /**
     * 明文数据：DC握手、心跳回复、同步时间、错误
     */
    private void handlePlainData(Object o, String crc) throws Exception {
        // Each branch casts the object to the type its crc implies, so a mismatch throws
        // ClassCastException, which the listener catches. For "800808" the object is null and is
        // not read.
        LogUtil.d("MsgService", "handlePlainData::crc is: " + crc);
        switch (crc) {
            case NettyMsgUtils.CRC_RES_DC:
                handleResDc((DataStructProtos.ResDc) o);
                break;
            case NettyMsgUtils.CRC_SET_SERVER_ECC:
                handleServerEcc((DataStructProtos.Set_server_ecc) o);
                break;
            case "800808":
                handlePong();
                break;
            case NettyMsgUtils.CRC_SYNC_TIME_ACK:
                handleSyncTime((Message.Res_sync_timestamp) o);
                break;
            case NettyMsgUtils.CRC_ERR:
                handleError((Base.Error) o);
                break;
            default:
                LogUtil.d("MsgService", "handlePlainData::no handler for crc: " + crc);
                break;
        }
    }

    /**
     * DC第二步：服务器返回server nonce后，发送client nonce（RSA加密）和客户端ECC公钥
     */
    private void handleResDc(DataStructProtos.ResDc resDc) {
        // A non-zero auth key id is stored at once. A fresh 32-byte nonce is kept in mClientNonce,
        // and createAESKey combines it with the server nonce into the temporary key that
        // handleServerEcc expects in TcpMesUtils. The nonce goes out as packet type 1. Only if
        // that send succeeds is a new Curve25519 pair stored and its public key sent as type 2.
        if (resDc == null) {
            LogUtil.e("MsgService", "handleResDc::res dc is null");
            return;
        }
        if (resDc.getAuthKeyId() != 0) {
            SPUserUtils.getInstance().setAuthKeyId(resDc.getAuthKeyId());
        }
        NettyMsgUtils nettyMsgUtils = NettyMsgUtils.getInstance(mGson);
        byte[] clientNonce = nettyMsgUtils.randomCrcnoce(32);
        mClientNonce = clientNonce;
        nettyMsgUtils.createAESKey(clientNonce, resDc.getServerNonce().toByteArray());
        LogUtil.d("MsgService", "handleResDc::send client nonce");
        if (!send(clientNonce, "login", 1, null)) {
            LogUtil.e("MsgService", "handleResDc::send client nonce error");
            return;
        }
        //客户端生成ECC公私钥
        Curve25519KeyPair keyPair = Curve25519EnADeUtils.generateKey();
        SPCommonUtils.getInstance().putClientPubKey(keyPair.getPublicKey());
        SPCommonUtils.getInstance().putClientPriKey(keyPair.getPrivateKey());
        LogUtil.d("MsgService", "handleResDc::send client ecc");
        send(keyPair.getPublicKey(), "login", 2, null);
    }

    /**
     * DC第三步：服务器ECC公钥（临时AES密钥加密）和会话信息，保存后DC完成
     */
    private void handleServerEcc(DataStructProtos.Set_server_ecc serverEcc) throws Exception {
        // Needs a handshake in progress, meaning the temporary key, the IV and the client nonce
        // all exist; otherwise the answer is ignored. The decrypted key must be 32 bytes, the size
        // of a Curve25519 public key. Clearing mClientNonce makes a repeated answer ignored. The
        // session data is stored and the sequence number restarts at 0 before the first connect
        // screen hears CRC_SET_SESSION_INFO.
        byte[] tmpKey = TcpMesUtils.getTmp_aes_key();
        byte[] tmpIv = TcpMesUtils.getTmp_aes_iv();
        if (serverEcc == null || tmpKey == null || tmpIv == null || mClientNonce == null) {
            LogUtil.e("MsgService", "handleServerEcc::no handshake in progress");
            return;
        }
        byte[] serverPubKey = AESIIEncryAndDecryUtils.aesDecryptByte(serverEcc.getServerPubkey().toByteArray(), tmpKey, tmpIv);
        if (serverPubKey.length != 32) {
            LogUtil.e("MsgService", "handleServerEcc::server public key length is: " + serverPubKey.length);
            return;
        }
        mClientNonce = null;
        SPUserUtils.getInstance().putServerPubKey(serverPubKey);
        SPUserUtils.getInstance().setAuthKeyId(serverEcc.getAuthKeyId());
        SPUserUtils.getInstance().putSessionId(serverEcc.getSessionId());
        SPUserUtils.getInstance().putSalt(serverEcc.getSalt());
        SPUserUtils.getInstance().putSeqNo(0);
        SPCommonUtils.getInstance().putIsDC(true);
        LogUtil.d("MsgService", "handleServerEcc::DC complete and authKeyId is: " + serverEcc.getAuthKeyId());
        notifyFirstScreen(NettyMsgUtils.CRC_SET_SESSION_INFO, CONNECT_SCREENS);
    }

    /**
     * 心跳回复
     */
    private void handlePong() {
        // Cancels both pending timeout checks, myRunnable from sendPing and
        // CheckServerConnectState, then posts the heartbeat event for the keep-alive service.
        isReceivedPing = true;
        Iapplication.getInstance().getDelyHander().removeCallbacks(myRunnable);
        Iapplication.getInstance().getDelyHander().removeCallbacks(CheckServerConnectState.getInstance());
        sendSingleHeartToKeepAliveService();
    }

    /**
     * 同步时间：服务器时间为32.32定点秒数（与messageId相同）
     */
    private void handleSyncTime(Message.Res_sync_timestamp res_sync_timestamp) {
        // Dividing by 2^32 = 4 294 967 296 turns the 32.32 value into seconds: 6 442 450 944 gives
        // 1.5 s, which is 1 500 ms. The double division keeps the fraction until the cast. A
        // server clock 3 000 ms ahead stores a diffTime of 3000.
        if (res_sync_timestamp == null) {
            return;
        }
        long serverTime = res_sync_timestamp.getServerTime();
        TimeUtils.initServerTime(serverTime);
        long serverMillis = (long) ((serverTime / 4.294967296E9) * 1000);
        long diffTime = serverMillis - System.currentTimeMillis();
        LogUtil.d("MsgService", "handleSyncTime::diff time is: " + diffTime);
        SPUserKeyUtils.getInstance().setDiffTime(diffTime);
        notifyFirstScreen(NettyMsgUtils.CRC_SYNC_TIME_ACK, CONNECT_SCREENS);
    }

    /**
     * 服务器错误：其他设备登录时下线，其余交给各界面
     */
    private void handleError(Base.Error error) {
        if (error == null) {
            return;
        }
        int code = error.getCode();
        LogUtil.d("MsgService", "handleError::code is: " + code + " and msg is: " + error.getMsg());
        // Only StatusOtherDevices forces logout. Every other code goes through showToast to all
        // registered screens except one whose text contains BatStoreActivity.
        if (code == NettyMsgUtils.StatusOtherDevices) {
            accountOffline();
        } else {
            showToast(code, error.getMsg());
        }
    }

    /**
     * 加密数据：按crc分发
     */
    private void handleBatData(Base.Bat_data bat_data, String crc) throws Exception {
        // Dispatch runs in tiers: GroupAnswers, then this switch, then ContactAnswers, then the
        // ResponseParsers table. A non-null answer from a tier ends dispatch. NO_DATA becomes
        // ResNoData to every screen, DONE does nothing more, and any other object becomes
        // ResWithData to every screen. A crc no tier knows is only logged.
        ByteString data = bat_data.getData();
        LogUtil.d("MsgService", "handleBatData::crc is: " + crc + " and data len is: " + data.size());
        //群组与广播的应答（GroupAnswers）
        Object groupAnswer = GroupAnswers.handle(crc, data);
        if (groupAnswer == GroupAnswers.NO_DATA) {
            notifyAllNoData(crc);
        } else if (groupAnswer != null && groupAnswer != GroupAnswers.DONE) {
            notifyAllWithData(crc, groupAnswer);
        }
        if (groupAnswer != null) {
            return;
        }
        switch (crc) {
            case NettyMsgUtils.CRC_ERR:
                handleError(Base.Error.parseFrom(data));
                return;
            case NettyMsgUtils.CRC_SYNC_TIME_ACK:
                handleSyncTime(Message.Res_sync_timestamp.parseFrom(data));
                return;
            case NettyMsgUtils.CRC_MSG_NORMAL:
            case NettyMsgUtils.CRC_MSG_SVC:
                handlePushMsg(Message.Res_offline.parseFrom(data));
                return;
            case NettyMsgUtils.CRC_MSG_NORMAL_TEMP:
            case NettyMsgUtils.CRC_MSG_SVC_TEMP:
                handleTempPushMsg(Message.Res_offline.parseFrom(data));
                return;
            case NettyMsgUtils.CRC_RES_DIALOGS:
                handleDialogs(DialogOuterClass.Res_dialogs.parseFrom(data));
                return;
            case NettyMsgUtils.CRC_RES_LOGIN_1:
                handleLoginStepOne(User.Res_login_1.parseFrom(data));
                return;
            case NettyMsgUtils.CRC_RES_LOGIN_2:
                handleLoginStepTwo(User.Res_login_2.parseFrom(data));
                return;
            case NettyMsgUtils.CRC_RES_SMS_CODE:
                // The request id and the high-frequency flag reach all screens in an SrpBean, with
                // the flag stored in its agree field.
                User.Res_sms_code res_sms_code = User.Res_sms_code.parseFrom(data);
                SrpBean smsBean = new SrpBean();
                smsBean.setReqId(res_sms_code.getReqId());
                smsBean.setAgree(res_sms_code.getHighFrequency());
                notifyAllWithData(crc, smsBean);
                return;
            case NettyMsgUtils.CRC_ACK_MSG: {
                //消息送达回执：1为成功，其他为失败原因
                Message.Res_msg_record ack = Message.Res_msg_record.parseFrom(data);
                // Group acks go on to GroupMessageLoopThread only when status is 1. For other
                // chats the status, 1 or a failure reason, goes to SingleMessageLoopThread with
                // the fingerprint.
                if (ack.getWithType() == 2) {
                    if (ack.getStatus() == 1) {
                        GroupMessageLoopThread.getInstance().sendMessage(2, ack.getMsgFp());
                    }
                } else {
                    SingleMessageLoopThread.getInstance().removeReceivedHz(ack.getMsgFp(), ack.getStatus());
                }
                return;
            }
            case NettyMsgUtils.CRC_RCV_READ_MSG: {
                //对方已读（阅后即焚的按指纹处理）
                Message.Info_read_msg_v2 read = Message.Info_read_msg_v2.parseFrom(data);
                for (Map.Entry<Integer, Message.Fp_limit> entry : read.getUidFpLimitMapMap().entrySet()) {
                    // With del set, each peer's burn-after-reading message with that fingerprint
                    // is marked read. Otherwise the peer's messages are marked read through
                    // modifyMessageRead.
                    if (read.getDel()) {
                        UserSingleChatMessageHelper.getSingleton().modifyBurnMessageRead(entry.getKey(), entry.getValue().getFp());
                    } else {
                        UserSingleChatMessageHelper.getSingleton().modifyMessageRead(entry.getKey(), false, false, 0);
                    }
                }
                return;
            }
            case NettyMsgUtils.CRC_INFO_PEER_INPUTING: {
                //对方正在输入（聊天界面按code -2显示）
                BaseBean<String> typing = new BaseBean<>();
                typing.setCode(-2);
                typing.setMsg(String.valueOf(Message.Info_inputing.parseFrom(data).getUid()));
                EventBus.getDefault().post(typing);
                return;
            }
            case NettyMsgUtils.CRC_SEND_MSG_TEMP_ACK: {
                Message.Res_msg_record ack = Message.Res_msg_record.parseFrom(data);
                TempMessageLoopThread.getInstance().removeReceivedHz(ack.getMsgFp(), ack.getStatus());
                return;
            }
            case NettyMsgUtils.CRC_IP_CHECK_ACK:
                //是否需要图形验证码
                notifyAllNoData(crc, User.Res_ip_check.parseFrom(data).getNeedCaptcha());
                return;
            case NettyMsgUtils.CRC_RES_INIT_PSWD:
                handleRegister(Account.Res_init_pswd.parseFrom(data));
                return;
            case NettyMsgUtils.CRC_RES_AUTO_LOGIN_V2:
                // The token and user type are stored before any screen hears the answer, so
                // listeners see the new values. The settings request goes out before the plain
                // CRC_RES_AUTO_LOGIN signal.
                User.Res_auto_login_ok_v2 res_auto_login = User.Res_auto_login_ok_v2.parseFrom(data);
                //下次自动登录用的B
                if (!res_auto_login.getBTmp().isEmpty()) {
                    SrpUtils.getInstance().creatAutoLoginKey(res_auto_login.getBTmp().toByteArray());
                }
                if (!TextUtils.isEmpty(res_auto_login.getToken())) {
                    SPUserUtils.getInstance().putToken(res_auto_login.getToken());
                }
                SPUserUtils.getInstance().putUserType(res_auto_login.getUserType());
                notifyAllWithData(crc, res_auto_login);
                TcpRequestHelper.getInstance().getAllSetting(0);
                //自动登录成功（主页据此拉取会话、联系人等）
                notifyAllNoData(NettyMsgUtils.CRC_RES_AUTO_LOGIN);
                return;
            case NettyMsgUtils.CRC_RES_SET_SWITCH:
                //开关设置成功：按开关码通知（如"inputStatus"），界面保存自己发出的值
                int switchAndVal = Setting.Req_set_switch.parseFrom(data).getSwitchAndVal();
                notifyAllNoData(NettyMsgUtils.getInstance(mGson).settingInfoProcess(switchAndVal));
                return;
            case NettyMsgUtils.CRC_RES_ALL_SETTINGS:
                //全部设置：保存服务器上的开关，之后不再请求（TcpRequestHelper.getAllSetting）
                Setting.Res_all_settings all = Setting.Res_all_settings.parseFrom(data);
                // The low bit of each packed value is the switch state: an odd value stores on, an
                // even value stores off.
                for (int coded : all.getSwitchAndValList()) {
                    storeSwitch(NettyMsgUtils.getInstance(mGson).settingInfoProcess(coded), (coded & 1) == 1);
                }
                //锁屏/销毁密码的s和B（本机知道密码时重算M1，因A已重新生成）
                for (Setting.Passcode_exchange passcode : all.getPasscodesList()) {
                    SPCommonUtils.getInstance().setClientS(passcode.getKey(), android.util.Base64.encodeToString(passcode.getS().toByteArray(), android.util.Base64.NO_WRAP));
                    SPUserUtils.getInstance().setServerB(passcode.getB().toByteArray(), passcode.getKey());
                    // Key 2 pairs with the lock-screen password, any other key with the destroy
                    // password. M1 is recomputed only when that password is stored on this device.
                    String known = passcode.getKey() == 2 ? SPUserUtils.getInstance().getSetting_Password() : SPUserUtils.getInstance().getSetting_DestroyPassword();
                    if (!TextUtils.isEmpty(known)) {
                        SrpUtils.getInstance().getSrpM(passcode.getB().toByteArray(), false, passcode.getKey());
                    }
                }
                // Settings are marked loaded before the screens are told.
                SPCommonUtils.getInstance().putSettingInit(true);
                notifyAllNoData(crc);
                return;
            case NettyMsgUtils.CRC_RES_DEVICE_MANAGE:
                //登录过的设备，最近的在前
                notifyAllWithData(crc, User.login_device_list.parseFrom(data).getDevicesList());
                return;
            case NettyMsgUtils.CRC_UPDATE_PSWD_ACK: {
                //密码已设置：保存服务器的B（SrpUtils据此生成M1），按密码种类通知
                User.Res_update_pswd pswd = User.Res_update_pswd.parseFrom(data);
                if (!pswd.getB().isEmpty()) {
                    SPUserUtils.getInstance().setServerB(pswd.getB().toByteArray(), pswd.getKey());
                }
                // Screens first get the password kind as data, then a plain signal, so listeners
                // of either style react.
                notifyAllWithData(crc, pswd.getKey());
                notifyAllNoData(crc);
                return;
            }
            case NettyMsgUtils.CRC_UPDATE_BLACKLIST_ACK:
                //黑名单：是否已拉黑
                notifyAllWithData(crc, Setting.Update_blacklist.parseFrom(data).getStatus());
                return;
            case NettyMsgUtils.CRC_CREATE_SECRET_ACK:
                //新密友域的id
                notifyAllWithData(crc, Setting.Secret.parseFrom(data).getId());
                return;
            case NettyMsgUtils.CRC_QUERY_SECRET_ACK:
                notifyAllWithData(crc, Setting.Secret_list.parseFrom(data).getSecretsList());
                return;
            case NettyMsgUtils.CRC_RES_SECRET_MEMBER:
                notifyAllWithData(crc, Setting.Secret_members.parseFrom(data).getMembersList());
                return;
            case NettyMsgUtils.CRC_LIVE_ROOM_GIFT:
            case NettyMsgUtils.CRC_SEND_LIVE_GIFT_ACK:
                // the live (and call) gift's ack carries the request back: the screens read its fp
                notifyAllWithData(crc, Gift.send_live_gift.parseFrom(data).getFp());
                return;
            case NettyMsgUtils.CRC_GET_BENAS_TO_DIAMOND_RATE_ACK:
                // the exchange screen reads the steps as a list
                notifyAllWithData(crc, batprotobuf.Game.get_beans_to_diamond_rate_ack.parseFrom(data).getListList());
                return;
            case NettyMsgUtils.CRC_RES_VERIFY_SMS_CODE:
                //旧手机验证通过：更换手机用的授权码
                notifyAllWithData(crc, Base.StringValue.parseFrom(data).getValue());
                return;
            case NettyMsgUtils.CRC_RES_VERIFY_EMAIL_CODE:
                // the bound email's code was right (a wrong one comes as an error)
                notifyAllWithData(crc, Boolean.TRUE);
                return;
            case NettyMsgUtils.CRC_SEND_GIFT_ACK:
                // a chat gift's ack carries the request back, as the live gift's: the chat reads its fp
                notifyAllWithData(crc, Gift.send_gift.parseFrom(data).getFp());
                return;
            case NettyMsgUtils.CRC_GET_GAME_TOKEN_ACK:
            case NettyMsgUtils.CRC_TRON_ADDR:
                notifyAllWithData(crc, Base.StringValue.parseFrom(data).getValue());
                return;
            case NettyMsgUtils.CRC_GET_GAME_INFO_ACK:
                notifyAllWithData(crc, batprotobuf.Game.get_game_info_ack.parseFrom(data).getListList());
                return;
            case NettyMsgUtils.CRC_GET_BEANS_LIST_ACK:
                // the beans history reads its page as a list
                notifyAllWithData(crc, batprotobuf.Charge.get_beans_list_ack.parseFrom(data).getListList());
                return;
            case NettyMsgUtils.CRC_GET_GOLD_HISTORY_ACK:
                // and so does the diamonds history
                notifyAllWithData(crc, batprotobuf.Charge.get_order_list_ack.parseFrom(data).getListList());
                return;
            case NettyMsgUtils.CRC_GET_BALANCE_ACK: {
                // the balance: the beans held are stored for the screens that show them (wallet,
                // exchange); the wallet's no-data branch shows what is stored
                batprotobuf.Game.get_balance_ack balance = batprotobuf.Game.get_balance_ack.parseFrom(data);
                SPUserUtils.getInstance().setBean(balance.getBeans());
                notifyAllWithData(crc, balance);
                notifyAllNoData(crc);
                return;
            }
            case NettyMsgUtils.CRC_RES_OFFLINE: {
                //群组更早的离线消息：入库，群聊界面重新读取
                Message.Res_offline offline = Message.Res_offline.parseFrom(data);
                for (Integer gid : offline.getRltInfo().getGroupsMapMap().keySet()) {
                    // The first asked-for group found in the answer leaves mGroupHistoryAsked and
                    // the whole answer is stored, so handleDialogs may ask for that group again
                    // later. An answer matching no asked group falls through to the later tiers.
                    if (mGroupHistoryAsked.remove(gid)) {
                        GroupReceiverManagement.getInstance().handleRemainGroupOfflienMsg(offline);
                        ResDataListener chat = mResDataListenerList.get(GroupChatActivity.TAG);
                        if (chat != null) {
                            // The chat screen gets the group id under the CRC_RES_DIALOGS op.
                            chat.ResWithData(NettyMsgUtils.CRC_RES_DIALOGS, gid, GroupChatActivity.TAG);
                        }
                        return;
                    }
                }
                break;
            }
            case NettyMsgUtils.CRC_RES_SET_COUNTRY:
                //国家已设置：以后启动不再发送（TcpRequestHelper.setCountry）
                SPUserKeyUtils.getInstance().setIsSetCountry(true);
                return;
            case NettyMsgUtils.CRC_GET_MATCH_CRITERIA_PRICE_ACK: {
                //匹配筛选价格：匹配页和筛选框读取
                StrangerFinder.get_match_criteria_price_ack prices = StrangerFinder.get_match_criteria_price_ack.parseFrom(data);
                SPCommonUtils.getInstance().setChooseGenderPrice(prices.getGenderPrice());
                SPCommonUtils.getInstance().setChooseCountryPrice(prices.getCountryPrice());
                SPCommonUtils.getInstance().setChooseModelPrice(prices.getModelPrice());
                return;
            }
            case NettyMsgUtils.CRC_GET_COUNTRY_LIST_ACK:
                //匹配国家列表：国家筛选框读取
                ServerMessageUtils.setCountryList(StrangerFinder.get_country_list_ack.parseFrom(data).getListList());
                return;
            case NettyMsgUtils.RESPOND_P2P_ROOM: {
                //通话房间：对方响铃（通话界面打开），0：一方正在通话
                MsgP2P.Res_room_est room = MsgP2P.Res_room_est.parseFrom(data);
                WebRtcHandler.getInstance().onRoomAnswer(room);
                notifyAllWithData(crc, room.getToUid());
                return;
            }
            case NettyMsgUtils.CRC_RES_COUNT_INVITED:
                //我邀请的人数：靓号详情拿它比较所需人数
                notifyAllWithData(crc, proto.GoodId.res_count_invited.parseFrom(data).getCount());
                return;
            case NettyMsgUtils.CRC_UPDATE_USER_INFO_ACK:
                //资料已更新：带回新值（性别选择、头像读它），其余界面只等回执
                notifyAllWithData(crc, User.Update_user_info.parseFrom(data).getVal());
                notifyAllNoData(crc);
                return;
            default:
                break;
        }
        // The same tier contract as GroupAnswers: NO_DATA, DONE, an object, or null to continue.
        Object contactAnswer = ContactAnswers.handle(crc, data);
        if (contactAnswer == ContactAnswers.NO_DATA) {
            notifyAllNoData(crc);
        } else if (contactAnswer != null && contactAnswer != ContactAnswers.DONE) {
            notifyAllWithData(crc, contactAnswer);
        }
        if (contactAnswer != null) {
            return;
        }
        // A crc can have a parser and also be a no-data ack. Screens then get the parsed object
        // first and the plain signal after it.
        Parser<? extends MessageLite> parser = ResponseParsers.get(crc);
        if (parser != null) {
            notifyAllWithData(crc, parser.parseFrom(data));
        }
        if (ResponseParsers.isNoDataAck(crc)) {
            notifyAllNoData(crc);
        }
        if (parser == null && !ResponseParsers.isNoDataAck(crc)) {
            LogUtil.d("MsgService", "handleBatData::no handler for crc: " + crc);
        }
    }

    /**
     * 在线消息推送：Msg_template列表和相关用户、群组信息
     */
    private void handlePushMsg(Message.Res_offline push) throws Exception {
        // Each live message gets fresh extras: not offline, not p2p, shown in the chat list. A
        // record whose to is a group in the related info goes to the group handler. Any other
        // record is a private message keyed by its sender, with msgType 4 passed as 4 and every
        // other type as 1.
        Message.Related_info related_info = push.getRltInfo();
        Map<Integer, User.Im_user_summary> usersMap = related_info.getUsrsMapMap();
        Map<Integer, Group.Im_group_info> groupsMap = related_info.getGroupsMapMap();
        for (Message.Msg_template template : push.getMsgsList()) {
            HashMap<String, Object> extras = new HashMap<>();
            extras.put("is_offline", Boolean.valueOf(false));
            extras.put("is_p2p", Boolean.valueOf(false));
            extras.put("show_in_chatlist", Boolean.valueOf(true));
            if (template.getIsService()) {
                Message.Msg_service msg_service = Message.Msg_service.parseFrom(template.getMsgData());
                handleServiceMsg(msg_service, usersMap, groupsMap, extras);
            } else {
                Message.Msg_record msg_record = Message.Msg_record.parseFrom(template.getMsgData());
                if (groupsMap.containsKey(msg_record.getTo())) {
                    GroupReceiverManagement.getInstance().handleMsg(msg_record, extras, groupsMap.get(msg_record.getTo()), usersMap);
                } else {
                    extras.put("withId", Integer.valueOf(msg_record.getFrom()));
                    //广播（msgType 4）走单聊的广播处理
                    SingleChatReceiverManagement.getInstance().handleMsg(msg_record, usersMap, msg_record.getMsgType() == 4 ? 4 : 1, extras);
                }
            }
        }
    }

    /**
     * 服务通知：好友请求/同意走本地好友处理，强制下线断开，群组动作交给群组，其余交给单聊
     */
    private void handleServiceMsg(Message.Msg_service msg_service, Map<Integer, User.Im_user_summary> usersMap,
                                  Map<Integer, Group.Im_group_info> groupsMap, HashMap<String, Object> extras) throws Exception {
        // actionInfo is parsed according to the action type. A friend request is also sent to
        // every screen under ACT_HEAD followed by the type number.
        int actionType = msg_service.getAction().getActionType();
        ByteString actionInfo = msg_service.getAction().getActionInfo();
        LogUtil.d("MsgService", "handleServiceMsg::action type is: " + actionType);
        switch (actionType) {
            case NettyMsgUtils.ACT_ADD_CONTACT:
                MsgContact.Act_add_contact addContact = MsgContact.Act_add_contact.parseFrom(actionInfo);
                HandleRequestOrAcepteAddFriendMessage(addContact, 9, "MsgService");
                // the screens of requests and greetings (ReceiveInvitationActivity, ShakeActivity) take it as "acthead1"
                notifyAllWithData(NettyMsgUtils.ACT_HEAD + actionType, addContact);
                break;
            case NettyMsgUtils.AGREE_ADD_CONTACT:
                HandleRequestOrAcepteAddFriendMessage(MsgContact.Res_agree_add_contact.parseFrom(actionInfo), 14, "MsgService");
                break;
            case NettyMsgUtils.ACT_FORECE_OFFLINE:
                accountOffline();
                break;
            case NettyMsgUtils.ACT_P2P_ROOM_EST:
            case NettyMsgUtils.ACT_P2P_ROOM_ACPT:
            case NettyMsgUtils.ACT_P2P_ROOM_DESTROY:
            case NettyMsgUtils.ACT_CHANGE_SDP:
            case NettyMsgUtils.ACT_CHANGE_ICE:
            case NettyMsgUtils.ACT_P2P_ROOM_V2A:
                //通话信令交给正在进行的通话；它不管的（离线时错过的通话）由单聊记录
                if (!WebRtcHandler.getInstance().handleP2PMsg(msg_service, usersMap, Boolean.TRUE.equals(extras.get("is_offline")))) {
                    SingleChatReceiverManagement.getInstance().handleNotifyMsg(msg_service, usersMap, extras);
                }
                break;
            case NettyMsgUtils.ACT_INVITE_GROUP_USER:
            case NettyMsgUtils.ACT_RCV_AGREE_GROUP_USER:
            case NettyMsgUtils.ACT_CREATE_GROUP:
            case NettyMsgUtils.ACT_KICK_FROM_GROUP:
            case NettyMsgUtils.ACT_GROUP_DISSMISS:
            case NettyMsgUtils.ACT_GROUP_ANONY_SWITCH:
            case NettyMsgUtils.ACT_GROUP_ANONY_JOINABLE:
            case NettyMsgUtils.ACT_GROUP_UPATE_NAME:
            case NettyMsgUtils.ACT_GROUP_UPATE_INFO:
            case NettyMsgUtils.ACT_GROUP_UPATE_AVATAR:
            case NettyMsgUtils.ACT_GROUP_UPATE_OWNER:
            case NettyMsgUtils.ACT_CANCEL_GROUP_MSG:
            case NettyMsgUtils.ACT_BE_KICK_FROM_GROUP:
                GroupReceiverManagement.getInstance().handleNotifyMsg(msg_service, groupsMap, usersMap, extras);
                break;
            default:
                // Action types not listed go to the private chat's notify handler.
                SingleChatReceiverManagement.getInstance().handleNotifyMsg(msg_service, usersMap, extras);
                break;
        }
    }

    /**
     * 临时会话在线消息推送
     */
    private void handleTempPushMsg(Message.Res_offline push) throws Exception {
        // Works like handlePushMsg for temporary chats: there is no group routing, and every
        // record is passed with type 1.
        Map<Integer, User.Im_user_summary> usersMap = push.getRltInfo().getUsrsMapMap();
        for (Message.Msg_template template : push.getMsgsList()) {
            HashMap<String, Object> extras = new HashMap<>();
            extras.put("is_offline", Boolean.valueOf(false));
            extras.put("is_p2p", Boolean.valueOf(false));
            extras.put("show_in_chatlist", Boolean.valueOf(true));
            if (template.getIsService()) {
                TempChatReceiverManagement.getInstance().handleNotifyMsg(Message.Msg_service.parseFrom(template.getMsgData()), usersMap, extras);
            } else {
                Message.Msg_record msg_record = Message.Msg_record.parseFrom(template.getMsgData());
                extras.put("withId", Integer.valueOf(msg_record.getFrom()));
                TempChatReceiverManagement.getInstance().handleMsg(msg_record, usersMap, 1, extras);
            }
        }
    }

    /**
     * 离线会话：好友状态更新，单聊和群聊的离线消息入库并回执，临时会话由showDialog2处理并通知主页
     */
    private void handleDialogs(DialogOuterClass.Res_dialogs dialogs) throws Exception {
        // Friend updates are applied first, so the keys are current before the messages below are
        // handled. Each non-empty dialog is then fed oldest first. Every message gets a fresh
        // extras map with the newest message id, the dialog's unread count and the peer key; only
        // the newest message (t == 0) is flagged for the chat list.
        handleOfflinefriendStatus(dialogs.getUserUpdatesList());
        for (DialogOuterClass.Dialog record : dialogs.getDialogsList()) {
            List<Message.Msg_template> msgList = record.getMsgsList();
            int msgCount = msgList.size();
            if (msgCount == 0) {
                continue;
            }
            int withId = record.getWithId();
            Map<Integer, User.Im_user_summary> usersMap = record.getRltInfo().getUsrsMapMap();
            Map<Integer, Group.Im_group_info> groupsMap = record.getRltInfo().getGroupsMapMap();
            // Both end up holding the values of the newest message, the last one handled, and go
            // into the group read report.
            long lastMsgId = 0;
            long lastMsgCount = 0;
            //最新一条的消息id：群组离线处理据此显示会话列表项与未读数
            long newestMsgId = msgId(msgList.get(0));
            //从后往前取
            for (int t = msgCount - 1; t >= 0; t--) {
                HashMap<String, Object> extras = new HashMap<>();
                extras.put("is_offline", Boolean.valueOf(true));
                extras.put("offline_msg_id", Long.valueOf(newestMsgId));
                extras.put("is_p2p", Boolean.valueOf(false));
                extras.put("withId", Integer.valueOf(withId));
                extras.put("unread", Integer.valueOf(record.getUnread()));
                extras.put("show_in_chatlist", Boolean.valueOf(t == 0));
                putPubKey(extras, usersMap.get(withId));
                Message.Msg_template template = msgList.get(t);
                if (template.getIsService()) {
                    Message.Msg_service msg_service = Message.Msg_service.parseFrom(template.getMsgData());
                    lastMsgId = msg_service.getMsgIncreasId();
                    lastMsgCount = msg_service.getMsgCount();
                    handleServiceMsg(msg_service, usersMap, groupsMap, extras);
                } else {
                    Message.Msg_record msg_record = Message.Msg_record.parseFrom(template.getMsgData());
                    lastMsgId = msg_record.getMsgIncreasId();
                    lastMsgCount = msg_record.getMsgCount();
                    if (record.getWithType() == 2) {
                        GroupReceiverManagement.getInstance().handleMsg(msg_record, extras, groupsMap.get(withId), usersMap);
                    } else {
                        SingleChatReceiverManagement.getInstance().handleMsg(msg_record, usersMap, msg_record.getMsgType() == 4 ? 4 : 1, extras);
                    }
                }
            }
            if (record.getWithType() == 2) {
                TcpRequestHelper.getInstance().resServerReadGroupMsg(withId, record.getMsgFp(), lastMsgId, lastMsgCount);
                //未读多于会话带来的：向服务器要更早的（应答由GroupReceiverManagement入库）
                if (record.getUnread() > msgCount && mGroupHistoryAsked.add(withId)) {
                    TcpRequestHelper.getInstance().getOfflineMsgOrNotifyMsgList(withId, 2, msgId(msgList.get(msgCount - 1)), record.getUnread());
                }
            } else if (withId != SPUserUtils.getInstance().getUid()) {
                // A private dialog with the user's own id gets no read report.
                TcpRequestHelper.getInstance().resServerReadSingleMsg(withId, record.getMsgFp(), false, false, msgCount);
            }
        }
        // Temporary dialogs come after the regular ones; showDialog2 also sends the unread totals
        // to the main screen.
        showDialog2(dialogs);
    }

    /** An offline message's peer key: the dialog's related info carries it for a phone that does not know the peer yet. */
    private static void putPubKey(HashMap<String, Object> extras, User.Im_user_summary peer) {
        // A null peer or an empty key leaves extras without pub_key.
        if (peer != null && !TextUtils.isEmpty(peer.getPubKey())) {
            extras.put("pub_key", peer.getPubKey());
        }
    }

    private static long msgId(Message.Msg_template template) throws InvalidProtocolBufferException {
        // The body is parsed only to read its increasing id; both message kinds carry one.
        return template.getIsService()
                ? Message.Msg_service.parseFrom(template.getMsgData()).getMsgIncreasId()
                : Message.Msg_record.parseFrom(template.getMsgData()).getMsgIncreasId();
    }

    /**
     * 密码登录第一步应答：用服务器的B（及需要时的s、v）算出M1，发送第二步
     */
    private void handleLoginStepOne(User.Res_login_1 res_login_1) {
        // The salt s, when sent, and the uid are saved before getSrpM computes M1 from B. The
        // SHA-1 of a random UUID becomes the auto-login password, and its verifier v is computed
        // next. The step-two packet, type 6, carries uid, M1, this device's public key, the
        // auto-login v and the client A.
        int loginPwd = TcpRequestHelper.getInstance().TAG_LOGIN_PWD;
        int autoLoginPwd = TcpRequestHelper.getInstance().TAG_AUTOLOGIN_PWD;
        if (!res_login_1.getS().isEmpty()) {
            SPCommonUtils.getInstance().setClientS(loginPwd, android.util.Base64.encodeToString(res_login_1.getS().toByteArray(), android.util.Base64.NO_WRAP));
        }
        SPUserUtils.getInstance().putUid(String.valueOf(res_login_1.getUid()));
        SrpUtils.getInstance().getSrpM(res_login_1.getB().toByteArray(), true, loginPwd);

        //自动登录密码随机生成，v交给服务器
        String accountPwd = ShaEncryUtils.shaEncry(UUIDGenerator.getUUID(), "SHA-1").trim();
        SPCommonUtils.getInstance().putAccountPwd(accountPwd);
        SrpUtils.getInstance().getSrpClientInfo(accountPwd, autoLoginPwd);

        //本设备的ECC公钥（Base64）
        String uuid = SPUserUtils.getInstance().getServerUUID();
        String pubKey = SPUserKeyUtils.getInstance().getPubKey(uuid);
        // One Curve25519 pair is kept per server uuid, generated here when none is stored. NO_WRAP
        // keeps line breaks out of the Base64 text sent to the server.
        if (TextUtils.isEmpty(pubKey)) {
            Curve25519KeyPair keyPair = Curve25519EnADeUtils.generateKey();
            SPUserKeyUtils.getInstance().putPubKey(uuid, keyPair.getPublicKey());
            SPUserKeyUtils.getInstance().putPriKey(uuid, keyPair.getPrivateKey());
            pubKey = android.util.Base64.encodeToString(keyPair.getPublicKey(), android.util.Base64.NO_WRAP);
        }
        SrpBean srpBean = new SrpBean();
        srpBean.setUid(res_login_1.getUid());
        srpBean.setM1(SPCommonUtils.getInstance().getClientM1(loginPwd));
        srpBean.setPubkey(pubKey);
        srpBean.setTmepV(SPCommonUtils.getInstance().getClientV(autoLoginPwd));
        srpBean.setTmepA(SPCommonUtils.getInstance().getClientA(loginPwd));
        send(srpBean, "login", 6, null);
    }

    /**
     * 密码登录第二步应答：保存账号信息，自动登录用的B，通知登录界面
     */
    private void handleLoginStepTwo(User.Res_login_2 res_login_2) {
        // The account data and the logged-in and registered flags are stored before the screens
        // hear CRC_RES_LOGIN_2. The key upload and the settings fetch follow.
        saveAccount(res_login_2.getUid(), res_login_2.getBatId(), res_login_2.getToken());
        SPUserUtils.getInstance().putNickName(res_login_2.getNickName());
        SPUserUtils.getInstance().putAvatar(res_login_2.getAvatar());
        SPUserUtils.getInstance().putUserType(res_login_2.getUserType());
        if (!res_login_2.getBTmp().isEmpty()) {
            SrpUtils.getInstance().creatAutoLoginKey(res_login_2.getBTmp().toByteArray());
        }
        SPCommonUtils.getInstance().putWhetherToGoOut(false);
        SPCommonUtils.getInstance().putIsRegisted(true);
        notifyAllNoData(NettyMsgUtils.CRC_RES_LOGIN_2);
        //验证码登录不送公钥：本设备id还没有密钥对时生成并上传
        if (TextUtils.isEmpty(SPUserKeyUtils.getInstance().getPubKey(SPUserUtils.getInstance().getServerUUID()))) {
            TcpRequestHelper.getInstance().updateKey();
        }
        //登录后取回服务器上的设置（登出时本地设置已清除）
        TcpRequestHelper.getInstance().getAllSetting(0);
    }

    /**
     * 保存一个开关（按settingInfoProcess的名字），存到设置界面读取的位置
     */
    private static void storeSwitch(String name, boolean on) {
        // Names not listed are ignored. Most switches go to the per-user SPUserUtils; input, read,
        // screenshot and secret protection go to SPCommonUtils.
        SPUserUtils user = SPUserUtils.getInstance();
        SPCommonUtils common = SPCommonUtils.getInstance();
        switch (name) {
            case NettyMsgUtils.DISPLAY: user.putSetting_SingleMsgNotify(on); break;
            case NettyMsgUtils.PREVIEW: user.putSetting_SingleMsgPreview(on); break;
            case NettyMsgUtils.GDISPLAY: user.putSetting_GroupMsgNotify(on); break;
            case NettyMsgUtils.GPREVIEW: user.putSetting_GroupMsgPreview(on); break;
            case NettyMsgUtils.SOUNDNOTIFY: user.putSetting_SoundNotify(on); break;
            case "vibratenotify": user.putSetting_VibrateNotifyNotify(on); break;
            case NettyMsgUtils.INVISIBLE_ALL: user.putSetting_Invisabe(on); break;
            case NettyMsgUtils.FRIEND_ADD_BY_PHONE: user.putSetting_MobilePhoneNumberSearch(on); break;
            case NettyMsgUtils.FRIEND_ADD_BY_BATID: user.putSetting_BatIdNumberSearch(on); break;
            case NettyMsgUtils.FRIEND_ADD_BY_2DCODE: user.putSetting_PinCodeAdd(on); break;
            case NettyMsgUtils.FRIEND_ADD_BY_EMAIL: user.putSetting_EmailAdd(on); break;
            case NettyMsgUtils.PHONE_CONTACT_STATUS: user.putSetting_PhoneState(on); break;
            case "addByOtherFlag": user.putSetting_OnlyICanAddPeople(on); break;
            case NettyMsgUtils.INPUT_STATUS: common.putSetting_InputState(on); break;
            case NettyMsgUtils.READ_STATUS: common.putSetting_ReadingState(on); break;
            case NettyMsgUtils.SCREEN_CAPTURED: common.putSetting_ScreenCapture(on); break;
            case NettyMsgUtils.SET_SECRET_PROTECTION: common.putSetting_SecretProtection(on); break;
            default:
                //锁屏/销毁密码要有密码本身，清理历史的间隔只在本机
                break;
        }
    }

    /**
     * 注册应答：保存账号，下次自动登录用的B，通知注册界面（flag为注册结果）
     */
    private void handleRegister(Account.Res_init_pswd res_init_pswd) {
        // Only a successful registration stores the account and fetches settings. The screens hear
        // the result flag either way.
        boolean success = res_init_pswd.getSuccess();
        if (success) {
            saveAccount(res_init_pswd.getUid(), res_init_pswd.getBatId(), res_init_pswd.getToken());
            // the nickname the register screen sent, where the app reads its own name
            SPUserUtils.getInstance().putNickName(ServerMessageUtils.getUserName());
            if (!res_init_pswd.getBTmp().isEmpty()) {
                SrpUtils.getInstance().creatAutoLoginKey(res_init_pswd.getBTmp().toByteArray());
            }
            //新账号的设置及锁屏/销毁密码的s和B（设置密码前要有）
            TcpRequestHelper.getInstance().getAllSetting(0);
        }
        notifyAllNoData(NettyMsgUtils.CRC_RES_INIT_PSWD, success);
    }

    private static void saveAccount(int uid, int batId, String token) {
        // The BatId is stored as text both in preferences and in ServerMessageUtils.
        SPUserUtils.getInstance().putUid(String.valueOf(uid));
        SPUserUtils.getInstance().PutBatMsgNub(String.valueOf(batId));
        ServerMessageUtils.setBatId(String.valueOf(batId));
        SPUserUtils.getInstance().putToken(token);
    }

    /**
     * 已注册的第一个界面的注册名（按界面的先后），没有时为null
     */
    static String firstListener(List<String> screens) {
        // Names are checked in list order, so the caller sets the priority by how it orders them.
        for (String screen : screens) {
            if (mResDataListenerList.get(screen) != null) {
                return screen;
            }
        }
        return null;
    }

    /**
     * 通知第一个已注册的界面
     */
    private static void notifyFirstScreen(String crc, String[] screens) {
        // The chosen screen gets ResNoData with true and its own name as from. Screens later in
        // the array are not told.
        for (String screen : screens) {
            ResDataListener listener = mResDataListenerList.get(screen);
            if (listener != null) {
                LogUtil.d("MsgService", "================" + screen + "================" + crc);
                listener.ResNoData(crc, true, screen);
                return;
            }
        }
        LogUtil.d("MsgService", "notifyFirstScreen::no listener for " + crc);
    }

    /**
     * 每个界面用自己的注册名收到结果，界面只处理tag含自己TAG的回调
     */
    private static List<Map.Entry<String, ResDataListener>> listenerSnapshot() {
        // Copying the entries lets a callback register or unregister screens without disturbing
        // the loop. A screen removed meanwhile still gets this one callback.
        return new ArrayList<>(mResDataListenerList.entrySet());
    }

    private static void notifyAllNoData(String crc) {
        // Shorthand for a plain success signal with flag true.
        notifyAllNoData(crc, true);
    }

    private static void notifyAllNoData(String crc, boolean flag) {
        for (Map.Entry<String, ResDataListener> entry : listenerSnapshot()) {
            if (entry.getValue() != null) {
                entry.getValue().ResNoData(crc, flag, entry.getKey());
            }
        }
    }

    private static void notifyAllWithData(String crc, Object data) {
        // The same object reference goes to every registered screen, each called with its own name
        // as from.
        for (Map.Entry<String, ResDataListener> entry : listenerSnapshot()) {
            if (entry.getValue() != null) {
                entry.getValue().ResWithData(crc, data, entry.getKey());
            }
        }
    }
}
