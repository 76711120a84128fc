// Stand-in for WebRTC (org.webrtc.VideoSource); the native media library is not part of this build.
// Only the members the app's com.fenleren.webrtc classes use.
package org.webrtc;

/** A video source fed by a capturer (no frames are produced in this build). */
public class VideoSource {
    private final boolean isScreencast;
    private boolean disposed;

    VideoSource(boolean isScreencast) {
        this.isScreencast = isScreencast;
    }

    public boolean isScreencast() {
        return isScreencast;
    }

    public void dispose() {
        disposed = true;
    }
}
