package com.fenleren.batmessage.view;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * The shake screen's picture: {@link #startAnim()} rocks it left and right about its centre (and
 * starts its drawable when that is animated) until {@link #stopAnim()} puts it back at rest.
 */
public class ShakeAnimView extends AppCompatImageView {

    /** How far the picture turns to each side, in degrees. */
    private static final float ANGLE = 15f;
    /** One swing from one side to the other, in milliseconds. */
    private static final long SWING_MS = 120L;

    public ShakeAnimView(Context context) {
        super(context);
    }

    public ShakeAnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ShakeAnimView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Starts the rocking; a call while it runs starts it again from the left. */
    public void startAnim() {
        RotateAnimation swing = new RotateAnimation(-ANGLE, ANGLE,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        swing.setDuration(SWING_MS);
        swing.setRepeatMode(Animation.REVERSE);
        swing.setRepeatCount(Animation.INFINITE);
        startAnimation(swing);
        Drawable drawable = getDrawable();
        if (drawable instanceof Animatable) {
            ((Animatable) drawable).start();
        }
    }

    /** Stops the rocking and leaves the picture upright. */
    public void stopAnim() {
        clearAnimation();
        Drawable drawable = getDrawable();
        if (drawable instanceof Animatable) {
            ((Animatable) drawable).stop();
        }
    }
}
