/*
 * Draws 27 equal-height letter cells down the view and turns touch positions back into cells.
 * onDraw and dispatchTouchEvent both divide the height left after top and bottom padding by
 * LETTERS.length, so a touched cell lines up with the drawn one. The choose field joins the two: a
 * touch sets it and the drawing colours that cell. The listener and the dialog view are optional,
 * and each may be set at any time.
 */
package com.fenleren.batmessage.activity.contact;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * The letter index beside the contact lists: "A" to "Z" and "#" from top to bottom. Touching or
 * sliding over it reports the letter under the finger (once per change) to the
 * {@link OnTouchingLetterChangedListener}, and shows it in the TextView given by
 * {@link #setTextView(TextView)} until the finger is lifted.
 */
public class SideBar extends View {

    /** Told the letter the finger is on. */
    public interface OnTouchingLetterChangedListener {
        /**
         * Called only when the finger enters a different cell, not on every move event.
         */
        void onTouchingLetterChanged(String s);
    }

    public static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N",
            "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    private OnTouchingLetterChangedListener listener;
    private TextView textDialog;
    /**
     * Index into LETTERS of the highlighted cell, or -1 when no finger is down; it also stops
     * repeat callbacks while the finger stays within one cell.
     */
    private int choose = -1;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int normalColor = Color.parseColor("#7A868C");
    private final int chosenColor = Color.parseColor("#3399FF");

    public SideBar(Context context) {
        this(context, null);
    }

    public SideBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SideBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // With centre alignment, onDraw can pass the view's horizontal middle as the x of every
        // letter.
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTypeface(Typeface.DEFAULT_BOLD);
    }

    /** The view that shows the touched letter in large (hidden when the finger is lifted). */
    public void setTextView(TextView textDialog) {
        this.textDialog = textDialog;
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        int width = getWidth();
        if (height <= 0 || width <= 0) {
            return;
        }
        // Each letter gets an equal slice of the padded height; for example, 540 px of content
        // gives cells of 20 px.
        float cell = height / (float) LETTERS.length;
        // The text is 80% of a cell, capped at 12sp; with 20 px cells that is 16 px, unless 12sp
        // is smaller on the device.
        float textSize = Math.min(cell * 0.8f, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
                getResources().getDisplayMetrics()));
        paint.setTextSize(textSize);
        Paint.FontMetrics metrics = paint.getFontMetrics();
        // This is the baseline's distance from a cell's top that centres the font's top-to-bottom
        // box in the cell; metrics.top is negative, so subtracting it pushes the baseline down
        // past the ascent.
        float baselineOffset = (cell - (metrics.bottom - metrics.top)) / 2 - metrics.top;
        for (int i = 0; i < LETTERS.length; i++) {
            paint.setColor(i == choose ? chosenColor : normalColor);
            float y = getPaddingTop() + cell * i + baselineOffset;
            canvas.drawText(LETTERS[i], width / 2f, y, paint);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // This uses the same content height as onDraw; with no height, the event goes to the
        // default handling.
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        if (height <= 0) {
            return super.dispatchTouchEvent(event);
        }
        // Maps y to a cell. For example, with no padding, a height of 540 and y 100: 100 / 540 *
        // 27 = 5, so "F". A y a little above the top truncates to 0, and a y at or below the
        // bottom gives 27 or more, which the check below ignores.
        int index = (int) ((event.getY() - getPaddingTop()) / height * LETTERS.length);
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Lifting the finger clears the highlight and hides the dialog, with no listener
                // call.
                choose = -1;
                if (textDialog != null) {
                    textDialog.setVisibility(View.INVISIBLE);
                }
                invalidate();
                break;
            default:
                // Down and move events both arrive here; the index != choose check is what limits
                // callbacks to one per cell change.
                if (index >= 0 && index < LETTERS.length && index != choose) {
                    choose = index;
                    if (listener != null) {
                        listener.onTouchingLetterChanged(LETTERS[index]);
                    }
                    if (textDialog != null) {
                        textDialog.setText(LETTERS[index]);
                        textDialog.setVisibility(View.VISIBLE);
                    }
                    invalidate();
                }
                break;
        }
        // Every event is consumed without calling super, so touch and click listeners set on this
        // view are never invoked.
        return true;
    }
}
