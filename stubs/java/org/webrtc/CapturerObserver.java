// Stand-in for WebRTC (org.webrtc.CapturerObserver); the native media library is not part of this build.
// Only the members a capturer of this build calls: no frames are captured here.
package org.webrtc;

/** Told by a capturer how its capture went; a video source's observer (VideoSource.getCapturerObserver). */
public interface CapturerObserver {
    void onCapturerStarted(boolean success);

    void onCapturerStopped();
}
