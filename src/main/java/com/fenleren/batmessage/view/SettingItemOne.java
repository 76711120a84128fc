package com.fenleren.batmessage.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

/**
 * Settings row that opens something: title, a grey content text on the right (the current value),
 * an optional red dot and an arrow. Clicks go to the listener set with setOnClickListener.
 */
public class SettingItemOne extends BaseSettingItem {

    private final TextView tvContent;
    private final View redDot;

    public SettingItemOne(Context context) {
        this(context, null);
    }

    public SettingItemOne(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SettingItemOne(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        tvContent = new TextView(context);
        tvContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tvContent.setTextColor(0xFF999999);
        tvContent.setSingleLine(true);
        tvContent.setEllipsize(TextUtils.TruncateAt.END);
        tvContent.setMaxWidth(dp(200));
        if (attrContent != null) tvContent.setText(attrContent);
        row.addView(tvContent);
        redDot = newRedDot();
        row.addView(redDot);
        row.addView(newArrow());
        row.setDuplicateParentStateEnabled(true);
    }

    public void setContent(String content) {
        tvContent.setText(content == null ? "" : content);
    }

    public String getContent() {
        return tvContent.getText().toString().trim();
    }

    public void showSettingRed(boolean show) {
        redDot.setVisibility(show ? VISIBLE : GONE);
    }
}
