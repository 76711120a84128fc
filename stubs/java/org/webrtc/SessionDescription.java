// Stand-in for WebRTC (org.webrtc.SessionDescription); the native media library is not part of this build.
package org.webrtc;

import java.util.Locale;

/** An SDP offer or answer, as exchanged through signalling. */
public class SessionDescription {

    public enum Type {
        OFFER, PRANSWER, ANSWER;

        /** "offer", "pranswer" or "answer". */
        public String canonicalForm() {
            return name().toLowerCase(Locale.US);
        }

        public static Type fromCanonicalForm(String canonical) {
            return Type.valueOf(Type.class, canonical.toUpperCase(Locale.US));
        }
    }

    public final Type type;
    public final String description;

    public SessionDescription(Type type, String description) {
        this.type = type;
        this.description = description;
    }
}
