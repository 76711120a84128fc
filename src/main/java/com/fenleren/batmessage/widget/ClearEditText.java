/*
 * Adds a tap-to-clear icon to an edit text by keeping one drawable in clearDrawable and moving it
 * in or out of the end compound-drawable slot. The constructor picks that drawable (an XML end or
 * right drawable, else a drawn circle), sizes it, and registers the view as its own focus listener
 * and text watcher. Focus changes and text changes both set the icon's visibility from focus plus
 * non-empty text. A touch released over the end slot empties the field. A focus listener set from
 * outside is stored and called after the icon update; it does not replace the internal one.
 */
package com.fenleren.batmessage.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * Input field with a clear button (a grey round "x") at its end. The button shows while the
 * field has focus and text; tapping it empties the field. A drawableRight/End given in XML is
 * used as the button instead.
 */
public class ClearEditText extends AppCompatEditText implements View.OnFocusChangeListener, TextWatcher {

    /**
     * Kept even while hidden so the end slot can be refilled; its bounds are set once in the
     * constructor.
     */
    private Drawable clearDrawable;
    /**
     * Listener passed to setOnFocusChangeListener; the view itself stays the registered listener.
     */
    private OnFocusChangeListener outerFocusListener;

    public ClearEditText(Context context) {
        this(context, null);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Drawable[] drawables = getCompoundDrawablesRelative();
        // Relative slot 2 is the end drawable; when only an absolute right drawable was given,
        // that one is taken instead.
        clearDrawable = drawables[2] != null ? drawables[2] : getCompoundDrawables()[2];
        if (clearDrawable == null) {
            // 18dp in pixels, e.g. 36 at density 2.
            int size = Math.round(18 * getResources().getDisplayMetrics().density);
            clearDrawable = new ClearDrawable(size);
        }
        // setCompoundDrawablesRelative uses the drawable's current bounds, so an unbounded
        // drawable would take no space without this.
        clearDrawable.setBounds(0, 0, clearDrawable.getIntrinsicWidth(), clearDrawable.getIntrinsicHeight());
        // Padding set in XML is kept; only a zero gap is raised to 6dp.
        if (getCompoundDrawablePadding() == 0) {
            setCompoundDrawablePadding(Math.round(6 * getResources().getDisplayMetrics().density));
        }
        // Starts hidden, because the field has no focus at construction.
        setClearIconVisible(false);
        // Calls super because the overridden setter only stores the outer listener.
        super.setOnFocusChangeListener(this);
        addTextChangedListener(this);
    }

    @Override
    public void setOnFocusChangeListener(OnFocusChangeListener listener) {
        // Only replaces the stored outer listener; passing null stops forwarding, and the icon
        // still updates.
        outerFocusListener = listener;
    }

    private boolean hasText() {
        return getText() != null && getText().length() > 0;
    }

    private void setClearIconVisible(boolean visible) {
        Drawable[] drawables = getCompoundDrawablesRelative();
        // Start, top and bottom drawables are passed back unchanged.
        setCompoundDrawablesRelative(drawables[0], drawables[1], visible ? clearDrawable : null, drawables[3]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Drawable end = getCompoundDrawablesRelative()[2];
        // Only the release is checked, and only while the icon is shown, since a hidden icon
        // leaves slot 2 empty.
        if (end != null && event.getAction() == MotionEvent.ACTION_UP) {
            boolean rtl = getLayoutDirection() == LAYOUT_DIRECTION_RTL;
            float x = event.getX();
            // The icon sits just inside the right padding; e.g. width 600, right padding 20 and a
            // 36px icon give a hit range of 544 to 580. In RTL the end is on the left, so the
            // range is measured from the left padding instead.
            int iconStart = getWidth() - getPaddingRight() - end.getBounds().width();
            int iconEnd = getWidth() - getPaddingRight();
            if (rtl) {
                iconStart = getPaddingLeft();
                iconEnd = getPaddingLeft() + end.getBounds().width();
            }
            if (x >= iconStart && x <= iconEnd) {
                setText("");
                // Consuming the release means super never sees it.
                return true;
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Losing focus always hides the icon, whatever the text.
        setClearIconVisible(hasFocus && hasText());
        if (outerFocusListener != null) outerFocusListener.onFocusChange(v, hasFocus);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Being public, this also overrides TextView's own onTextChanged, which can run from the
        // super constructor before clearDrawable is assigned; the null check skips that call.
        if (clearDrawable != null) setClearIconVisible(hasFocus() && s.length() > 0);
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    /** Grey circle with a white cross. */
    private static final class ClearDrawable extends Drawable {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final int size;

        ClearDrawable(int size) {
            this.size = size;
        }

        @Override
        public void draw(Canvas canvas) {
            Rect b = getBounds();
            // Taking the radius from the smaller side keeps the circle inside non-square bounds;
            // for 36px bounds r is 18, the stroke is 3 and each cross arm reaches 7.2 from the
            // centre.
            float r = Math.min(b.width(), b.height()) / 2f;
            float cx = b.exactCenterX();
            float cy = b.exactCenterY();
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(0xFFBBBBBB);
            canvas.drawCircle(cx, cy, r, paint);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(Math.max(1.5f, r / 6f));
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setColor(0xFFFFFFFF);
            float d = r * 0.4f;
            canvas.drawLine(cx - d, cy - d, cx + d, cy + d, paint);
            canvas.drawLine(cx - d, cy + d, cx + d, cy - d, paint);
        }

        @Override
        public int getIntrinsicWidth() {
            return size;
        }

        @Override
        public int getIntrinsicHeight() {
            return size;
        }

        @Override
        public void setAlpha(int alpha) {
            paint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            paint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            // Pixels outside the circle stay transparent.
            return PixelFormat.TRANSLUCENT;
        }
    }
}
