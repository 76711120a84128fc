/*
 * Shows a full-screen sheet that slides up, with retract and cancel rows. When the constructor
 * flag is set, it also shows voice and video rows with their divider lines. setPopListener stores
 * the listener and shows the sheet. Voice, video and retract notify the listener and then dismiss,
 * while cancel and taps on the Overall_Rl panel only dismiss.
 */
package com.fenleren.batmessage.view.pop;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

import com.fenleren.batmessage.R;

import razerdp.basepopup.BasePopupWindow;

public class ChatMorePop extends BasePopupWindow implements View.OnClickListener {

    private RelativeLayout voice_Rl=(RelativeLayout)findViewById(R.id.voice_Rl);
    private RelativeLayout cancel=(RelativeLayout)findViewById(R.id.cancel);
    private RelativeLayout video_Rl=(RelativeLayout)findViewById(R.id.video_Rl);
    private RelativeLayout Retract_Rl=(RelativeLayout)findViewById(R.id.Retract_Rl);
    private RelativeLayout Overall_Rl=(RelativeLayout)findViewById(R.id.Overall_Rl);
    private View line1=findViewById(R.id.line1);
    private View line2=findViewById(R.id.line2);

    /**
     * The flag sets voice, video and both dividers as one group: VISIBLE when true and GONE when
     * false.
     */
    public ChatMorePop(Activity context, boolean is_voice_video) {
        super(context, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        if(is_voice_video){
            voice_Rl.setVisibility(View.VISIBLE);
            video_Rl.setVisibility(View.VISIBLE);
            line1.setVisibility(View.VISIBLE);
            line2.setVisibility(View.VISIBLE);
        }else {
            voice_Rl.setVisibility(View.GONE);
            video_Rl.setVisibility(View.GONE);
            line1.setVisibility(View.GONE);
            line2.setVisibility(View.GONE);
        }
        // Overall_Rl is both the animated panel and a click target, so a tap on the panel outside
        // a row dismisses the sheet.
        setViewClickListener(this,voice_Rl,cancel,video_Rl,Retract_Rl,Overall_Rl);
    }


    @Override
    protected Animation initShowAnimation() {
        // Slides from offset 800 to 0 over 300 ms, and the exit animation reverses the path.
        return getTranslateVerticalAnimation(800,0,300);
    }

    @Override
    protected Animation initExitAnimation() {
        return getTranslateVerticalAnimation(0,800,300);
    }

    @Override
    public View getClickToDismissView() {
        return findViewById(R.id.quan_Rl);
    }

    @Override
    public View onCreatePopupView() {
        return createPopupById(R.layout.pop_chatmore);
    }

    @Override
    public View initAnimaView() {
        return findViewById(R.id.Overall_Rl);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.Overall_Rl:
                dismiss();
                break;
            case R.id.cancel:
                dismiss();
                break;
            // The listener is called without a check, so it must be set before any row is tapped.
            // setPopListener sets it and is also what shows the sheet here.
            case R.id.Retract_Rl:
                popListener.Retract();
                dismiss();
                break;
            case R.id.video_Rl:
                popListener.video();
                dismiss();
                break;
            case R.id.voice_Rl:
                popListener.voice();
                dismiss();
                break;
            default:

        }
    }

    public interface PopListener{
        void voice();
        void video();
        void Retract();
    }
    private PopListener popListener;

    public void setPopListener(View view,PopListener popListener) {
        this.popListener = popListener;
        // Shows without an anchor, and the full-screen size lays the sheet over the whole window.
        showPopupWindow();
    }
}
