/*
 * Rotates an arrow ImageView by half a turn about its centre. The direction depends on whether it
 * is opening or closing, and the final angle stays in place.
 */
package com.fenleren.batmessage.utils;

import android.view.animation.RotateAnimation;
import android.widget.ImageView;

public class AnimationUtils {
  private static AnimationUtils animationUtils;

  public static AnimationUtils getInstance() {
    if (animationUtils == null) {
      synchronized (AnimationUtils.class) {
        if (animationUtils == null) {
          animationUtils = new AnimationUtils();
        }
      }
    }
    return animationUtils;
  }

  public void rotateArrow(ImageView view, boolean isOpen) {
    // The pivot uses the view's current size, so a view that has not been laid out yet rotates
    // about 0,0.
    float pivotX = view.getWidth() / 2f;
    float pivotY = view.getHeight() / 2f;
    float fromDegrees = 0f;
    float toDegrees = 0f;

    // Closing turns the arrow from 0 to 180 degrees, and opening turns it from 180 to 360. Because
    // setFillAfter holds the end angle, the two calls take turns flipping the arrow back and forth
    // within 100 ms.
    if (isOpen) {
      fromDegrees = 180f;
      toDegrees = 360f;
    } else {
      fromDegrees = 0f;
      toDegrees = 180f;
    }

    RotateAnimation rotate =
        new RotateAnimation(fromDegrees, toDegrees, pivotX, pivotY);
    rotate.setDuration(100);
    rotate.setFillAfter(true);
    view.startAnimation(rotate);
  }
}
