// Stand-in for WebRTC (org.webrtc.PeerConnectionFactory); the native media library is not part of this build.
// Only the members the app's com.fenleren.webrtc classes use.
package org.webrtc;

import android.content.Context;

/**
 * Makes peer connections, sources and tracks. initialize must come first, once per process.
 */
public class PeerConnectionFactory {

    private static Context applicationContext;

    /** What initialize needs: the application context. */
    public static class InitializationOptions {
        final Context applicationContext;

        private InitializationOptions(Context applicationContext) {
            this.applicationContext = applicationContext;
        }

        public static Builder builder(Context applicationContext) {
            return new Builder(applicationContext);
        }

        public static class Builder {
            private final Context applicationContext;

            Builder(Context applicationContext) {
                this.applicationContext = applicationContext;
            }

            public InitializationOptions createInitializationOptions() {
                return new InitializationOptions(applicationContext);
            }
        }
    }

    public static class Builder {
        Builder() {
        }

        public PeerConnectionFactory createPeerConnectionFactory() {
            if (applicationContext == null) {
                throw new IllegalStateException("PeerConnectionFactory.initialize was not called");
            }
            return new PeerConnectionFactory();
        }
    }

    public static synchronized void initialize(InitializationOptions options) {
        applicationContext = options.applicationContext;
    }

    public static Builder builder() {
        return new Builder();
    }

    private boolean disposed;

    private PeerConnectionFactory() {
    }

    public PeerConnection createPeerConnection(PeerConnection.RTCConfiguration configuration,
                                               PeerConnection.Observer observer) {
        // After dispose this stub returns null here, and its source and track methods keep
        // working; WebRTC's factory throws IllegalStateException for calls made once it is
        // disposed.
        if (disposed) {
            return null;
        }
        return new PeerConnection(configuration, observer);
    }

    public AudioSource createAudioSource(MediaConstraints constraints) {
        return new AudioSource(constraints);
    }

    public AudioTrack createAudioTrack(String id, AudioSource source) {
        return new AudioTrack(id, source);
    }

    public VideoSource createVideoSource(boolean isScreencast) {
        return new VideoSource(isScreencast);
    }

    public VideoTrack createVideoTrack(String id, VideoSource source) {
        return new VideoTrack(id, source);
    }

    public void dispose() {
        disposed = true;
    }
}
