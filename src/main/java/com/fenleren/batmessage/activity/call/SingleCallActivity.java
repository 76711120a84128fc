package com.fenleren.batmessage.activity.call;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.fenleren.batlibrary.utils.LogUtil;
import com.fenleren.batmessage.R;
import com.fenleren.batmessage.applicatioin.Iapplication;
import com.fenleren.batmessage.base.MvpActivity;
import com.fenleren.batmessage.fragment.videof.SingleVideoFragment;
import com.fenleren.batmessage.utils.ToastUtil;
import com.fenleren.batmessage.view.permission.permission.FloatWindowManager;
import com.fenleren.data.sql.sqlbean.UserFriendsInfoBean;
import com.fenleren.webrtc.bean.WebRtcCodeBean;
import com.fenleren.webrtc.manager.WebRtcManager;
import com.fenleren.webrtc.utils.PeerConnectionClient;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.webrtc.RendererCommon;
import org.webrtc.SurfaceViewRenderer;

/**
 * The friend call screen (WebRTC, run by SingleCallService): this side's camera full size for a
 * video call, and SingleVideoFragment with the answer, hang-up, mute, speaker and voice controls.
 * The screen and the service talk through WebRtcCodeBean events on EventBus: this screen sends
 * 1016 answer, 1017 hang up, 1018 speaker, 1019 switch to voice, 1021 full video shown, 1023 mute
 * (the fragment) and 1024 show the floating window; the service sends 1001/1002 answered, 1003 the
 * other side switched to voice, 1012 connected, 1014 error, 1015 phone at the ear, 1020 call time
 * and 1022 call over.
 * <p>
 * Extras: state (91 video, 92 voice), IsInitor, userFriendsListBean, reply_speakeron,
 * reply_switchmute, isCalling (back from the floating window).
 */
public class SingleCallActivity extends MvpActivity implements SingleVideoFragment.FragmentLinener {
    private static final String TAG = "SingleCallActivity";
    private static final int VIDEO = 91;
    private static final int VOICE = 92;

    private SurfaceViewRenderer fullView;
    private ImageView switchCameraIv;
    private SingleVideoFragment videoFragment;

    private int state = VOICE;
    private boolean isInitor;
    private boolean isConnected;
    private boolean rendererReady;
    private boolean minimized;
    private UserFriendsInfoBean friend;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The call may come in on a locked, dark screen.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            setShowWhenLocked(true);
            setTurnScreenOn(true);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                    | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        }
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_single_call);
        fullView = findViewById(R.id.single_call_full_view);
        switchCameraIv = findViewById(R.id.single_call_switch_camera);
        switchCameraIv.setOnClickListener(v -> {
            PeerConnectionClient peer = WebRtcManager.GetMediaPeer();
            if (peer != null) {
                peer.switchCamera();
            }
        });

        Intent intent = getIntent();
        state = intent.getIntExtra("state", VOICE);
        isInitor = intent.getBooleanExtra("IsInitor", true);
        friend = intent.getParcelableExtra("userFriendsListBean");
        boolean isCalling = intent.getBooleanExtra("isCalling", false);
        isConnected = isCalling;
        LogUtil.d(TAG, "onCreate state:" + state + " isInitor:" + isInitor + " isCalling:" + isCalling);

        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        showVideo(state == VIDEO);

        videoFragment = new SingleVideoFragment();
        Bundle args = new Bundle();
        if (friend != null) {
            String remark = friend.getRemark();
            args.putString("name", TextUtils.isEmpty(remark) ? friend.getNickname() : remark);
            args.putString("avatar", friend.getAvatar());
            args.putString("plusCircle", friend.getPlusCircle());
            args.putBoolean("isBestNum", Boolean.TRUE.equals(friend.getIsBestNum()));
        }
        args.putInt("state", state);
        args.putBoolean("isInCall", isCalling);
        args.putBoolean("IsInitor", isInitor);
        args.putBoolean("reply_speakeron", intent.getBooleanExtra("reply_speakeron", true));
        args.putBoolean("reply_switchmute", intent.getBooleanExtra("reply_switchmute", true));
        videoFragment.setArguments(args);
        videoFragment.setOnFragmentLinener(this);
        if (isCalling) {
            videoFragment.showMinimizeIcon();
        }
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.single_call_container, videoFragment)
                .commitAllowingStateLoss();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Back from the floating window: the service drops the window's picture itself.
        toService(1021, true, null);
    }

    /** Shows (video call) or hides this side's camera. */
    private void showVideo(boolean video) {
        PeerConnectionClient peer = WebRtcManager.GetMediaPeer();
        if (video) {
            if (!rendererReady) {
                fullView.init(Iapplication.getInstance().getRootEglBase().getEglBaseContext(), null);
                fullView.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FILL);
                fullView.setMirror(true);
                fullView.setEnableHardwareScaler(true);
                rendererReady = true;
            }
            fullView.setVisibility(View.VISIBLE);
            switchCameraIv.setVisibility(View.VISIBLE);
            if (peer != null) {
                peer.setFullRenderer(fullView);
            }
        } else {
            fullView.setVisibility(View.GONE);
            switchCameraIv.setVisibility(View.GONE);
            if (peer != null) {
                peer.setFullRenderer(null);
            }
        }
    }

    /** The call became a voice call: no camera, no switch. */
    public void hideSwitchCameraIcon() {
        state = VOICE;
        showVideo(false);
    }

    /**
     * Leaves the screen while the call goes on in the floating window (the service shows it, when
     * the app may draw over other apps).
     */
    public void minimize() {
        LogUtil.d(TAG, "minimize state:" + state);
        FloatWindowManager.getInstance().applyPermission(this); // asks, or tells the service it is granted
        if (!FloatWindowManager.getInstance().checkPermission(this)) return;
        minimized = true;
        toService(1021, false, null);
        toService(1024, state, null);
        finish();
    }

    // ---- SingleVideoFragment ----

    @Override
    public void CallAnswer() {
        toService(1016, null, null);
    }

    @Override
    public void CutVtA() {
        toService(1019, null, null);
        hideSwitchCameraIcon();
    }

    @Override
    public void hangUp(boolean isHangUp) {
        // "1": hung up on the answer panel's button; "0": before the call was answered otherwise.
        toService(1017, null, isHangUp ? "1" : "0");
    }

    // ---- the service ----

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void ServiceToActivity(WebRtcCodeBean bean) {
        int code = bean.getCode();
        switch (code) {
            case 1001:
            case 1002:
                // The other side answered.
                if (videoFragment != null) {
                    videoFragment.ButtonToggle();
                }
                break;
            case 1003:
                // The other side switched the call to voice.
                if (videoFragment != null) {
                    videoFragment.CutAudio();
                } else {
                    hideSwitchCameraIcon();
                }
                break;
            case 1012:
                isConnected = true;
                if (videoFragment != null) {
                    videoFragment.ButtonToggle();
                    videoFragment.showMinimizeIcon();
                }
                break;
            case 1014:
                if (!TextUtils.isEmpty(bean.getMsg())) {
                    ToastUtil.showLong(bean.getMsg());
                }
                break;
            case 1015:
                if (videoFragment != null && bean.getData() instanceof Boolean) {
                    videoFragment.setProximity((Boolean) bean.getData());
                }
                break;
            case 1020:
                if (videoFragment != null && bean.getData() instanceof String) {
                    videoFragment.updateTime((String) bean.getData());
                }
                break;
            case 1022:
                LogUtil.d(TAG, "call over");
                finish();
                break;
            default:
                // This screen's own events (1016-1019, 1021, 1023, 1024) are for the service.
                break;
        }
    }

    private void toService(int code, Object data, String msg) {
        WebRtcCodeBean bean = new WebRtcCodeBean();
        bean.setCode(code);
        bean.setData(data);
        bean.setMsg(msg);
        EventBus.getDefault().post(bean);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back keeps the call: a running call goes to the floating window.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isConnected) {
                minimize();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        PeerConnectionClient peer = WebRtcManager.GetMediaPeer();
        if (peer != null) {
            peer.setFullRenderer(null);
        }
        if (rendererReady) {
            fullView.release();
            rendererReady = false;
        }
        LogUtil.d(TAG, "onDestroy minimized:" + minimized);
        super.onDestroy();
    }
}
