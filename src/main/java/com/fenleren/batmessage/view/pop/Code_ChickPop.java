/*
 * Drops a small white card with three menu rows under an anchor button. Each row dismisses the
 * menu and then calls Click1, Click2 or Click3 on the listener given to setChatMessagePopListener.
 * That method both stores the listener and shows the menu, so it must be called for every showing.
 * The card grows from and shrinks into its top-right corner.
 */
package com.fenleren.batmessage.view.pop;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.LinearLayout;

import com.fenleren.batmessage.R;

import razerdp.basepopup.BasePopupWindow;

/**
 * Menu of the QR code screen, dropped from its "more" button: change the code's style, save the
 * code picture, share it. {@code type} is the kind of code (0 a person's, 1 a group's).
 */
public class Code_ChickPop extends BasePopupWindow {

    public interface ClickListener {
        void Click1();

        void Click2();

        void Click3();
    }

    /**
     * Only stored here and returned by getType.
     */
    private final int type;
    /**
     * No initializer on purpose: onCreatePopupView sets it during super(), and an initializer
     * would overwrite that value afterwards.
     */
    private LinearLayout card;
    private ClickListener clickListener;

    public Code_ChickPop(Activity context, int type) {
        super(context, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.type = type;
        // Rows are added here because card already exists once super() returns.
        card.addView(PopViews.row(getContext(), getContext().getString(R.string.view_code_change_style), 0xFF222222, v -> {
            dismiss();
            // The null check covers taps made before any listener has been set.
            if (clickListener != null) clickListener.Click1();
        }));
        card.addView(PopViews.divider(getContext(), 0xFFE5E5E5));
        card.addView(PopViews.row(getContext(), getContext().getString(R.string.view_save_image), 0xFF222222, v -> {
            dismiss();
            if (clickListener != null) clickListener.Click2();
        }));
        card.addView(PopViews.divider(getContext(), 0xFFE5E5E5));
        card.addView(PopViews.row(getContext(), getContext().getString(R.string.view_share), 0xFF222222, v -> {
            dismiss();
            if (clickListener != null) clickListener.Click3();
        }));
    }

    public int getType() {
        return type;
    }

    @Override
    public View onCreatePopupView() {
        card = PopViews.card(getContext(), 0xFFFFFFFF);
        card.setElevation(PopViews.dp(getContext(), 4));
        return card;
    }

    @Override
    public View initAnimaView() {
        return card;
    }

    @Override
    public View getClickToDismissView() {
        return getPopupWindowView();
    }

    @Override
    protected Animation initShowAnimation() {
        ScaleAnimation animation = new ScaleAnimation(0f, 1f, 0f, 1f,
                Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f);
        animation.setDuration(200);
        return animation;
    }

    @Override
    protected Animation initExitAnimation() {
        ScaleAnimation animation = new ScaleAnimation(1f, 0f, 1f, 0f,
                Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f);
        animation.setDuration(150);
        return animation;
    }

    /** Shows the menu under {@code anchor}, its right edge at the anchor's right edge. */
    public void setChatMessagePopListener(View anchor, ClickListener listener) {
        this.clickListener = listener;
        int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        card.measure(spec, spec);
        // Aligns right edges: an anchor 48px wide and a card 200px wide give an offset of -152.
        setOffsetX(anchor.getWidth() - card.getMeasuredWidth());
        setDismissWhenTouchOutside(true);
        showPopupWindow(anchor);
    }
}
