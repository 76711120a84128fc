// Stand-in for WebRTC (org.webrtc.CameraVideoCapturer); the native media library is not part of this build.
package org.webrtc;

/** A camera as a video source. */
public interface CameraVideoCapturer extends VideoCapturer {

    /** Told about the camera's state. */
    interface CameraEventsHandler {
        void onCameraError(String errorDescription);

        void onCameraDisconnected();

        void onCameraFreezed(String errorDescription);

        void onCameraOpening(String cameraName);

        void onFirstFrameAvailable();

        void onCameraClosed();
    }

    /** Told how a camera switch ended. */
    interface CameraSwitchHandler {
        void onCameraSwitchDone(boolean isFrontCamera);

        void onCameraSwitchError(String errorDescription);
    }

    void switchCamera(CameraSwitchHandler switchEventsHandler);
}
