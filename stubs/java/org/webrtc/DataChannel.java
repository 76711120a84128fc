// Stand-in for WebRTC (org.webrtc.DataChannel); the native media library is not part of this build.
// Only the members the app's com.fenleren.webrtc classes use.
package org.webrtc;

import java.nio.ByteBuffer;

/**
 * A data channel of a peer connection. There is no transport in this build, so a channel stays
 * CONNECTING until it is closed, and sending on it fails.
 */
public class DataChannel {

    /** How the channel is set up. */
    public static class Init {
        public boolean ordered = true;
        public int maxRetransmitTimeMs = -1;
        public int maxRetransmits = -1;
        public String protocol = "";
        public boolean negotiated;
        public int id = -1;
    }

    /** One message: bytes, and whether they are binary or UTF-8 text. */
    public static class Buffer {
        public final ByteBuffer data;
        public final boolean binary;

        public Buffer(ByteBuffer data, boolean binary) {
            this.data = data;
            this.binary = binary;
        }
    }

    public enum State {
        CONNECTING, OPEN, CLOSING, CLOSED
    }

    /** Told about the channel's state and messages. */
    public interface Observer {
        void onBufferedAmountChange(long previousAmount);

        void onStateChange();

        void onMessage(Buffer buffer);
    }

    private final String label;
    private final Init init;
    private State state = State.CONNECTING;
    private Observer observer;

    DataChannel(String label, Init init) {
        this.label = label;
        this.init = init;
    }

    public String label() {
        return label;
    }

    public synchronized State state() {
        return state;
    }

    public synchronized void registerObserver(Observer observer) {
        this.observer = observer;
    }

    public synchronized void unregisterObserver() {
        observer = null;
    }

    /** Whether the message was queued: only on an OPEN channel. */
    public synchronized boolean send(Buffer buffer) {
        return state == State.OPEN && buffer != null;
    }

    public void close() {
        Observer toTell;
        synchronized (this) {
            if (state == State.CLOSED) {
                return;
            }
            state = State.CLOSED;
            toTell = observer;
        }
        if (toTell != null) {
            toTell.onStateChange();
        }
    }

    public void dispose() {
        close();
        unregisterObserver();
    }
}
