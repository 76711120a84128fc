// Stand-in for WebRTC (org.webrtc.PeerConnection); the native media library is not part of this build.
// Only the members the app's com.fenleren.webrtc classes use.
package org.webrtc;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A peer connection without a network transport: offers and answers are made (as SDP text naming the
 * tracks and channels added) and descriptions and remote candidates are kept; no local candidate is
 * gathered, and ICE goes from CHECKING to CONNECTED once the local and the remote description are set
 * (no media flows). Observer and SdpObserver calls come on one background
 * thread, in order.
 */
public class PeerConnection {

    public enum IceConnectionState {
        NEW, CHECKING, CONNECTED, COMPLETED, FAILED, DISCONNECTED, CLOSED
    }

    public enum SignalingState {
        STABLE, HAVE_LOCAL_OFFER, HAVE_LOCAL_PRANSWER, HAVE_REMOTE_OFFER, HAVE_REMOTE_PRANSWER, CLOSED
    }

    /** A STUN or TURN server. */
    public static class IceServer {
        public final List<String> urls;
        public final String username;
        public final String password;

        public IceServer(String uri, String username, String password) {
            this.urls = Collections.singletonList(uri);
            this.username = username;
            this.password = password;
        }

        @Override
        public String toString() {
            return urls + " [" + username + ":" + password + "]";
        }
    }

    /** The servers to reach the other side through. */
    public static class RTCConfiguration {
        public List<IceServer> iceServers;

        public RTCConfiguration(List<IceServer> iceServers) {
            this.iceServers = iceServers;
        }
    }

    /** Told about candidates, the ICE state and channels the other side opens. */
    public interface Observer {
        void onIceCandidate(IceCandidate candidate);

        void onIceCandidatesRemoved(IceCandidate[] candidates);

        void onIceConnectionChange(IceConnectionState newState);

        void onDataChannel(DataChannel dataChannel);
    }

    private static final ExecutorService SIGNALING = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "peer-connection-signaling");
        thread.setDaemon(true);
        return thread;
    });
    private static final Random RANDOM = new Random();

    /**
     * The ICE servers are stored but never contacted in this stub; WebRTC uses them to gather
     * server-reflexive and relay candidates.
     */
    private final RTCConfiguration configuration;
    private final Observer observer;
    private final List<MediaStreamTrack> tracks = new ArrayList<>();
    private final List<DataChannel> channels = new ArrayList<>();
    private final List<IceCandidate> remoteCandidates = new ArrayList<>();
    private final long sessionId = Math.abs(RANDOM.nextLong());
    private SessionDescription localDescription;
    private SessionDescription remoteDescription;
    private SignalingState signalingState = SignalingState.STABLE;
    private IceConnectionState iceState = IceConnectionState.NEW;
    private boolean closed;

    PeerConnection(RTCConfiguration configuration, Observer observer) {
        this.configuration = configuration;
        this.observer = observer;
    }

    /** Adds a track to send; false when closed or already added. */
    public synchronized boolean addTrack(MediaStreamTrack track, List<String> streamIds) {
        // WebRTC's addTrack returns an RtpSender and throws IllegalStateException when the track
        // cannot be added; this stub returns a boolean and gives false instead.
        if (closed || track == null || tracks.contains(track)) {
            return false;
        }
        tracks.add(track);
        return true;
    }

    public synchronized DataChannel createDataChannel(String label, DataChannel.Init init) {
        if (closed) {
            return null;
        }
        DataChannel channel = new DataChannel(label, init);
        channels.add(channel);
        return channel;
    }

    public void createOffer(SdpObserver sdpObserver, MediaConstraints constraints) {
        SIGNALING.execute(() -> {
            SessionDescription sdp;
            synchronized (this) {
                if (closed) {
                    sdp = null;
                } else {
                    sdp = new SessionDescription(SessionDescription.Type.OFFER, describe(constraints));
                }
            }
            if (sdp == null) {
                sdpObserver.onCreateFailure("CreateOffer failed: the peer connection is closed");
            } else {
                sdpObserver.onCreateSuccess(sdp);
            }
        });
    }

    public void createAnswer(SdpObserver sdpObserver, MediaConstraints constraints) {
        SIGNALING.execute(() -> {
            String error = null;
            SessionDescription sdp = null;
            synchronized (this) {
                if (closed) {
                    error = "CreateAnswer failed: the peer connection is closed";
                } else if (signalingState != SignalingState.HAVE_REMOTE_OFFER) {
                    error = "CreateAnswer failed: no remote offer (state " + signalingState + ")";
                } else {
                    sdp = new SessionDescription(SessionDescription.Type.ANSWER, describe(constraints));
                }
            }
            if (sdp == null) {
                sdpObserver.onCreateFailure(error);
            } else {
                sdpObserver.onCreateSuccess(sdp);
            }
        });
    }

    public void setLocalDescription(SdpObserver sdpObserver, SessionDescription sdp) {
        setDescription(sdpObserver, sdp, true);
    }

    public void setRemoteDescription(SdpObserver sdpObserver, SessionDescription sdp) {
        setDescription(sdpObserver, sdp, false);
    }

    private void setDescription(SdpObserver sdpObserver, SessionDescription sdp, boolean local) {
        SIGNALING.execute(() -> {
            String error = null;
            boolean startChecking = false;
            synchronized (this) {
                if (closed) {
                    error = "the peer connection is closed";
                } else if (sdp == null || sdp.description == null || !sdp.description.startsWith("v=0")) {
                    error = "not a session description";
                } else if (sdp.type == SessionDescription.Type.OFFER) {
                    if (signalingState != SignalingState.STABLE) {
                        error = "offer in state " + signalingState;
                    } else {
                        signalingState = local ? SignalingState.HAVE_LOCAL_OFFER : SignalingState.HAVE_REMOTE_OFFER;
                    }
                } else {
                    // Every non-offer type, PRANSWER included, is taken here as a final answer and
                    // goes back to STABLE; WebRTC moves a provisional answer to
                    // HAVE_LOCAL_PRANSWER or HAVE_REMOTE_PRANSWER instead.
                    SignalingState expected = local ? SignalingState.HAVE_REMOTE_OFFER : SignalingState.HAVE_LOCAL_OFFER;
                    if (signalingState != expected) {
                        error = "answer in state " + signalingState;
                    } else {
                        signalingState = SignalingState.STABLE;
                    }
                }
                if (error == null) {
                    if (local) {
                        localDescription = sdp;
                    } else {
                        remoteDescription = sdp;
                    }
                    if (localDescription != null && remoteDescription != null && iceState == IceConnectionState.NEW) {
                        iceState = IceConnectionState.CHECKING;
                        startChecking = true;
                    }
                }
            }
            if (error != null) {
                sdpObserver.onSetFailure((local ? "SetLocalDescription" : "SetRemoteDescription") + " failed: " + error);
                return;
            }
            sdpObserver.onSetSuccess();
            if (startChecking && observer != null) {
                observer.onIceConnectionChange(IceConnectionState.CHECKING);
                // both sides agreed on the session: connected (no media flows here)
                synchronized (this) {
                    if (closed) {
                        return;
                    }
                    iceState = IceConnectionState.CONNECTED;
                }
                observer.onIceConnectionChange(IceConnectionState.CONNECTED);
            }
        });
    }

    /** Keeps a candidate of the other side; false without a remote description or when closed. */
    public synchronized boolean addIceCandidate(IceCandidate candidate) {
        if (closed || remoteDescription == null || candidate == null) {
            return false;
        }
        remoteCandidates.add(candidate);
        return true;
    }

    public synchronized SessionDescription getLocalDescription() {
        return localDescription;
    }

    public synchronized SessionDescription getRemoteDescription() {
        return remoteDescription;
    }

    public synchronized SignalingState signalingState() {
        return signalingState;
    }

    public synchronized IceConnectionState iceConnectionState() {
        return iceState;
    }

    /** Closes the connection and its data channels; the observer is told CLOSED. */
    public void close() {
        List<DataChannel> toClose;
        synchronized (this) {
            if (closed) {
                return;
            }
            closed = true;
            signalingState = SignalingState.CLOSED;
            iceState = IceConnectionState.CLOSED;
            toClose = new ArrayList<>(channels);
        }
        for (DataChannel channel : toClose) {
            channel.close();
        }
        if (observer != null) {
            SIGNALING.execute(() -> observer.onIceConnectionChange(IceConnectionState.CLOSED));
        }
    }

    public void dispose() {
        close();
        synchronized (this) {
            tracks.clear();
            channels.clear();
            remoteCandidates.clear();
        }
    }

    /** SDP text with one m-line per kind of track sent or wished to receive, and one for data channels. */
    private String describe(MediaConstraints constraints) {
        boolean audio = "true".equals(constraints == null ? null : constraints.find("OfferToReceiveAudio"));
        boolean video = "true".equals(constraints == null ? null : constraints.find("OfferToReceiveVideo"));
        for (MediaStreamTrack track : tracks) {
            audio |= MediaStreamTrack.AUDIO_TRACK_KIND.equals(track.kind());
            video |= MediaStreamTrack.VIDEO_TRACK_KIND.equals(track.kind());
        }
        // The text has only the session lines and one m-line per media kind, with a fixed codec
        // each; WebRTC's offers and answers also carry ICE credentials, DTLS fingerprints and many
        // more attributes.
        StringBuilder sdp = new StringBuilder();
        sdp.append("v=0\r\n")
                .append("o=- ").append(sessionId).append(" 2 IN IP4 127.0.0.1\r\n")
                .append("s=-\r\n")
                .append("t=0 0\r\n");
        int mid = 0;
        if (audio) {
            sdp.append("m=audio 9 UDP/TLS/RTP/SAVPF 111\r\n").append("a=mid:").append(mid++).append("\r\n")
                    .append("a=rtpmap:111 opus/48000/2\r\n");
        }
        if (video) {
            sdp.append("m=video 9 UDP/TLS/RTP/SAVPF 96\r\n").append("a=mid:").append(mid++).append("\r\n")
                    .append("a=rtpmap:96 VP8/90000\r\n");
        }
        if (!channels.isEmpty()) {
            sdp.append("m=application 9 UDP/DTLS/SCTP webrtc-datachannel\r\n").append("a=mid:").append(mid).append("\r\n");
        }
        return sdp.toString();
    }
}
