/*
 * Holds one tab's page fragment and builds its label view lazily: a weighted horizontal row
 * containing a centred single-line title with a short underline indicator at the bottom, and
 * optionally a thin grey separator on the right. getTabView builds the view once and caches it, so
 * every later call returns the same instance. setChecked only has an effect after that first
 * build; it recolours the title, shows or hides the indicator and sets the row's selected state.
 */
package com.fenleren.batmessage.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

/**
 * One tab of the chat-files screen: the page fragment and its label button. The button takes
 * {@code weight} of the tab row, can have a thin separator on its right, and when checked shows
 * its label in the accent colour with a line under it.
 */
public class FileTabItem {

    /**
     * ARGB label colours; the checked colour also fills the indicator line.
     */
    private static final int COLOR_NORMAL = 0xFF666666;
    private static final int COLOR_CHECKED = 0xFF3E7BFA;

    private final float weight;
    private final boolean showDivider;
    private final String title;
    private final Fragment fragment;

    /**
     * These stay null until getTabView runs, which is why setChecked checks tabView first.
     */
    private View tabView;
    private TextView tvTitle;
    private View indicator;

    public FileTabItem(float weight, boolean showDivider, String title, Fragment fragment) {
        this.weight = weight;
        this.showDivider = showDivider;
        this.title = title;
        this.fragment = fragment;
    }

    public Fragment getFragment() {
        return fragment;
    }

    public View getTabView(Context context) {
        // Built only once, so a later call with another context still returns the view made from
        // the first context.
        if (tabView != null) return tabView;
        float density = context.getResources().getDisplayMetrics().density;
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        // A width of 0 plus the weight lets a horizontal LinearLayout parent split its width by
        // weight; for example, two tabs of weight 1 each get half.
        layout.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, weight));

        FrameLayout labelBox = new FrameLayout(context);
        tvTitle = new TextView(context);
        tvTitle.setText(title);
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tvTitle.setSingleLine(true);
        tvTitle.setEllipsize(TextUtils.TruncateAt.END);
        tvTitle.setGravity(Gravity.CENTER);
        labelBox.addView(tvTitle, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        indicator = new View(context);
        indicator.setBackgroundColor(COLOR_CHECKED);
        // The underline is 24dp by 2dp, anchored bottom-centre; at density 3 that is 72 by 6 px.
        FrameLayout.LayoutParams indicatorParams = new FrameLayout.LayoutParams(
                Math.round(24 * density), Math.round(2 * density), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        labelBox.addView(indicator, indicatorParams);
        // Weight 1 with width 0 gives the label box all the row width the divider does not use.
        layout.addView(labelBox, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f));

        if (showDivider) {
            View divider = new View(context);
            divider.setBackgroundColor(0xFFE5E5E5);
            // Half a dp rounded, never under 1px: density 3 gives round(1.5)=2, and density 0.75
            // gives round(0.375)=0, raised to 1.
            LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(
                    Math.max(1, Math.round(density / 2)), Math.round(16 * density));
            dividerParams.gravity = Gravity.CENTER_VERTICAL;
            layout.addView(divider, dividerParams);
        }
        tabView = layout;
        // Every new tab starts unchecked, with its indicator hidden.
        setChecked(false);
        return tabView;
    }

    public void setChecked(boolean checked) {
        // Before the view exists the call is dropped and not remembered, so the checked state must
        // be set again after getTabView.
        if (tabView == null) return;
        tvTitle.setTextColor(checked ? COLOR_CHECKED : COLOR_NORMAL);
        indicator.setVisibility(checked ? View.VISIBLE : View.INVISIBLE);
        tabView.setSelected(checked);
    }
}
