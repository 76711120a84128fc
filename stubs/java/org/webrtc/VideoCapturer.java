// Stand-in for WebRTC (org.webrtc.VideoCapturer); the native media library is not part of this build.
package org.webrtc;

/** A source of video frames. */
public interface VideoCapturer {
    void startCapture(int width, int height, int framerate);

    void stopCapture() throws InterruptedException;

    void changeCaptureFormat(int width, int height, int framerate);

    void dispose();

    boolean isScreencast();
}
