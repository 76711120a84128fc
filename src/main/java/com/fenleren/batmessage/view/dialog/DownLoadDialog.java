/*
 * Builds a title-less Dialog in code and keeps it for later show and dismiss calls from the
 * screen. Its content is an indeterminate ProgressBar and a string label in a padded, rounded,
 * semi-transparent dark card. The checks in showDialog and dismissDialog make a second show or
 * dismiss do nothing.
 */
package com.fenleren.batmessage.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenleren.batmessage.R;

/**
 * "Downloading" box shown while the app update is downloaded: a spinner and a label on a dark
 * rounded card. It cannot be cancelled by the user; the screen closes it with
 * {@link #dismissDialog()} when the download ends.
 */
public class DownLoadDialog {

    private final Activity activity;
    private final Dialog dialog;

    public DownLoadDialog(Activity activity) {
        this.activity = activity;
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        float density = activity.getResources().getDisplayMetrics().density;

        LinearLayout card = new LinearLayout(activity);
        card.setOrientation(LinearLayout.VERTICAL);
        card.setGravity(Gravity.CENTER);
        int pad = Math.round(20 * density);
        card.setPadding(pad, pad, pad, pad);
        android.graphics.drawable.GradientDrawable background = new android.graphics.drawable.GradientDrawable();
        // Black at alpha 0xCC, so the screen shows faintly through the card.
        background.setColor(0xCC000000);
        background.setCornerRadius(10 * density);
        card.setBackground(background);
        card.setMinimumWidth(Math.round(120 * density));

        ProgressBar progressBar = new ProgressBar(activity);
        progressBar.setIndeterminate(true);
        card.addView(progressBar);

        TextView label = new TextView(activity);
        label.setText(R.string.view_download_title);
        label.setTextColor(Color.WHITE);
        label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        label.setPadding(0, Math.round(10 * density), 0, 0);
        card.addView(label);

        dialog.setContentView(card);
        // Neither the back key nor a touch outside closes it, so closing is left to dismissDialog.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        if (window != null) {
            // Clears the window's default background so only the rounded card is visible.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    public void showDialog() {
        // A dialog shown for a finishing or destroyed activity has no usable window to attach to,
        // so the call is skipped then; the isShowing check keeps it from being shown twice.
        if (!activity.isFinishing() && !activity.isDestroyed() && !dialog.isShowing()) {
            dialog.show();
        }
    }

    public void dismissDialog() {
        // Dismisses only a showing dialog, so calling this when the download ends does nothing if
        // it was never shown.
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }
}
