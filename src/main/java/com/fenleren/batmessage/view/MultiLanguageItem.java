package com.fenleren.batmessage.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * One language of the language list: the language name and a check mark shown while it is the
 * chosen one. Clicks go to the listener set with setOnClickListener.
 */
public class MultiLanguageItem extends BaseSettingItem {

    private final TextView tvCheck;
    private boolean checked;

    public MultiLanguageItem(Context context) {
        this(context, null);
    }

    public MultiLanguageItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MultiLanguageItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        tvCheck = new TextView(context);
        tvCheck.setText("\u2713");
        tvCheck.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        tvCheck.setTextColor(0xFF3E7BFA);
        row.addView(tvCheck);
        setChecked(attrChecked);
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
        tvCheck.setVisibility(checked ? VISIBLE : INVISIBLE);
    }

    public boolean isChecked() {
        return checked;
    }
}
