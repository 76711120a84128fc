package com.fenleren.picturevideoviewer.show.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.jzvd.Jzvd;
import cn.jzvd.JzvdStd;

/**
 * The viewer's video player: the standard JiaoZi player with a thumbnail ({@code thumbImageView})
 * and the surface area exposed as {@link #mSurfaceContainer} (for long-press menus).
 */
public class MyJZVideoPlayerStandard extends JzvdStd {

    /** The view holding the video surface. */
    public ViewGroup mSurfaceContainer;

    /** The thumbnail shown before the video plays (the player's poster image). */
    public ImageView thumbImageView;

    public MyJZVideoPlayerStandard(Context context) {
        super(context);
    }

    public MyJZVideoPlayerStandard(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void init(Context context) {
        super.init(context);
        mSurfaceContainer = textureViewContainer;
        thumbImageView = posterImageView;
    }

    /** Sets the video (path or URL) without a title, for the given screen mode (0 normal). */
    public void setUp(String url, int screen) {
        setUp(url, "", screen);
    }

    /** Stops this player's video and frees its media player. */
    public void release() {
        if (Jzvd.CURRENT_JZVD == this) {
            Jzvd.releaseAllVideos();
        } else {
            reset();
        }
    }
}
