/*
 * Runs one audio or video call to a single friend: it opens the call screen, sets up the peer
 * connection and local media, sends signalling through WebRtcHandler, and keeps a call record in
 * UserSingleChatMessageHelper. Screens reach it through the binder and through EventBus;
 * ActivityToService handles screen requests, while MessageIsSuccess handles signalling replies and
 * forwards each code to the call screen. initCallData must come first, because it sets the peer,
 * status, friend and fp that every later step reads. disconnect is the single teardown path, and
 * the isInCloseState flag makes it run once per call. A one-second timer drives the call clock
 * shown on the call screen, the floating window and the notification.
 */
package com.fenleren.batmessage.service;

import android.app.Activity;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.fenleren.batlibrary.FontView.TMLTextView;
import com.fenleren.batlibrary.bean.nio.webrtc.CandidateBean;
import com.fenleren.batlibrary.bean.requestbean.BaseBean;
import com.fenleren.batlibrary.utils.AppManager;
import com.fenleren.batlibrary.utils.DialogUtils;
import com.fenleren.batlibrary.utils.LogUtil;
import com.fenleren.batlibrary.utils.SPCommonUtils;
import com.fenleren.batlibrary.utils.TimeUtils;
import com.fenleren.batmessage.R;
import com.fenleren.batmessage.activity.ChatMainActivity;
import com.fenleren.batmessage.activity.call.SingleCallActivity;
import com.fenleren.batmessage.applicatioin.Iapplication;
import com.fenleren.batmessage.netty.WebRtcHandler;
import com.fenleren.batmessage.utils.SizeUtils;
import com.fenleren.batmessage.utils.SoundUtils;
import com.fenleren.batmessage.utils.ToastUtil;
import com.fenleren.batmessage.utils.notifyutils.NotifyUtils;
import com.fenleren.batmessage.utils.notifyutils.SingleVideoServiceNotificationUtils;
import com.fenleren.batmessage.utils.singlecall.SingleCallUtils;
import com.fenleren.batmessage.view.permission.permission.FloatWindowManager;
import com.fenleren.data.sql.sqlbean.UserFriendsInfoBean;
import com.fenleren.data.sql.sqlhelper.UserSingleChatMessageHelper;
import com.fenleren.webrtc.bean.WebRtcCodeBean;
import com.fenleren.webrtc.manager.AppRTCAudioManager;
import com.fenleren.webrtc.manager.WebRtcManager;
import com.fenleren.webrtc.utils.PeerConnectionClient;
import com.fenleren.webrtc.utils.PeerConnectionEvents;
import com.fenleren.webrtc.utils.PeerConnectionFactoryUtils;

import java.text.DecimalFormat;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.webrtc.Camera1Enumerator;
import org.webrtc.Camera2Enumerator;
import org.webrtc.CameraEnumerator;
import org.webrtc.CameraVideoCapturer;
import org.webrtc.EglBase;
import org.webrtc.IceCandidate;
import org.webrtc.RendererCommon;
import org.webrtc.SessionDescription;
import org.webrtc.StatsReport;
import org.webrtc.SurfaceViewRenderer;
import org.webrtc.VideoCapturer;

/**
 * webrtc 逻辑交互服务
 */
public class SingleCallService extends Service {

    private static final String TAG = "SingleCallService";


    /**
     * Call type. In this class 91 selects video (a camera capturer and the picture-in-picture
     * view) and 92 selects audio; sendCut and the remote switch to voice both set it to 92.
     */
    private int status;
    private VideoCapturer videoCapturer;
    private AppRTCAudioManager audioManager = null;
    private PeerConnectionClient peerConnectionClient = null;
    /**
     * 作为发起方
     */
    public boolean IsInitor = true;
    /**
     * When false, initCallData only opens the call screen and fetches the peer, and never builds
     * media or sends the first signal.
     */
    public boolean createPeerConnection = false;

    private UserFriendsInfoBean userFriendsListBean;
    private boolean incall;//是否是通话状态，不是的话就是挂断
    /**
     * 视频通话时长
     */
    private String call_time;
    /**
     * Elapsed call seconds. onTime seeds it from the peer's call start time, and each timer tick
     * adds one before it is formatted into call_time.
     */
    private long startTime;
    /**
     * 是否已经点击了允许悬浮窗的权限提示
     */
    private boolean isCheckPermission = true;

    /**
     * Call key taken from the peer client in initP2PChannelAndMedia. It is passed with every
     * signal and call-record update, so it is null if no media channel was set up.
     */
    private String fp;
    private RelativeLayout textRe;
    private RelativeLayout pipRe;
    private SurfaceViewRenderer mFloatVideoView;
    private TMLTextView timeTv;
    /**
     * Timer and task are created together by onTime and cancelled and cleared together in
     * disconnect; a non-null timer is what stops onTime from starting a second clock.
     */
    private Timer timer;
    private TimerTask task;
    //是否初始化过悬浮窗
    private boolean popInit;
    //是否是关闭状态
    private boolean isInCloseState;
    //扬声器默认开
    private boolean reply_speakeron = true;
    //麦克风状态默认开
    private boolean reply_switchmute = true;
    /**
     * Friend id. It looks up the peer client by its string form and addresses outgoing SDP.
     */
    private int fid;
    /**
     * Static, so the listener set by setListener outlives any one service instance; it is only
     * called on the receiving side when ICE connects.
     */
    private static IceConnected iceConnected;
    /**
     * Builds the in-call notification; only the O and later branch also puts the service in the
     * foreground.
     */
    public void showCallNOtify() {
        String content = getResources().getString(R.string.Wait_for_the_answer);
        String title = getResources().getString(R.string.in_call);
        // From O onward, a notification channel is used and the service is started as a foreground
        // service before startForeground is called; older versions only post the notification.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Intent it = new Intent(SingleCallService.this, SingleCallService.class);
            Iapplication.getInstance().startForegroundService(it);
            Notification notification = SingleVideoServiceNotificationUtils.getInstance().getChannelNotification(title, content, null).build();
            SingleVideoServiceNotificationUtils.getInstance().sendNotification(notification);
            // The same id is used by stopForeground in disconnect, and that call removes the
            // notification.
            startForeground(10102, notification);
            LogUtil.d(TAG, "onStartCommand::start foreground server");
        } else {
            Notification notification = SingleVideoServiceNotificationUtils.getInstance().getNotification_25(title, content, null).build();
            SingleVideoServiceNotificationUtils.getInstance().sendNotification(notification);
        }

    }

    /**
     * Entry point for each new call, called by the binder client after binding. It resets the
     * close flag so that disconnect can run again for this call, stores the call parameters, opens
     * the call screen and refreshes the notification intent before it fetches the peer.
     */
    public void initCallData(boolean IsInitor, int call_status, UserFriendsInfoBean userFriendsListBean, boolean createPeerConnection) {
        LogUtil.d(TAG, "=====initCallData=====and call_status is: " + call_status);
        isInCloseState = false;
        this.IsInitor = IsInitor;
        this.status = call_status;
        this.userFriendsListBean = userFriendsListBean;
        this.createPeerConnection = createPeerConnection;
        fid = userFriendsListBean.getFid();
        // The call screen is opened before the peer is fetched, so it already shows when media
        // setup fails and error posts code 1014 to it.
        ReceivedVideoData(this.status, this.userFriendsListBean);
        upNotifyPendingIntent();
        // The peer client comes from WebRtcManager, keyed by the friend id. If none is registered
        // it stays null, and initP2PChannelAndMedia reports an error.
        peerConnectionClient = WebRtcManager.GetMediaPeer(String.valueOf(fid));
        if (this.createPeerConnection)
            initP2PChannelAndMedia();
        LogUtil.d(TAG, "=====initCallData=====status is: " + this.status);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Each bind returns a new binder, but all of them hand back this same service instance.
        return new GetNettyClient();
    }

    public class GetNettyClient extends Binder {
        public SingleCallService getService() {
            return SingleCallService.this;
        }
    }

    /**
     * Wakes and unlocks the screen, then starts the call activity in a new task, because a service
     * has no task of its own. The extras carry the current speaker and mute choices.
     */
    private void ReceivedVideoData(int state, UserFriendsInfoBean userFriendsListBean) {
        LogUtil.d(TAG, "ReceivedVideoData");
        NotifyUtils.getInstance().wakeUpAndUnlock();
        Intent in = new Intent(Iapplication.getInstance(), SingleCallActivity.class);
        in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        in.putExtra("state", state);
        in.putExtra("reply_speakeron", reply_speakeron);
        in.putExtra("reply_switchmute", reply_switchmute);
        in.putExtra("IsInitor", IsInitor);
        in.putExtra("userFriendsListBean", userFriendsListBean);
        AppManager.getAppManager().simpleStartActivity(this, in);
    }

    /**
     * Rebuilds the PendingIntent that the notification opens, so that tapping it reopens the call
     * screen with the latest status and speaker/mute choices; SpeakerOn and the mute toggle call
     * it after each change.
     */
    private void upNotifyPendingIntent() {
        Intent toVideo = new Intent(SingleCallService.this, SingleCallActivity.class);
        toVideo.putExtra("userFriendsListBean", userFriendsListBean);
        toVideo.putExtra("state", status);
        toVideo.putExtra("IsInitor", IsInitor);
        toVideo.putExtra("reply_speakeron", reply_speakeron);
        toVideo.putExtra("reply_switchmute", reply_switchmute);
        // A fixed request code of 0 with FLAG_UPDATE_CURRENT replaces the extras of the existing
        // PendingIntent instead of creating a new one.
        PendingIntent intent = PendingIntent.getActivity(SingleCallService.this, 0, toVideo, PendingIntent.FLAG_UPDATE_CURRENT);
        SingleVideoServiceNotificationUtils.getInstance().setIntent(intent);
    }

    /**
     * Reads fp from the peer, starts the ringing sound, builds the peer connection (with camera
     * only for status 91), then starts signalling.
     */
    private void initP2PChannelAndMedia() {
        PeerConnectionClient peerConnectionClient = this.peerConnectionClient;
        if (peerConnectionClient == null) {
            LogUtil.d(TAG, "initP2PChannelAndMedia::get p2p client is null");
            this.error("error!");
            return;
        }
        fp = peerConnectionClient.getFp();
        SoundUtils.getInstance().startSound();
        if (status == 91) {
            this.onConnectedToRoomInternal(true);
        } else {
            this.onConnectedToRoomInternal(false);
        }
        // If camera creation failed, error already ran disconnect and set isInCloseState, so no
        // signal or record is sent for a call that is already torn down.
        if (isInCloseState)
            return;
        startCall();
    }

    /**
     * 用于发送信令
     */
    public void startCall() {
        LogUtil.d(TAG, "startCall::initor is: " + IsInitor);
        // Ends the call if ICE has not connected within 60 seconds. onIceConnected and disconnect
        // remove this runnable.
        handler.postDelayed(callTimeOutRunnable, 60000L);
        int first = 0, second;
        String outView = null;
        // Only 91 and 92 are handled. Any other status leaves first at 0 and outView null, and
        // both are still used below.
        switch (status) {
            case 92:
                outView = getResources().getString(R.string.audio_call_out_show);
                first = 3;
                break;
            case 91:
                outView = getResources().getString(R.string.video_call_out_show);
                first = 5;
                break;
        }
        // Only the caller sends the opening signal; the receiver has already been asked. The
        // second value marks the stored record as outgoing (1) or incoming (3).
        if (IsInitor) {
            second = 1;
            WebRtcHandler.getInstance().sendSignalling(first, fp, userFriendsListBean, -1);
        } else {
            second = 3;
            //这里是收方收到对方请求后回复，本地存储数据
        }
        // The call record is written only when no match info is stored in shared preferences.
        if (TextUtils.isEmpty(SPCommonUtils.getInstance().getMatchInfo())) {
            UserSingleChatMessageHelper.getSingleton().insertCallData(
                    IsInitor,
                    false,
                    false,
                    fp,
                    fid,
                    status,
                    second,
                    true,
                    outView,
                    null
            );
        }
        AudioCk();
    }

    /**
     * On timeout it sends signal 16 with the status, shows a toast and tears down without marking
     * the close as self-made.
     */
    Runnable callTimeOutRunnable = new Runnable() {
        @Override
        public void run() {
            WebRtcHandler.getInstance().sendSignalling(16, fp, userFriendsListBean, status);
            ToastUtil.showLong(getResources().getString(R.string.Your_friend_no_respond));
            disconnect("callTimeOutRunnable", false);
        }
    };
    //判读master还是slave
    private PeerConnectionEvents events = new PeerConnectionEvents() {
        @Override
        public void onLocalDescription(SessionDescription sdp, int id) {
            // Offers are sent with type 0; any other type, such as an answer, goes as type 1, to
            // the friend id, not the fp.
            if (sdp.type.canonicalForm().equals("offer")) {
                WebRtcHandler.getInstance().sendSdp(sdp.description, 0, String.valueOf(fid));
            } else {
                WebRtcHandler.getInstance().sendSdp(sdp.description, 1, String.valueOf(fid));
            }

        }

        @Override
        public void onIceCandidate(IceCandidate candidate, int fp) {
            // The candidate's SDP, m-line index and mid are packed into a CandidateBean and sent
            // as Gson JSON, keyed by the int fp that the peer passes in.
            CandidateBean candidateBean = new CandidateBean();
            candidateBean.setCandidate(candidate.sdp);
            candidateBean.setLabel(candidate.sdpMLineIndex);
            candidateBean.setId(candidate.sdpMid);
            String json = Iapplication.getInstance().getmGson().toJson(candidateBean);
            WebRtcHandler.getInstance().sendIceCandidata(json, fp);
        }

        @Override
        public void onIceCandidatesRemoved(IceCandidate[] candidates, int fp) {
            LogUtil.d(TAG, "onIceCandidatesRemoved");
        }

        @Override
        public void onIceConnected(int id) {
            LogUtil.d(TAG, "onIceConnected");
            // Cancels the no-answer timeout first, because the call is now connected.
            handler.removeCallbacks(callTimeOutRunnable);
            serviceToActivityEventBusHandler(1012, null, null);
            // Seconds since the peer recorded the call start. For example, 3500 ms later this
            // gives 3, and the clock then starts from 3.
            long delta = (TimeUtils.getCurrentTime() - peerConnectionClient.getCallStartedTimeMs()) / 1000;
            // Only the receiving side notifies the static listener.
            if (!IsInitor && iceConnected != null) {
                iceConnected.iceConnceted();
            }
            // Starts the once-a-second clock. Its first tick runs at once and shows delta plus
            // one.
            onTime(delta);
            // incall and the record update (state 4, "0s") are moved to the main looper, because
            // this callback may arrive on another thread.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    incall = true;
                    UserSingleChatMessageHelper.getSingleton().modifyCallState(fp, status, 4, "0s");
                }
            });
        }


        @Override
        public void onIceDisconnected(int fp) {
            LogUtil.d(TAG, "onIceDisconnected   fid：" + fp);
            // Tells the call screen first, then tears down. Inside disconnect, the
            // "onIceDisconnected" tag is what lets the caller send signal 13 when the call was in
            // progress.
            serviceToActivityEventBusHandler(1013, null, null);
            disconnect("onIceDisconnected", false);
        }

        @Override
        public void onPeerConnectionStatsReady(StatsReport[] reports, int fp) {
            LogUtil.d(TAG, "onPeerConnectionStatsReady");
        }

        @Override
        public void onPeerConnectionError(String description, int fp) {
            LogUtil.d(TAG, "onPeerConnectionError");
            // Every peer connection error goes through error, which signals, informs the screen
            // and disconnects.
            error(description);
        }
    };

    /**
     * 启动音频管理
     */
    private void AudioCk() {
        // A new audio manager is made for each call; disconnect stops it and clears it on the main
        // thread.
        audioManager = AppRTCAudioManager.create(getApplicationContext());
        LogUtil.d(TAG, "====AudioCk====");
        // Store existing audio settings and change audio mode to
        // MODE_IN_COMMUNICATION for best possible VoIP performance.
        // Start AudioManager.  Callbacks to events will be made on the UI thread.
        audioManager.start(
                new AppRTCAudioManager.AudioManagerEvents() {
                    // This method will be called each time the number of available audio
                    // devices has changed.
                    @Override
                    public void onAudioDeviceChanged(
                            AppRTCAudioManager.AudioDevice audioDevice, Set<AppRTCAudioManager.AudioDevice> availableAudioDevices) {
                        onAudioManagerDevicesChanged(audioDevice, availableAudioDevices);
                    }

                    @Override
                    public void onProximityMonitoring(boolean enable) {
                        // When proximity monitoring turns off while the user had chosen the
                        // earpiece, the earpiece is set again. The enable flag is then passed to
                        // the call screen as code 1015.
                        if (!enable) {
                            if (!reply_speakeron) {
                                SpeakerOn(false);
                            }
                        }
                        serviceToActivityEventBusHandler(1015, enable, null);
                    }
                });
    }


    private void onAudioManagerDevicesChanged(
            final AppRTCAudioManager.AudioDevice device, final Set<AppRTCAudioManager.AudioDevice> availableDevices) {
        LogUtil.d(TAG, "onAudioManagerDevicesChanged: " + availableDevices + ", "
                + "selected: " + device);
    }


    /**
     * 连接好之后显示本地视频
     *
     * @param video
     */
    private void onConnectedToRoomInternal(final boolean video) {
        // Exceptions from capturer or peer setup are only printed, so a failure here leaves the
        // call running without local media unless error was already called.
        try {
            //注意，建议通话之前先把所有的view初始化好
            if (video) {
                // A failed camera calls error inside createVideoCapture, which closes the call, so
                // videoCapturer is null when it reaches createPeerConnection.
                videoCapturer = createVideoCapture();
            }
            if (peerConnectionClient != null) {
                peerConnectionClient.createPeerConnection(video, PeerConnectionFactoryUtils.getFactory(), videoCapturer, events);
            } else {
                LogUtil.e("SingleCallService", "===================================create room error===================================");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtil.d(TAG, "===============onCreate===============");
        popInit = false;
        // The check stops double registration if onCreate runs on a service that is still
        // registered.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        //视频小窗
        View mFloatLayout = LayoutInflater.from(this).inflate(R.layout.callpopwindow, null);
        //本地视频
        mFloatVideoView = mFloatLayout.findViewById(R.id.pip_video_view);
        textRe = mFloatLayout.findViewById(R.id.textRe);
        pipRe = mFloatLayout.findViewById(R.id.pipRe);
        timeTv = mFloatLayout.findViewById(R.id.timeTv);
        // The floating layout is inflated once per service instance and handed to
        // FloatWindowManager; clickFloatWindow later only toggles its two sections.
        FloatWindowManager.getInstance().setView(this, mFloatLayout);
        // The permission prompt's answer is stored in isCheckPermission. While it is false,
        // clickFloatWindow shows nothing.
        FloatWindowManager.getInstance().setChickLinenser(isCheckPermission -> SingleCallService.this.isCheckPermission = isCheckPermission);
        // Tapping the floating window first takes the local picture out of the small renderer,
        // then reopens the full call screen.
        FloatWindowManager.getInstance().getAVCallFloatView().setAVCallFloatViewClickListener(() -> {
            LogUtil.d(TAG, "======onAVCallFloatViewClick======");
            // 先移除悬浮窗中的本地画面
            if (peerConnectionClient != null)
                peerConnectionClient.removePopRenderer(mFloatVideoView);
            // The 200 ms delay gives the renderer removal time to take effect before the activity
            // attaches its own views. The extra isCalling marks this as a return to a call already
            // in progress.
            Iapplication.getInstance().getDelyHander().postDelayed(() -> {
                Intent toVideo = new Intent(SingleCallService.this, SingleCallActivity.class);
                toVideo.putExtra("userFriendsListBean", userFriendsListBean);
                toVideo.putExtra("state", status);
                toVideo.putExtra("IsInitor", IsInitor);
                toVideo.putExtra("reply_speakeron", reply_speakeron);
                toVideo.putExtra("reply_switchmute", reply_switchmute);
                toVideo.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                toVideo.putExtra("isCalling", true);
                AppManager.getAppManager().simpleStartActivity(SingleCallService.this, toVideo);

            }, 200);
        });
    }

    /**
     * 显示通话悬浮窗
     */
    public void clickFloatWindow(String from, int status) throws Exception {
        // All three blocks lock the same monitor, and Java monitors are reentrant, so the inner
        // blocks add no extra exclusion.
        synchronized (this) {
            LogUtil.d(TAG, "clickFloatWindow::from is : " + from);
            synchronized (this) {
                if (mFloatVideoView == null) {
                    LogUtil.d(TAG, "clickFloatWindow::mFloatVideoView not ok");
                    return;
                }
            }
            synchronized (this) {
                if (WebRtcManager.GetMediaPeer() == null)
                    return;
                // Each early return leaves the window hidden: no renderer view, no active media
                // peer, permission prompt declined, ChatMainActivity not running, or the window
                // already showing.
                if (!isCheckPermission) {
                    return;
                }
                // The window is attached to ChatMainActivity, not to the call screen.
                Activity topActivity = AppManager.getAppManager().getActivity(ChatMainActivity.class);
                if (topActivity == null) {
                    return;
                }
                // Because this returns when a window is already up, sendCut and the remote voice
                // switch dismiss the window first so that it is rebuilt in voice form.
                if (FloatWindowManager.getInstance().isShow())
                    return;
                if (status == 91) {
                    LogUtil.d(TAG, "clickFloatWindow::from is : " + from + " and show video and pipRe is: " + pipRe + " and popInit is: " + popInit);
                    pipRe.setVisibility(View.VISIBLE);
                    textRe.setVisibility(View.GONE);
                    // The renderer's EGL init runs only once per instance; popInit is cleared in
                    // onDestroy after release.
                    if (!popInit) {
                        popInit = true;
                        EglBase.Context renderEGLContext = Iapplication.getInstance().getRootEglBase().getEglBaseContext();
                        mFloatVideoView.init(renderEGLContext, null);
                        mFloatVideoView.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FILL);
                        mFloatVideoView.setEnableHardwareScaler(true);
                        mFloatVideoView.setZOrderMediaOverlay(true);
                    }
                    // 显示本地图像
                    if (peerConnectionClient == null)
                        peerConnectionClient = WebRtcManager.GetMediaPeer();
                    // If no peer was stored, the active media peer is used; that peer was checked
                    // as non-null above.
                    peerConnectionClient.addPopRenderer(mFloatVideoView);
                } else {
                    LogUtil.d(TAG, "clickFloatWindow::from is : " + from + " and show voice");
                    pipRe.setVisibility(View.GONE);
                    textRe.setVisibility(View.VISIBLE);
                }
                // The window is placed 30 dp in from the screen width and 40 dp from the top, both
                // converted through SizeUtils.
                int xScale = SizeUtils.getInstance().getScreenWidth(SingleCallService.this) - SizeUtils.getInstance().dip2px(SingleCallService.this, 30.0F);
                int yScale = SizeUtils.getInstance().dip2px(SingleCallService.this, 40.0F);
                LogUtil.d(TAG, "clickFloatWindow::from is : " + from + " and show dialog and status is: " + status);
                FloatWindowManager.getInstance().showFloatWindow(topActivity, xScale, yScale);
            }
        }
    }

    private void serviceToActivityEventBusHandler(int code, Object data, String msg) {
        // Events are posted only while SingleCallActivity is on the AppManager stack; with no call
        // screen the code is dropped.
        Activity activity = AppManager.getAppManager().getActivity(SingleCallActivity.class);
        if (activity != null) {
            WebRtcCodeBean webRtcCodeBean = new WebRtcCodeBean();
            webRtcCodeBean.setCode(code);
            webRtcCodeBean.setData(data);
            webRtcCodeBean.setMsg(msg);
            EventBus.getDefault().post(webRtcCodeBean);
        }
    }

    /**
     * 通话成功请求
     */
    public void callOK() {
        // Accepting stops the ring and sends 6 for video or 4 for audio. Any other status sends
        // nothing.
        SoundUtils.getInstance().stopSound();
        if (status == 91)
            WebRtcHandler.getInstance().sendSignalling(6, fp, userFriendsListBean, -1);
        else if (status == 92)
            WebRtcHandler.getInstance().sendSignalling(4, fp, userFriendsListBean, -1);
    }

    /**
     * 切换为语音
     */
    public void sendCut() {
        // Sends signal 10, switches the status to audio, and turns off local video in both the
        // peer's track flag and its enable flag.
        LogUtil.d(TAG, "sendCut");
        WebRtcHandler.getInstance().sendSignalling(10, fp, userFriendsListBean, -1);
        // The status changes before the window is rebuilt, so clickFloatWindow and later record
        // updates treat the call as audio.
        this.status = 92;
        // 关闭本地媒体视频.
        peerConnectionClient.setVideoEnabled(false);
        peerConnectionClient.setEnableVideo(false);
        //必须切断视频才能通话
        if (!(AppManager.getAppManager().currentActivity() instanceof SingleCallActivity)) {
            // When the call screen is not in front, the floating window is closed and shown again,
            // now with the voice text instead of video.
            try {
                FloatWindowManager.getInstance().dismissWindow();
                clickFloatWindow("sendCut", status);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    public void SpeakerOn(boolean aBoolean) {
        LogUtil.d(TAG, "SpeakerOn :" + aBoolean);
        // Without an audio manager, before AudioCk or after disconnect, the request is ignored and
        // the stored preference does not change.
        if (audioManager != null) {
            audioManager.setSpeakerphoneOn(aBoolean);
            reply_speakeron = aBoolean;
            // The stored preference also drives the proximity handling in AudioCk.
            upNotifyPendingIntent();
        }
    }


    /**
     * Audio is toggled on the peer directly, without updating reply_switchmute or the notification
     * intent as code 1023 does.
     */
    public void setAudioEnabled(boolean enable) {
        peerConnectionClient.setAudioEnabled(enable);
    }

    /**
     * activity 传递过来的事件
     *
     * @param bean
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void ActivityToService(WebRtcCodeBean bean) {
        Object object;
        int code = bean.getCode();
        LogUtil.d(TAG, "ActivityToService::code is: " + code);
        // Codes come from the call screen through EventBus on the main thread; unknown codes are
        // ignored.
        switch (code) {
            case 1016:
                callOK();
                break;
            case 1017:
                LogUtil.d(TAG, "ActivityToService::REPLY_OK_BEY and status is: " + status);
                //挂断
                int what = 13;
                // The hang-up message carries a string tag; "0" before connection turns the signal
                // into 14 instead of 13.
                object = bean.getMsg();
                String from_tag = (String) object;
                LogUtil.d(TAG, "ActivityToService::REPLY_OK_BEY msg:" + from_tag);
                // A connected call is recorded as state 4 with the running time; an unconnected
                // one is recorded as state 1 with "0s".
                if (incall) {
                    LogUtil.d(TAG, "ActivityToService::REPLY_OK_BEY::incall state");
                    UserSingleChatMessageHelper.getSingleton().modifyCallState(fp, status, 4, call_time);
                } else {
                    LogUtil.d(TAG, "ActivityToService::REPLY_OK_BEY::no incall state");
                    if (from_tag.equals("0"))
                        what = 14;
                    UserSingleChatMessageHelper.getSingleton().modifyCallState(
                            fp, status, 1, "0s");
                }
                WebRtcHandler.getInstance().sendSignalling(what, fp, userFriendsListBean, status);
                // self_close is true here, so disconnect does not show the "cancelled by" notice
                // for the user's own hang-up.
                disconnect("REPLY_OK_BEY", true);
                break;
            case 1019:
                sendCut();
                // After the switch, the record is rewritten as audio (92). It keeps state 4 if
                // connected and 1 if not.
                UserSingleChatMessageHelper.getSingleton().modifyCallState(
                        fp, 92, incall ? 4 : 1, "0s");
                break;
            case 1018:
                object = bean.getData();
                // The data must be a Boolean; it goes through SpeakerOn, which also stores it and
                // refreshes the notification intent.
                SpeakerOn(((boolean) object));
                break;
            case 1023:
                //这里是左右的切换
                object = bean.getData();
                // The mute choice is stored in reply_switchmute and sent through the notification
                // intent, so a reopened call screen shows it.
                if (peerConnectionClient != null) {
                    boolean audiable = (boolean) object;
                    peerConnectionClient.setAudioEnabled(audiable);
                    reply_switchmute = audiable;
                    upNotifyPendingIntent();
                }
                break;
            case 1021:
                object = bean.getData();
                if (peerConnectionClient != null) {
                    boolean state = (boolean) object;
                    peerConnectionClient.setFullRendererShowState(state);
                }
                break;
            case 1024:
                // Without data the current status is kept. A non-null Integer replaces the status
                // before the window is shown, and cast errors are caught along with window errors.
                int status_state = status;
                try {
                    Object data = bean.getData();
                    if (data != null) {
                        status_state = (int) data;
                        status = status_state;
                        LogUtil.d(TAG, "SHOW_MINI_MEDIA_WINDOW::state is: " + status_state);
                    }
                    clickFloatWindow("SHOW_MINI_MEDIA_WINDOW", status_state);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * 消息成功传递给对方
     *
     * @param bean
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void MessageIsSuccess(BaseBean bean) {
        int code = bean.getCode();
        // Every code is forwarded to the call screen before it is handled here, including codes
        // that no case below handles.
        serviceToActivityEventBusHandler(code, null, null);
        switch (code) {
            case 1001:
                LogUtil.d(TAG, "MessageIsSuccess::REPLY_AUDIO_CODE");
                SoundUtils.getInstance().stopSound();
                // On 1001 and 1002 the ring stops and, if a peer exists, an offer is made, which
                // reaches the other side through onLocalDescription.
                if (peerConnectionClient != null)
                    peerConnectionClient.createOffer();
                break;
            case 1002:
                LogUtil.d(TAG, "MessageIsSuccess::REPLY_VIDEO_CODE");
                SoundUtils.getInstance().stopSound();
                if (peerConnectionClient != null)
                    peerConnectionClient.createOffer();
                break;
            case 1003:
                LogUtil.d(TAG, "MessageIsSuccess::change video to audio");
                // The remote side switched to voice. This mirrors sendCut without sending a
                // signal, and the record and video are only changed when a peer exists.
                this.status = 92;
                if (!(AppManager.getAppManager().currentActivity() instanceof SingleCallActivity)) {
                    try {
                        FloatWindowManager.getInstance().dismissWindow();
                        clickFloatWindow("REPLY_VIDEO_CUT_AUDIO_CODE", status);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (peerConnectionClient != null) {
                    UserSingleChatMessageHelper.getSingleton().modifyCallState(
                            fp, 92, incall ? 4 : 1, "0s");
                    peerConnectionClient.setVideoEnabled(false);
                    peerConnectionClient.setEnableVideo(false);
                }
                break;
            case 1005:
                LogUtil.d(TAG, "REPLY_VIDEO_AUDIO_CLOSE_CODE and incall is: " + incall + " and call time is: " + call_time);
                // A remote close during a connected call does nothing here and leaves the teardown
                // to other paths. Before connection, the caller records state 2 and the receiver
                // state 3, then the call is closed.
                if (incall) {
                    LogUtil.d(TAG, "REPLY_VIDEO_AUDIO_CLOSE_CODE update state to CALL_STATE_DURATION");
                    break;
                } else {
                    if (IsInitor) {
                        LogUtil.d(TAG, "REPLY_VIDEO_AUDIO_CLOSE_CODE update state to CALL_STATE_REJECTED");
                        UserSingleChatMessageHelper.getSingleton().modifyCallState(
                                fp, status, 2, "0s");
                    } else {
                        LogUtil.d(TAG, "REPLY_VIDEO_AUDIO_CLOSE_CODE update state to CALL_STATE_MISS");
                        UserSingleChatMessageHelper.getSingleton().modifyCallState(
                                fp, status, 3, "0s");
                    }
                }
                showCloseNotify();
                disconnect("REPLY_VIDEO_AUDIO_CLOSE_CODE", false);
                break;
            // 1011, 1010 and 1009 share one pattern: show a toast, record state 1 and close. 1004
            // shows a dialog on the call screen and records state 2.
            case 1011:
                LogUtil.d(TAG, "REPLY_WRITTEN_OFF");
                ToastUtil.showLong(getResources().getString(R.string.been_cancelled));
                UserSingleChatMessageHelper.getSingleton().modifyCallState(
                        fp, status, 1, "0s");
                disconnect("REPLY_WRITTEN_OFF", false);
                break;
            case 1010:
                LogUtil.d(TAG, "REPLY_PULL_BLACK");
                ToastUtil.showLong(getResources().getString(R.string.refused_by_the_receipt));
                UserSingleChatMessageHelper.getSingleton().modifyCallState(
                        fp, status, 1, "0s");
                disconnect("REPLY_PULL_BLACK", false);
                break;
            case 1004:
                LogUtil.d(TAG, "REPLY_NEW_CALL");
                showDialog(getResources().getString(R.string.in_the_call));
                UserSingleChatMessageHelper.getSingleton().modifyCallState(
                        fp, status, 2, "0s");
                disconnect("REPLY_NEW_CALL", false);
                break;
            case 1009:
                LogUtil.d(TAG, "REPLY_EACH_OTHER_DELETES");
                ToastUtil.showLong(getResources().getString(R.string.disabled_since_you));
                UserSingleChatMessageHelper.getSingleton().modifyCallState(
                        fp, status, 1, "0s");
                disconnect("REPLY_EACH_OTHER_DELETES", false);
                break;
        }
    }

    @Override
    public void onDestroy() {
        LogUtil.d(TAG, "onDestroy=======in");
        popInit = false;
        // Cancels the notification even when disconnect never ran.
        SingleVideoServiceNotificationUtils.getInstance().cancel();
        // The floating renderer is detached and released only when a peer is still stored, because
        // disconnect does not clear it; otherwise the view is left as it is.
        if (peerConnectionClient != null) {
            peerConnectionClient.removePopRenderer(mFloatVideoView);
            if (mFloatVideoView != null) {
                mFloatVideoView.release();
                mFloatVideoView = null;
            }
        }
        // The peer is cleared after the renderer is removed, so the removal still has a client to
        // call.
        peerConnectionClient = null;
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
        super.onDestroy();
        LogUtil.d(TAG, "onDestroy=======out");

    }

    public void showDialog(String content) {
        Activity associatedActivity = AppManager.getAppManager().getActivity(SingleCallActivity.class);
        if (associatedActivity != null) {
            DialogUtils.getInstence().showDialog(associatedActivity, content);
        }
    }

    private void showCloseNotify() {
        // The remark is used when it is not empty, otherwise the nickname; both fill the
        // "cancelled by" toast, while the dialog shows a fixed closing text.
        String remark = userFriendsListBean.getRemark();
        String nickname = userFriendsListBean.getNickname();
        String name = TextUtils.isEmpty(remark) ? nickname : remark;
        String showText = getResources().getString(R.string.cancelled_by, name);
        showDialog(getResources().getString(R.string.closing));
        ToastUtil.showLong(showText);
    }

    public void disconnect(String from_tag, boolean self_close) {
        LogUtil.d(TAG, "disconnect::isInCloseState is: " + isInCloseState + " and incall is: " + incall + " and call_time is: " + call_time + " and from_tag is: " + from_tag + " and self_close is: " + self_close);
        // Runs at most once per call: the flag stays set until initCallData clears it, so the
        // timeout, ICE, error and hang-up paths can all call this without a second teardown.
        if (isInCloseState)
            return;
        isInCloseState = true;
        // On O and later this leaves the foreground state and drops its notification; on older
        // versions the cancel call below removes it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            boolean removeNotification = true;
            stopForeground(removeNotification);
            LogUtil.d(TAG, "disconnect::dismiss notify");
        }
        // Only a connected call stores its duration, shows the remote-close notice when not
        // self-closed, and may send signal 13 on ICE loss as caller.
        if (incall) {
            LogUtil.d(TAG, "disconnect::REPLY_VIDEO_AUDIO_CLOSE_CODE update state to CALL_STATE_DURATION");
            UserSingleChatMessageHelper.getSingleton().modifyCallState(fp, status, 4, call_time);
            if (!self_close)
                showCloseNotify();
            if (from_tag.equalsIgnoreCase("onIceDisconnected")) {
                if (IsInitor) {
                    LogUtil.d(TAG, "disconnect::request quit p2p room");
                    WebRtcHandler.getInstance().sendSignalling(13, fp, userFriendsListBean, status);
                }
            }
        }
        // The peer connection is closed, but the client reference is kept; onDestroy still uses it
        // to detach the floating renderer.
        if (peerConnectionClient != null) {
            LogUtil.d(TAG, "disconnect::close peer connect");
            peerConnectionClient.closeInternal();
        }
        if (task != null) {
            LogUtil.d(TAG, "disconnect::cancel task");
            task.cancel();
            task = null;
        } else {
            LogUtil.d(TAG, "disconnect::cancel task fail by null");
        }
        if (timer != null) {
            LogUtil.d(TAG, "disconnect::cancel timer");
            timer.cancel();
            timer = null;
        } else {
            LogUtil.d(TAG, "disconnect::cancel timer fail by null");
        }
        // Removing the timeout here stops it from firing after the call ends and trying to close
        // again.
        if (handler != null) {
            handler.removeCallbacks(callTimeOutRunnable);
        }
        SingleVideoServiceNotificationUtils.getInstance().cancel();

        // Speaker and mute choices go back to on, so the next call starts with them.
        reply_speakeron = true;
        reply_switchmute = true;
        // Code 1022 tells the call screen, if present, that the call has ended.
        serviceToActivityEventBusHandler(1022, null, null);
        LogUtil.d(TAG, "======disconnect======");
        SoundUtils.getInstance().stopSound();
        // 设置必须在主线程
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Stopping the audio manager and closing the floating window run on the handler's
                // thread, because the view and audio settings must change on the main thread.
                if (audioManager != null) {
                    audioManager.stop();
                    audioManager = null;
                }
                FloatWindowManager.getInstance().dismissWindow();
            }
        });
        // The camera capturer is released here; a voice call has none, so this is skipped.
        if (videoCapturer != null) {
            videoCapturer.dispose();
            videoCapturer = null;
        }
        // incall and call_time are reset before unbinding, so a late event on this instance sees
        // no active call.
        incall = false;
        call_time = "0s";
        // Unbinding through SingleCallUtils is the last step; the service may then be destroyed by
        // the system.
        SingleCallUtils.getInstance().unbindCallSv();
        LogUtil.d(TAG, "disconnect::out");
    }

    private void error(String des) {
        // Only the caller sends signal 14. Both sides pass the description to the call screen as
        // code 1014 and close.
        if (IsInitor) {
            LogUtil.d(TAG, "onPeerConnectionError send quit p2p room");
            WebRtcHandler.getInstance().sendSignalling(14, fp, userFriendsListBean, status);
        }
        serviceToActivityEventBusHandler(1014, null, des);
        disconnect("error", false);
    }

    private VideoCapturer createVideoCapture() {
        // The new capturer is stored in the field and also returned. A null capturer closes the
        // call through error, while an exception is only printed and returns null.
        try {
            this.videoCapturer = createVideoCapturer();
            if (videoCapturer == null) {
                error("open camera fail");
                return null;
            } else {
                return videoCapturer;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 支持 Camera2 时用 Camera2，否则用 Camera1。
     */
    private VideoCapturer createVideoCapturer() {
        // Camera2 is used where supported; the Camera1 fallback is created with texture capture
        // enabled.
        if (Camera2Enumerator.isSupported(this)) {
            return createCameraCapturer(new Camera2Enumerator(this));
        } else {
            return createCameraCapturer(new Camera1Enumerator(true));
        }
    }

    /**
     * 创建相机Capture
     */
    private VideoCapturer createCameraCapturer(CameraEnumerator enumerator) {

        try {
            final String[] deviceNames = enumerator.getDeviceNames();

            // First, try to find front facing camera
            //首先尝试查找你要找的相机
            LogUtil.d(TAG, "寻找前置摄像头.");
            // Front cameras are tried first, in the enumerator's order; the first one that yields
            // a capturer wins.
            for (String deviceName : deviceNames) {
                if (enumerator.isFrontFacing(deviceName)) {
                    LogUtil.d(TAG, "摄像头捕捉前创造.");
                    CameraVideoCapturer videoCapturer = enumerator.createCapturer(deviceName, null);

                    if (videoCapturer != null) {
                        return videoCapturer;
                    }
                }
            }

            // Front facing camera not found, try something else
            LogUtil.d(TAG, "寻找其他相机.");
            // Only if no front camera works, the other cameras are tried in the same way.
            for (String deviceName : deviceNames) {
                if (!enumerator.isFrontFacing(deviceName)) {
                    LogUtil.d(TAG, "创建其他相机捕捉.");
                    CameraVideoCapturer videoCapturer = enumerator.createCapturer(deviceName, null);

                    if (videoCapturer != null) {
                        return videoCapturer;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Null means no camera gave a capturer or enumeration threw; createVideoCapture then
        // closes the call through error.
        return null;
    }


    private String changeTime(long time) {
        // The pattern "#00" pads to at least two digits, so 125 seconds gives "02:05", and 6000
        // seconds gives "100:00", since minutes are never wrapped into hours.
        DecimalFormat decimalFormat = new DecimalFormat("#00");
        long sen = time % 60;
        long min = (time - sen) / 60;
        return decimalFormat.format(min) + ":" + decimalFormat.format(sen);
    }

    /**
     * Created with no Looper argument, so it uses the looper of the thread that builds the
     * service. Timer ticks are passed through it so that the views and EventBus are updated there.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Each tick adds one second and then pushes the formatted time to the call
                    // screen (code 1020), the floating window label and the notification text.
                    startTime++;
                    call_time = changeTime(startTime);
                    serviceToActivityEventBusHandler(1020, call_time, null);
                    if (timeTv != null)
                        timeTv.setText(call_time);
                    String currentCallTime = getResources().getString(R.string.in_call_time, call_time);
                    SingleVideoServiceNotificationUtils.getInstance().updateData(currentCallTime);
                    break;
            }
            // Returning false lets the Handler's own handleMessage run as well.
            return false;
        }
    });

    /**
     * 开始计时
     *
     * @param time
     */
    public void onTime(long time) {
        // The start second is always replaced, but a new timer is made only when none exists, so a
        // second call while running only moves the clock.
        startTime = time;
        // A task left over without a timer is cancelled before it is replaced.
        if (timer == null) {
            if (task != null) {
                task.cancel();
            }
            task = new TimerTask() {
                public void run() {
                    Message msg = new Message();
                    msg.what = 1;
                    handler.sendMessage(msg);
                }
            };
            // A daemon timer that fires at once and then every 1000 ms; disconnect cancels it.
            timer = new Timer(true);
            timer.schedule(task, 0, 1000);
        }
    }

    /**
     * One listener is shared by all instances, and it is replaced on each call.
     */
    public static void setListener(IceConnected iceConnected) {
        SingleCallService.iceConnected = iceConnected;
    }

    /**
     * Called from onIceConnected on the receiving side, on the thread that delivers the ICE
     * callback.
     */
    public interface IceConnected {
        void iceConnceted();
    }
}
