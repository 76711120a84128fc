/*
 * Shows a full-screen sheet with retransmission, delete and cancel rows. It slides up while the
 * host activity's window sits at alpha 0.8 with the dim flag set. setChatFailPopListener stores
 * the listener, dims the window again and shows the sheet. Retransmission and delete go to that
 * listener, and a single dismiss listener restores full opacity each time the sheet closes.
 */
package com.fenleren.batmessage.view.pop;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

import com.fenleren.batmessage.R;

import razerdp.basepopup.BasePopupWindow;

public class ChatFailPop extends BasePopupWindow implements View.OnClickListener {

    private RelativeLayout retransmission;
    private RelativeLayout cancel;
    private RelativeLayout delet_RL;

    private Activity activity;

    /**
     * One listener instance serves every dismiss and undoes the dimming through
     * setBackGround(1.0f).
     */
    private OnDismissListener dismissListener=new OnDismissListener() {
        @Override
        public void onDismiss() {
            setBackGround(1.0f);
        }
    };

    public ChatFailPop(Activity context) {
        // The sheet covers the whole window.
        super(context, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        this.activity=context;
        retransmission=(RelativeLayout)findViewById(R.id.retransmission);
        cancel=(RelativeLayout)findViewById(R.id.cancel);
        delet_RL=(RelativeLayout)findViewById(R.id.delet_RL);
        setViewClickListener(this,retransmission,cancel,delet_RL);
        // Dims at construction. The dismiss listener is attached right after, so any close
        // restores the window.
        setBackGround(0.8f);
        setOnDismissListener(dismissListener);
    }



    @Override
    protected Animation initShowAnimation() {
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
        return createPopupById(R.layout.pop_chatfail);
    }

    @Override
    public View initAnimaView() {
        return findViewById(R.id.Overall_Rl);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Retransmission dismisses before notifying, while delete notifies first. The listener
            // is called directly, so it must already be set; setChatFailPopListener sets it and is
            // also the only call here that shows the sheet.
            case R.id.cancel:
                dismiss();
                break;
            case R.id.retransmission:
                dismiss();
                chatFailPopListener.retransmission();
                break;
            case R.id.delet_RL:
                chatFailPopListener.deletePosition();
                dismiss();
                break;
            default:

        }
    }

    private ChatFailPopListener chatFailPopListener;

    public void setChatFailPopListener(ChatFailPopListener chatFailPopListener) {
        this.chatFailPopListener = chatFailPopListener;
        // Dims again because an earlier dismiss of this same instance reset alpha to 1.0.
        setBackGround(0.8f);
        showPopupWindow();
    }

    public interface ChatFailPopListener{
        void retransmission();
        void deletePosition();
    }

    /**
     * Writes a as the activity window's alpha. FLAG_DIM_BEHIND is cleared only when a is exactly
     * 1.0 and added otherwise, so 0.8 keeps it set.
     */
    private void setBackGround(float a){
        Window window = activity.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.alpha = a;
        if (a == 1.0f) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }else {
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        window.setAttributes(lp);
    }
}
