// Stand-in for WebRTC (org.webrtc.VideoSource); the native media library is not part of this build.
// Only the members the app's com.fenleren.webrtc classes use.
package org.webrtc;

/** A video source fed by a capturer (no frames are produced in this build). */
public class VideoSource {
    private final boolean isScreencast;
    private boolean disposed;
    private boolean live;
    private final CapturerObserver capturerObserver = new CapturerObserver() {
        @Override
        public void onCapturerStarted(boolean success) {
            live = success;
        }

        @Override
        public void onCapturerStopped() {
            live = false;
        }
    };

    VideoSource(boolean isScreencast) {
        this.isScreencast = isScreencast;
    }

    public boolean isScreencast() {
        return isScreencast;
    }

    /** What a capturer feeding this source is initialized with. */
    public CapturerObserver getCapturerObserver() {
        return capturerObserver;
    }

    public void dispose() {
        disposed = true;
    }
}
