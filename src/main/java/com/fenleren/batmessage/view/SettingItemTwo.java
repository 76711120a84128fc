package com.fenleren.batmessage.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Switch;

/**
 * Settings row with a title and a switch on the right (and an optional red "new" dot before it).
 * Tapping the row or the switch toggles it and reports the new state to the
 * {@link OnCheckedChangeListener}; {@link #setChecked(boolean)} changes the state without
 * reporting it, so screens can show stored values without sending them again.
 */
public class SettingItemTwo extends BaseSettingItem {

    public interface OnCheckedChangeListener {
        void onCheckedChanged(SettingItemTwo settingItem, boolean isChecked);
    }

    private final Switch mSwitch;
    private final View redDot;
    private OnCheckedChangeListener mListener;
    private boolean mSilent;

    public SettingItemTwo(Context context) {
        this(context, null);
    }

    public SettingItemTwo(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SettingItemTwo(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        redDot = newRedDot();
        row.addView(redDot);
        mSwitch = new Switch(context);
        mSwitch.setShowText(false);
        row.addView(mSwitch, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        mSilent = true;
        mSwitch.setChecked(attrChecked);
        mSilent = false;
        mSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (!mSilent && mListener != null) {
                mListener.onCheckedChanged(SettingItemTwo.this, isChecked);
            }
        });
        row.setOnClickListener(v -> {
            if (mSwitch.isEnabled()) mSwitch.toggle();
        });
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        mListener = listener;
    }

    /** Shows the state without telling the listener. */
    public void setChecked(boolean checked) {
        mSilent = true;
        mSwitch.setChecked(checked);
        mSilent = false;
    }

    public boolean isChecked() {
        return mSwitch.isChecked();
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        mSwitch.setEnabled(enabled);
        row.setEnabled(enabled);
        setAlpha(enabled ? 1f : 0.5f);
    }

    /** Lets the switch (and a tap on the row) change the state, or stops it; the row stays as drawn. */
    public void setSwitchEnabled(boolean enabled) {
        mSwitch.setEnabled(enabled);
    }

    public void showRed(boolean show) {
        redDot.setVisibility(show ? VISIBLE : GONE);
    }
}
