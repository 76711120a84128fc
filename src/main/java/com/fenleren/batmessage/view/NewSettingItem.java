package com.fenleren.batmessage.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Menu row of the settings hub: optional icon, title and an arrow. The background can be given
 * as a resource or a colour ({@link #setBg(int)}).
 */
public class NewSettingItem extends BaseSettingItem {

    public NewSettingItem(Context context) {
        this(context, null);
    }

    public NewSettingItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NewSettingItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        row.addView(newArrow());
        dividerBm.setVisibility(GONE);
    }
}
