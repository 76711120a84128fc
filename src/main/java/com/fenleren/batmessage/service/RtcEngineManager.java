package com.fenleren.batmessage.service;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.view.SurfaceView;

import com.fenleren.batlibrary.bean.responsebean.SearchUserInfoBean;
import com.fenleren.batlibrary.utils.LogUtil;
import com.fenleren.batlibrary.utils.SPUserUtils;
import com.fenleren.batmessage.BaseRtcEngineManager;
import com.fenleren.batmessage.LiveRtcEngineManager;
import com.fenleren.batmessage.R;
import com.fenleren.batmessage.activity.AgoraCallActivity;
import com.fenleren.batmessage.applicatioin.Iapplication;
import com.fenleren.batmessage.utils.TcpRequestHelper;
import com.fenleren.batmessage.utils.ToastUtil;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.lang.ref.WeakReference;

import batprotobuf.StrangerFinder;
import batprotobuf.User;
import io.agora.rtc.Constants;
import io.agora.rtc.RtcEngine;
import io.agora.rtc.models.ChannelMediaOptions;
import io.agora.rtc.video.VideoCanvas;

/**
 * The paid 1:1 Agora calls (video or voice) and the calls of the random match: dialling, the
 * incoming call, the state of the running call and the binding to AgoraLocalService (floating
 * window, room heartbeat, call time). The engine is the one of BaseRtcEngineManager.
 * <p>
 * Flow of an outgoing call (startCallVideo): dial (SfDialAgora) -> dial ack a7778c93 with room and
 * token -> join the room (joinRoom) and show AgoraCallActivity as caller. Incoming call: a7778c94
 * -> AgoraCallActivity as callee (kept until the app is in front again, see startAcceptVideo).
 * Both sides: a7778c89 (this side joined the room) and a7778c98 (the other side joined) set the
 * join flags that AgoraCallActivity reads; the call screen then joins the channel (userJoinChannel).
 * The call ends with a7778c8b (quit ack) or a7778c91 (the other side hung up).
 * <p>
 * Listens to MsgService under TAG for its whole life (it is a singleton).
 */
public class RtcEngineManager implements MsgService.ResDataListener {
    public static final String TAG = "RtcEngineManager";

    /** Room type of a direct (not matched) call, sent with the dial. */
    public static final int ROOM_TYPE_CALL = 3;

    /** mediaType / agoraType of a call: 0 video, 1 voice (as AgoraCallActivity reads it). */
    public static final int MEDIA_VIDEO = 0;
    public static final int MEDIA_VOICE = 1;

    private static final int DIAL_NONE = 0;
    private static final int DIAL_CALL = 1;
    private static final int DIAL_MATCH = 2;
    /** A dial with no answer for this long is taken as lost (a new one may start). */
    private static final long DIAL_TIMEOUT_MS = 30000L;

    private static volatile RtcEngineManager rtcEngineManager;

    public static RtcEngineManager getRtcEngineManager() {
        if (rtcEngineManager == null) {
            synchronized (RtcEngineManager.class) {
                if (rtcEngineManager == null) {
                    rtcEngineManager = new RtcEngineManager();
                }
            }
        }
        return rtcEngineManager;
    }

    /** Told the room and token of a call placed with beginCallVideo (the match screen). */
    public interface CallForModelListener {
        void callSuccess(String token, String roomId);
    }

    private RtcEngineManager() {
        MsgService.setDataListener(this, TAG);
    }

    // ---- the screen that starts calls ----

    private WeakReference<Context> mContext;

    /** The screen that starts the next call screen (an application context is used when it is gone). */
    public void setContext(Context context) {
        mContext = context == null ? null : new WeakReference<>(context);
    }

    // ---- the other side of the call ----

    private int uid;
    private String peerName = "";
    private String avatar = "";
    private String plusCircle = "";
    private int userType = -1;
    private boolean goodfriend;
    private boolean bestNum;
    private long age = -1;
    private String country_code;
    private int gender = -1;
    private int modelPrice;
    /** The other side's id in the channel (its video). */
    private int remoteId;

    // ---- the call ----

    private String roomId = "";
    private String token = "";
    private int mediaType = MEDIA_VIDEO;
    private int coverType;
    private String coverUrl;
    private boolean isCallVideo;
    private boolean callVideoSelfIsJoin;
    private boolean callVideoRemoteIsJoin;
    private boolean isMatch;
    private boolean windowIsShow;
    private boolean lackBalance;
    /** Seconds of paid time left when the call screen opens, and the part of it bought (see a7778c9f). */
    private int money;
    private int buy;
    private int gameTotalTime;

    private int dialState = DIAL_NONE;
    private long dialStartedAt;
    private boolean dialIsOr = true;
    private CallForModelListener callForModelListener;

    /** An incoming call that came while the app was in the background. */
    private StrangerFinder.agora_chat_req_info pendingCall;

    private ServiceConnection mConnection;
    private AgoraLocalService mService;

    public RtcEngine getRtcEngine() {
        return BaseRtcEngineManager.getInstance().getRtcEngine();
    }

    public AgoraLocalService getmService() {
        return mService;
    }

    // ---- placing calls ----

    /** A call placed by this side (the caller's screen shows only hang-up). */
    public void startCallVideo(int uid, String name, String avatar, int userType, int mediaType, String plusCircle,
                               int coverType, String coverUrl) {
        startCallVideo(uid, name, avatar, userType, mediaType, plusCircle, true, coverType, coverUrl);
    }

    /**
     * Dials uid for a paid call. mediaType 0 video, 1 voice; the cover (1 picture, 2 video, with its
     * url or local path) is shown on the call screen. isOr: this side places the call. Refused while a
     * call or another dial is running.
     */
    public void startCallVideo(int uid, String name, String avatar, int userType, int mediaType, String plusCircle,
                               boolean isOr, int coverType, String coverUrl) {
        LogUtil.d(TAG, "startCallVideo uid:" + uid + " mediaType:" + mediaType + " userType:" + userType + " isOr:" + isOr);
        if (dialState != DIAL_NONE && System.currentTimeMillis() - dialStartedAt > DIAL_TIMEOUT_MS) {
            LogUtil.d(TAG, "startCallVideo::earlier dial got no answer, dropped");
            dialState = DIAL_NONE;
        }
        if (isCallVideo || dialState != DIAL_NONE) {
            ToastUtil.showLong(Iapplication.getInstance().getString(R.string.in_the_call));
            return;
        }
        if (uid <= 0) {
            LogUtil.e(TAG, "startCallVideo::no user to call");
            return;
        }
        this.uid = uid;
        // the call screens take the name and avatar as given (none: "")
        this.peerName = name == null ? "" : name;
        this.avatar = avatar == null ? "" : avatar;
        this.userType = userType;
        this.mediaType = mediaType;
        this.plusCircle = plusCircle == null ? "" : plusCircle;
        this.coverType = coverType;
        this.coverUrl = coverUrl;
        // The dial does not bring the other side's profile: nothing of the last call is shown.
        this.age = -1;
        this.gender = -1;
        this.country_code = ""; // unknown (the call screen shows no country)
        this.bestNum = false;
        this.isMatch = false;
        this.callVideoSelfIsJoin = false;
        this.callVideoRemoteIsJoin = false;
        dialIsOr = isOr;
        dialState = DIAL_CALL;
        dialStartedAt = System.currentTimeMillis();
        TcpRequestHelper.getInstance().SfDialAgora(uid, mediaType, ROOM_TYPE_CALL);
    }

    /**
     * Dials the user found by the random match; the dial ack goes to the CallForModelListener,
     * and the match screen joins the room itself.
     */
    public void beginCallVideo(int uid, int agoraType, int roomType) {
        LogUtil.d(TAG, "beginCallVideo uid:" + uid + " agoraType:" + agoraType + " roomType:" + roomType);
        this.uid = uid;
        this.mediaType = agoraType;
        this.isMatch = true;
        this.callVideoSelfIsJoin = false;
        this.callVideoRemoteIsJoin = false;
        dialState = DIAL_MATCH;
        dialStartedAt = System.currentTimeMillis();
        TcpRequestHelper.getInstance().SfDialAgora(uid, agoraType, roomType);
    }

    public void setCallForModelListener(CallForModelListener listener) {
        this.callForModelListener = listener;
    }

    public void closeCallForModelListener() {
        this.callForModelListener = null;
        if (dialState == DIAL_MATCH) {
            dialState = DIAL_NONE;
        }
    }

    /** Asks the server for this user's own record (Req_user_info); its user type is stored when it comes. */
    public void requestSelfInfo() {
        int selfUid = SPUserUtils.getInstance().getUid();
        if (selfUid > 0) {
            TcpRequestHelper.getInstance().getUserInfo(selfUid);
        }
    }

    // ---- incoming calls ----

    /** Whether an incoming call is waiting for the app to come to the front. */
    public boolean isHaveCalling() {
        return pendingCall != null;
    }

    /** Shows the waiting incoming call (no-op without one, or when a call is already running). */
    public void startAcceptVideo() {
        StrangerFinder.agora_chat_req_info call = pendingCall;
        pendingCall = null;
        if (call == null) {
            return;
        }
        if (isCallVideo) {
            LogUtil.d(TAG, "startAcceptVideo::already in a call, room " + call.getRoomId() + " dropped");
            return;
        }
        showIncomingCall(call);
    }

    private void onIncomingCall(StrangerFinder.agora_chat_req_info call) {
        LogUtil.d(TAG, "onIncomingCall room:" + call.getRoomId() + " from:" + call.getUid() + " media:" + call.getMediatType());
        if (LiveRtcEngineManager.getInstance().isCallVideo()) {
            // In a live room: the live room's screen asks the broadcaster.
            return;
        }
        if (dialState != DIAL_NONE && System.currentTimeMillis() - dialStartedAt > DIAL_TIMEOUT_MS) {
            LogUtil.d(TAG, "onIncomingCall::earlier dial got no answer, dropped");
            dialState = DIAL_NONE;
        }
        if (isCallVideo || dialState != DIAL_NONE) {
            // Busy: the call is refused at once.
            TcpRequestHelper.getInstance().SfRejectAgora(call.getRoomId());
            return;
        }
        if (Iapplication.getInstance().isRunInBackground) {
            pendingCall = call;
            return;
        }
        showIncomingCall(call);
    }

    private void showIncomingCall(StrangerFinder.agora_chat_req_info call) {
        uid = call.getUid();
        peerName = call.getName();
        avatar = call.getAvatar();
        plusCircle = call.getAvatarFrame();
        userType = call.getUserType();
        mediaType = call.getMediatType();
        bestNum = call.getGoodId();
        age = call.getBirth();
        gender = call.getGender();
        country_code = call.getCountry();
        roomId = call.getRoomId();
        token = call.getToken();
        coverType = 0;
        coverUrl = null;
        isMatch = false;
        callVideoSelfIsJoin = false;
        callVideoRemoteIsJoin = false;
        openCallScreen(false);
    }

    /** AgoraCallActivity for the current room: as caller (isOr) or callee. */
    private void openCallScreen(boolean isOr) {
        Context context = mContext == null ? null : mContext.get();
        if (!(context instanceof Activity) || ((Activity) context).isFinishing() || ((Activity) context).isDestroyed()) {
            context = Iapplication.getInstance().getApplicationContext();
        }
        Intent intent = new Intent(context, AgoraCallActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra("isOr", isOr);
        intent.putExtra("uid", uid);
        intent.putExtra("roomId", roomId);
        intent.putExtra("token", token);
        intent.putExtra("isLive", !android.text.TextUtils.isEmpty(LiveRtcEngineManager.getInstance().getRoomId()));
        intent.putExtra("peerName", peerName);
        intent.putExtra("plusCircle", plusCircle);
        intent.putExtra("avatar", avatar);
        intent.putExtra("userType", userType);
        intent.putExtra("age", age);
        intent.putExtra("mediaType", mediaType);
        intent.putExtra("gender", gender);
        intent.putExtra("country_code", country_code);
        intent.putExtra("isBestNum", bestNum);
        intent.putExtra("cCover_type", coverType);
        intent.putExtra("cCover_url", coverUrl);
        context.startActivity(intent);
    }

    // ---- server answers ----

    @Override
    public void ResWithData(String op, Object info, Object from) {
        if (op == null) {
            return;
        }
        switch (op) {
            case "a7778c93": {
                StrangerFinder.dial_agora_ack ack = (StrangerFinder.dial_agora_ack) info;
                int state = dialState;
                dialState = DIAL_NONE;
                LogUtil.d(TAG, "dial ack state:" + state + " busy:" + ack.getPeerBusy() + " room:" + ack.getRoomId());
                if (state == DIAL_MATCH) {
                    CallForModelListener listener = callForModelListener;
                    if (!ack.getPeerBusy() && listener != null) {
                        listener.callSuccess(ack.getToken(), ack.getRoomId());
                    }
                } else if (state == DIAL_CALL) {
                    if (ack.getPeerBusy()) {
                        ToastUtil.showLong(Iapplication.getInstance().getString(R.string.in_the_call));
                        return;
                    }
                    roomId = ack.getRoomId();
                    token = ack.getToken();
                    TcpRequestHelper.getInstance().joinRoom(roomId);
                    openCallScreen(dialIsOr);
                }
                break;
            }
            case "a7778c94":
                if (info instanceof StrangerFinder.agora_chat_req_info) {
                    onIncomingCall((StrangerFinder.agora_chat_req_info) info);
                }
                break;
            case "a7778c89":
                // This side is in the room.
                callVideoSelfIsJoin = true;
                break;
            case "a7778c98":
                // The other side is in the room.
                callVideoRemoteIsJoin = true;
                break;
            case "a7778c99":
            case "a7778c90": {
                // Refused by the other side, or nobody answered in time: the dial is over, and a
                // waiting incoming call of that room is gone.
                String endedRoom = null;
                if (info instanceof StrangerFinder.room_start_timedout) {
                    endedRoom = ((StrangerFinder.room_start_timedout) info).getRoomId();
                } else if (info instanceof StrangerFinder.agora_rejected_by_peer) {
                    endedRoom = ((StrangerFinder.agora_rejected_by_peer) info).getRoomId();
                }
                dialState = DIAL_NONE;
                StrangerFinder.agora_chat_req_info waiting = pendingCall;
                if (waiting != null && (endedRoom == null || endedRoom.equals(waiting.getRoomId()))) {
                    pendingCall = null;
                }
                callVideoSelfIsJoin = false;
                callVideoRemoteIsJoin = false;
                break;
            }
            case "a7778c9f":
                onMinutesLeft((StrangerFinder.agora_per_min) info);
                break;
            case "a7778c8b":
            case "a7778c91":
                // The call is over (this side quit, or the other side hung up).
                endCall();
                break;
            default:
                // This user's own record (asked for by requestSelfInfo, or met elsewhere): keep the
                // user type.
                int selfUid = SPUserUtils.getInstance().getUid();
                if (info instanceof User.Im_user_summary && ((User.Im_user_summary) info).getUid() == selfUid) {
                    SPUserUtils.getInstance().putUserType(((User.Im_user_summary) info).getUserType());
                } else if (info instanceof SearchUserInfoBean && ((SearchUserInfoBean) info).getmFid() == selfUid) {
                    SPUserUtils.getInstance().putUserType(((SearchUserInfoBean) info).getUserType());
                }
                break;
        }
    }

    @Override
    public void ResNoData(String op, boolean info, Object from) {
        if ("a7778c8f".equals(op)) {
            // The balance does not cover the next minute.
            lackBalance = true;
        }
    }

    /**
     * The errors the call screens treat as the end of a dial: 224 no balance (billing opens), 800 and
     * 802 refused, 807 the room is gone. The screens show why; here the dial is over.
     */
    @Override
    public void Error(int type, String info, Object from) {
        if (dialState != DIAL_NONE && (type == 224 || type == 800 || type == 802 || type == 807)) {
            LogUtil.d(TAG, "Error while dialling type:" + type + " info:" + info);
            dialState = DIAL_NONE;
        }
    }

    /**
     * Keeps the paid time the call screen counts down from (money - buy seconds), as the screen
     * itself does for a7778c9f: the last three minutes count down, with no free trial left the
     * countdown is freeTrail - topUpNotify, more than three minutes need none.
     */
    private void onMinutesLeft(StrangerFinder.agora_per_min perMin) {
        int restMin = perMin.getRestMin();
        if (restMin > 3 || restMin < 0) {
            money = 0;
            buy = 0;
        } else if (restMin == 0) {
            money = perMin.getFreeTrail();
            buy = perMin.getTopUpNotify();
        } else {
            money = restMin * 60;
            buy = 0;
        }
    }

    private void endCall() {
        LogUtil.d(TAG, "endCall isCallVideo:" + isCallVideo);
        isCallVideo = false;
        lackBalance = false;
        callVideoSelfIsJoin = false;
        callVideoRemoteIsJoin = false;
        money = 0;
        buy = 0;
        if (mService != null && windowIsShow) {
            mService.disWindow(1);
        }
        stopServices();
    }

    /** The call is given up (no heartbeat answer): leaves the channel and closes window and service. */
    public void closeVideoChat() {
        LogUtil.d(TAG, "closeVideoChat");
        RtcEngine engine = getRtcEngine();
        if (engine != null) {
            engine.leaveChannel();
            engine.stopPreview();
        }
        endCall();
    }

    // ---- the engine ----

    /**
     * Starts (start true) or stops the local camera preview into view as uid. Without an engine
     * nothing happens.
     */
    public void preview(boolean start, SurfaceView view, int uid) {
        RtcEngine engine = getRtcEngine();
        if (engine == null) {
            LogUtil.d(TAG, "preview::no engine");
            return;
        }
        if (start) {
            if (view == null) {
                return;
            }
            engine.enableVideo();
            engine.setupLocalVideo(new VideoCanvas(view, VideoCanvas.RENDER_MODE_HIDDEN, uid));
            engine.startPreview();
        } else {
            engine.stopPreview();
        }
    }

    public void SwitchCamera() {
        RtcEngine engine = getRtcEngine();
        if (engine != null) {
            engine.switchCamera();
        }
    }

    /**
     * Joins the call's channel with its token as uid. A call outside a live room uses the
     * communication profile (the live room has set its own before).
     */
    public void userJoinChannel(String accessToken, String channelId, int uid) {
        LogUtil.d(TAG, "userJoinChannel channel:" + channelId + " uid:" + uid);
        RtcEngine engine = getRtcEngine();
        if (engine == null) {
            LogUtil.e(TAG, "userJoinChannel::no engine");
            return;
        }
        if (android.text.TextUtils.isEmpty(LiveRtcEngineManager.getInstance().getRoomId())) {
            engine.setChannelProfile(Constants.CHANNEL_PROFILE_COMMUNICATION);
        }
        ChannelMediaOptions options = new ChannelMediaOptions();
        options.autoSubscribeAudio = true;
        options.autoSubscribeVideo = true;
        int result = engine.joinChannel(accessToken, channelId, "Extra Optional Data", uid, options);
        LogUtil.d(TAG, "userJoinChannel result:" + result);
        if (result != 0) {
            try {
                FirebaseCrashlytics.getInstance().recordException(new Exception("joinChannel call result:" + result));
            } catch (Exception ignored) {
                // Crashlytics not set up: the log above is all there is.
            }
        }
    }

    // ---- AgoraLocalService ----

    /** Binds AgoraLocalService for the call in roomId (heartbeat, floating window, call time from 0). */
    public void startServices(String roomId) {
        this.roomId = roomId;
        if (mConnection != null) {
            return;
        }
        Context app = Iapplication.getInstance().getApplicationContext();
        mConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                AgoraLocalService.LocalBinder binder = (AgoraLocalService.LocalBinder) service;
                mService = binder.getService();
                mService.onTime(0L);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                mConnection = null;
                mService = null;
                lackBalance = false;
            }
        };
        app.bindService(new Intent(app, AgoraLocalService.class), mConnection, Context.BIND_AUTO_CREATE);
    }

    public void stopServices() {
        if (mConnection != null) {
            Iapplication.getInstance().getApplicationContext().unbindService(mConnection);
            mConnection = null;
            mService = null;
        }
    }

    /** "mm:ss", or "hh:mm:ss" from one hour on. */
    public static String convertToTime(int sec) {
        return AgoraLocalService.convertToTime(sec);
    }

    // ---- state ----

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getPeerName() {
        return peerName;
    }

    public void setPeerName(String peerName) {
        this.peerName = peerName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public boolean isGoodfriend() {
        return goodfriend;
    }

    public void setGoodfriend(boolean goodfriend) {
        this.goodfriend = goodfriend;
    }

    public boolean isBestNum() {
        return bestNum;
    }

    public void setBestNum(boolean bestNum) {
        this.bestNum = bestNum;
    }

    public long getAge() {
        return age;
    }

    public void setAge(long age) {
        this.age = age;
    }

    public String getCountry_code() {
        return country_code;
    }

    public void setCountry_code(String country_code) {
        this.country_code = country_code;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public int getModelPrice() {
        return modelPrice;
    }

    public void setModelPrice(int modelPrice) {
        this.modelPrice = modelPrice;
    }

    public int getRemoteId() {
        return remoteId;
    }

    public void setRemoteId(int remoteId) {
        this.remoteId = remoteId;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public boolean isCallVideo() {
        return isCallVideo;
    }

    public void setCallVideo(boolean callVideo) {
        isCallVideo = callVideo;
    }

    public boolean isCallVideoSelfIsJoin() {
        return callVideoSelfIsJoin;
    }

    public void setCallVideoSelfIsJoin(boolean callVideoSelfIsJoin) {
        this.callVideoSelfIsJoin = callVideoSelfIsJoin;
    }

    public boolean isCallVideoRemoteIsJoin() {
        return callVideoRemoteIsJoin;
    }

    public void setCallVideoRemoteIsJoin(boolean callVideoRemoteIsJoin) {
        this.callVideoRemoteIsJoin = callVideoRemoteIsJoin;
    }

    public boolean isMatch() {
        return isMatch;
    }

    public void setMatch(boolean match) {
        isMatch = match;
    }

    public boolean isWindowIsShow() {
        return windowIsShow;
    }

    public void setWindowIsShow(boolean windowIsShow) {
        this.windowIsShow = windowIsShow;
    }

    public boolean getLackBalance() {
        return lackBalance;
    }

    public void setLackBalance(boolean lackBalance) {
        this.lackBalance = lackBalance;
    }

    public int getMoney() {
        return money;
    }

    public int getBuy() {
        return buy;
    }

    public int getGameTotalTime() {
        return gameTotalTime;
    }

    public void setGameTotalTime(int gameTotalTime) {
        this.gameTotalTime = gameTotalTime;
    }
}
