// Stand-in for PictureSelector (com.luck.picture.lib.widget.longimage.ImageViewState), used in place of the
// served v2.7.3.
package com.luck.picture.lib.widget.longimage;

import android.graphics.PointF;

import java.io.Serializable;

/** Where a long picture is shown from: scale (0 = the view's minimum), the source point at the view's top-left, orientation. */
public class ImageViewState implements Serializable {

    private final float scale;
    private final float centerX;
    private final float centerY;
    private final int orientation;

    public ImageViewState(float scale, PointF center, int orientation) {
        this.scale = scale;
        this.centerX = center == null ? 0 : center.x;
        this.centerY = center == null ? 0 : center.y;
        this.orientation = orientation;
    }

    public float getScale() {
        return scale;
    }

    public PointF getCenter() {
        return new PointF(centerX, centerY);
    }

    public int getOrientation() {
        return orientation;
    }
}
