// Stand-in for WebRTC (org.webrtc.AudioTrack); the native media library is not part of this build.
// Only the members the app's com.fenleren.webrtc classes use.
package org.webrtc;

/** The microphone's track (no audio is captured in this build). */
public class AudioTrack extends MediaStreamTrack {
    private final AudioSource source;

    AudioTrack(String id, AudioSource source) {
        super(id);
        this.source = source;
    }

    @Override
    public String kind() {
        return AUDIO_TRACK_KIND;
    }
}
