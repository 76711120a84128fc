/*
 * Builds on BaseSettingItem by appending two views to its inherited row: a single-line grey value
 * text and a pill-shaped count badge that starts hidden. The setters change only these child
 * views. setVip restyles the value text with a gradient sized from the text present at that
 * moment, so a later setContent leaves the gradient at the old width.
 */
package com.fenleren.batmessage.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Settings row showing a value: title, content text on the right and a red badge with a number
 * (hidden while the number is empty or "0"). Disabled rows are drawn faded.
 */
public class SettingItemThree extends BaseSettingItem {

    private final TextView tvContent;
    private final TextView tvRedNum;

    public SettingItemThree(Context context) {
        this(context, null);
    }

    public SettingItemThree(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SettingItemThree(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        tvContent = new TextView(context);
        tvContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tvContent.setTextColor(0xFF999999);
        tvContent.setSingleLine(true);
        tvContent.setEllipsize(TextUtils.TruncateAt.END);
        // The cap and the end ellipsis keep a long value from pushing the badge out of the row.
        tvContent.setMaxWidth(dp(220));
        if (attrContent != null) tvContent.setText(attrContent);
        row.addView(tvContent);

        tvRedNum = new TextView(context);
        tvRedNum.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        tvRedNum.setTextColor(Color.WHITE);
        tvRedNum.setGravity(Gravity.CENTER);
        tvRedNum.setMinWidth(dp(18));
        tvRedNum.setPadding(dp(4), 0, dp(4), 0);
        GradientDrawable badge = new GradientDrawable();
        badge.setColor(Color.RED);
        // The radius is half the 18 dp height, so the badge is a circle at its minimum width and
        // becomes a pill when a longer number widens it.
        badge.setCornerRadius(dp(9));
        tvRedNum.setBackground(badge);
        tvRedNum.setVisibility(GONE);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, dp(18));
        params.leftMargin = dp(6);
        row.addView(tvRedNum, params);
    }

    public void setContent(String content) {
        tvContent.setText(content == null ? "" : content);
    }

    public String getContent() {
        return tvContent.getText().toString().trim();
    }

    /** Shows the badge with this number; empty or "0" hides it. */
    public void setRedNum(String num) {
        // Null is caught by isEmpty before trim runs, and the trim means " 0 " hides the badge
        // too.
        if (TextUtils.isEmpty(num) || "0".equals(num.trim())) {
            tvRedNum.setVisibility(GONE);
        } else {
            tvRedNum.setText(num.trim());
            tvRedNum.setVisibility(VISIBLE);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        row.setAlpha(enabled ? 1f : 0.5f);
    }

    /**
     * Draws the content text bold in a gold gradient. Call after setContent: the gradient spans
     * the current text.
     */
    public void setVip() {
        tvContent.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        float width = tvContent.getPaint().measureText(tvContent.getText().toString());
        // The gradient runs from x 0 to the measured text width. The max keeps the end at least 1
        // pixel away (for example, empty text measures 0), so the two points never coincide.
        Shader shader = new LinearGradient(0f, 0f, Math.max(1f, width), 0f,
                Color.parseColor("#B18D5A"), Color.parseColor("#E3D2A4"), Shader.TileMode.CLAMP);
        tvContent.getPaint().setShader(shader);
        tvContent.invalidate();
    }
}
