/*
 * Builds a dark bubble holding a horizontal row of text actions and places it beside an anchor
 * view. A subclass calls clearActions, then addAction once per action, optionally setForceBelow,
 * and finally showAt. showAt measures the filled bubble to centre it on the anchor and decides
 * whether it goes above or below. Every action dismisses the bubble before running, so the
 * callback runs after the close has started.
 */
package com.fenleren.batmessage.view.pop;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenleren.batmessage.widget.bubble.ArrowDirection;
import com.fenleren.batmessage.widget.bubble.BubbleLayout;

import razerdp.basepopup.BasePopupWindow;

/**
 * Dark bubble with a row of actions, shown above the view it is about (below it when there is no
 * room above), its arrow pointing at the view. Tapping an action closes the bubble first.
 */
public abstract class BubbleMenuPop extends BasePopupWindow {

    private BubbleLayout bubble;
    private LinearLayout rowBox;
    private boolean forceBelow;

    protected BubbleMenuPop(Activity context) {
        super(context, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public View onCreatePopupView() {
        bubble = new BubbleLayout(getContext());
        bubble.setBubbleColor(0xE6333333);
        rowBox = new LinearLayout(getContext());
        rowBox.setOrientation(LinearLayout.HORIZONTAL);
        bubble.addView(rowBox);
        return bubble;
    }

    @Override
    public View initAnimaView() {
        return bubble;
    }

    @Override
    public View getClickToDismissView() {
        return getPopupWindowView();
    }

    @Override
    protected Animation initShowAnimation() {
        AlphaAnimation animation = new AlphaAnimation(0f, 1f);
        animation.setDuration(200);
        return animation;
    }

    @Override
    protected Animation initExitAnimation() {
        AlphaAnimation animation = new AlphaAnimation(1f, 0f);
        animation.setDuration(150);
        return animation;
    }

    /** Removes all actions. */
    protected void clearActions() {
        rowBox.removeAllViews();
    }

    /** Adds an action; tapping it closes the bubble and runs the action. */
    protected void addAction(CharSequence text, Runnable action) {
        // A separator goes only between actions, never before the first one.
        if (rowBox.getChildCount() > 0) {
            View line = new View(getContext());
            line.setBackgroundColor(0x55FFFFFF);
            // The separator is at least 1px wide, because 0.5dp can round to 0 on low-density
            // screens.
            rowBox.addView(line, new LinearLayout.LayoutParams(Math.max(1, PopViews.dp(getContext(), 0.5f)),
                    LinearLayout.LayoutParams.MATCH_PARENT));
        }
        TextView row = PopViews.row(getContext(), text, Color.WHITE, v -> {
            dismiss();
            if (action != null) action.run();
        });
        // Overrides the 44dp minimum height that PopViews.row sets, making rows shorter.
        row.setMinHeight(PopViews.dp(getContext(), 40));
        rowBox.addView(row);
    }

    /** Always show the bubble below the view. */
    protected void setForceBelow(boolean forceBelow) {
        this.forceBelow = forceBelow;
    }

    /** Shows the bubble at {@code anchor}; nothing happens without an anchor or actions. */
    protected void showAt(View anchor) {
        // With no actions there would be an empty bubble, so nothing is shown.
        if (anchor == null || rowBox.getChildCount() == 0) return;
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        bubble.setArrowDirection(ArrowDirection.BOTTOM);
        // The bubble is measured with a bottom arrow so that its size includes the arrow.
        bubble.measure(spec, spec);
        int width = bubble.getMeasuredWidth();
        int height = bubble.getMeasuredHeight();
        // Centres the arrow: a bubble 160px wide with a 20px arrow puts the arrow at 70.
        bubble.setArrowPosition((width - bubble.getArrowWidth()) / 2f);
        // Centres the bubble on the anchor: an anchor 100px wide and a bubble 160px wide give an
        // offset of -30.
        setOffsetX((anchor.getWidth() - width) / 2);
        int statusBar = PopViews.dp(getContext(), 24);
        // 24dp is treated as the status bar. For example, with the anchor top at 300px and 72px of
        // status bar, 228px is free, so a 150px bubble goes above and a 250px one goes below.
        if (forceBelow || height > location[1] - statusBar) {
            bubble.setArrowDirection(ArrowDirection.TOP);
            setOffsetY(0);
        } else {
            bubble.setArrowDirection(ArrowDirection.BOTTOM);
            // Lifts the bubble from below the anchor to just above it, by the anchor's height plus
            // the bubble's height.
            setOffsetY(-(anchor.getHeight() + height));
        }
        // Fixes the window to the measured width, so the wrap-content window does not size itself
        // differently.
        getPopupWindow().setWidth(width);
        setAutoLocatePopup(true);
        setDismissWhenTouchOutside(true);
        showPopupWindow(anchor);
    }
}
