/*
 * Draws a passcode field as equal rounded boxes centred in the view, sized to fit its inner width
 * and height, with a dot in each box up to the typed length. The box count comes from
 * android:maxLength, read in the constructor. The constructor also sets a matching length filter
 * and a numeric password input, so the drawing and the accepted text length agree. onDraw replaces
 * the EditText drawing and uses only the text length and the focus.
 */
package com.fenleren.batmessage.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * Passcode field drawn as a row of boxes, one per digit (6 unless android:maxLength says
 * otherwise). Typed digits are shown as dots; the box of the next digit is highlighted. It is a
 * normal EditText underneath, so getText/setText/addTextChangedListener work as usual.
 */
public class VerifyEditView extends AppCompatEditText {

    private static final int DEFAULT_LENGTH = 6;

    private final Paint boxPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF box = new RectF();
    private int length = DEFAULT_LENGTH;

    public VerifyEditView(Context context) {
        this(context, null);
    }

    public VerifyEditView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public VerifyEditView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (attrs != null) {
            // Read straight from the raw attributes; a missing or non-positive value keeps the
            // default.
            int maxLength = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "maxLength", -1);
            if (maxLength > 0) length = maxLength;
        }
        // This single filter replaces any filters set before, so this length is the only limit on
        // input.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(length)});
        setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        setCursorVisible(false);
        setLongClickable(false);
        setTextIsSelectable(false);
        setBackground(null);
        setGravity(Gravity.CENTER);
        float density = getResources().getDisplayMetrics().density;
        boxPaint.setStyle(Paint.Style.STROKE);
        // At least one pixel wide on low-density screens.
        boxPaint.setStrokeWidth(Math.max(1f, density));
        dotPaint.setColor(0xFF222222);
        setMinHeight(Math.round(48 * density));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        if (width <= 0 || height <= 0) return;
        // A single-line field with centred text is scrolled far to the right; the boxes go where it shows.
        canvas.translate(getScrollX(), getScrollY());
        float gap = getResources().getDisplayMetrics().density * 8;
        // A box's side is the smaller of the inner height and an equal share of the width left
        // after the gaps. For a field 300 px wide and 96 px high at density 2 (gap 16), six boxes
        // get (300 - 80) / 6, about 36.7 px each.
        float side = Math.min(height, (width - gap * (length - 1)) / length);
        float total = side * length + gap * (length - 1);
        // Centres the row of boxes in the width that is left over.
        float left = getPaddingLeft() + (width - total) / 2f;
        float top = getPaddingTop() + (height - side) / 2f;
        int typed = getText() == null ? 0 : getText().length();
        for (int i = 0; i < length; i++) {
            float x = left + i * (side + gap);
            box.set(x, top, x + side, top + side);
            // Highlights the box the next digit goes into, only while focused; once all boxes are
            // filled, none is highlighted.
            boxPaint.setColor(i == typed && isFocused() ? 0xFF3E7BFA : Color.LTGRAY);
            canvas.drawRoundRect(box, side / 8f, side / 8f, boxPaint);
            if (i < typed) {
                canvas.drawCircle(box.centerX(), box.centerY(), side / 8f, dotPaint);
            }
        }
    }
}
