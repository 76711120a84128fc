// Stand-in for the Agora RTC SDK (io.agora.rtc.RtcEngine). The SDK's media engine (audio/video capture,
// coding, its network) is not part of this build. Only the members the app and its RTC managers use.
package io.agora.rtc;

import android.content.Context;
import android.view.SurfaceView;

import io.agora.rtc.models.ChannelMediaOptions;
import io.agora.rtc.video.BeautyOptions;
import io.agora.rtc.video.VideoCanvas;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * An RTC engine without media: channels exist only inside this process. Joining a channel reports
 * onJoinChannelSuccess; engines in the same channel (by name) see each other join (onUserJoined) and leave
 * (onUserOffline), as broadcasters do. In a live-broadcasting channel an audience member is not seen by the
 * others, and switching role is reported as joining or going offline (USER_OFFLINE_BECOME_AUDIENCE).
 * No audio or video flows: renderer views stay empty and no face callbacks come; a member joining with its
 * camera on is reported to the video-enabled others as its first video frame decoded (onFirstRemoteVideoDecoded).
 * <p>
 * Callbacks run on one background thread shared by all engines, in the order the events happened.
 * Methods return 0 on success or a negative Constants.ERR_* code, as the SDK does.
 */
public class RtcEngine {

    private static final Object LOCK = new Object();
    private static final Map<String, List<RtcEngine>> CHANNELS = new HashMap<>();
    private static final Set<RtcEngine> ENGINES = new LinkedHashSet<>();
    private static final Random RANDOM = new Random();
    /** The picture size reported for a remote camera (no frames are made). */
    private static final int VIDEO_WIDTH = 640;
    private static final int VIDEO_HEIGHT = 480;
    private static final ExecutorService EVENTS = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "rtc-engine-events");
        thread.setDaemon(true);
        return thread;
    });

    private final Context context;
    private final String appId;
    private final List<IRtcEngineEventHandler> handlers = new CopyOnWriteArrayList<>();

    private int channelProfile = Constants.CHANNEL_PROFILE_COMMUNICATION;
    private int clientRole = Constants.CLIENT_ROLE_BROADCASTER;
    private String channel;
    private int uid;
    private long joinedAt;
    private boolean destroyed;

    private boolean videoEnabled;
    private boolean audioEnabled = true;
    private boolean localVideoEnabled = true;
    private boolean previewing;
    private boolean localAudioMuted;
    private boolean localVideoMuted;
    private boolean allRemoteAudioMuted;
    private boolean speakerphone;
    private boolean beautyEnabled;
    private BeautyOptions beautyOptions;
    private boolean faceDetection;
    private VideoCanvas localCanvas;
    private final Map<Integer, VideoCanvas> remoteCanvases = new HashMap<>();

    private RtcEngine(Context context, String appId, IRtcEngineEventHandler handler) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.appId = appId;
        if (handler != null) {
            handlers.add(handler);
        }
    }

    /**
     * A new engine. Each call gives a separate engine, so two of them in one process can talk in a channel.
     *
     * @throws Exception when the context or the app id is missing
     */
    public static RtcEngine create(Context context, String appId, IRtcEngineEventHandler handler) throws Exception {
        if (context == null) {
            throw new Exception("RtcEngine.create: no context");
        }
        if (appId == null || appId.trim().isEmpty()) {
            throw new Exception("RtcEngine.create: no app id");
        }
        RtcEngine engine = new RtcEngine(context, appId, handler);
        synchronized (LOCK) {
            ENGINES.add(engine);
        }
        return engine;
    }

    /** Destroys every engine of the process (each leaves its channel first). */
    public static void destroy() {
        List<RtcEngine> engines;
        synchronized (LOCK) {
            engines = new ArrayList<>(ENGINES);
        }
        for (RtcEngine engine : engines) {
            engine.leaveChannel();
            synchronized (LOCK) {
                engine.destroyed = true;
                ENGINES.remove(engine);
            }
        }
    }

    /** A view to give a VideoCanvas; with no video it stays empty. */
    public static SurfaceView CreateRendererView(Context context) {
        return new SurfaceView(context);
    }

    public void addHandler(IRtcEngineEventHandler handler) {
        if (handler != null && !handlers.contains(handler)) {
            handlers.add(handler);
        }
    }

    public void removeHandler(IRtcEngineEventHandler handler) {
        handlers.remove(handler);
    }

    // ---- channel ----

    public int setChannelProfile(int profile) {
        if (profile != Constants.CHANNEL_PROFILE_COMMUNICATION && profile != Constants.CHANNEL_PROFILE_LIVE_BROADCASTING) {
            return -Constants.ERR_INVALID_ARGUMENT;
        }
        synchronized (LOCK) {
            if (channel != null) {
                return -Constants.ERR_REFUSED;
            }
            channelProfile = profile;
        }
        return 0;
    }

    public int joinChannel(String token, String channelName, String optionalInfo, int optionalUid) {
        return joinChannel(token, channelName, optionalInfo, optionalUid, new ChannelMediaOptions());
    }

    /**
     * Joins the channel of this name; onJoinChannelSuccess follows with the uid (a random one when 0 is
     * given). Refused while this engine is in a channel, or when another engine there has the same uid.
     */
    public int joinChannel(String token, String channelName, String optionalInfo, int optionalUid,
                           ChannelMediaOptions options) {
        if (channelName == null || channelName.isEmpty()) {
            return -Constants.ERR_INVALID_ARGUMENT;
        }
        synchronized (LOCK) {
            if (destroyed) {
                return -Constants.ERR_NOT_INITIALIZED;
            }
            if (channel != null) {
                return -Constants.ERR_JOIN_CHANNEL_REJECTED;
            }
            List<RtcEngine> members = CHANNELS.get(channelName);
            if (members == null) {
                members = new ArrayList<>();
                CHANNELS.put(channelName, members);
            }
            int newUid = optionalUid;
            if (newUid == 0) {
                do {
                    newUid = 1 + RANDOM.nextInt(Integer.MAX_VALUE - 1);
                } while (uidTaken(members, newUid));
            } else if (uidTaken(members, newUid)) {
                return -Constants.ERR_JOIN_CHANNEL_REJECTED;
            }
            channel = channelName;
            uid = newUid;
            joinedAt = System.currentTimeMillis();
            final String joined = channelName;
            final int joinedUid = newUid;
            post(this, h -> h.onConnectionStateChanged(Constants.CONNECTION_STATE_CONNECTED,
                    Constants.CONNECTION_CHANGED_JOIN_SUCCESS));
            post(this, h -> h.onJoinChannelSuccess(joined, joinedUid, 0));
            for (RtcEngine other : members) {
                if (isSeen()) {
                    post(other, h -> h.onUserJoined(joinedUid, other.elapsed()));
                    if (sendsVideo() && other.videoEnabled) {
                        post(other, h -> h.onFirstRemoteVideoDecoded(joinedUid, VIDEO_WIDTH, VIDEO_HEIGHT, other.elapsed()));
                    }
                }
                if (other.isSeen()) {
                    final int otherUid = other.uid;
                    post(this, h -> h.onUserJoined(otherUid, 0));
                    if (other.sendsVideo() && videoEnabled) {
                        post(this, h -> h.onFirstRemoteVideoDecoded(otherUid, VIDEO_WIDTH, VIDEO_HEIGHT, 0));
                    }
                }
            }
            members.add(this);
        }
        return 0;
    }

    /** Leaves the channel; the others see this user go offline, this engine gets onLeaveChannel. */
    public int leaveChannel() {
        synchronized (LOCK) {
            if (channel == null) {
                return 0;
            }
            List<RtcEngine> members = CHANNELS.get(channel);
            if (members != null) {
                members.remove(this);
                final int leftUid = uid;
                if (isSeen()) {
                    for (RtcEngine other : members) {
                        post(other, h -> h.onUserOffline(leftUid, Constants.USER_OFFLINE_QUIT));
                    }
                }
                if (members.isEmpty()) {
                    CHANNELS.remove(channel);
                }
            }
            final IRtcEngineEventHandler.RtcStats stats = new IRtcEngineEventHandler.RtcStats();
            stats.totalDuration = (int) (elapsed() / 1000);
            stats.users = members == null ? 1 : members.size() + 1;
            post(this, h -> h.onLeaveChannel(stats));
            post(this, h -> h.onConnectionStateChanged(Constants.CONNECTION_STATE_DISCONNECTED,
                    Constants.CONNECTION_CHANGED_LEAVE_CHANNEL));
            channel = null;
            uid = 0;
            remoteCanvases.clear();
        }
        return 0;
    }

    /**
     * Broadcaster or audience. In a live-broadcasting channel the change is seen by the others as this user
     * joining (now broadcaster) or going offline (now audience).
     */
    public int setClientRole(int role) {
        if (role != Constants.CLIENT_ROLE_BROADCASTER && role != Constants.CLIENT_ROLE_AUDIENCE) {
            return -Constants.ERR_INVALID_ARGUMENT;
        }
        synchronized (LOCK) {
            int oldRole = clientRole;
            if (oldRole == role) {
                return 0;
            }
            boolean wasSeen = isSeen();
            clientRole = role;
            if (channel != null) {
                post(this, h -> h.onClientRoleChanged(oldRole, role));
                boolean seen = isSeen();
                if (seen != wasSeen) {
                    final int myUid = uid;
                    for (RtcEngine other : CHANNELS.get(channel)) {
                        if (other == this) {
                            continue;
                        }
                        if (seen) {
                            post(other, h -> h.onUserJoined(myUid, other.elapsed()));
                        } else {
                            post(other, h -> h.onUserOffline(myUid, Constants.USER_OFFLINE_BECOME_AUDIENCE));
                        }
                    }
                }
            }
        }
        return 0;
    }

    public int renewToken(String token) {
        return token == null ? -Constants.ERR_INVALID_ARGUMENT : 0;
    }

    // ---- audio / video switches (kept; no media flows) ----

    public int enableVideo() {
        videoEnabled = true;
        return 0;
    }

    public int disableVideo() {
        videoEnabled = false;
        return 0;
    }

    public int enableAudio() {
        audioEnabled = true;
        return 0;
    }

    public int disableAudio() {
        audioEnabled = false;
        return 0;
    }

    public int enableLocalVideo(boolean enabled) {
        localVideoEnabled = enabled;
        return 0;
    }

    public int startPreview() {
        previewing = true;
        return 0;
    }

    public int stopPreview() {
        previewing = false;
        return 0;
    }

    public int setupLocalVideo(VideoCanvas canvas) {
        localCanvas = canvas;
        return 0;
    }

    /** Binds a remote user's video to a view (null canvas: nothing to unbind by uid, so all are dropped). */
    public int setupRemoteVideo(VideoCanvas canvas) {
        synchronized (LOCK) {
            if (canvas == null) {
                remoteCanvases.clear();
            } else if (canvas.view == null) {
                remoteCanvases.remove(canvas.uid);
            } else {
                remoteCanvases.put(canvas.uid, canvas);
            }
        }
        return 0;
    }

    /** Mutes this user's audio for the others in the channel (they get onUserMuteAudio). */
    public int muteLocalAudioStream(boolean muted) {
        synchronized (LOCK) {
            boolean changed = localAudioMuted != muted;
            localAudioMuted = muted;
            if (changed && channel != null && isSeen()) {
                final int myUid = uid;
                for (RtcEngine other : CHANNELS.get(channel)) {
                    if (other != this) {
                        post(other, h -> h.onUserMuteAudio(myUid, muted));
                    }
                }
            }
        }
        return 0;
    }

    /** Stops sending this user's video to the others in the channel (they get onUserMuteVideo). */
    public int muteLocalVideoStream(boolean muted) {
        synchronized (LOCK) {
            boolean changed = localVideoMuted != muted;
            localVideoMuted = muted;
            if (changed && channel != null && isSeen()) {
                final int myUid = uid;
                for (RtcEngine other : CHANNELS.get(channel)) {
                    if (other != this) {
                        post(other, h -> h.onUserMuteVideo(myUid, muted));
                    }
                }
            }
        }
        return 0;
    }

    public int muteAllRemoteAudioStreams(boolean muted) {
        allRemoteAudioMuted = muted;
        return 0;
    }

    public int setEnableSpeakerphone(boolean enabled) {
        speakerphone = enabled;
        return 0;
    }

    public boolean isSpeakerphoneEnabled() {
        return speakerphone;
    }

    public int setBeautyEffectOptions(boolean enabled, BeautyOptions options) {
        beautyEnabled = enabled;
        beautyOptions = options;
        return 0;
    }

    /** Switches between front and back camera; there is no camera here, so nothing changes. */
    public int switchCamera() {
        return 0;
    }

    /** Face detection needs camera frames; with none, onFacePositionChanged never comes. */
    public int enableFaceDetection(boolean enabled) {
        faceDetection = enabled;
        return 0;
    }

    // ---- helpers ----

    /** Whether this user's camera picture goes to the others (video on, camera on, not muted). */
    private boolean sendsVideo() {
        return videoEnabled && localVideoEnabled && !localVideoMuted;
    }

    /** Whether the others in the channel see this user (a broadcaster, or anyone in a communication channel). */
    private boolean isSeen() {
        return channelProfile == Constants.CHANNEL_PROFILE_COMMUNICATION
                || clientRole == Constants.CLIENT_ROLE_BROADCASTER;
    }

    private static boolean uidTaken(List<RtcEngine> members, int uid) {
        for (RtcEngine member : members) {
            if (member.uid == uid) {
                return true;
            }
        }
        return false;
    }

    private int elapsed() {
        return joinedAt == 0 ? 0 : (int) (System.currentTimeMillis() - joinedAt);
    }

    private interface Event {
        void deliver(IRtcEngineEventHandler handler);
    }

    private static void post(RtcEngine target, Event event) {
        EVENTS.execute(() -> {
            for (IRtcEngineEventHandler handler : target.handlers) {
                event.deliver(handler);
            }
        });
    }
}
