/*
 * Builds the shared pieces of the pop-ups in code: dp conversion, rounded vertical cards, tappable
 * rows with a pressed tint, and thin dividers. Callers add rows and dividers to a card to form
 * menus.
 */
package com.fenleren.batmessage.view.pop;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Views of the small pop-ups of this package, built in code: rounded cards and menu rows.
 */
final class PopViews {

    private PopViews() {
    }

    static int dp(Context context, float value) {
        // The result is rounded to whole pixels: 0.5dp at density 3 gives 1.5, which rounds to 2.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                context.getResources().getDisplayMetrics()));
    }

    /** A vertical card with rounded corners in the given colour. */
    static LinearLayout card(Context context, int color) {
        LinearLayout card = new LinearLayout(context);
        card.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable background = new GradientDrawable();
        background.setColor(color);
        // The corner radius is fixed at 8dp whatever the colour.
        background.setCornerRadius(dp(context, 8));
        card.setBackground(background);
        return card;
    }

    /** A tappable menu row with a pressed look. */
    static TextView row(Context context, CharSequence text, int textColor, View.OnClickListener listener) {
        TextView row = new TextView(context);
        row.setText(text);
        row.setTextColor(textColor);
        row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        row.setGravity(Gravity.CENTER);
        row.setMinHeight(dp(context, 44));
        row.setPadding(dp(context, 20), 0, dp(context, 20), 0);
        StateListDrawable states = new StateListDrawable();
        // StateListDrawable uses the first state that matches, so the pressed state must come
        // before the empty catch-all.
        states.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(0x22000000));
        states.addState(new int[]{}, new ColorDrawable(Color.TRANSPARENT));
        row.setBackground(states);
        row.setOnClickListener(listener);
        return row;
    }

    /** A thin line between rows. */
    static View divider(Context context, int color) {
        View line = new View(context);
        line.setBackgroundColor(color);
        line.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                Math.max(1, dp(context, 0.5f))));
        return line;
    }
}
