// Stand-in for WebRTC (org.webrtc.EglBase); the native media library is not part of this build. Only the members the app calls.
package org.webrtc;

/** An EGL context holder that renderers share. No EGL context is made: rendering is not done here. */
public interface EglBase {

    /** The shareable part of an EglBase, handed to renderers. */
    interface Context {
    }

    static EglBase create() {
        return new EglBase() {
            private final Context context = new Context() {
            };
            private boolean released;

            @Override
            public Context getEglBaseContext() {
                if (released) {
                    throw new IllegalStateException("EglBase released");
                }
                return context;
            }

            @Override
            public void release() {
                released = true;
            }
        };
    }

    Context getEglBaseContext();

    void release();
}
