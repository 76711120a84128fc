// Stand-in for PictureSelector (com.luck.picture.lib.widget.longimage.ImageSource), used in place of the
// served v2.7.3. Only the members the app calls.
package com.luck.picture.lib.widget.longimage;

import android.graphics.Bitmap;

/** The picture a SubsamplingScaleImageView shows. */
public final class ImageSource {

    private final Bitmap bitmap;
    private final boolean cached;

    private ImageSource(Bitmap bitmap, boolean cached) {
        this.bitmap = bitmap;
        this.cached = cached;
    }

    /** A bitmap the caller keeps owning (a cache's): the view does not recycle it. */
    public static ImageSource cachedBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            throw new NullPointerException("Bitmap must not be null");
        }
        return new ImageSource(bitmap, true);
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public boolean isCached() {
        return cached;
    }
}
