/*
 * Shows a small five-row menu anchored to a view and dims the host activity's window while the
 * menu is up. setChatMessagePopListener stores a ClickListener and shows the menu at the anchor. A
 * tap on row n calls Clickn on that listener, if one is set, and then dismisses. The menu grows
 * from near its top-right corner and shrinks back to it, and a dismiss listener restores the host
 * window's full opacity.
 */
package com.fenleren.batmessage.view.pop;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.LinearLayout;

import com.fenleren.batlibrary.FontView.TMRTextView;
import com.fenleren.batmessage.R;

import razerdp.basepopup.BasePopupWindow;

public class Cf_ChickPop extends BasePopupWindow implements View.OnClickListener {

    private int measuredWidth;
    private int measuredHeight;

    /**
     * These are field initializers, so they run only after the super constructor has built the
     * popup view. id_1 to id_5 are the rows wired to onClick.
     */
    private LinearLayout id_1=(LinearLayout)findViewById(R.id.id_1);
    private LinearLayout id_2=(LinearLayout)findViewById(R.id.id_2);
    private LinearLayout id_3=(LinearLayout)findViewById(R.id.id_3);
    private LinearLayout id_4=(LinearLayout)findViewById(R.id.id_4);
    private LinearLayout id_5=(LinearLayout)findViewById(R.id.id_5);

    private TMRTextView tv_new_chat=(TMRTextView)findViewById(R.id.tv_new_chat);
    private TMRTextView tv_broadcast=(TMRTextView)findViewById(R.id.tv_broadcast);
    private TMRTextView tv_temp=(TMRTextView)findViewById(R.id.tv_temp);
    private TMRTextView tv_add_contact=(TMRTextView)findViewById(R.id.tv_add_contact);
    private TMRTextView tv_scan=(TMRTextView)findViewById(R.id.tv_scan);

    /**
     * Kept so setBackGround can reach the host activity's window.
     */
    private Activity context;

    public Cf_ChickPop(Activity context) {
        // The menu sizes to its rows.
        super(context, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.context=context;
        setViewClickListener(this,id_1,id_2,id_3,id_4,id_5);

        // Dimming starts here, at construction, not at show time. The dismiss listener below sets
        // alpha back to 1.0 and clears the dim flag.
        setBackGround(0.5f);

        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                setBackGround(1.0f);
            }
        });
    }


    @Override
    protected Animation initShowAnimation() {
        // Scales from 0 to full size over 200 ms around an absolute pivot 50 px left of the
        // popup's right edge, at its top. The exit animation uses the same pivot in reverse.
        ScaleAnimation scaleAnimation = new ScaleAnimation(0, 1f, 0, 1f, getWidth()-50, 0);
        scaleAnimation.setDuration(200);
        return scaleAnimation;
    }

    @Override
    protected Animation initExitAnimation() {
        ScaleAnimation scaleAnimation = new ScaleAnimation(1, 0f, 1, 0f, getWidth()-50, 0);
        scaleAnimation.setDuration(200);
        return scaleAnimation;
    }

    @Override
    public View getClickToDismissView() {
        // The popup's own root view is the click-to-dismiss target, so a tap on it dismisses the
        // menu.
        return getPopupWindowView();
    }

    @Override
    public View onCreatePopupView() {
        return createPopupById(R.layout.bottom_dialog_7);
    }

    @Override
    public View initAnimaView() {
        return findViewById(R.id.pop_ll);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.id_1:
                if(clickListener!=null){
                    clickListener.Click1();
                }
                dismiss();
                break;
            case R.id.id_2:
                if(clickListener!=null){
                    clickListener.Click2();
                }
                dismiss();
                break;
            case R.id.id_3:
                if(clickListener!=null){
                    clickListener.Click3();
                }
                dismiss();
                break;
            case R.id.id_4:
                if(clickListener!=null){
                    clickListener.Click4();
                }
                dismiss();
                break;
            case R.id.id_5:
                if(clickListener!=null){
                    clickListener.Click5();
                }
                dismiss();
                break;
            default:
                break;
        }
    }


    @Override
    public void showPopupWindow(View v) {
        // Both settings are applied on every show, before the base call. Auto-locate lets the base
        // class reposition the menu to fit around the anchor, and touches outside the menu dismiss
        // it.
        setAutoLocatePopup(true);
        setDismissWhenTouchOutside(true);
        super.showPopupWindow(v);
    }

    public interface ClickListener{
        void Click1();
        void Click2();
        void Click3();
        void Click4();
        void Click5();
    }

    private ClickListener clickListener;
    /**
     * Any earlier listener is replaced. The view is the anchor passed to showPopupWindow.
     */
    public void setChatMessagePopListener(View view, ClickListener clickListener){
        this.clickListener=clickListener;
        showPopupWindow(view);
    }

    /**
     * Writes a as the host window's alpha. Exactly 1.0 clears FLAG_DIM_BEHIND, and any other value
     * adds it. For example, 0.5 makes the activity half transparent with the dim flag on, and 1.0
     * undoes both.
     */
    private void setBackGround(float a){
        Window window = context.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.alpha = a;
        if (a == 1.0f) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }else {
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        // The changed alpha takes effect only once the attributes are written back here.
        window.setAttributes(lp);
    }
}
