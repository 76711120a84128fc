package com.fenleren.batmessage.view.pop;

import android.app.Activity;
import android.util.TypedValue;
import android.widget.TextView;

import com.fenleren.batmessage.R;

/**
 * Notice in the middle of the screen over a dimmed background: a message and an OK button that
 * closes it (as does a tap outside the card).
 */
public class PromptPop extends CardPop {

    public PromptPop(Activity context, String message) {
        super(context);
        int pad = PopViews.dp(getContext(), 20);
        TextView text = new TextView(getContext());
        text.setText(message);
        text.setTextColor(0xFF222222);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        text.setPadding(pad, pad, pad, pad);
        card.addView(text);
        card.addView(PopViews.divider(getContext(), 0xFFE5E5E5));
        card.addView(PopViews.row(getContext(), getContext().getString(R.string.view_ok), 0xFF3E7BFA, v -> dismiss()));
        setDismissWhenTouchOutside(true);
    }

    @Override
    protected int cardMarginDp() {
        return 40;
    }
}
