package com.fenleren.batmessage.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Arrays;

/**
 * Common frame of the settings rows (SettingItemOne/Two/Three, NewSettingItem,
 * MultiLanguageItem): a top divider, a horizontal row (optional icon, title, then what the
 * subclass adds on the right) and two bottom dividers, the second one inset to the title.
 * <p>
 * Built in code, so it needs no layout. From XML it reads only framework attributes:
 * {@code android:text} (title), {@code android:summary} or {@code android:hint} (content text),
 * {@code android:src} (icon left of the title), {@code android:checked} (initial check state of
 * rows that have one) and {@code android:textColor} (title colour).
 */
public abstract class BaseSettingItem extends LinearLayout {

    private static final int[] ATTRS;
    static {
        int[] attrs = {android.R.attr.text, android.R.attr.summary, android.R.attr.hint,
                android.R.attr.src, android.R.attr.checked, android.R.attr.textColor};
        Arrays.sort(attrs);
        ATTRS = attrs;
    }

    protected final LinearLayout row;
    protected final ImageView ivIcon;
    protected final TextView tvTitle;
    protected final View dividerTop;
    protected final View dividerBm;
    protected final View dividerBm1;

    /** Values read from XML, for the subclasses' own views. */
    protected CharSequence attrContent;
    protected boolean attrChecked;

    public BaseSettingItem(Context context) {
        this(context, null);
    }

    public BaseSettingItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseSettingItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);

        dividerTop = newDivider(0);
        dividerTop.setVisibility(GONE);
        addView(dividerTop);

        row = new LinearLayout(context);
        row.setOrientation(HORIZONTAL);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setMinimumHeight(dp(52));
        row.setPadding(dp(16), 0, dp(16), 0);
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        ivIcon = new ImageView(context);
        ivIcon.setVisibility(GONE);
        LayoutParams iconParams = new LayoutParams(dp(24), dp(24));
        iconParams.rightMargin = dp(12);
        row.addView(ivIcon, iconParams);

        tvTitle = new TextView(context);
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        tvTitle.setSingleLine(true);
        tvTitle.setEllipsize(TextUtils.TruncateAt.END);
        row.addView(tvTitle, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));

        dividerBm = newDivider(0);
        addView(dividerBm);
        dividerBm1 = newDivider(dp(16));
        dividerBm1.setVisibility(GONE);
        addView(dividerBm1);

        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, ATTRS);
            CharSequence title = a.getText(indexOf(android.R.attr.text));
            if (title != null) tvTitle.setText(title);
            attrContent = a.getText(indexOf(android.R.attr.summary));
            if (attrContent == null) attrContent = a.getText(indexOf(android.R.attr.hint));
            Drawable icon = a.getDrawable(indexOf(android.R.attr.src));
            if (icon != null) {
                ivIcon.setImageDrawable(icon);
                ivIcon.setVisibility(VISIBLE);
            }
            attrChecked = a.getBoolean(indexOf(android.R.attr.checked), false);
            if (a.hasValue(indexOf(android.R.attr.textColor))) {
                tvTitle.setTextColor(a.getColorStateList(indexOf(android.R.attr.textColor)));
            }
            a.recycle();
        }
    }

    private static int indexOf(int attr) {
        return Arrays.binarySearch(ATTRS, attr);
    }

    protected int dp(float value) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics()));
    }

    private View newDivider(int insetLeft) {
        View divider = new View(getContext());
        divider.setBackgroundColor(0xFFE5E5E5);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, Math.max(1, dp(0.5f)));
        params.leftMargin = insetLeft;
        divider.setLayoutParams(params);
        return divider;
    }

    /** A small red dot, for the "new" marks. */
    protected View newRedDot() {
        View dot = new View(getContext());
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        circle.setColor(Color.RED);
        dot.setBackground(circle);
        LayoutParams params = new LayoutParams(dp(8), dp(8));
        params.leftMargin = dp(6);
        params.rightMargin = dp(6);
        dot.setLayoutParams(params);
        dot.setVisibility(GONE);
        return dot;
    }

    /** A right-pointing arrow drawn with text, so no image resource is needed. */
    protected TextView newArrow() {
        TextView arrow = new TextView(getContext());
        arrow.setText("\u203A");
        arrow.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
        arrow.setTextColor(0xFFB3B3B3);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.leftMargin = dp(6);
        arrow.setLayoutParams(params);
        return arrow;
    }

    public void setTitle(String title) {
        tvTitle.setText(title);
    }

    public String getTitle() {
        return tvTitle.getText().toString();
    }

    public void setTitleColor(int color) {
        tvTitle.setTextColor(color);
    }

    /** Background of the row from a drawable or colour resource. */
    public void setBgRes(int resId) {
        setBackgroundResource(resId);
    }

    /** Colour of all divider lines, from a colour resource id. */
    public void setDividerLinesColor(int colorResId) {
        int color = getResources().getColor(colorResId, getContext().getTheme());
        dividerTop.setBackgroundColor(color);
        dividerBm.setBackgroundColor(color);
        dividerBm1.setBackgroundColor(color);
    }

    public void showDividerTop(boolean show) {
        dividerTop.setVisibility(show ? VISIBLE : GONE);
    }

    public void showDividerBm(boolean show) {
        dividerBm.setVisibility(show ? VISIBLE : GONE);
    }

    public void showDividerBm1(boolean show) {
        dividerBm1.setVisibility(show ? VISIBLE : GONE);
    }

    /**
     * Sets the background from either a resource id (drawable or colour) or a colour value:
     * values that name a resource are taken as resources, others as ARGB colours.
     */
    public void setBg(int resOrColor) {
        if (isResourceId(resOrColor)) {
            setBackgroundResource(resOrColor);
        } else {
            setBackgroundColor(resOrColor);
        }
    }

    private boolean isResourceId(int value) {
        if ((value >>> 24) == 0) return false;
        try {
            getResources().getResourceTypeName(value);
            return true;
        } catch (Resources.NotFoundException e) {
            return false;
        }
    }
}
