// Stand-in for WebRTC (org.webrtc.AudioSource); the native media library is not part of this build.
// Only the members the app's com.fenleren.webrtc classes use.
package org.webrtc;

/** The microphone as a source (made with its constraints; nothing is captured in this build). */
public class AudioSource {
    private final MediaConstraints constraints;
    private boolean disposed;

    AudioSource(MediaConstraints constraints) {
        this.constraints = constraints;
    }

    public void dispose() {
        disposed = true;
    }
}
