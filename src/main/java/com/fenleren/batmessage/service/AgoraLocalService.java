/*
 * Shows a draggable floating overlay for an ongoing call and keeps the call's room beat running
 * while the call screen is closed. A client binds to get the service through LocalBinder, then
 * calls showWindow, which picks a chat video renderer, a live-room renderer or an animated audio
 * view from the AgoraBean; disWindow removes it, and a tap on it reopens the matching call
 * activity through jumpActivity. Binding starts a room beat sent over TCP every ten seconds.
 * onTime starts a one-second timer that counts call seconds in startTime, refreshes the audio time
 * label and ends video calls when the stored heartbeat time is more than checkTime seconds old.
 */
package com.fenleren.batmessage.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.drawable.AnimationDrawable;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.fenleren.agora.AgoraBean;
import com.fenleren.agora.StateBean;
import com.fenleren.agora.util.AgoraSizeUtils;
import com.fenleren.batlibrary.utils.AppManager;
import com.fenleren.batlibrary.utils.LogUtil;
import com.fenleren.batlibrary.utils.SPCommonUtils;
import com.fenleren.batlibrary.utils.SPUserUtils;
import com.fenleren.batmessage.LiveRtcEngineManager;
import com.fenleren.batmessage.R;
import com.fenleren.batmessage.activity.AgoraAudioChatActivity;
import com.fenleren.batmessage.activity.AgoraVideoChatActivity;
import com.fenleren.batmessage.activity.LiveRoomChatActivity;
import com.fenleren.batmessage.applicatioin.Iapplication;
import com.fenleren.batmessage.utils.TcpRequestHelper;
import com.fenleren.batmessage.utils.ToastUtil;

import io.agora.rtc.RtcEngine;
import io.agora.rtc.video.VideoCanvas;

import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/***
 * description 通话悬浮窗显示
 *
 ***/
public class AgoraLocalService extends Service {
    private static final String TAG = "AgoraLocalService";


    /**
     * Returned from each onBind so clients can call showWindow, onTime and disWindow directly on
     * this instance.
     */
    private final IBinder mBinder = new LocalBinder();
    private Timer timer;
    private TimerTask task;
    /**
     * Set by showWindow and used by disWindow and the touch listener, so showWindow must run
     * before either of them.
     */
    private WindowManager windowManager;
    /**
     * Shared with FloatingOnTouchListener, which moves the window by changing x and y here and
     * applying the params again.
     */
    private WindowManager.LayoutParams layoutParams;
    /**
     * Outer view added to the window manager; mRemoteContainer inside it holds either the renderer
     * or the audio view.
     */
    private View displayView;//悬浮窗view
    private View audioDisplayView;//声音通话view
    private FrameLayout mRemoteContainer;
    /**
     * Non-null only while a video overlay is shown; disWindow uses it to tell a video window from
     * an audio one.
     */
    private SurfaceView mRemoteView;
    /**
     * Drives the room beat loop; once it is null the runnable stops posting itself again.
     */
    private Handler handler;
    private AgoraBean agoraBean;
    private TextView textViewAudioTime;
    private ImageView imageViewAnimal;
    private AnimationDrawable animationDrawable;
    /**
     * Milliseconds between room beats after the first repeat, which comes 3000 ms after binding.
     */
    private long time = 10000;
    /**
     * Elapsed call seconds, seeded by onTime and raised by one on each timer tick.
     */
    private long startTime;
    /**
     * Seconds since the last stored heartbeat after which checkHeartStatus ends video calls.
     */
    private int checkTime = 20;

    /**
     * Stops both loops before unregistering: nulling handler and mHandler keeps queued work from
     * rescheduling or sending, and cancelling the timer stops its ticks.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        handler = null;
        mHandler = null;
        if (task != null) {
            task.cancel();
            task = null;
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Paired with the unregister in onDestroy; isDisPlay receives StateBean events only
        // between the two.
        EventBus.getDefault().register(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // One beat goes out at once, carrying the room ids of both the chat engine and the live
        // engine plus the live model id.
        TcpRequestHelper.getInstance().sendRoomBeat(RtcEngineManager.getRtcEngineManager().getRoomId()
                , LiveRtcEngineManager.getInstance().getRoomId(), LiveRtcEngineManager.getInstance().getModelId());
        // Clears any beat loop left from an earlier bind, so a rebind does not start a second
        // loop.
        if (handler != null) {
            if (runnable != null) {
                handler.removeCallbacks(runnable);
            }
            handler = null;
        }
        handler = new Handler();
        // The first repeat comes after 3000 ms; from then on the runnable reschedules itself every
        // time milliseconds.
        handler.postDelayed(runnable, 3000);
        return mBinder;
    }

    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            TcpRequestHelper.getInstance().sendRoomBeat(RtcEngineManager.getRtcEngineManager().getRoomId()
                    , LiveRtcEngineManager.getInstance().getRoomId(), LiveRtcEngineManager.getInstance().getModelId());
            // This check lets onDestroy end the loop: once handler is null, no further run is
            // posted.
            if (handler != null) {
                handler.postDelayed(this, time);
            }
        }
    };

    public class LocalBinder extends Binder {
        public AgoraLocalService getService() {
            return AgoraLocalService.this;
        }
    }

    /**
     * Builds the overlay window parameters from the bean, then adds the view. agoraType 0 means
     * video and any other value means audio; for video, roomType 2 selects the live-room engine.
     */
    public void showWindow(AgoraBean bean) {
        this.agoraBean = bean;
        windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        layoutParams = new WindowManager.LayoutParams();
        // 类型
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        }
        // 设置图片格式，效果为背景透明
        layoutParams.format = PixelFormat.RGBA_8888;
        // 设置浮动窗口不可聚焦（实现操作除浮动窗口外的其他可见窗口的操作）
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        // With top-left gravity, x and y are offsets from the screen's top-left corner, and the
        // drag code adds to them.
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;

        // 设置浮动窗口长宽
        if (agoraBean.getAgoraType() == 0) {
            // Video windows are a fixed 450 by 550 pixels; the audio window wraps its content.
            layoutParams.width = 450;
            layoutParams.height = 550;
        } else {
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }

        // Using the screen width less 30 dp as x puts the window's left edge near the right side
        // of the screen.
        int windowWidth = AgoraSizeUtils.getInstance().getScreenWidth(this) - AgoraSizeUtils.getInstance().dip2px(this
                , 30);

        int residueHeight = AgoraSizeUtils.getInstance().dip2px(this
                , 40);
        // Audio windows start 40 dp lower; video windows sit at the top.
        if (agoraBean.getAgoraType() == 0) {
            layoutParams.x = windowWidth;// 屏幕x轴右上角位置
            layoutParams.y = 0;
        } else {
            layoutParams.x = windowWidth;// 屏幕x轴右上角位置
            layoutParams.y = residueHeight;
        }


        if (agoraBean.getAgoraType() == 0) {
            if (bean.getRoomType() == 2)
                showFloatingLiveWindow(agoraBean);
            else
                showFloatingWindow(agoraBean);
        } else {
            showFloatingWindowAudio(agoraBean);
        }
    }

    public void disWindow(int roomType) {
        if (mRemoteView != null) {
            // Removal is posted 50 ms later on the application's delay handler. The renderer is
            // detached from the engine that drew it, live or chat, and setWindowIsShow(false)
            // tells that engine the overlay is gone.
            Iapplication.getInstance().getDelyHander().postDelayed(() -> {
                mRemoteContainer.removeView(mRemoteView);
                windowManager.removeView(displayView);
                if (roomType == 2) {
                    LiveRtcEngineManager.getInstance().setWindowIsShow(false);
                    LiveRtcEngineManager.getInstance().getRtcEngine().setupRemoteVideo(null);
                } else {
                    RtcEngineManager.getRtcEngineManager().setWindowIsShow(false);
                    RtcEngineManager.getRtcEngineManager().getRtcEngine().setupRemoteVideo(null); //设置SurfaceView为空，那么该Activity退出的时候就不会被RtcEngine继续调用
                }
                mRemoteView = null;
            }, 50);

        }

        // Only non-live rooms use the audio view, so roomType 2 skips this; removing the view also
        // stops the frame animation.
        if (roomType != 2) {
            if (audioDisplayView != null) {
                Iapplication.getInstance().getDelyHander().postDelayed(() -> {
                    RtcEngineManager.getRtcEngineManager().setWindowIsShow(false);
                    mRemoteContainer.removeView(audioDisplayView);
                    windowManager.removeView(displayView);
                    RtcEngineManager.getRtcEngineManager().getRtcEngine().setupRemoteVideo(null);
                    audioDisplayView = null;
                    if (animationDrawable != null) {
                        animationDrawable.stop();
                        animationDrawable = null;
                    }
                }, 50);


            }
        }

    }

    /**
     * Reopens the call screen 200 ms after a tap, and only when SPCommonUtils holds no match info.
     * Live rooms go to LiveRoomChatActivity with room, role and pricing extras; other calls go to
     * the video or audio activity, chosen by agoraType, with isRestorer set.
     */
    public void jumpActivity() {
        Iapplication.getInstance().getDelyHander().postDelayed(() -> {
            if (TextUtils.isEmpty(SPCommonUtils.getInstance().getMatchInfo())) {
                Intent intent;
                if (agoraBean.getRoomType() == 2) {
                    intent = new Intent(this, LiveRoomChatActivity.class);
                    intent.putExtra("roomState", agoraBean.getRoomState());
                    intent.putExtra("roomId", agoraBean.getRoomId());//房间号
                    intent.putExtra("modId", agoraBean.getRemote_uid());//主播ID
                    intent.putExtra("token", agoraBean.getToken());
                    intent.putExtra("role", agoraBean.getRole());//2:观众
                    intent.putExtra("name", agoraBean.getName());
                    intent.putExtra("avatar", agoraBean.getAvatar());
                    intent.putExtra("isFree", agoraBean.isFree());
                    intent.putExtra("level", agoraBean.getLevel());
                    intent.putExtra("plusCircle", agoraBean.getFrame());
                    intent.putExtra("price", agoraBean.getPrice());
                    intent.putExtra("secret", agoraBean.getSecret());
                    intent.putExtra("createTime", agoraBean.getCreateTime());
                    intent.putExtra("isWarning", agoraBean.isWarning());
                    intent.putExtra("isIn", true);
                } else {
                    if (agoraBean.getAgoraType() == 0) intent = new Intent(this, AgoraVideoChatActivity.class);
                    else intent = new Intent(this, AgoraAudioChatActivity.class);
                    intent.putExtra("isRestorer", true);
                    intent.putExtra("remote_uid", agoraBean.getRemote_uid());
                    intent.putExtra("selfUid", agoraBean.getSelfUid());
                    intent.putExtra("room_id", agoraBean.getRoomId());
                    intent.putExtra("name", agoraBean.getName());
                    intent.putExtra("avatar", agoraBean.getAvatar());
                    intent.putExtra("userType", agoraBean.getUserType());
                    intent.putExtra("isBestNum", agoraBean.isBestNum());
                    intent.putExtra("uid", agoraBean.getUid());
                    intent.putExtra("country_code", agoraBean.getCountry_code());
                    intent.putExtra("age", agoraBean.getAge());
                    intent.putExtra("gender", agoraBean.getGender());
                    intent.putExtra("plusCircle", agoraBean.getPlusCircleAvatar());
                    intent.putExtra("modelPrice", agoraBean.getPrice());
                    intent.putExtra("level", agoraBean.getLevel());
                    // Only this branch adds FLAG_ACTIVITY_NEW_TASK before the start from the
                    // service context.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                AppManager.getAppManager().simpleStartActivity(this, intent);
            }
        }, 200);

    }


    /**
     * Drags the overlay and treats a touch without movement as a tap. x and y hold the last raw
     * pointer position; movedX and movedY hold only the latest move step.
     */
    private class FloatingOnTouchListener implements View.OnTouchListener {
        private int x;
        private int y;
        private int movedX;
        private int movedY;

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    x = (int) event.getRawX();
                    y = (int) event.getRawY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    int nowX = (int) event.getRawX();
                    int nowY = (int) event.getRawY();
                    movedX = nowX - x;
                    movedY = nowY - y;
                    x = nowX;
                    y = nowY;
                    // Each move shifts the window by the step since the previous event: a down at
                    // (100, 200) and then a move to (110, 205) adds 10 to layoutParams.x and 5 to
                    // y.
                    layoutParams.x = layoutParams.x + movedX;
                    layoutParams.y = layoutParams.y + movedY;
                    windowManager.updateViewLayout(view, layoutParams);
                    break;
                case MotionEvent.ACTION_UP:
                    // A non-zero last step marks a drag, so the step is reset and the event is
                    // consumed. Otherwise the gesture counts as a tap and reopens the call screen.
                    if (Math.abs(movedX) != 0 || Math.abs(movedY) != 0) {
                        movedX = 0;
                        movedY = 0;
                        return true;
                    } else {
                        jumpActivity();
                        return false;
                    }
                default:
                    break;
            }
            return true;
        }
    }


    //  显示语音窗户
    private void showFloatingWindowAudio(AgoraBean bean) {
        // Audio overlay: the outer window holds a time label and a looping frame animation instead
        // of video. The animation is kept in a field so disWindow can stop it.
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        displayView = layoutInflater.inflate(R.layout.video_displays, null);
        displayView.setOnTouchListener(new FloatingOnTouchListener());
        mRemoteContainer = displayView.findViewById(R.id.local_video_view);
        audioDisplayView = layoutInflater.inflate(R.layout.audio_display, null);
        textViewAudioTime = audioDisplayView.findViewById(R.id.agora_float_time);
        imageViewAnimal = audioDisplayView.findViewById(R.id.agroa_anim_iv);
        imageViewAnimal.setBackgroundResource(R.drawable.frame_animation);
        animationDrawable = (AnimationDrawable) imageViewAnimal.getBackground();
        animationDrawable.start();
        mRemoteContainer.addView(audioDisplayView);
        windowManager.addView(displayView, layoutParams);
        // Marks the chat engine's overlay as shown; disWindow clears this flag.
        RtcEngineManager.getRtcEngineManager().setWindowIsShow(true);
    }

    /**
     * Live-room video overlay. A viewer (role 2) renders the remote host's stream into the new
     * surface; any other role renders the local camera.
     */
    private void showFloatingLiveWindow(AgoraBean bean) {
        // 获取浮动窗口视图所在布局
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        displayView = layoutInflater.inflate(R.layout.video_display, null);
        displayView.setOnTouchListener(new FloatingOnTouchListener());
        mRemoteContainer = displayView.findViewById(R.id.local_video_view);
        mRemoteView = RtcEngine.CreateRendererView(Iapplication.getInstance());
        mRemoteContainer.addView(mRemoteView);
        if (bean.getRole() == 2)
            LiveRtcEngineManager.getInstance().getRtcEngine().setupRemoteVideo(new VideoCanvas(mRemoteView, VideoCanvas.RENDER_MODE_HIDDEN, bean.getRemote_uid()));
        else
            LiveRtcEngineManager.getInstance().getRtcEngine().setupLocalVideo(new VideoCanvas(mRemoteView, VideoCanvas.RENDER_MODE_HIDDEN, bean.getRemote_uid()));
        windowManager.addView(displayView, layoutParams);
        LiveRtcEngineManager.getInstance().setWindowIsShow(true);
    }


    /**
     * Chat video overlay that renders into a new surface view the remote user given by the chat
     * engine's getRemoteId, not by the bean.
     */
    private void showFloatingWindow(AgoraBean bean) {
        // 获取浮动窗口视图所在布局
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        displayView = layoutInflater.inflate(R.layout.video_display, null);
        displayView.setOnTouchListener(new FloatingOnTouchListener());
        mRemoteContainer = displayView.findViewById(R.id.local_video_view);
        mRemoteView = RtcEngine.CreateRendererView(Iapplication.getInstance());
        mRemoteContainer.addView(mRemoteView);
        RtcEngineManager.getRtcEngineManager().getRtcEngine().setupRemoteVideo(new VideoCanvas(mRemoteView, VideoCanvas.RENDER_MODE_HIDDEN, RtcEngineManager.getRtcEngineManager().getRemoteId()));
        windowManager.addView(displayView, layoutParams);
        RtcEngineManager.getRtcEngineManager().setWindowIsShow(true);
    }

    /**
     * Seeds the elapsed-seconds counter and starts a daemon timer that ticks once per second. If a
     * timer already exists, only the counter is reset, so a second call does not start a second
     * ticker.
     */
    public void onTime(long time) {
        this.startTime = time;
        if (timer == null) {
            if (task != null) {
                task.cancel();
            }
            task = new TimerTask() {
                public void run() {
                    Message message = new Message();
                    message.what = 1;
                    // The timer thread does not touch views; it only sends what = 1 to mHandler,
                    // and the null check stops sending after onDestroy.
                    if (mHandler != null) {
                        mHandler.sendMessage(message);
                    }
                }
            };
            timer = new Timer(true);
            timer.schedule(task, 0, 1000);
        }
    }


    /**
     * Handles ticks on the thread that created the service. It checks the heartbeat first, then
     * advances the counter and shows it: with startTime at 59, the label reads 01:00 after this
     * tick.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message message) {
            if (message.what == 1) {
                checkHeartStatus();
                startTime++;
                if (textViewAudioTime != null) {
                    Iapplication.getInstance().getDelyHander().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            textViewAudioTime.setText(getStartTime());
                        }
                    }, 0);
                }
            }
            return false;
        }
    });

    /**
     * Ends video calls when the heartbeat time stored in SPUserUtils, in milliseconds, is more
     * than checkTime seconds old. A stored 0 means none has been recorded yet, and nothing is
     * checked.
     */
    private void checkHeartStatus() {
        long lastTime = SPUserUtils.getInstance().getAgroaTime();
        long currentTime = System.currentTimeMillis();
        if (lastTime == 0) {
            return;
        }
        LogUtil.d(TAG, "checkHeartStatus lastTime:"
                + lastTime + " currentTime:" + currentTime
                + " startTime:" + startTime);
        // Integer division drops the fraction: lastTime 100000 and currentTime 121500 give 21 s,
        // which is above 20, so calls close; 120900 gives 20, and they stay open.
        if (lastTime == 0 && startTime > 1 || ((currentTime - lastTime) / 1000) > checkTime) {
            boolean isLiveVideo = LiveRtcEngineManager.getInstance().isCallVideo();
            boolean isChatVideo = RtcEngineManager.getRtcEngineManager().isCallVideo();
            // Live and chat calls are checked separately, so one tick can close both; only the
            // chat case shows the network error toast.
            if (isLiveVideo) {
                LiveRtcEngineManager.getInstance()
                        .closeVideoChat();
                AppManager.getAppManager().finishActivity(LiveRoomChatActivity.class);

            }
            if (isChatVideo) {
                RtcEngineManager.getRtcEngineManager()
                        .closeVideoChat();
                AppManager.getAppManager().finishActivity(AgoraVideoChatActivity.class);
                ToastUtil.showLong(Iapplication.getInstance().getApplicationContext().getResources()
                        .getString(R.string.network_error_disconnect));
            }

        }
    }

    /**
     * Casts the counter to int and formats it with convertToTime.
     */
    public String getStartTime() {
        return convertToTime((int) startTime);
    }

    /**
     * Splits seconds into hours, minutes and seconds without padding: 3725 gives 1:2:5.
     */
    public static String secondsToTime(int seconds) {
        int h = seconds / 3600;
        int a = seconds % 3600;
        int m = a / 60;
        int s = a % 60;
        return h + ":" + m + ":" + s;
    }

    /**
     * Pads each part to two digits and drops the hour part when it is zero: 3725 gives 01:02:05,
     * and 125 gives 02:05.
     */
    public static String convertToTime(int sec) {
        int h = sec / 3600;
        int a = sec % 3600;
        int m = a / 60;
        int s = a % 60;
        String hour = String.valueOf(h);
        String minute = String.valueOf(m);
        String second = String.valueOf(s);
        if (hour.length() == 1) {
            hour = "0" + hour;
        }
        if (minute.length() == 1) {
            minute = "0" + minute;
        }
        if (second.length() == 1) {
            second = "0" + second;
        }
        if (h > 0) {
            return hour + ":" + minute + ":" + second;
        }
        return minute + ":" + second;
    }


    /**
     * Main-thread EventBus subscriber for StateBean events; a null event is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void isDisPlay(StateBean stateBean) {
        if (stateBean != null) {
            stateBean.isDisPlay();
        }
    }


}
