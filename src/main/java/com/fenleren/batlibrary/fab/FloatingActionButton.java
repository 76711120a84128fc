/*
 * Draws an image button as a circle filled with colorNormal under a ripple in colorPressed, always
 * square and 56dp by default, raised by a 6dp elevation with an oval outline. The constructor
 * takes the label from android:text or else the content description. FloatingActionMenu reads that
 * label through getLabelText. Each colour setter rebuilds the background, and disabling fades the
 * button.
 */
package com.fenleren.batlibrary.fab;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Outline;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.RippleDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.ImageButton;

/**
 * Round floating button with an icon ({@code android:src}). Its colour is set with
 * {@link #setColorNormal(int)} (accent blue by default); a disabled button is drawn faded. Inside a
 * {@link FloatingActionMenu} the {@code android:text} (or {@code android:contentDescription}) of the
 * button is shown as its label.
 */
public class FloatingActionButton extends ImageButton {

    /**
     * Only android:text is requested, so index 0 of the TypedArray below is that attribute.
     */
    private static final int[] ATTRS = {android.R.attr.text};

    /**
     * One oval is kept for the life of the button; updateBackground recolours it and wraps it in a
     * new RippleDrawable each time.
     */
    private final GradientDrawable circle = new GradientDrawable();
    private int colorNormal = 0xFF3E7BFA;
    private int colorPressed = 0xFF2F62CC;
    private CharSequence labelText;

    public FloatingActionButton(Context context) {
        this(context, null);
    }

    public FloatingActionButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FloatingActionButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, ATTRS);
            labelText = a.getText(0);
            a.recycle();
        }
        // With neither text nor content description the label stays null, and the menu then hides
        // the label as empty.
        if (labelText == null) labelText = getContentDescription();
        circle.setShape(GradientDrawable.OVAL);
        updateBackground();
        setScaleType(ScaleType.CENTER);
        setElevation(6 * getResources().getDisplayMetrics().density);
        // The shadow follows an oval matching the view's current width and height.
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setOval(0, 0, view.getWidth(), view.getHeight());
            }
        });
    }

    private void updateBackground() {
        circle.setColor(colorNormal);
        setBackground(new RippleDrawable(ColorStateList.valueOf(colorPressed), circle, null));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The default is 56dp, e.g. 168 px at density 3; resolveSize lets the spec override it,
        // then the smaller side is used for both: exact 200 wide and at most 500 tall gives
        // 200x168, then 168x168.
        int size = Math.round(56 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
        int side = Math.min(getMeasuredWidth(), getMeasuredHeight());
        setMeasuredDimension(side, side);
    }

    public void setColorNormal(int color) {
        colorNormal = color;
        updateBackground();
    }

    public int getColorNormal() {
        return colorNormal;
    }

    public void setColorPressed(int color) {
        colorPressed = color;
        updateBackground();
    }

    public void setLabelText(CharSequence text) {
        labelText = text;
    }

    public CharSequence getLabelText() {
        return labelText;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Disabled buttons are drawn at half opacity, and enabling sets opacity back to 1,
        // replacing any alpha set earlier.
        setAlpha(enabled ? 1f : 0.5f);
    }
}
