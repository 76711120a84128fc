/*
 * Lays out a column of FloatingActionButtons above a plus-shaped menu button in the lower right
 * corner, each with a TextView label on its left, and shows or hides them together. Buttons from
 * XML are gathered in onFinishInflate and passed through addMenuButton, which stores buttons and
 * labels in two lists paired by index and inserts both views before the menu button. open, close
 * and toggle change the opened flag and call applyState, which sets visibility, fades items in,
 * rotates the plus and sets the dimming background. Measuring counts every row, so the size does
 * not change between open and closed.
 */
package com.fenleren.batlibrary.fab;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A round "+" button that opens a column of {@link FloatingActionButton}s (the children declared in
 * XML) above it, each with its label on the left. While open, the menu's area is covered with the
 * background colour ({@link #setBgColor(int)}) and the "+" turns into an "x"; with
 * {@link #setClosedOnTouchOutside(boolean)} a tap outside the buttons closes it. The menu sits at
 * the bottom right (end) of its own area.
 */
public class FloatingActionMenu extends ViewGroup {

    /**
     * Kept as the last child; a tap on it toggles the menu with animation.
     */
    private final FloatingActionButton menuButton;
    /**
     * labels.get(i) belongs to buttons.get(i); applyState, onMeasure and onLayout all depend on
     * this pairing.
     */
    private final List<FloatingActionButton> buttons = new ArrayList<>();
    private final List<TextView> labels = new ArrayList<>();
    private boolean opened;
    private boolean closedOnTouchOutside;
    private int bgColor = 0x66000000;
    private int labelNormal = 0xFF333333;
    private int labelPressed = 0xFF444444;
    private int labelText = 0xFFFFFFFF;
    private final int spacing;
    private final int labelMargin;

    public FloatingActionMenu(Context context) {
        this(context, null);
    }

    public FloatingActionMenu(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FloatingActionMenu(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        spacing = Math.round(16 * density);
        labelMargin = Math.round(12 * density);
        // Each side gets at least 16dp of padding, and the same 16dp separates rows: 32 px at
        // density 2.
        setPadding(Math.max(getPaddingLeft(), spacing), Math.max(getPaddingTop(), spacing),
                Math.max(getPaddingRight(), spacing), Math.max(getPaddingBottom(), spacing));
        menuButton = new FloatingActionButton(context);
        menuButton.setImageDrawable(new PlusDrawable(Math.round(24 * density)));
        menuButton.setOnClickListener(v -> toggle(true));
        setClipChildren(false);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        List<FloatingActionButton> declared = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof FloatingActionButton) {
                declared.add((FloatingActionButton) child);
            }
        }
        // All inflated children are removed and only the FloatingActionButtons come back, in
        // declaration order, so any other XML child is dropped; the menu button is appended after
        // them.
        removeAllViews();
        for (FloatingActionButton button : declared) {
            addMenuButton(button);
        }
        addView(menuButton);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Covers a menu built in code, where onFinishInflate never runs; after inflation the
        // button already has this parent and is not added again.
        if (menuButton.getParent() == null) addView(menuButton);
    }

    /** Adds a button to the menu (above the ones already there). */
    public void addMenuButton(FloatingActionButton button) {
        if (!buttons.contains(button)) buttons.add(button);
        TextView label = new TextView(getContext());
        label.setText(button.getLabelText());
        label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        int padH = Math.round(8 * getResources().getDisplayMetrics().density);
        int padV = Math.round(4 * getResources().getDisplayMetrics().density);
        label.setPadding(padH, padV, padH, padV);
        // A label with null or empty text is GONE, so it adds no width in onMeasure and is skipped
        // in onLayout.
        label.setVisibility(TextUtils.isEmpty(button.getLabelText()) ? GONE : VISIBLE);
        label.setOnClickListener(v -> button.performClick());
        labels.add(label);
        styleLabel(label);
        // Inserting at the menu button's index keeps it the last child; before it is attached the
        // pair goes to the end and the menu button follows on attach.
        int index = menuButton.getParent() == this ? indexOfChild(menuButton) : getChildCount();
        addView(label, index);
        addView(button, index + 1);
        // Re-applies the current state without animation, so a button added while closed is hidden
        // at once.
        applyState(false);
    }

    private void styleLabel(TextView label) {
        float radius = 4 * getResources().getDisplayMetrics().density;
        StateListDrawable states = new StateListDrawable();
        GradientDrawable pressed = new GradientDrawable();
        pressed.setColor(labelPressed);
        pressed.setCornerRadius(radius);
        GradientDrawable normal = new GradientDrawable();
        normal.setColor(labelNormal);
        normal.setCornerRadius(radius);
        // The pressed state goes first because the empty state set matches every state and would
        // otherwise always be picked.
        states.addState(new int[]{android.R.attr.state_pressed}, pressed);
        states.addState(new int[]{}, normal);
        label.setBackground(states);
        label.setTextColor(labelText);
    }

    /** Colour laid over the menu's area while it is open. */
    public void setBgColor(int color) {
        bgColor = color;
        // While closed the colour is only stored and is applied at the next open.
        if (opened) setBackgroundColor(color);
    }

    /** Colours of the labels: background, background while pressed, text. */
    public void setMenuLabelsColors(int colorNormal, int colorPressed, int textColor) {
        labelNormal = colorNormal;
        labelPressed = colorPressed;
        labelText = textColor;
        for (TextView label : labels) styleLabel(label);
    }

    public void setClosedOnTouchOutside(boolean close) {
        closedOnTouchOutside = close;
    }

    public boolean isOpened() {
        return opened;
    }

    public void open(boolean animate) {
        if (!opened) {
            opened = true;
            applyState(animate);
        }
    }

    public void close(boolean animate) {
        if (opened) {
            opened = false;
            applyState(animate);
        }
    }

    public void toggle(boolean animate) {
        if (opened) close(animate); else open(animate);
    }

    private void applyState(boolean animate) {
        // Closed items are INVISIBLE rather than GONE, so they keep their space in measure and
        // layout.
        int visibility = opened ? VISIBLE : INVISIBLE;
        for (int i = 0; i < buttons.size(); i++) {
            View button = buttons.get(i);
            View label = labels.get(i);
            button.setVisibility(visibility);
            // Labels without text are left GONE in both states.
            if (!TextUtils.isEmpty(buttons.get(i).getLabelText())) label.setVisibility(visibility);
            // Only opening fades in, over 150 ms from alpha 0; closing hides at once.
            if (animate && opened) {
                button.setAlpha(0f);
                button.animate().alpha(1f).setDuration(150).start();
                label.setAlpha(0f);
                label.animate().alpha(1f).setDuration(150).start();
            }
        }
        if (animate) {
            // 45 degrees turns the plus into an x.
            menuButton.animate().rotation(opened ? 45f : 0f).setDuration(150).start();
        } else {
            menuButton.setRotation(opened ? 45f : 0f);
        }
        if (opened) {
            setBackgroundColor(bgColor);
        } else {
            setBackground(null);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The group gets a touch only when no child took it, i.e. outside the buttons and labels.
        // With closing enabled every such gesture is consumed and the menu closes on the lift.
        // While open without it the touch is still consumed, and while closed it passes through.
        if (opened && closedOnTouchOutside) {
            if (event.getAction() == MotionEvent.ACTION_UP) close(true);
            return true;
        }
        return opened;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = 0;
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            measureChild(getChildAt(i), widthMeasureSpec, heightMeasureSpec);
        }
        // Width is the widest of the menu button and each row (button plus, if shown, label and
        // 12dp gap). Height adds each button and one spacing gap: at density 2, two 112 px buttons
        // give 112 + 2 × (112 + 32) = 400, plus 64 px of padding, 464.
        width = menuButton.getMeasuredWidth();
        height = menuButton.getMeasuredHeight();
        for (int i = 0; i < buttons.size(); i++) {
            View button = buttons.get(i);
            View label = labels.get(i);
            int row = button.getMeasuredWidth()
                    + (label.getVisibility() == GONE ? 0 : label.getMeasuredWidth() + labelMargin);
            width = Math.max(width, row);
            height += button.getMeasuredHeight() + spacing;
        }
        width += getPaddingLeft() + getPaddingRight();
        height += getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int right = getWidth() - getPaddingRight();
        int bottom = getHeight() - getPaddingBottom();
        // Buttons are centred on the menu button's vertical centre line, so smaller buttons line
        // up with it.
        int centerX = right - menuButton.getMeasuredWidth() / 2;
        menuButton.layout(right - menuButton.getMeasuredWidth(), bottom - menuButton.getMeasuredHeight(), right, bottom);
        // y is the bottom edge of the next row; each row moves it up by its height plus spacing,
        // so the first button declared sits lowest.
        int y = bottom - menuButton.getMeasuredHeight() - spacing;
        // Buttons declared first sit nearest the menu button.
        for (int i = 0; i < buttons.size(); i++) {
            View button = buttons.get(i);
            int bw = button.getMeasuredWidth();
            int bh = button.getMeasuredHeight();
            int left = centerX - bw / 2;
            button.layout(left, y - bh, left + bw, y);
            View label = labels.get(i);
            if (label.getVisibility() != GONE) {
                int lw = label.getMeasuredWidth();
                int lh = label.getMeasuredHeight();
                // The label ends labelMargin left of the button and is centred on its middle: a
                // 112 px button and a 40 px label give labelTop = y - 56 - 20.
                int labelRight = left - labelMargin;
                int labelTop = y - bh / 2 - lh / 2;
                label.layout(labelRight - lw, labelTop, labelRight, labelTop + lh);
            }
            y -= bh + spacing;
        }
    }

    /** White "+" of the menu button. */
    private static final class PlusDrawable extends Drawable {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final int size;

        PlusDrawable(int size) {
            this.size = size;
            paint.setColor(0xFFFFFFFF);
            // The stroke is a tenth of the size, at least 2 px: 48 px (24dp at density 2) gives
            // 4.8 px.
            paint.setStrokeWidth(Math.max(2f, size / 10f));
            paint.setStrokeCap(Paint.Cap.ROUND);
        }

        @Override
        public void draw(Canvas canvas) {
            Rect b = getBounds();
            float cx = b.exactCenterX();
            float cy = b.exactCenterY();
            // Each arm reaches 35% of the shorter side from the centre, so 48 px bounds give 33.6
            // px lines.
            float half = Math.min(b.width(), b.height()) * 0.35f;
            canvas.drawLine(cx - half, cy, cx + half, cy, paint);
            canvas.drawLine(cx, cy - half, cx, cy + half, paint);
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
            return PixelFormat.TRANSLUCENT;
        }
    }
}
