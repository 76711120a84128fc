// Stand-in for PictureSelector (com.luck.picture.lib.engine.ImageEngine), used in place of the served v2.7.3.
package com.luck.picture.lib.engine;

import android.content.Context;
import android.widget.ImageView;

import com.luck.picture.lib.listener.OnImageCompleteCallback;
import com.luck.picture.lib.widget.longimage.SubsamplingScaleImageView;

/** How the gallery loads pictures into its views (the app gives a Glide one). */
public interface ImageEngine {
    /** A picture in the preview. */
    void loadImage(Context context, String url, ImageView imageView);

    /** A picture in the preview that may be a long one, shown in the scrollable view then. */
    void loadImage(Context context, String url, ImageView imageView, SubsamplingScaleImageView longImageView,
                   OnImageCompleteCallback callback);

    /** A folder's cover picture. */
    void loadFolderImage(Context context, String url, ImageView imageView);

    /** A picture in the grid. */
    void loadGridImage(Context context, String url, ImageView imageView);
}
