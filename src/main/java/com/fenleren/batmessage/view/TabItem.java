package com.fenleren.batmessage.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

/**
 * One tab of the main screen's bottom bar: the page fragment and its button (icon over a label).
 * {@link #getTabView(Context)} builds the button once, sized to share the bar equally;
 * {@link #setChecked(boolean)} switches between the normal and the selected icon and label colour.
 * The icon can carry a red badge with the number of new messages ({@link #setNewMsgCount(int)},
 * "99+" above 99) or a plain red point ({@link #showRedPoint(boolean)}).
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
    private TextView tvCount;
    private View redPoint;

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

        FrameLayout iconBox = new FrameLayout(context);
        iconBox.setClipChildren(false);
        layout.setClipChildren(false);
        ivIcon = new ImageView(context);
        int iconSize = Math.round(24 * density);
        iconBox.addView(ivIcon, new FrameLayout.LayoutParams(iconSize, iconSize, Gravity.CENTER));

        tvCount = new TextView(context);
        tvCount.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        tvCount.setTextColor(Color.WHITE);
        tvCount.setGravity(Gravity.CENTER);
        tvCount.setMinWidth(Math.round(16 * density));
        tvCount.setPadding(Math.round(4 * density), 0, Math.round(4 * density), 0);
        GradientDrawable badge = new GradientDrawable();
        badge.setColor(Color.RED);
        badge.setCornerRadius(8 * density);
        tvCount.setBackground(badge);
        tvCount.setVisibility(View.GONE);
        FrameLayout.LayoutParams countParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, Math.round(16 * density), Gravity.TOP | Gravity.START);
        countParams.leftMargin = Math.round(16 * density);
        iconBox.addView(tvCount, countParams);

        redPoint = new View(context);
        GradientDrawable dot = new GradientDrawable();
        dot.setShape(GradientDrawable.OVAL);
        dot.setColor(Color.RED);
        redPoint.setBackground(dot);
        redPoint.setVisibility(View.GONE);
        FrameLayout.LayoutParams pointParams = new FrameLayout.LayoutParams(
                Math.round(8 * density), Math.round(8 * density), Gravity.TOP | Gravity.START);
        pointParams.leftMargin = Math.round(20 * density);
        iconBox.addView(redPoint, pointParams);

        layout.addView(iconBox, new LinearLayout.LayoutParams(Math.round(48 * density), iconSize));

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

    /** Shows the number of new messages on the icon; 0 or less hides the badge. */
    public void setNewMsgCount(int count) {
        if (tabView == null) return;
        if (count <= 0) {
            tvCount.setVisibility(View.GONE);
        } else {
            tvCount.setText(count > 99 ? "99+" : String.valueOf(count));
            tvCount.setVisibility(View.VISIBLE);
        }
    }

    /** Shows or hides a plain red point on the icon. */
    public void showRedPoint(boolean show) {
        if (tabView == null) return;
        redPoint.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void setChecked(boolean checked) {
        if (tabView == null) return;
        int image = checked ? imageChecked : imageNormal;
        if (image > 0) ivIcon.setImageResource(image);
        tvTitle.setTextColor(checked ? COLOR_CHECKED : COLOR_NORMAL);
        tabView.setSelected(checked);
    }
}
