/*
 * Builds a vertical card entirely in code: a white rounded background, a message capped at 240dp
 * wide, and a blue button label aligned to the end below it. The text views are protected so
 * subclasses can attach click handling to tvButton. dp converts dp to whole pixels with this
 * view's display metrics.
 */
package com.fenleren.batmessage.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Explanation bubble shown by a {@link GuideView}: a rounded white card with a message and a
 * button. The subclasses say what the button reports to their listener.
 */
public abstract class GuideBubbleView extends LinearLayout {

    protected final TextView tvMessage;
    protected final TextView tvButton;

    protected GuideBubbleView(Context context, CharSequence message, CharSequence button) {
        super(context);
        setOrientation(VERTICAL);
        int pad = dp(14);
        // The bottom padding is smaller than the rest because the button carries its own 8dp top
        // padding.
        setPadding(pad, pad, pad, dp(10));
        GradientDrawable card = new GradientDrawable();
        card.setColor(Color.WHITE);
        card.setCornerRadius(dp(10));
        setBackground(card);

        tvMessage = new TextView(context);
        tvMessage.setText(message);
        tvMessage.setTextColor(0xFF222222);
        tvMessage.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tvMessage.setMaxWidth(dp(240));
        addView(tvMessage, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        tvButton = new TextView(context);
        tvButton.setText(button);
        tvButton.setTextColor(0xFF3E7BFA);
        tvButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        // Only the start and top padding are set, separating the button from the message while
        // keeping it flush with the card's end padding.
        tvButton.setPadding(dp(8), dp(8), 0, 0);
        LayoutParams buttonParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        buttonParams.gravity = Gravity.END;
        addView(tvButton, buttonParams);
    }

    protected int dp(float value) {
        // Rounds to the nearest pixel: dp(14) at density 2 gives 28, and at density 1.5 gives 21.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics()));
    }
}
