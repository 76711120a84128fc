package com.fenleren.batmessage.view.pop;

import android.app.Activity;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenleren.batmessage.R;

import razerdp.basepopup.BasePopupWindow;

/**
 * Notice in the middle of the screen over a dimmed background: a message and an OK button that
 * closes it (as does a tap outside the card).
 */
public class PromptPop extends BasePopupWindow {

    private FrameLayout root;
    private LinearLayout card;

    public PromptPop(Activity context, String message) {
        super(context, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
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
    public View onCreatePopupView() {
        root = new FrameLayout(getContext());
        root.setBackgroundColor(0x80000000);
        card = PopViews.card(getContext(), 0xFFFFFFFF);
        card.setClickable(true);
        int margin = PopViews.dp(getContext(), 40);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        params.leftMargin = margin;
        params.rightMargin = margin;
        root.addView(card, params);
        return root;
    }

    @Override
    public View initAnimaView() {
        return card;
    }

    @Override
    public View getClickToDismissView() {
        return root;
    }

    @Override
    protected Animation initShowAnimation() {
        AlphaAnimation animation = new AlphaAnimation(0f, 1f);
        animation.setDuration(200);
        return animation;
    }
}
