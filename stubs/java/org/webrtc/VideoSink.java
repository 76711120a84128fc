// Stand-in for WebRTC (org.webrtc.VideoSink); the native media library is not part of this build.
// Only the members the app's com.fenleren.webrtc classes use.
package org.webrtc;

/**
 * Where a video track's frames go (a renderer). Frames are not produced in this build, so a sink is only
 * attached and detached.
 */
public interface VideoSink {
}
