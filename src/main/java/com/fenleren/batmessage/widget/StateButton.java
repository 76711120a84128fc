/*
 * Gives a button a generated rounded background and matching text colours, unless the layout tag
 * sets android:background itself. The text is centred and all-caps turned off in both cases.
 */
package com.fenleren.batmessage.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatButton;

/**
 * Rounded button whose look follows its state: accent colour when enabled, darker while pressed,
 * grey when disabled (the chat "send" button is disabled while the input is empty). A background
 * given in XML is kept.
 */
public class StateButton extends AppCompatButton {

    private static final int COLOR_NORMAL = 0xFF3E7BFA;
    private static final int COLOR_PRESSED = 0xFF2F62CC;
    private static final int COLOR_DISABLED = 0xFFCCCCCC;

    public StateButton(Context context) {
        this(context, null);
    }

    public StateButton(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.buttonStyle);
    }

    public StateButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Reads the raw attribute, so only a background written on the tag counts, not one from a
        // style or theme.
        boolean ownBackground = attrs != null
                && attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "background") != null;
        if (!ownBackground) {
            float radius = 4 * getResources().getDisplayMetrics().density;
            StateListDrawable states = new StateListDrawable();
            // A StateListDrawable uses the first matching entry. Disabled comes first, so a
            // disabled button stays grey even when pressed. The empty state set comes last and
            // matches every remaining state.
            states.addState(new int[]{-android.R.attr.state_enabled}, rounded(COLOR_DISABLED, radius));
            states.addState(new int[]{android.R.attr.state_pressed}, rounded(COLOR_PRESSED, radius));
            states.addState(new int[]{}, rounded(COLOR_NORMAL, radius));
            setBackground(states);
            // Grey text when disabled, white otherwise.
            setTextColor(new ColorStateList(
                    new int[][]{{-android.R.attr.state_enabled}, {}},
                    new int[]{0xFF888888, Color.WHITE}));
            // Removes the default button's press elevation animation so the flat shape draws
            // without a changing shadow.
            setStateListAnimator(null);
        }
        setGravity(Gravity.CENTER);
        setAllCaps(false);
    }

    private static Drawable rounded(int color, float radius) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setCornerRadius(radius);
        return drawable;
    }
}
