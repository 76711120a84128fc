/*
 * Acts as the process-wide Application singleton. onCreate sets up preference stores, the shared
 * download and receipt queues, the dependency component, the WebRTC EGL context, storage clients,
 * ads and a network receiver, in a fixed order. An activity lifecycle callback counts started
 * activities to track moves between foreground and background. On those moves it posts a StateBean
 * display flag on EventBus and may open the passcode screen when the app returns to the front.
 * Other code reads and changes the shared queues and maps through the getters, while
 * removeDownLoadTask and clearCache prune them; the S3 transfer utility and both OSS clients are
 * filled in asynchronously and stay null until their setup succeeds.
 */
package com.fenleren.batmessage.applicatioin;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.common.OSSLog;
import com.alibaba.sdk.android.oss.model.GetBucketInfoRequest;
import com.alibaba.sdk.android.oss.model.GetBucketInfoResult;
import com.alibaba.sdk.android.oss.model.OSSBucketSummary;
import com.amazonaws.mobile.client.AWSMobileClient;
import com.amazonaws.mobile.client.Callback;
import com.amazonaws.mobile.client.UserStateDetails;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.amazonaws.services.s3.AmazonS3Client;
import com.blankj.utilcode.util.Utils;
import com.bumptech.glide.request.target.ViewTarget;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.FirebaseApp;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.fenleren.agora.StateBean;
import com.fenleren.agora.util.UIUtils;
import com.fenleren.batlibrary.app.LibApp;
import com.fenleren.batlibrary.bean.chatbean.chat.ChatBaseBean;
import com.fenleren.batlibrary.bean.nio.ServerMessageUtils;
import com.fenleren.batlibrary.bean.nio.group.GroupChatMessageBean;
import com.fenleren.batlibrary.bean.nio.single.ChatMessageBean;
import com.fenleren.batlibrary.encryption.SqlEncryAndDecryUtils;
import com.fenleren.batlibrary.utils.AppManager;
import com.fenleren.batlibrary.utils.LogUtil;
import com.fenleren.batlibrary.utils.SPCommonBase;
import com.fenleren.batlibrary.utils.SPCommonUtils;
import com.fenleren.batlibrary.utils.SPUserBase;
import com.fenleren.batlibrary.utils.SPUserBaseOther;
import com.fenleren.batlibrary.utils.SPUserKeyBase;
import com.fenleren.batlibrary.utils.SPUserUtils;
import com.fenleren.batlibrary.utils.ThreadPoolUtil;
import com.fenleren.batlibrary.utils.TimeUtils;
import com.fenleren.batmessage.BaseRtcEngineManager;
import com.fenleren.batmessage.R;
import com.fenleren.batmessage.activity.WelcomeActivity;
import com.fenleren.batmessage.activity.setting.EnterPasscodeActivity;
import com.fenleren.batmessage.dagger.component.AppComponent;
import com.fenleren.batmessage.netty.PreInitializationComponent;
import com.fenleren.batmessage.oss.OSSAuthCredentialsProvider;
import com.fenleren.batmessage.receiver.NetworkChangeReceiver;
import com.fenleren.batmessage.service.LocalTransferService;
import com.fenleren.batmessage.service.RtcEngineManager;
import com.fenleren.batmessage.utils.CountryUtils;
import com.fenleren.batmessage.utils.NettyFileUtils;
import com.fenleren.batmessage.utils.notifyutils.GroupNotifyUtils;
import com.fenleren.batmessage.utils.notifyutils.NotifyUtils;
import com.fenleren.data.sql.sqlbean.UserGroupChatMessageBean;
import com.fenleren.data.sql.sqlbean.UserSingleChatMessageBean;
import com.fenleren.data.sql.sqlhelper.UserGroupChatMessageHelper;
import com.fenleren.data.sql.sqlhelper.UserSingleChatMessageHelper;
import com.fenleren.picturevideoviewer.show.album.ui.AlbumActivity;
import com.fenleren.picturevideoviewer.show.view.RingHeadNetWork;
import com.fenleren.webrtc.utils.PeerConnectionFactoryUtils;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

import me.jessyan.autosize.AutoSizeConfig;
import me.jessyan.autosize.external.ExternalAdaptInfo;

import org.greenrobot.eventbus.EventBus;
import org.webrtc.EglBase;

public class Iapplication extends MultiDexApplication {
    private static final String TAG = "Iapplication";
    /**
     * Number of activities currently between onActivityStarted and onActivityStopped; when it
     * drops to 0 the app is treated as in the background.
     */
    private int appCount = 0;
    /**
     * Starts true, so the first activity start after launch counts as a return to the foreground
     * and runs the passcode and call checks.
     */
    public boolean isRunInBackground = true;
    //下载新的APK的状态
    private int mDownLoadNewApkState;
    /**
     * Built by buildComponent during onCreate; getAppComponent returns null before that.
     */
    private AppComponent appComponent;
    // 存放下载的普通消息的Map
    private ConcurrentHashMap<String, Long> mNormalMediaMsgDownLoadList;
    // 存放下载的阅后即焚消息的Map
    private Map<String, ChatBaseBean> mBurnMsgList;
    //存放单聊的接收后需要下载的图片,视频聊天消息
    private ConcurrentLinkedQueue<ChatMessageBean> mSingleChatMediaMsgTaskList;
    //存放临时单聊的接收后需要下载的图片,视频聊天消息
    private ConcurrentLinkedQueue<ChatMessageBean> mTempChatMediaMsgTaskList;
    //存放群聊的接收后需要下载、上传的图片,视频聊天消息
    private ConcurrentLinkedQueue<GroupChatMessageBean> mGroupChatMediaMsgTaskList;
    //单聊接收状态等待回执 通常为临时消息的补发
    private ConcurrentHashMap<String, String> mSingleWaitingHZMap;
    //群聊接受状态等待回执
    private ConcurrentHashMap<String, String> mGroupWaitingHZMap;
    //存放离线定时消息下载
    private ConcurrentLinkedQueue<String> mTimeMsgTaskList;
    //存放离线单聊语音消息下载
    private ConcurrentLinkedQueue<String> mSingleVoiceMsgTaskList;
    //存放离线群聊语音消息下载
    private ConcurrentLinkedQueue<String> mGroupVoiceMsgTaskList;
    /**
     * Assigned in onCreate right after super.onCreate, so getInstance returns null if it is called
     * before the Application has been created.
     */
    private static Iapplication instance;
    /**
     * getmActivity falls back to the application instance while this is null.
     */
    private Context mActivity;
    /**
     * Soft reference to a main-looper Handler; the garbage collector may clear it under memory
     * pressure, and getDelyHander then builds a new one.
     */
    private SoftReference<Handler> sfHandler;
    private Gson mGson;
    private NetworkChangeReceiver mNetworkChangeReceiver;
    /**
     * Time from TimeUtils at which the network receiver was registered; stays 0 until the delayed
     * registration has run.
     */
    private long mNetWorkListenerRegistTime;
    private String mGloabUid;
    /**
     * Set from the AWS initialisation callback; null until that callback succeeds.
     */
    private TransferUtility transferUtility;
    /**
     * OSS client for the bucket named in user preferences; set only after a successful bucket-info
     * check in initFeedAliOSSClient.
     */
    private OSS mOssClient;
    /**
     * Holds the same OSSClient instance as mOssClient when both checks pass, but each field is set
     * only by its own bucket check.
     */
    private OSS coverOssClient;
    /**
     * EGL context shared with the peer connection factory; created in onCreate, and again by
     * getRootEglBase if it is null.
     */
    private EglBase rootEglBase;
    public HashMap<String, String> awsTranslateMap = new HashMap<>();
    private boolean isBlur = false;

    public boolean isBlur() {
        return isBlur;
    }

    public void setBlur(boolean blur) {
        isBlur = blur;
    }

    /**
     * Order matters: instance is set before anything calls getInstance, the caches and queues
     * exist before callbacks or components can use them, and rootEglBase is created before it is
     * handed to PeerConnectionFactoryUtils.
     */
    @Override
    public void onCreate() {
        LogUtil.d(TAG, "onCreate is start!");

        super.onCreate();
        instance = this;

        // Gives Glide its own view-tag id, so its requests do not clash with setTag values the app
        // stores on the same views.
        ViewTarget.setTagId(R.id.glideIndexTag);

        //初始化国家列表
        ServerMessageUtils.setMCountryList(CountryUtils.Companion.initCountryList(instance));
        //初始化基础数据缓存类
        initBaseCacheData();

        // getInstance() already returns this here because instance was assigned above.
        RingHeadNetWork.getInstence().init(getInstance());

        Utils.init(getInstance());
        BaseRtcEngineManager.getInstance().initBaseRtc();

        // Foreground tracking relies on start/stop pairs: when switching between activities the
        // next one starts before the previous one stops, so appCount only reaches 0 when no
        // activity is visible.
        registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle bundle) {

            }

            @Override
            public void onActivityStarted(Activity activity) {
                appCount++;
                // Only the first start after a background period runs the checks below; later
                // starts while already in front just increase the count.
                if (isRunInBackground) {
                    isRunInBackground = false;
                    // checkNeedShowPasscodePage has side effects (clears notifications, checks the
                    // server, resets the multi-language flag) even when it returns false.
                    if (checkNeedShowPasscodePage(activity)) {
                        try {
                            /**
                             * 页面恢复显示需要隐藏界面以此为基准
                             */
                            StateBean stateBean = new StateBean();
                            // true tells subscribers the UI is visible again; the stop handler
                            // posts false.
                            stateBean.setDisPlay(true);
                            EventBus.getDefault().post(stateBean);
                            LogUtil.d(TAG, "return front page");
                            // Checks the password setting again and also skips the welcome screen;
                            // EnterPasscodeActivity itself was already excluded by
                            // checkNeedShowPasscodePage.
                            if (!isPassCodePage(activity) && !(activity instanceof WelcomeActivity) && SPUserUtils.getInstance().getSetting_WhetherPassword()) {
                                LogUtil.d(TAG, "show passcode page");
                                Intent intent = new Intent(activity, EnterPasscodeActivity.class);
                                intent.putExtra("code_state", 100);//检测密码待返回
                                intent.putExtra("state", 1);//已经存在passcode
                                intent.putExtra("from_type", -1);
                                AppManager.getAppManager().simpleStartActivity(activity, intent);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // Runs on every return to the foreground, whatever the passcode result, so an
                    // ongoing call can resume its video.
                    if (RtcEngineManager.getRtcEngineManager().isHaveCalling()) {
                        RtcEngineManager.getRtcEngineManager().startAcceptVideo();
                    }
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {

            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {
                appCount--;

                //在按Home键和屏幕锁屏下均会执行onActivityStopped，此时在app的后台
                if (appCount == 0) {
                    // Setting this lets the next onActivityStarted treat the app as coming back to
                    // the front.
                    isRunInBackground = true;
                    // Clears the launcher badge count each time the app goes to the background.
                    com.fenleren.batmessage.utils.Utils.getInstance().setBadgeCount(0, false);
                    /**
                     * 页面恢复显示需要隐藏界面以此为基准
                     */
                    StateBean stateBean = new StateBean();
                    stateBean.setDisPlay(false);
                    EventBus.getDefault().post(stateBean);
                }

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }
        });

        // appComponent exists only after this line, so nothing earlier in onCreate may call
        // getAppComponent.
        buildComponent();
        // Created here and passed to PeerConnectionFactoryUtils.init just below, so it must come
        // before that call.
        rootEglBase = EglBase.create();

        new PreInitializationComponent().initComonent(instance);
        PeerConnectionFactoryUtils.init(instance, rootEglBase);
        SqlEncryAndDecryUtils.getInstence().initContext(instance);

        customAdaptForExternal();

        if (com.fenleren.batmessage.utils.Utils.getInstance().isGooglePlayServicesAvailable(instance)) {
            //初始化google通知
            FirebaseApp.initializeApp(instance);
        }

        //初始化amazon
        initAWS();

        /**
         * 初始化谷歌广告
         */
        MobileAds.initialize(this, getResources().getString(R.string.google_adv_key));

        //动态注册网络变化广播
        registNetworkChangeReceiver();

        // Resets the stored camera state to -1 on every process start.
        SPCommonUtils.getInstance().setCameraState(-1);

        LogUtil.d(TAG, "onCreate is end!");

        UIUtils.getInstance(this);
    }

    /**
     * Registers only AlbumActivity with AutoSize's external adapt manager, so that activity is
     * scaled against a 400 dp width-based design instead of the global setting.
     */
    private void customAdaptForExternal() {
        /*
         * 屏幕适配，设置指定Activity的设计图尺寸
         */
        AutoSizeConfig.getInstance().getExternalAdaptManager().addExternalAdaptInfoOfActivity(AlbumActivity.class,
                new ExternalAdaptInfo(true, 400));
    }

    /**
     * 初始化基础数据缓存类
     */
    private void initBaseCacheData() {
        // Each preference store gets the application context here, before the SPUserUtils and
        // SPCommonUtils calls made later in onCreate and in the lifecycle callbacks.
        SPUserBase.initContent(this);
        SPCommonBase.initContent(this);
        SPUserKeyBase.initContent(this);
        SPUserBaseOther.initContent(this);

        // First handler; getDelyHander rebuilds it if the soft reference is missing or cleared.
        sfHandler = new SoftReference<Handler>(new Handler(getMainLooper()));
        mNormalMediaMsgDownLoadList = new ConcurrentHashMap<>();
        mBurnMsgList = new HashMap<>();
        mSingleChatMediaMsgTaskList = new ConcurrentLinkedQueue<>();
        mTempChatMediaMsgTaskList = new ConcurrentLinkedQueue<>();
        mGroupChatMediaMsgTaskList = new ConcurrentLinkedQueue<>();
        mSingleWaitingHZMap = new ConcurrentHashMap<>();
        mGroupWaitingHZMap = new ConcurrentHashMap<>();
        mTimeMsgTaskList = new ConcurrentLinkedQueue<>();
        mSingleVoiceMsgTaskList = new ConcurrentLinkedQueue<>();
        mGroupVoiceMsgTaskList = new ConcurrentLinkedQueue<>();
        // Single shared Gson instance, returned by getmGson.
        mGson = new Gson();
        LibApp.getInstance().install(this);
    }

    /**
     * Starts the local transfer service, then initialises the AWS mobile client asynchronously;
     * transferUtility is set only once the callback reports success, so callers of
     * getTransferUtility must handle null.
     */
    private void initAWS() {
        //start local transfer servie
        try {
            // A failure starting the service is printed and does not stop the S3 setup below.
            LocalTransferService.startService(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        //初始化amazon s3 文件上传服务
        AWSMobileClient.getInstance().initialize(getApplicationContext(), new Callback<UserStateDetails>() {
            @Override
            public void onResult(UserStateDetails userStateDetails) {
                LogUtil.i(TAG, "AWSMobileClient initialized. User State is " + userStateDetails.getUserState());

                // Builds the S3 transfer helper from the client's loaded configuration and
                // credentials, with a fixed default bucket.
                TransferUtility utility = TransferUtility.builder()
                        .context(Iapplication.this.getApplicationContext())
                        .awsConfiguration(AWSMobileClient.getInstance().getConfiguration())
                        .s3Client(new AmazonS3Client(AWSMobileClient.getInstance()))
                        .defaultBucket("batmessenger")
                        .build();
                if (utility != null) {
                    setTransferUtility(utility);
                } else {
                    // In this branch transferUtility keeps its previous value (null on first run);
                    // the failure is only logged and reported to Crashlytics.
                    LogUtil.e(TAG, "initAWS error::build transfer utility fail");
                    FirebaseCrashlytics.getInstance().recordException(new Exception("initAWS error::build transfer utility fail"));
                }
            }

            @Override
            public void onError(Exception e) {
                // Initialisation errors are logged and reported but not retried here, so
                // transferUtility stays null for this process.
                LogUtil.e(TAG, "initAWS error: " + e.getMessage());
                e.printStackTrace();
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        });
    }

    public void initAliOSSClient(final Context context, final String uid, final String ip, final String from) {
        // Runs on the ThreadPoolUtil pool because getBucketInfo below is a blocking network call.
        // One OSSClient is built, with credentials from an STS address made from uid and ip, then
        // checked against two buckets. Each successful check stores the same client in its own
        // field, so one bucket can succeed while the other fails. from is used only in the log.
        ThreadPoolUtil.execute(() -> {
            LogUtil.d(TAG, "initAliOSSClient::----------------------1 and from : " + from);
            // Verbose OSS SDK logging is turned on only at the highest log level.
            if (LogUtil.getLogLevel() == LogUtil.Level.Level_HIGH.ordinal()) {
                OSSLog.enableLog();
            }
            //拼接sts服务地址
            String stsServer = String.format(context.getResources().getString(R.string.oss_sts_server), uid, ip);
            LogUtil.d(TAG, "initAliOSSClient::sts server is: " + stsServer);
            //初始化OSS阿里鉴权服务
            OSSAuthCredentialsProvider credentialProvider = new OSSAuthCredentialsProvider(stsServer);

            ClientConfiguration conf = new ClientConfiguration();
            conf.setConnectionTimeout(15 * 1000); // 连接超时15秒
            conf.setSocketTimeout(15 * 1000); // socket超时15秒
            conf.setMaxConcurrentRequest(5); // 最大并发请求数5个
            conf.setMaxErrorRetry(2); // 失败后重试次数2次

            String endpoint = "https://oss-ap-southeast-1.aliyuncs.com";//固定为新加坡区域

            // Uses the application context rather than the context argument, so only the STS
            // address depends on the caller's context.
            OSSClient oss = new OSSClient(getApplicationContext(), endpoint, credentialProvider, conf);
            LogUtil.d(TAG, "initAliOSSClient::----------------------2");
            // Both checks run in turn on the same pool thread; each catches its own
            // ClientException and ServiceException, so such a failure in the cover check does not
            // stop the feed check.
            initCOverAliOSSClient(oss);
            initFeedAliOSSClient(oss);
            LogUtil.d(TAG, "initAliOSSClient::----------------------2-1");
        });
    }

    private void initFeedAliOSSClient(OSS client) {
        // Checks the client by fetching info for the bucket name stored in user preferences;
        // setOssClient is reached only if getBucketInfo returns without a ClientException or
        // ServiceException, otherwise mOssClient keeps its previous value.
        try {
            String s3Bucket = SPUserUtils.getInstance().getS3Bucket();
            LogUtil.d(TAG, "initFeedAliOSSClient::s3Bucket is: " + s3Bucket);
            GetBucketInfoResult getBucketInfoResult = client.getBucketInfo(new GetBucketInfoRequest(s3Bucket));
            OSSBucketSummary summary = getBucketInfoResult.getBucket();
            LogUtil.d(TAG, "initFeedAliOSSClient::----------------------2-2");
            LogUtil.d(TAG, "initFeedAliOSSClient::oss info is: " + summary.toString());
            LogUtil.d(TAG, "initFeedAliOSSClient::----------------------3");
            setOssClient(client);
        } catch (ClientException e) {
            //本地异常如网络异常等
            e.printStackTrace();
            LogUtil.d(TAG, "initFeedAliOSSClient::----------------------2-4::error is: " + e.getMessage());
        } catch (ServiceException e) {
            //服务异常
            e.printStackTrace();
            LogUtil.d(TAG, "initFeedAliOSSClient::----------------------2-5::error is: " + e.getMessage());
        }
    }

    private void initCOverAliOSSClient(OSS client) {
        // Same check as initFeedAliOSSClient but against a fixed bucket name; on success the
        // client is stored as coverOssClient.
        try {
            String s3Bucket = "bat-cover";
            LogUtil.d(TAG, "initCOverAliOSSClient::s3Bucket is: " + s3Bucket);
            GetBucketInfoResult getBucketInfoResult = client.getBucketInfo(new GetBucketInfoRequest(s3Bucket));
            OSSBucketSummary summary = getBucketInfoResult.getBucket();
            LogUtil.d(TAG, "initCOverAliOSSClient::----------------------2-2");
            LogUtil.d(TAG, "initCOverAliOSSClient::oss info is: " + summary.toString());
            LogUtil.d(TAG, "initCOverAliOSSClient::----------------------3");
            setCoverOssClient(client);
        } catch (ClientException e) {
            //本地异常如网络异常等
            e.printStackTrace();
            LogUtil.d(TAG, "initCOverAliOSSClient::----------------------2-4::error is: " + e.getMessage());
        } catch (ServiceException e) {
            //服务异常
            e.printStackTrace();
            LogUtil.d(TAG, "initCOverAliOSSClient::----------------------2-5::error is: " + e.getMessage());
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        // Runs before onCreate; installing MultiDex here lets classes from secondary dex files
        // load on runtimes without native multidex support.
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    /**
     * 用于下载失败删除下载任务，可能存在之前未上传成功的错误
     */
    public void removeDownLoadTask(String msgId, boolean uploadFail) {
        // Removes msgId from the normal download map and from each offline queue that holds it;
        // for the time and voice queues the matching database row is updated too. status is 2 when
        // uploadFail is true and 0 otherwise, e.g. removeDownLoadTask(id, true) for a queued
        // single-chat voice message writes 2 to both voice_download_status and download_status.
        try {
            int status = uploadFail ? 2 : 0;
            // Null or empty ids are ignored; the same id may sit in several queues and is removed
            // from each one.
            if (!TextUtils.isEmpty(msgId)) {
                if (mNormalMediaMsgDownLoadList != null && mNormalMediaMsgDownLoadList.containsKey(msgId)) {
                    mNormalMediaMsgDownLoadList.remove(msgId);
                    LogUtil.d(TAG, "removeDownLoadTask::remove download list fp ok");
                }
                if (mTimeMsgTaskList != null && mTimeMsgTaskList.contains(msgId)) {
                    mTimeMsgTaskList.remove(msgId);
                    // Reads the row again from the single-chat table so the new status is saved
                    // through upData.
                    UserSingleChatMessageBean chatMessageBean = UserSingleChatMessageHelper.getSingleton().getOneMessage(msgId);
                    if (null != chatMessageBean) {
                        chatMessageBean.setTimeMsg_download_status(status);
                        chatMessageBean.setDownload_status(status);
                        UserSingleChatMessageHelper.getSingleton().upData(chatMessageBean);
                    }
                    LogUtil.d(TAG, "removeDownLoadTask::remove time list fp ok");
                }
                if (mSingleVoiceMsgTaskList != null && mSingleVoiceMsgTaskList.contains(msgId)) {
                    mSingleVoiceMsgTaskList.remove(msgId);
                    UserSingleChatMessageBean chatMessageBean = UserSingleChatMessageHelper.getSingleton().getOneMessage(msgId);
                    if (null != chatMessageBean) {
                        chatMessageBean.setVoice_download_status(status);
                        chatMessageBean.setDownload_status(status);
                        UserSingleChatMessageHelper.getSingleton().upData(chatMessageBean);
                    }
                    LogUtil.d(TAG, "removeDownLoadTask::remove time list fp ok");
                }
                if (mGroupVoiceMsgTaskList != null && mGroupVoiceMsgTaskList.contains(msgId)) {
                    mGroupVoiceMsgTaskList.remove(msgId);
                    // Group voice rows only get voice_download_status; unlike the single-chat
                    // branches, download_status is not changed.
                    UserGroupChatMessageBean chatMessageBean = UserGroupChatMessageHelper.getSingleton().getOneMessage(msgId);
                    if (null != chatMessageBean) {
                        chatMessageBean.setVoice_download_status(status);
                        UserGroupChatMessageHelper.getSingleton().update(chatMessageBean);
                    }
                    LogUtil.d(TAG, "removeDownLoadTask::remove time list fp ok");

                }
            }
        } catch (Exception e) {
            // Any exception, including database errors, is printed and swallowed, so removals made
            // before it stay in effect.
            e.printStackTrace();
        }
    }


    //清理缓存的文件下载信息
    public void clearCache() {
        // Empties all ten in-memory maps and queues, then the single-chat, group-chat and file
        // helper caches; one try wraps every step, so a failure skips all the steps after it.
        try {
            if (mNormalMediaMsgDownLoadList != null) {
                mNormalMediaMsgDownLoadList.clear();
            }
            if (mBurnMsgList != null) {
                mBurnMsgList.clear();
            }
            if (mSingleChatMediaMsgTaskList != null) {
                mSingleChatMediaMsgTaskList.clear();
            }
            if (mTempChatMediaMsgTaskList != null) {
                mTempChatMediaMsgTaskList.clear();
            }
            if (mGroupChatMediaMsgTaskList != null) {
                mGroupChatMediaMsgTaskList.clear();
            }
            if (mSingleWaitingHZMap != null) {
                mSingleWaitingHZMap.clear();
            }
            if (mGroupWaitingHZMap != null) {
                mGroupWaitingHZMap.clear();
            }
            if (mTimeMsgTaskList != null) {
                mTimeMsgTaskList.clear();
            }
            if (mSingleVoiceMsgTaskList != null) {
                mSingleVoiceMsgTaskList.clear();
            }
            if (mGroupVoiceMsgTaskList != null) {
                mGroupVoiceMsgTaskList.clear();
            }
            UserSingleChatMessageHelper.getSingleton().clearCache();
            UserGroupChatMessageHelper.getSingleton().clearCache();
            NettyFileUtils.getInstance().clearCache();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void registNetworkChangeReceiver() {
        // Registration waits 2000 ms on the main-looper handler; the null check means repeated
        // runs register at most one receiver, and mNetWorkListenerRegistTime records when that
        // happened.
        getInstance().getDelyHander().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mNetworkChangeReceiver == null) {
                    LogUtil.d(TAG, "start network change receiver");

                    IntentFilter intentFilter = new IntentFilter();
                    // Listens for the platform connectivity broadcast and both Wi-Fi state
                    // actions, so one network change may reach the receiver as several broadcasts.
                    intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
                    intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
                    intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
                    mNetworkChangeReceiver = new NetworkChangeReceiver();
                    registerReceiver(mNetworkChangeReceiver, intentFilter);
                    mNetWorkListenerRegistTime = TimeUtils.getCurrentTime();

                } else {
                    LogUtil.d(TAG, "network change receiver already exit");
                }
            }
        }, 2000);
    }

    private void buildComponent() {
        appComponent = AppComponent.Initializer.init(this);
    }

    public AppComponent getAppComponent() {
        return appComponent;
    }

    public static Iapplication getInstance() {
        return instance;
    }

    public Handler getDelyHander() {
        // Returns a main-looper Handler, rebuilding the SoftReference when it is missing or has
        // been cleared. Pending messages hold their target handler, so clearing the reference does
        // not cancel Runnables already posted.
        if (sfHandler == null) {
            sfHandler = new SoftReference<Handler>(new Handler(getMainLooper()));
        }
        Handler handler = sfHandler.get();
        if (handler == null) {
            sfHandler = new SoftReference<Handler>(new Handler(getMainLooper()));
            handler = sfHandler.get();
        }
        return handler;
    }

    public String getmGloabUid() {
        return mGloabUid;
    }

    public void setmGloabUid(String mGloabUid) {
        this.mGloabUid = mGloabUid;
    }

    /**
     * Returns the live map, so changes made by callers are seen by removeDownLoadTask and
     * clearCache.
     */
    public ConcurrentHashMap<String, Long> getDownLoadList() {
        return mNormalMediaMsgDownLoadList;
    }

    public Map<String, ChatBaseBean> getBurnMsgList() {
        return mBurnMsgList;
    }

    /**
     * Like the other queue getters, returns the shared live queue created in initBaseCacheData.
     */
    public ConcurrentLinkedQueue<ChatMessageBean> getmSingleChatMediaMsgTaskList() {
        return mSingleChatMediaMsgTaskList;
    }

    public ConcurrentLinkedQueue<GroupChatMessageBean> getmGroupChatMediaMsgTaskList() {
        return mGroupChatMediaMsgTaskList;
    }

    public ConcurrentLinkedQueue<ChatMessageBean> getmTempChatMediaMsgTaskList() {
        return mTempChatMediaMsgTaskList;
    }

    public ConcurrentHashMap<String, String> getmSingleWaitingHZMap() {
        return mSingleWaitingHZMap;
    }

    public ConcurrentHashMap<String, String> getmGroupWaitingHZMap() {
        return mGroupWaitingHZMap;
    }

    public ConcurrentLinkedQueue<String> getmTimeMsgTaskList() {
        return mTimeMsgTaskList;
    }

    public ConcurrentLinkedQueue<String> getmSingleVoiceMsgTaskList() {
        return mSingleVoiceMsgTaskList;
    }
    public ConcurrentLinkedQueue<String> getmGroupVoiceMsgTaskList() {
        return mGroupVoiceMsgTaskList;
    }

    /**
     * The stored value is returned as it is; this class defines no meaning for it.
     */
    public int getDownLoadState() {
        return mDownLoadNewApkState;
    }

    public void setDownLoadState(int downLoadNewApkState) {
        this.mDownLoadNewApkState = downLoadNewApkState;
    }

    /**
     * 0 until the delayed receiver registration has run.
     */
    public long getNetWorkListenerRegistTime() {
        return mNetWorkListenerRegistTime;
    }

    /**
     * null until AWS initialisation succeeds.
     */
    public TransferUtility getTransferUtility() {
        return transferUtility;
    }

    public void setTransferUtility(TransferUtility transferUtility) {
        this.transferUtility = transferUtility;
    }

    /**
     * null until the feed bucket check in initFeedAliOSSClient succeeds.
     */
    public OSS getOssClient() {
        return mOssClient;
    }

    public void setOssClient(OSS mOssClient) {
        this.mOssClient = mOssClient;
    }

    public OSS getCoverOssClient() {
        return coverOssClient;
    }

    public void setCoverOssClient(OSS coverOssClient) {
        this.coverOssClient = coverOssClient;
    }

    public EglBase getRootEglBase() {
        // Normally returns the context created in onCreate and shared with the peer connection
        // factory; a new one is created only if it is null.
        if (null == rootEglBase) {
            rootEglBase = EglBase.create();
        }
        return rootEglBase;
    }

    public Gson getmGson() {
        return mGson;
    }

    public HashMap<String, String> getAwsTranslateMap() {
        return awsTranslateMap;
    }

    public void setAwsTranslateMap(HashMap<String, String> awsTranslateMap) {
        this.awsTranslateMap = awsTranslateMap;
    }

    public Context getmActivity() {
        // Falls back to the application instance while mActivity is null.
        return mActivity == null ? instance : mActivity;
    }

    private boolean checkNeedShowPasscodePage(Activity activity) {
        // Returns true only when whetherToGoOut is false, the user is registered, the
        // multi-language flag is not set and a password is enabled. For a registered user with
        // whetherToGoOut false, it first clears single and group notifications and calls
        // checkAliveServer, even when it then returns false.
        if (activity == null) {
            return false;
        }
        LogUtil.d(TAG, "checkNeedShowPasscodePage::page activity is: "+activity.getComponentName().getShortClassName());
        if (activity instanceof EnterPasscodeActivity) {
            return false;
        }
        boolean whetherToGoOut = SPCommonUtils.getInstance().getWhetherToGoOut();
        boolean setting_WhetherPassword = SPUserUtils.getInstance().getSetting_WhetherPassword();
        boolean isRegisted = SPCommonUtils.getInstance().getIsRegisted();
        LogUtil.d(TAG, "checkNeedShowPasscodePage::whetherToGoOut:"+whetherToGoOut+" setting_whetherPassword:"+setting_WhetherPassword+" isRegisted:"+isRegisted);
        if (!whetherToGoOut && isRegisted) {
            NotifyUtils.getInstance().clearAllNotify();
            GroupNotifyUtils.getInstance().clearAllNotify();
            com.fenleren.batmessage.utils.Utils.getInstance().checkAliveServer();
            // The flag is reset here, so only this foreground return skips the passcode; the next
            // one asks for it again.
            if (SPCommonUtils.getInstance().isMultiLanguage()) {
                SPCommonUtils.getInstance().putIsMultiLanguage(false);
                return false;
            }

            if (setting_WhetherPassword) {
                return true;
            }
        }
        return false;
    }

    private boolean isPassCodePage(Activity activity) {
        // Equivalent to activity instanceof EnterPasscodeActivity; null gives false.
        if (activity == null) {
            return false;
        }
        if (activity instanceof EnterPasscodeActivity) {
            return true;
        }
        return false;
    }

    /**
     * Cached handle to the RtcEngineManager singleton, filled in on first use.
     */
    private RtcEngineManager mRtcEngineManager;

    /**
     * Synchronized on this Application, so callers on different threads set the field only once.
     */
    public synchronized void iniRtcEngineManager() {
        if (mRtcEngineManager == null) {
            mRtcEngineManager = RtcEngineManager.getRtcEngineManager();
        }
    }

    public synchronized RtcEngineManager getRtcEngineManager() {
        // Calls iniRtcEngineManager on first use; both methods lock the same monitor, so the
        // nested call re-enters the lock without blocking.
        if (mRtcEngineManager == null) {
            iniRtcEngineManager();
        }
        return mRtcEngineManager;
    }
}
