package com.fenleren.picturevideoviewer.show.jzvd;

import android.content.Context;
import android.util.AttributeSet;

import cn.jzvd.Jzvd;

/**
 * Base of the viewer's video players, on the JiaoZi player: the player-wide actions are
 * available here as static methods.
 */
public abstract class JZVideoPlayer extends Jzvd {

    public JZVideoPlayer(Context context) {
        super(context);
    }

    public JZVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Pauses the playing video (when the page or app goes away). */
    public static void goOnPlayOnPause() {
        Jzvd.goOnPlayOnPause();
    }

    /** Resumes the video paused by goOnPlayOnPause. */
    public static void goOnPlayOnResume() {
        Jzvd.goOnPlayOnResume();
    }

    /** Stops every video and frees the media player. */
    public static void releaseAllVideos() {
        Jzvd.releaseAllVideos();
    }
}
