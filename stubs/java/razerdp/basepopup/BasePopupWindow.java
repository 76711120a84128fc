// Stand-in for BasePopup 1.x (razerdp.basepopup.BasePopupWindow), which Maven Central does not serve in its
// 1.x API. Only the members the app calls, written from its call sites.
package razerdp.basepopup;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

/**
 * A PopupWindow built from the subclass: its view ({@link #onCreatePopupView()}), the part that animates
 * ({@link #initAnimaView()}), the view whose click closes it ({@link #getClickToDismissView()}) and the
 * animations played on show and on dismiss. All of these are asked for in the constructor, so the popup view
 * exists (and {@link #findViewById} works) as soon as the subclass's super(...) call returns.
 * <p>
 * {@link #showPopupWindow()} shows it over the middle of the activity; {@link #showPopupWindow(View)} below
 * the anchor, moved by the offsets (the window goes above the anchor when it does not fit below).
 * {@link #dismiss()} plays the exit animation first, then closes the window.
 */
public abstract class BasePopupWindow {

    /** Told when the window has closed, whatever closed it. */
    public abstract static class OnDismissListener implements PopupWindow.OnDismissListener {
    }

    private final Activity context;
    private final PopupWindow popupWindow;
    private final View popupView;
    private final View animaView;
    private final View dismissView;
    private final Animation showAnimation;
    private final Animation exitAnimation;
    private OnDismissListener onDismissListener;
    private int offsetX;
    private int offsetY;
    private boolean autoLocatePopup;
    private boolean exiting;

    public BasePopupWindow(Activity context) {
        this(context, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    public BasePopupWindow(Activity context, int width, int height) {
        this.context = context;
        popupView = onCreatePopupView();
        popupView.setFocusableInTouchMode(true);
        measure(popupView, width, height);
        popupWindow = new PopupWindow(popupView, width, height);
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setOnDismissListener(() -> {
            exiting = false;
            if (onDismissListener != null) {
                onDismissListener.onDismiss();
            }
        });
        animaView = initAnimaView();
        dismissView = getClickToDismissView();
        if (dismissView != null) {
            dismissView.setOnClickListener(v -> dismiss());
        }
        showAnimation = initShowAnimation();
        exitAnimation = initExitAnimation();
    }

    private void measure(View view, int width, int height) {
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        int screenHeight = context.getResources().getDisplayMetrics().heightPixels;
        try {
            view.measure(spec(width, screenWidth), spec(height, screenHeight));
        } catch (RuntimeException ignored) {
            // a view that cannot be measured before it is attached keeps size 0 until shown
        }
    }

    private static int spec(int size, int screen) {
        if (size == ViewGroup.LayoutParams.MATCH_PARENT) {
            return View.MeasureSpec.makeMeasureSpec(screen, View.MeasureSpec.EXACTLY);
        }
        if (size == ViewGroup.LayoutParams.WRAP_CONTENT) {
            return View.MeasureSpec.makeMeasureSpec(screen, View.MeasureSpec.AT_MOST);
        }
        return View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY);
    }

    // ---- what the subclass gives ----

    /** The popup's view, usually {@code createPopupById(R.layout.x)}. */
    public abstract View onCreatePopupView();

    /** The view the show and exit animations play on (null: none). */
    public abstract View initAnimaView();

    /** The view whose click closes the popup (null: none). */
    public abstract View getClickToDismissView();

    /** The animation played when the popup shows (null: none). */
    protected abstract Animation initShowAnimation();

    /** The animation played before the popup closes (null: none). */
    protected Animation initExitAnimation() {
        return null;
    }

    // ---- helpers for the subclass ----

    /** Inflates this layout as the popup view (with a parent's layout params so its sizes are kept). */
    public View createPopupById(int resId) {
        if (resId == 0) {
            return null;
        }
        return LayoutInflater.from(context).inflate(resId, new FrameLayout(context), false);
    }

    public View findViewById(int id) {
        if (popupView != null && id != 0) {
            return popupView.findViewById(id);
        }
        return null;
    }

    /** Sets the listener on each of the views given (null ones are skipped). */
    protected void setViewClickListener(View.OnClickListener listener, View... views) {
        if (views == null) {
            return;
        }
        for (View view : views) {
            if (view != null) {
                view.setOnClickListener(listener);
            }
        }
    }

    /** A vertical move from {@code start} to {@code end} pixels over {@code durationMillis}. */
    protected Animation getTranslateVerticalAnimation(int start, int end, int durationMillis) {
        Animation animation = new TranslateAnimation(0, 0, start, end);
        animation.setDuration(durationMillis);
        animation.setFillEnabled(true);
        animation.setFillAfter(true);
        return animation;
    }

    public Context getContext() {
        return context;
    }

    public View getPopupWindowView() {
        return popupView;
    }

    public PopupWindow getPopupWindow() {
        return popupWindow;
    }

    /** The popup view's width (its measured width until it has been laid out). */
    public int getWidth() {
        int width = popupView.getWidth();
        return width > 0 ? width : popupView.getMeasuredWidth();
    }

    /** The popup view's height (its measured height until it has been laid out). */
    public int getHeight() {
        int height = popupView.getHeight();
        return height > 0 ? height : popupView.getMeasuredHeight();
    }

    public void setOnDismissListener(OnDismissListener listener) {
        this.onDismissListener = listener;
    }

    public void setOffsetX(int offsetX) {
        this.offsetX = offsetX;
    }

    public void setOffsetY(int offsetY) {
        this.offsetY = offsetY;
    }

    /**
     * When shown at an anchor, the window goes above it if it does not fit below. PopupWindow's drop-down
     * placement does that by itself, so the flag is only kept.
     */
    public void setAutoLocatePopup(boolean autoLocatePopup) {
        this.autoLocatePopup = autoLocatePopup;
    }

    public boolean isAutoLocatePopup() {
        return autoLocatePopup;
    }

    /** Whether a touch outside the popup (or the back key) closes it. */
    public void setDismissWhenTouchOutside(boolean dismissWhenTouchOutside) {
        popupWindow.setOutsideTouchable(dismissWhenTouchOutside);
        popupWindow.setFocusable(dismissWhenTouchOutside);
        popupWindow.setBackgroundDrawable(dismissWhenTouchOutside ? new ColorDrawable() : null);
    }

    // ---- show / dismiss ----

    public boolean isShowing() {
        return popupWindow.isShowing();
    }

    /** Shows the popup over the middle of the activity. */
    public void showPopupWindow() {
        if (!canShow()) {
            return;
        }
        View decor = context.getWindow().getDecorView();
        popupWindow.showAtLocation(decor, Gravity.CENTER, offsetX, offsetY);
        startShowAnimation();
    }

    /** Shows the popup under the anchor, moved by the offsets. */
    public void showPopupWindow(View anchorView) {
        if (anchorView == null) {
            showPopupWindow();
            return;
        }
        if (!canShow()) {
            return;
        }
        popupWindow.showAsDropDown(anchorView, offsetX, offsetY);
        startShowAnimation();
    }

    private boolean canShow() {
        return !popupWindow.isShowing() && !context.isFinishing() && !context.isDestroyed();
    }

    private void startShowAnimation() {
        if (animaView != null && showAnimation != null) {
            animaView.clearAnimation();
            animaView.startAnimation(showAnimation);
        }
    }

    /** Plays the exit animation, then closes the window. */
    public void dismiss() {
        if (!popupWindow.isShowing() || exiting) {
            return;
        }
        if (animaView == null || exitAnimation == null) {
            dismissNow();
            return;
        }
        exiting = true;
        exitAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                animaView.post(BasePopupWindow.this::dismissNow);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        animaView.clearAnimation();
        animaView.startAnimation(exitAnimation);
        // An animation only runs while its view is drawn: close the window after its time in any case.
        animaView.postDelayed(this::dismissNow, exitAnimation.getDuration() + 100);
    }

    private void dismissNow() {
        exiting = false;
        if (popupWindow.isShowing()) {
            try {
                popupWindow.dismiss();
            } catch (IllegalArgumentException ignored) {
                // the host window is already gone
            }
        }
        if (animaView != null) {
            animaView.clearAnimation();
        }
    }
}
