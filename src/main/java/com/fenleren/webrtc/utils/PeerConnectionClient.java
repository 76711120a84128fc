/*
 * Runs the media session of one call and the offer/answer exchange behind it. Each public method
 * that touches the connection, tracks, capturer or renderers only records the arguments and posts
 * the work to a single-thread executor, so these fields change in one fixed order. The callbacks
 * from WebRTC's observers are posted to the same executor. A local description reaches the
 * listener through the sdpObserver chain: it is created, set locally, and then sent from
 * onSetSuccess only if it differs from the one last sent. closeInternal takes the client out of
 * WebRtcManager at once, queues the teardown and shuts the executor, and any work posted after
 * that is dropped.
 */
package com.fenleren.webrtc.utils;

import com.fenleren.batlibrary.utils.LogUtil;
import com.fenleren.batlibrary.utils.UUIDGenerator;
import com.fenleren.webrtc.manager.WebRtcManager;

import org.webrtc.AudioSource;
import org.webrtc.AudioTrack;
import org.webrtc.CameraVideoCapturer;
import org.webrtc.DataChannel;
import org.webrtc.IceCandidate;
import org.webrtc.MediaConstraints;
import org.webrtc.PeerConnection;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.SdpObserver;
import org.webrtc.SessionDescription;
import org.webrtc.SurfaceTextureHelper;
import org.webrtc.SurfaceViewRenderer;
import org.webrtc.VideoCapturer;
import org.webrtc.VideoSource;
import org.webrtc.VideoTrack;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The media side of one friend call (WebRTC): the peer connection with the other side (fid), the
 * microphone and camera tracks, and the renderers showing the local camera. Signalling (SDP and
 * candidates) goes out through the PeerConnectionEvents given to createPeerConnection. All work on
 * the connection runs on the client's own thread.
 * <p>
 * fp is the id of this call's record in the chat; callStartedTimeMs is when the connection was
 * made (the call time counts from it).
 */
public class PeerConnectionClient {
    private static final String TAG = "PeerConnectionClient";
    private static final String AUDIO_TRACK_ID = "ARDAMSa0";
    private static final String VIDEO_TRACK_ID = "ARDAMSv0";
    private static final String STREAM_ID = "ARDAMS";
    private static final int VIDEO_WIDTH = 1280;
    private static final int VIDEO_HEIGHT = 720;
    private static final int VIDEO_FPS = 30;

    /**
     * This is the single thread for all the client's work. Shutting it down in closeInternal is
     * what makes later post calls fail and their work be dropped.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final boolean initiator;
    private final int fid;
    /**
     * It is set once in the constructor from UUIDGenerator and never reassigned, so getFp returns
     * the same value for the whole life of the client.
     */
    private final String fp;
    /**
     * It is stamped when the native connection object is made, before any ICE exchange, and it
     * stays zero until the posted creation task has run.
     */
    private long callStartedTimeMs;

    private PeerConnectionEvents events;
    private PeerConnection peerConnection;
    private MediaConstraints sdpConstraints;
    private AudioSource audioSource;
    private AudioTrack localAudioTrack;
    private VideoSource videoSource;
    private VideoTrack localVideoTrack;
    private VideoCapturer videoCapturer;
    private SurfaceTextureHelper surfaceTextureHelper;
    /**
     * It records whether the capturer is stopped, so that setVideoEnabled and closeInternal do not
     * stop or start it twice. It is false until capture has been started.
     */
    private boolean videoCapturerStopped;

    /** Whether the call sends video (false once switched to voice). */
    private volatile boolean enableVideo;
    /**
     * These are kept so that a mute or a camera-off asked for before the tracks exist is applied
     * when createPeerConnectionInternal creates them. They are read and written only on the
     * executor thread.
     */
    private boolean audioEnabled = true;
    private boolean videoEnabled = true;
    /**
     * It starts true, so the full-size renderer gets the camera as soon as both the track and the
     * renderer exist.
     */
    private boolean fullRendererShow = true;
    private boolean closed;
    /**
     * The list is changed on the caller's thread and read on the executor thread, so each access
     * locks the list itself.
     */
    private final List<SurfaceViewRenderer> popRenderers = new ArrayList<>();
    private SurfaceViewRenderer fullRenderer;

    /**
     * @param isInitiator this side placed the call
     * @param fid         the other side's user id
     */
    public PeerConnectionClient(boolean isInitiator, int fid) {
        this.initiator = isInitiator;
        this.fid = fid;
        this.fp = UUIDGenerator.getUUID();
    }

    public boolean isInitiator() {
        return initiator;
    }

    public int getFid() {
        return fid;
    }

    public String getFp() {
        return fp;
    }

    public long getCallStartedTimeMs() {
        return callStartedTimeMs;
    }

    public boolean isEnableVideo() {
        return enableVideo;
    }

    /** Marks the call as video (true) or voice (false); the call screen and window follow it. */
    public void setEnableVideo(boolean enableVideo) {
        this.enableVideo = enableVideo;
    }

    /**
     * Makes the connection and the local tracks: audio always, video when videoCallEnabled and a
     * capturer is given (the capturer is initialized and started here). Errors go to
     * events.onPeerConnectionError.
     */
    public void createPeerConnection(boolean videoCallEnabled, PeerConnectionFactory factory,
                                     VideoCapturer videoCapturer, PeerConnectionEvents events) {
        // These fields are set on the caller's thread before the task is posted, so isEnableVideo
        // reports the request at once even though the connection is made later.
        this.events = events;
        this.enableVideo = videoCallEnabled;
        this.videoCapturer = videoCapturer;
        post(() -> {
            if (factory == null) {
                reportError("no peer connection factory");
                return;
            }
            try {
                createPeerConnectionInternal(factory, videoCallEnabled, videoCapturer);
            } catch (Exception e) {
                reportError("create peer connection failed: " + e.getMessage());
            }
        });
    }

    private void createPeerConnectionInternal(PeerConnectionFactory factory, boolean video, VideoCapturer capturer) {
        LogUtil.d(TAG, "createPeerConnection fid:" + fid + " video:" + video + " initiator:" + initiator);
        sdpConstraints = new MediaConstraints();
        sdpConstraints.mandatory.add(new MediaConstraints.KeyValuePair("OfferToReceiveAudio", "true"));
        // For a voice call this asks the other side for audio only. With no local video track
        // either, no video flows either way.
        sdpConstraints.mandatory.add(new MediaConstraints.KeyValuePair("OfferToReceiveVideo", Boolean.toString(video)));

        // The configuration lists no ICE servers.
        PeerConnection.RTCConfiguration configuration =
                new PeerConnection.RTCConfiguration(Collections.<PeerConnection.IceServer>emptyList());
        peerConnection = factory.createPeerConnection(configuration, pcObserver);
        if (peerConnection == null) {
            reportError("peer connection not made");
            return;
        }
        callStartedTimeMs = System.currentTimeMillis();

        List<String> streamIds = Collections.singletonList(STREAM_ID);
        audioSource = factory.createAudioSource(new MediaConstraints());
        localAudioTrack = factory.createAudioTrack(AUDIO_TRACK_ID, audioSource);
        // This applies a mute that setAudioEnabled stored before the track existed.
        localAudioTrack.setEnabled(audioEnabled);
        peerConnection.addTrack(localAudioTrack, streamIds);

        // Video needs both the flag and a capturer. If the capturer is null, the call has audio
        // only, but enableVideo stays true.
        if (video && capturer != null) {
            videoSource = factory.createVideoSource(capturer.isScreencast());
            localVideoTrack = factory.createVideoTrack(VIDEO_TRACK_ID, videoSource);
            localVideoTrack.setEnabled(videoEnabled);
            // Renderers added by addPopRenderer before the track existed get their sink here.
            synchronized (popRenderers) {
                for (SurfaceViewRenderer renderer : popRenderers) {
                    localVideoTrack.addSink(renderer);
                }
            }
            attachFullRenderer();
            peerConnection.addTrack(localVideoTrack, streamIds);
            // The helper must exist before initialize, because initialize takes it along with the
            // video source's capturer observer.
            surfaceTextureHelper = SurfaceTextureHelper.create("CaptureThread", PeerConnectionFactoryUtils.getEglBaseContext());
            capturer.initialize(surfaceTextureHelper, PeerConnectionFactoryUtils.getContext(), videoSource.getCapturerObserver());
            capturer.startCapture(VIDEO_WIDTH, VIDEO_HEIGHT, VIDEO_FPS);
            videoCapturerStopped = false;
        }
    }

    /** Makes the offer; once set locally it goes out as onLocalDescription. */
    public void createOffer() {
        post(() -> {
            if (peerConnection == null || closed) {
                LogUtil.d(TAG, "createOffer::no connection");
                return;
            }
            LogUtil.d(TAG, "createOffer fid:" + fid);
            // Initiator trace: createOffer leads to onCreateSuccess, then setLocalDescription,
            // then onSetSuccess. There sentDescription is still null, so the offer goes out as
            // onLocalDescription.
            peerConnection.createOffer(sdpObserver, sdpConstraints);
        });
    }

    /**
     * The other side's description (an offer when it starts the exchange, else its answer); an
     * offer is answered, the answer going out as onLocalDescription.
     */
    public void setRemoteDescription(String description, boolean offer) {
        post(() -> {
            if (peerConnection == null || closed) {
                LogUtil.d(TAG, "setRemoteDescription::no connection");
                return;
            }
            SessionDescription sdp = new SessionDescription(offer ? SessionDescription.Type.OFFER
                    : SessionDescription.Type.ANSWER, description);
            // Responder trace: this set succeeds while the local description is still null, so
            // onSetSuccess sends nothing. The answer created below is then set locally and sent
            // from onSetSuccess.
            peerConnection.setRemoteDescription(sdpObserver, sdp);
            if (offer) {
                // The answer is requested straight after the remote set is queued, without waiting
                // for that set to succeed.
                peerConnection.createAnswer(sdpObserver, sdpConstraints);
            }
        });
    }

    /** A candidate of the other side. */
    public void addRemoteIceCandidate(IceCandidate candidate) {
        post(() -> {
            if (peerConnection != null && !closed) {
                peerConnection.addIceCandidate(candidate);
            }
        });
    }

    /** Sends (true) or mutes the microphone. */
    public void setAudioEnabled(boolean enable) {
        post(() -> {
            audioEnabled = enable;
            if (localAudioTrack != null) {
                localAudioTrack.setEnabled(enable);
            }
        });
    }

    /** Sends (true) or stops the camera picture; the camera is stopped while it is not sent. */
    public void setVideoEnabled(boolean enable) {
        post(() -> {
            videoEnabled = enable;
            if (localVideoTrack != null) {
                localVideoTrack.setEnabled(enable);
            }
            if (videoCapturer != null) {
                // Together with the branch below, this changes the capturer only when the wanted
                // state differs from videoCapturerStopped. Two calls with false in a row stop the
                // camera once.
                if (!enable && !videoCapturerStopped) {
                    try {
                        videoCapturer.stopCapture();
                    } catch (InterruptedException e) {
                        // The interrupt flag is set again, so the executor thread still sees the
                        // interrupt after the catch.
                        Thread.currentThread().interrupt();
                    }
                    videoCapturerStopped = true;
                } else if (enable && videoCapturerStopped) {
                    videoCapturer.startCapture(VIDEO_WIDTH, VIDEO_HEIGHT, VIDEO_FPS);
                    videoCapturerStopped = false;
                }
            }
        });
    }

    /**
     * Whether the full-size picture of the call screen is shown: while it is not, the local camera
     * feeds only the floating window's renderers.
     */
    public void setFullRendererShowState(boolean show) {
        post(() -> {
            fullRendererShow = show;
            attachFullRenderer();
        });
    }

    /** The call screen's full-size renderer (null: the screen is gone). */
    public void setFullRenderer(SurfaceViewRenderer renderer) {
        post(() -> {
            // The old renderer is detached first; otherwise the replaced surface would keep
            // receiving camera frames.
            if (localVideoTrack != null && fullRenderer != null) {
                localVideoTrack.removeSink(fullRenderer);
            }
            fullRenderer = renderer;
            // With a null renderer, attachFullRenderer returns early, and the camera then feeds
            // only the floating window's renderers.
            attachFullRenderer();
        });
    }

    /**
     * This does nothing until both the video track and a full renderer exist. Each caller runs it
     * again once the missing one may have appeared.
     */
    private void attachFullRenderer() {
        if (localVideoTrack == null || fullRenderer == null) {
            return;
        }
        if (fullRendererShow) {
            localVideoTrack.addSink(fullRenderer);
        } else {
            localVideoTrack.removeSink(fullRenderer);
        }
    }

    /** Front to back camera and back (a camera capturer only). */
    public void switchCamera() {
        post(() -> {
            if (videoCapturer instanceof CameraVideoCapturer) {
                ((CameraVideoCapturer) videoCapturer).switchCamera(null);
            } else {
                LogUtil.d(TAG, "switchCamera::no camera capturer");
            }
        });
    }

    /** Shows the local camera in renderer (the floating window). */
    public void addPopRenderer(SurfaceViewRenderer renderer) {
        if (renderer == null) {
            return;
        }
        synchronized (popRenderers) {
            // The contains check keeps at most one entry per renderer, however often the window
            // re-adds it.
            if (!popRenderers.contains(renderer)) {
                popRenderers.add(renderer);
            }
        }
        post(() -> {
            // If the track is not made yet, nothing happens here, and createPeerConnectionInternal
            // attaches the renderer from the list later.
            if (localVideoTrack != null) {
                localVideoTrack.addSink(renderer);
            }
        });
    }

    public void removePopRenderer(SurfaceViewRenderer renderer) {
        if (renderer == null) {
            return;
        }
        synchronized (popRenderers) {
            popRenderers.remove(renderer);
        }
        post(() -> {
            if (localVideoTrack != null) {
                localVideoTrack.removeSink(renderer);
            }
        });
    }

    /**
     * Ends the call's media: stops the camera, closes the connection, frees tracks and sources,
     * and takes this client out of WebRtcManager.
     */
    public void closeInternal() {
        // This runs on the caller's thread at once, so WebRtcManager stops returning this client
        // while the teardown is still queued. RemoveMediaPeer drops only this instance, so a newer
        // peer stored under the same fid stays.
        WebRtcManager.RemoveMediaPeer(this);
        post(() -> {
            // This guards against a second close task queued before the executor was shut down.
            if (closed) {
                return;
            }
            closed = true;
            LogUtil.d(TAG, "closeInternal fid:" + fid);
            // The connection is disposed before the capturer, the helper, the tracks and the
            // sources are freed.
            if (peerConnection != null) {
                peerConnection.dispose();
                peerConnection = null;
            }
            if (videoCapturer != null && !videoCapturerStopped) {
                try {
                    videoCapturer.stopCapture();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                videoCapturerStopped = true;
            }
            videoCapturer = null;
            if (surfaceTextureHelper != null) {
                surfaceTextureHelper.dispose();
                surfaceTextureHelper = null;
            }
            if (localVideoTrack != null) {
                localVideoTrack.dispose();
                localVideoTrack = null;
            }
            if (videoSource != null) {
                videoSource.dispose();
                videoSource = null;
            }
            if (localAudioTrack != null) {
                localAudioTrack.dispose();
                localAudioTrack = null;
            }
            if (audioSource != null) {
                audioSource.dispose();
                audioSource = null;
            }
            synchronized (popRenderers) {
                popRenderers.clear();
            }
            fullRenderer = null;
            // With events cleared, any callback task already queued finds no listener and tells
            // the call screen nothing.
            events = null;
        });
        // The shutdown comes after the post, so the teardown and all earlier queued work still
        // run. Every later post is rejected.
        executor.shutdown();
    }

    /** Runs work on the client's thread; dropped once the client is closed. */
    private void post(Runnable work) {
        try {
            // Once closeInternal has shut the executor, execute throws RejectedExecutionException,
            // which is caught below.
            executor.execute(work);
        } catch (java.util.concurrent.RejectedExecutionException e) {
            LogUtil.d(TAG, "post::client closed, work dropped");
        }
    }

    private void reportError(String description) {
        LogUtil.e(TAG, "peer connection error fid:" + fid + " " + description);
        PeerConnectionEvents listener = events;
        // Errors raised after close are logged but not reported to the listener.
        if (listener != null && !closed) {
            listener.onPeerConnectionError(description, fid);
        }
    }

    private final SdpObserver sdpObserver = new SdpObserver() {
        @Override
        public void onCreateSuccess(SessionDescription sdp) {
            post(() -> {
                if (peerConnection != null && !closed) {
                    // Inside the lambda, this is the SdpObserver itself, so the result of setting
                    // the local description comes back to onSetSuccess.
                    peerConnection.setLocalDescription(this, sdp);
                }
            });
        }

        @Override
        public void onSetSuccess() {
            post(() -> {
                // onSetSuccess fires after both local and remote sets, which is why it compares
                // descriptions instead of always sending.
                if (peerConnection == null || closed) {
                    return;
                }
                SessionDescription local = peerConnection.getLocalDescription();
                PeerConnectionEvents listener = events;
                // The local description is new when this side has not sent it yet.
                if (local != null && listener != null && (sentDescription == null
                        || local.type != sentDescription.type
                        || !local.description.equals(sentDescription.description))) {
                    // Example: after an answer is set as the remote description, the local offer
                    // equals sentDescription and is not sent again.
                    sentDescription = local;
                    listener.onLocalDescription(local, fid);
                }
            });
        }

        @Override
        public void onCreateFailure(String error) {
            // Failures come from WebRTC's callbacks, so they are posted first; reportError then
            // reads events and closed on the client's thread.
            post(() -> reportError("create SDP: " + error));
        }

        @Override
        public void onSetFailure(String error) {
            post(() -> reportError("set SDP: " + error));
        }
    };

    /**
     * This is the last local description handed to the listener. It is touched only on the
     * executor thread.
     */
    private SessionDescription sentDescription;

    private final PeerConnection.Observer pcObserver = new PeerConnection.Observer() {
        @Override
        public void onIceCandidate(IceCandidate candidate) {
            // Like every observer callback here, the candidate is posted, so it reaches the
            // listener in order with other work and is dropped after close.
            post(() -> {
                PeerConnectionEvents listener = events;
                if (listener != null) {
                    listener.onIceCandidate(candidate, fid);
                }
            });
        }

        @Override
        public void onIceCandidatesRemoved(IceCandidate[] candidates) {
            post(() -> {
                PeerConnectionEvents listener = events;
                if (listener != null) {
                    listener.onIceCandidatesRemoved(candidates, fid);
                }
            });
        }

        @Override
        public void onIceConnectionChange(PeerConnection.IceConnectionState newState) {
            post(() -> {
                LogUtil.d(TAG, "onIceConnectionChange fid:" + fid + " state:" + newState);
                PeerConnectionEvents listener = events;
                if (listener == null) {
                    return;
                }
                // Only CONNECTED, DISCONNECTED and FAILED are passed on, and every other state is
                // only logged.
                switch (newState) {
                    case CONNECTED:
                        listener.onIceConnected(fid);
                        break;
                    case DISCONNECTED:
                        listener.onIceDisconnected(fid);
                        break;
                    case FAILED:
                        // An ICE failure reaches the listener as onPeerConnectionError, not as a
                        // separate event.
                        reportError("ICE connection failed");
                        break;
                    default:
                        break;
                }
            });
        }

        @Override
        public void onDataChannel(DataChannel dataChannel) {
            // Data channels opened by the other side are only logged. This client neither keeps
            // nor uses them.
            LogUtil.d(TAG, "onDataChannel fid:" + fid + " label:" + dataChannel.label());
        }
    };
}
