package com.fenleren.batmessage.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

/**
 * One tab of the main screen's bottom bar: the page fragment and its button (icon over a label).
 * {@link #getTabView(Context)} builds the button once, sized to share the bar equally;
 * {@link #setChecked(boolean)} switches between the normal and the selected icon and label colour.
 * A tab with icon ids of -1 and no label is an empty slot (something else is drawn over it).
 */
public class TabItem {

    private static final int COLOR_NORMAL = 0xFF999999;
    private static final int COLOR_CHECKED = 0xFF3E7BFA;

    private final int imageNormal;
    private final int imageChecked;
    private final String title;
    private final Fragment fragment;

    private View tabView;
    private ImageView ivIcon;
    private TextView tvTitle;

    public TabItem(int imageNormal, int imageChecked, String title, Fragment fragment) {
        this.imageNormal = imageNormal;
        this.imageChecked = imageChecked;
        this.title = title;
        this.fragment = fragment;
    }

    public Fragment getFragment() {
        return fragment;
    }

    public String getTitle() {
        return title;
    }

    public View getTabView(Context context) {
        if (tabView != null) return tabView;
        float density = context.getResources().getDisplayMetrics().density;
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f));

        ivIcon = new ImageView(context);
        int iconSize = Math.round(24 * density);
        layout.addView(ivIcon, new LinearLayout.LayoutParams(iconSize, iconSize));

        tvTitle = new TextView(context);
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        tvTitle.setGravity(Gravity.CENTER);
        tvTitle.setText(title);
        tvTitle.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        layout.addView(tvTitle, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        if (imageNormal <= 0 && imageChecked <= 0) {
            ivIcon.setVisibility(View.INVISIBLE);
        }
        tabView = layout;
        setChecked(false);
        return tabView;
    }

    public void setChecked(boolean checked) {
        if (tabView == null) return;
        int image = checked ? imageChecked : imageNormal;
        if (image > 0) ivIcon.setImageResource(image);
        tvTitle.setTextColor(checked ? COLOR_CHECKED : COLOR_NORMAL);
        tabView.setSelected(checked);
    }
}
