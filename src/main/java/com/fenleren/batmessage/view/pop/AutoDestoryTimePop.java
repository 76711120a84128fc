/*
 * Shows a full-screen sheet with four duration rows and a cancel row, which slides up into view
 * and back down. showPop stores a listener and shows the sheet. Each duration row reports its
 * number to that listener, if one is set, and then dismisses; cancel only dismisses.
 */
package com.fenleren.batmessage.view.pop;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

import com.fenleren.batmessage.R;

import razerdp.basepopup.BasePopupWindow;

public class AutoDestoryTimePop extends BasePopupWindow implements View.OnClickListener {

    /**
     * These lookups are field initializers, so they run after the super constructor returns and
     * depend on the popup layout from onCreatePopupView already existing by then.
     */
    private RelativeLayout one_time=(RelativeLayout)findViewById(R.id.one_time);
    private RelativeLayout three_time=(RelativeLayout)findViewById(R.id.three_time);
    private RelativeLayout six_time=(RelativeLayout)findViewById(R.id.six_time);
    private RelativeLayout year_time=(RelativeLayout)findViewById(R.id.year_time);
    private RelativeLayout cancel=(RelativeLayout)findViewById(R.id.cancel);

    public AutoDestoryTimePop(Activity context) {
        // The sheet covers the whole window in both directions.
        super(context, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setViewClickListener(this,one_time,three_time,six_time,year_time,cancel);
    }


    @Override
    protected Animation initShowAnimation() {
        // The panel moves from offset 800 to 0 over 300 ms, and the exit animation runs the same
        // path in reverse.
        return getTranslateVerticalAnimation(800,0,300);
    }

    @Override
    protected Animation initExitAnimation() {
        return getTranslateVerticalAnimation(0,800,300);
    }

    @Override
    public View getClickToDismissView() {
        // Taps on quan_Rl dismiss the sheet.
        return findViewById(R.id.quan_Rl);
    }

    @Override
    public View onCreatePopupView() {
        return createPopupById(R.layout.pop_autodestorytime);
    }

    @Override
    public View initAnimaView() {
        // Only Overall_Rl runs the show and exit animations, so the slide moves that panel and not
        // the whole popup view.
        return findViewById(R.id.Overall_Rl);
    }

    @Override
    public void onClick(View v) {
        // Each duration row sends a fixed number: one_time 1, three_time 3, six_time 6 and
        // year_time 12. Ids not listed fall through to the empty default.
        switch (v.getId()){
            case R.id.cancel:
                dismiss();
                break;
            case R.id.one_time:
                if(popListener!=null){
                    popListener.selected(1);
                }
                dismiss();
                break;
            case R.id.six_time:
                if(popListener!=null){
                    popListener.selected(6);
                }
                dismiss();
                break;
            case R.id.three_time:
                if(popListener!=null){
                    popListener.selected(3);
                }
                dismiss();
                break;
            case R.id.year_time:
                if(popListener!=null){
                    popListener.selected(12);
                }
                dismiss();
                break;
            default:

        }
    }

    private PopListener popListener;

    public void showPop(PopListener popListener){
        // A new call replaces the stored listener, so a reused sheet reports only to the latest
        // caller.
        this.popListener=popListener;
        showPopupWindow();
    }

    public interface PopListener{
        void selected(int duration);
    }
}
