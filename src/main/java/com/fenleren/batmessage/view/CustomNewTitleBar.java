/*
 * Lays out a title bar as three children of a FrameLayout: a start-aligned 48dp left image that
 * defaults to a chevron, a centred single-line title, and an end-aligned text button. Four
 * framework attributes are read from XML through a sorted attribute array. Taps on the left image
 * and the right text both go through one private notify, which tells the single listener, if one
 * is set, which part was tapped.
 */
package com.fenleren.batmessage.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Arrays;

/**
 * Simple title bar: back image on the left, title in the middle (hidden until showTitle(true)) and
 * an optional text button on the right. Taps on the back image and on the right text are reported
 * as {@link TitleBar#LEFT_IMG} / {@link TitleBar#RIGHT_TEXT}.
 * <p>
 * Built in code. XML attributes read: {@code android:text} (title), {@code android:summary}
 * (right text; none hides it), {@code android:src} (left image instead of the back arrow),
 * {@code android:textColor} (title and right text colour).
 */
public class CustomNewTitleBar extends FrameLayout {

    public enum TitleBar {
        LEFT_IMG, RIGHT_TEXT
    }

    public interface OnTitleBarListener {
        void onTitleBar(TitleBar titlePos);
    }

    /**
     * obtainStyledAttributes needs the attribute ids in ascending order. binarySearch on the
     * sorted array gives each attribute's position, and that position is its index in the
     * TypedArray.
     */
    private static final int[] ATTRS;
    static {
        int[] attrs = {android.R.attr.text, android.R.attr.summary, android.R.attr.src, android.R.attr.textColor};
        Arrays.sort(attrs);
        ATTRS = attrs;
    }

    private final ImageView ivLeft;
    private final TextView tvTitle;
    private final TextView tvRight;
    private OnTitleBarListener listener;

    public CustomNewTitleBar(Context context) {
        this(context, null);
    }

    public CustomNewTitleBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomNewTitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Matches the 48dp square of the left image, so the bar never clips it.
        setMinimumHeight(dp(48));

        ivLeft = new ImageView(context);
        ivLeft.setScaleType(ImageView.ScaleType.CENTER);
        ivLeft.setImageDrawable(new ChevronDrawable(0xFF222222, true, dp(24)));
        addView(ivLeft, new LayoutParams(dp(48), dp(48), Gravity.START | Gravity.CENTER_VERTICAL));

        tvTitle = new TextView(context);
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        tvTitle.setTextColor(0xFF222222);
        tvTitle.setSingleLine(true);
        tvTitle.setEllipsize(TextUtils.TruncateAt.END);
        tvTitle.setVisibility(GONE);
        LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        // Equal 56dp margins keep the title clear of the 48dp left image and keep it centred in
        // the bar.
        titleParams.leftMargin = dp(56);
        titleParams.rightMargin = dp(56);
        addView(tvTitle, titleParams);

        tvRight = new TextView(context);
        tvRight.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        tvRight.setTextColor(0xFF222222);
        tvRight.setGravity(Gravity.CENTER);
        tvRight.setPadding(dp(16), 0, dp(16), 0);
        tvRight.setVisibility(GONE);
        // Filling the bar's height makes its whole height tappable, and the side padding widens
        // the touch area.
        addView(tvRight, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.END | Gravity.CENTER_VERTICAL));

        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, ATTRS);
            CharSequence title = a.getText(Arrays.binarySearch(ATTRS, android.R.attr.text));
            if (title != null) tvTitle.setText(title);
            CharSequence right = a.getText(Arrays.binarySearch(ATTRS, android.R.attr.summary));
            // An empty summary counts as none, so the right text stays gone.
            if (!TextUtils.isEmpty(right)) {
                tvRight.setText(right);
                tvRight.setVisibility(VISIBLE);
            }
            Drawable left = a.getDrawable(Arrays.binarySearch(ATTRS, android.R.attr.src));
            if (left != null) ivLeft.setImageDrawable(left);
            int colorIndex = Arrays.binarySearch(ATTRS, android.R.attr.textColor);
            // The hasValue check keeps the default dark colour when the attribute is absent; when
            // present, one colour applies to both texts.
            if (a.hasValue(colorIndex)) {
                tvTitle.setTextColor(a.getColorStateList(colorIndex));
                tvRight.setTextColor(a.getColorStateList(colorIndex));
            }
            // Every read must come before recycle, which hands the TypedArray back to the system.
            a.recycle();
        }

        // A tap before setOnTitleBarListener is ignored, because notify skips a null listener.
        ivLeft.setOnClickListener(v -> notify(TitleBar.LEFT_IMG));
        tvRight.setOnClickListener(v -> notify(TitleBar.RIGHT_TEXT));
    }

    private void notify(TitleBar position) {
        if (listener != null) listener.onTitleBar(position);
    }

    private int dp(float value) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics()));
    }

    public void setOnTitleBarListener(OnTitleBarListener listener) {
        this.listener = listener;
    }

    /**
     * The title starts gone even when android:text set it, so it shows only after showTitle(true).
     */
    public void showTitle(boolean show) {
        tvTitle.setVisibility(show ? VISIBLE : GONE);
    }

    public void setTitle(String title) {
        tvTitle.setText(title);
    }

    public String getTitle() {
        return tvTitle.getText().toString();
    }

    public void setRightText(String text) {
        tvRight.setText(text);
        // Null or empty text hides the right button.
        tvRight.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
    }

    public void showRightTxt(boolean show) {
        // Unlike setRightText, this shows the view even when its text is empty.
        tvRight.setVisibility(show ? VISIBLE : GONE);
    }
}
