// Stand-in for WebRTC (org.webrtc.MediaConstraints); the native media library is not part of this build.
// Only the members the app's com.fenleren.webrtc classes use.
package org.webrtc;

import java.util.ArrayList;
import java.util.List;

/** Key/value wishes for an offer, answer or media source (e.g. OfferToReceiveVideo=true). */
public class MediaConstraints {

    public static class KeyValuePair {
        private final String key;
        private final String value;

        public KeyValuePair(String key, String value) {
            this.key = key;
            this.value = value;
        }

        public String getKey() {
            return key;
        }

        public String getValue() {
            return value;
        }

        @Override
        public String toString() {
            return key + ": " + value;
        }
    }

    public final List<KeyValuePair> mandatory = new ArrayList<>();
    public final List<KeyValuePair> optional = new ArrayList<>();

    /** The value of key (mandatory first, then optional), or null. */
    String find(String key) {
        for (KeyValuePair pair : mandatory) {
            if (pair.getKey().equals(key)) {
                return pair.getValue();
            }
        }
        for (KeyValuePair pair : optional) {
            if (pair.getKey().equals(key)) {
                return pair.getValue();
            }
        }
        return null;
    }
}
