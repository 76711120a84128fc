package com.fenleren.batmessage.view.pop;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import razerdp.basepopup.BasePopupWindow;

/**
 * A white card in the middle of the screen over a dimmed background, faded in; a tap beside the card
 * closes it. The subclass fills {@link #card} in {@link #fillCard()} (run while the popup view is
 * made, before the subclass's own fields are set) or in its constructor.
 */
abstract class CardPop extends BasePopupWindow {

    protected FrameLayout root;
    protected LinearLayout card;

    CardPop(Activity context) {
        super(context, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /** Left and right margin of the card, in dp. */
    protected abstract int cardMarginDp();

    protected void fillCard() {
    }

    @Override
    public View onCreatePopupView() {
        root = new FrameLayout(getContext());
        root.setBackgroundColor(0x80000000);
        card = PopViews.card(getContext(), 0xFFFFFFFF);
        card.setClickable(true);
        fillCard();
        int margin = PopViews.dp(getContext(), cardMarginDp());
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
