// Stand-in for WebRTC (org.webrtc.SurfaceTextureHelper); the native media library is not part of this build.
// Only the members the app's com.fenleren.webrtc classes use.
package org.webrtc;

/**
 * The texture a capturer draws camera frames into, sharing an EGL context with the renderers. No texture or
 * thread is made: no frames are captured here.
 */
public class SurfaceTextureHelper {
    private final String threadName;
    private final EglBase.Context sharedContext;
    private boolean disposed;

    private SurfaceTextureHelper(String threadName, EglBase.Context sharedContext) {
        this.threadName = threadName;
        this.sharedContext = sharedContext;
    }

    public static SurfaceTextureHelper create(String threadName, EglBase.Context sharedContext) {
        return new SurfaceTextureHelper(threadName, sharedContext);
    }

    public void dispose() {
        disposed = true;
    }
}
