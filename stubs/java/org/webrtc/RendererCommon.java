// Stand-in for WebRTC (org.webrtc.RendererCommon); the native media library is not part of this build.
package org.webrtc;

/** Types shared by the video renderers. */
public class RendererCommon {

    /** Told about the frames a renderer draws. */
    public interface RendererEvents {
        void onFirstFrameRendered();

        void onFrameResolutionChanged(int videoWidth, int videoHeight, int rotation);
    }

    /** How a frame fills the view. */
    public enum ScalingType {
        SCALE_ASPECT_FIT, SCALE_ASPECT_FILL, SCALE_ASPECT_BALANCED
    }
}
