/*
 * Holds live-room state as a lazy singleton: room ID, model ID, call, low-balance and window
 * flags, and a binding to AgoraLocalService. All RTC work goes through the RtcEngine held by
 * BaseRtcEngineManager. createLiveRoom sets the profile and role, and userJoinChannel joins;
 * previewLocal and previewBroadcaster attach surfaces. startServices binds the service, and
 * heartTimeOut reads server heartbeat acks. Both heartTimeOut and a direct caller can end a call
 * through closeVideoChat, which leaves the channel and then unbinds through stopServices.
 */
package com.fenleren.batmessage;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.view.SurfaceView;

import batprotobuf.StrangerFinder;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.fenleren.batlibrary.utils.LogUtil;
import com.fenleren.batlibrary.utils.SPUserUtils;
import com.fenleren.batmessage.applicatioin.Iapplication;
import com.fenleren.batmessage.service.AgoraConstants;
import com.fenleren.batmessage.service.AgoraLocalService;
import com.fenleren.batmessage.service.RtcEngineManager;

import io.agora.rtc.Constants;
import io.agora.rtc.RtcEngine;
import io.agora.rtc.models.ChannelMediaOptions;
import io.agora.rtc.video.VideoCanvas;

public class LiveRtcEngineManager {

    public final static String TAG = "LiveRtcEngineManager";
    private static LiveRtcEngineManager liveRtcEngineManager;

    /**
     * The instance is created on the first call. The second null check, made inside the class
     * lock, stops two threads that both saw null from each creating an instance.
     */
    public static LiveRtcEngineManager getInstance() {
        if (liveRtcEngineManager == null) {
            synchronized (LiveRtcEngineManager.class) {
                if (liveRtcEngineManager == null) {
                    liveRtcEngineManager = new LiveRtcEngineManager();
                }
            }
        }
        return liveRtcEngineManager;
    }

    /**
     * A non-null mConnection means a bind was requested and not yet undone. mService is set only
     * later, in the connection callback, so it can still be null just after startServices returns.
     */
    private ServiceConnection mConnection;
    private AgoraLocalService mService = null;

    /**
     * startServices overwrites this with its argument each time it is called.
     */
    private String roomId = "";  // 直播间房间号

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    /**
     * Only stored and read here; nothing in this class uses it.
     */
    private int modelId = 0;

    public int getModelId() {
        return modelId;
    }

    public void setModelId(int modelId) {
        this.modelId = modelId;
    }

    /**
     * No engine is kept here, so every RTC call in this class uses this one shared engine.
     */
    public RtcEngine getRtcEngine() {
        return BaseRtcEngineManager.getInstance().getRtcEngine();
    }

    /**
     * These map to the Agora client roles in createLiveRoom and changeRole.
     */
    public static final int ROLE_BROADCASTER = 1;
    public static final int ROLE_AUDIENCE = 2;
    /**
     * This call flag is separate from RtcEngineManager's flag of the same name, which heartTimeOut
     * checks. stopServices, closeVideoChat and heartTimeOut clear this one.
     */
    private boolean isCallVideo = false;
    public boolean isCallVideo() {
        return isCallVideo;
    }

    public void setCallVideo(boolean callVideo) {
        isCallVideo = callVideo;
    }

    public AgoraLocalService getService() {
        return mService;
    }
    /**
     * Set from outside this class. It is reset by closeVideoChat and when the service disconnects.
     */
    private boolean isLackBalance = false;

    public boolean isLackBalance() {
        return isLackBalance;
    }

    public void setLackBalance(boolean lackBalance) {
        isLackBalance = lackBalance;
    }

    private boolean windowIsShow = false;

    public boolean isWindowIsShow() {
        return windowIsShow;
    }

    public void setWindowIsShow(boolean windowIsShow) {
        this.windowIsShow = windowIsShow;
    }

    /**
     * roomId is updated on every call, but a bind happens only when no connection exists. A repeat
     * call while bound therefore only changes the room ID.
     */
    public  void startServices(String roomId) {
        this.roomId = roomId;
        Intent intent = new Intent(Iapplication.getInstance().getApplicationContext(), AgoraLocalService.class);
        if (mConnection == null) {
            mConnection = new ServiceConnection() {
                @Override
                public void onServiceConnected(ComponentName name, IBinder service) {
                    AgoraLocalService.LocalBinder binder = (AgoraLocalService.LocalBinder)service;
                    mService = binder.getService();
                    // onTime(1L) is called on the service each time a connection is made.
                    mService.onTime(1L);
                }

                @Override
                public void onServiceDisconnected(ComponentName name) {
                    // Clearing the connection lets the next startServices bind again instead of
                    // being skipped by the null check.
                    mConnection = null;
                    mService = null;
                    setLackBalance(false);
                }
            };

            Iapplication.getInstance().getApplicationContext().bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
        }

    }

    /**
     * Unbinds only when a connection exists. A deliberate unbind does not trigger
     * onServiceDisconnected, so mService is cleared here.
     */
    public void stopServices() {
        LogUtil.d(TAG, "stopServices is start mConnection:"+mConnection);
        if(mConnection != null){
            LiveRtcEngineManager.getInstance().setCallVideo(false);
            // The call flag is cleared before unbinding, through the singleton accessor, which
            // returns this same instance.
            Iapplication.getInstance().getApplicationContext().unbindService(mConnection);
            mConnection = null;
            mService = null;
        }

    }

    /**
     * ack must be a room_hear_beat_ack, or the cast throws. When RtcEngineManager reports an active
     * call, the stored Agora time is zeroed and the chat closed only when both the room and the
     * public room are disposed. Without a call, a disposed public room alone closes it. Every
     * other case refreshes the stored time to now.
     */
    public  void heartTimeOut(Object ack){
        StrangerFinder.room_hear_beat_ack room_hear_beat_ack = (StrangerFinder.room_hear_beat_ack) ack;
        // This branches on RtcEngineManager's call flag, not this class's. For example, with a
        // call active, roomDisposed true and pubRoomDisposed false, only RtcEngineManager's flag
        // is cleared and the time is refreshed. The chat stays open.
        if(RtcEngineManager.getRtcEngineManager().isCallVideo()){
            if(room_hear_beat_ack.getRoomDisposed()){
                RtcEngineManager.getRtcEngineManager().setCallVideo(false);
                if(room_hear_beat_ack.getPubRoomDisposed()){
                    LiveRtcEngineManager.getInstance().setCallVideo(false);
                    SPUserUtils.getInstance().setAgoraTime(0);
                    closeVideoChat();
                }else {
                    SPUserUtils.getInstance().setAgoraTime(System.currentTimeMillis());
                }
            }else {
                // The public room is gone but the room is not, so only this class's call flag
                // drops; the time is still refreshed.
                if(room_hear_beat_ack.getPubRoomDisposed()){
                    LiveRtcEngineManager.getInstance().setCallVideo(false);
                }
                SPUserUtils.getInstance().setAgoraTime(System.currentTimeMillis());
            }

        }else {
            if(room_hear_beat_ack.getPubRoomDisposed()){
                SPUserUtils.getInstance().setAgoraTime(0);
                closeVideoChat();
            }else {
                SPUserUtils.getInstance().setAgoraTime(System.currentTimeMillis());
            }
        }
    }

    /**
     * The order matters: the flags reset, the channel and preview stop, and the service window is
     * dismissed with disWindow(2) while mService is still set. Only then does stopServices unbind
     * and null mService. disWindow is skipped when the service never connected.
     */
    public void closeVideoChat() {
        setCallVideo(false);
        setLackBalance(false);
        LogUtil.d(TAG, "leave 1");
        BaseRtcEngineManager.getInstance().getRtcEngine().leaveChannel();
        BaseRtcEngineManager.getInstance().getRtcEngine().stopPreview();
        if (mService != null) {
            mService.disWindow(2);
        }
        stopServices();
    }

    /**
     * The channel profile is set before the role. Any role other than ROLE_BROADCASTER, including
     * unknown values, becomes audience, and only a broadcaster gets beauty options. Exceptions are
     * printed and swallowed.
     */
    public void createLiveRoom(int role) {
        LogUtil.d(TAG, "createLiveRoom is start role:" + role);
        try {
            BaseRtcEngineManager.getInstance().getRtcEngine().setChannelProfile(Constants.CHANNEL_PROFILE_LIVE_BROADCASTING);
            if (role == ROLE_BROADCASTER) {
                BaseRtcEngineManager.getInstance().getRtcEngine().setClientRole(Constants.CLIENT_ROLE_BROADCASTER);
                BaseRtcEngineManager.getInstance().getRtcEngine().setBeautyEffectOptions(true, AgoraConstants.BEAUTY_OPTIONS);
            } else {
                // In Live Broadcast mode, only a broadcaster would likely produce outgoing video stream.
                BaseRtcEngineManager.getInstance().getRtcEngine().setClientRole(Constants.CLIENT_ROLE_AUDIENCE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike createLiveRoom, values other than 1 and 2 are ignored and leave the role unchanged.
     */
    public void changeRole(int type) {
        if (type == ROLE_BROADCASTER) {
            BaseRtcEngineManager.getInstance().getRtcEngine().setClientRole(Constants.CLIENT_ROLE_BROADCASTER);
        } else if (type == ROLE_AUDIENCE) {
            BaseRtcEngineManager.getInstance().getRtcEngine().setClientRole(Constants.CLIENT_ROLE_AUDIENCE);
        }
    }

    /**
     * Starts the preview, turns the camera on and binds the surface for uid in hidden mode, which
     * fills the view and crops overflow. With no engine, it only logs.
     */
    public void previewLocal(SurfaceView surfaceView, int uid) {
        LogUtil.d(TAG, "previewLocal is start uid:" + uid);
        if (BaseRtcEngineManager.getInstance().getRtcEngine() != null) {
            BaseRtcEngineManager.getInstance().getRtcEngine().startPreview();
            BaseRtcEngineManager.getInstance().getRtcEngine().enableLocalVideo(true);
            BaseRtcEngineManager.getInstance().getRtcEngine().setupLocalVideo(new VideoCanvas(surfaceView,
                    VideoCanvas.RENDER_MODE_HIDDEN, uid));
        } else {
            LogUtil.d(TAG, "mRtcEngine is null");
        }
    }

    /**
     * Binds the remote uid's video to the surface. The return code is only logged.
     */
    public void previewBroadcaster(SurfaceView surfaceView, int uid) {
        LogUtil.d(TAG, "previewBroadcaster is start uid:" + uid);
        int i =  BaseRtcEngineManager.getInstance().getRtcEngine().setupRemoteVideo(new VideoCanvas(surfaceView, VideoCanvas.RENDER_MODE_HIDDEN, uid));
        LogUtil.d(TAG, "previewBroadcaster i:" + i);
    }

    /**
     * Audio and video from other users are subscribed to automatically. joinChannel returns zero
     * when the request is accepted; any other code is logged and recorded in Crashlytics as a
     * non-fatal exception, not thrown.
     */
    public final void userJoinChannel(String accessToken, String channelId, int uid) {
        LogUtil.d(TAG, "userJoinChannel is start accessToken:" + accessToken + " channel:" + channelId + " uid:" + uid);
        if (BaseRtcEngineManager.getInstance().getRtcEngine() != null) {
            ChannelMediaOptions channelMediaOptions = new ChannelMediaOptions();
            channelMediaOptions.autoSubscribeAudio = true;
            channelMediaOptions.autoSubscribeVideo = true;
            int extra_optional_data = BaseRtcEngineManager.getInstance().getRtcEngine().joinChannel(accessToken, channelId, "Extra Optional Data", uid, channelMediaOptions);
            LogUtil.d(TAG, "extra_optional_data:" + extra_optional_data);
            if (extra_optional_data != 0)
                FirebaseCrashlytics.getInstance().recordException(new Exception("joinChannel live extra_optional_data:" + extra_optional_data));
        }
    }

    /**
     * Stops only the channel and preview. Unlike closeVideoChat, it leaves the flags and the
     * service binding as they are.
     */
    public void leaveLiveRoom() {
        LogUtil.d(TAG, "leave 2");
        int i = BaseRtcEngineManager.getInstance().getRtcEngine().leaveChannel();
        LogUtil.d(TAG, "leaveLiveRoom:i" + i);
        BaseRtcEngineManager.getInstance().getRtcEngine().stopPreview();
    }
}
