// Stand-in for WebRTC (org.webrtc.VideoCapturer); the native media library is not part of this build.
package org.webrtc;

import android.content.Context;

/** A source of video frames. */
public interface VideoCapturer {
    /** Must come before startCapture: frames go through surfaceTextureHelper to capturerObserver. */
    void initialize(SurfaceTextureHelper surfaceTextureHelper, Context applicationContext, CapturerObserver capturerObserver);

    void startCapture(int width, int height, int framerate);

    void stopCapture() throws InterruptedException;

    void changeCaptureFormat(int width, int height, int framerate);

    void dispose();

    boolean isScreencast();
}
