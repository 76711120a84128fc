// Stand-in for the Agora RTC SDK (io.agora.rtc.video.VideoCanvas); the SDK's media engine is not part of this
// build. Only the members the app uses.
package io.agora.rtc.video;

import android.view.View;

/** Where one user's video is drawn: the view, how the picture fills it, and whose video it is. */
public class VideoCanvas {
    public static final int RENDER_MODE_HIDDEN = 1;
    public static final int RENDER_MODE_FIT = 2;

    public View view;
    public int renderMode;
    public int uid;

    public VideoCanvas(View view) {
        this(view, RENDER_MODE_HIDDEN, 0);
    }

    public VideoCanvas(View view, int renderMode, int uid) {
        this.view = view;
        this.renderMode = renderMode;
        this.uid = uid;
    }
}
