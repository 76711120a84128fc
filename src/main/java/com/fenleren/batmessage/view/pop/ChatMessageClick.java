/*
 * Shows a bubble-shaped menu with a pointer arrow next to an anchor view, offering reply, delete,
 * revoke, copy, download, forward and multi-selection. setChatMessagePopListener hides the rows
 * its flags turn off, stores the listener and calls showPopupWindow. That method measures the
 * bubble and centres it and its arrow on the anchor. It places the bubble above the anchor when
 * there is room and below it otherwise. Each row tap dismisses first and then notifies the
 * listener, if set; a tap on the bubble itself only dismisses.
 */
package com.fenleren.batmessage.view.pop;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenleren.batmessage.R;
import com.fenleren.batmessage.utils.ActivityUtils;
import com.fenleren.batmessage.utils.Utils;
import com.fenleren.batmessage.widget.bubble.ArrowDirection;
import com.fenleren.batmessage.widget.bubble.BubbleLayout;

import razerdp.basepopup.BasePopupWindow;

public class ChatMessageClick extends BasePopupWindow implements View.OnClickListener {

    /**
     * Records whether the last show placed the bubble above the anchor.
     */
    private boolean isTop=true;

    private RelativeLayout reply=(RelativeLayout)findViewById(R.id.reply);
    private RelativeLayout delete=(RelativeLayout)findViewById(R.id.delete);
    private RelativeLayout revoke=(RelativeLayout)findViewById(R.id.revoke);
    private TextView copy=(TextView)findViewById(R.id.copy);
    private RelativeLayout download=(RelativeLayout)findViewById(R.id.download);
    private RelativeLayout forward=(RelativeLayout)findViewById(R.id.forward);
    /**
     * The bubble is both the animated view and a click target, so a tap on it outside the rows
     * closes the menu.
     */
    private BubbleLayout bubbleLayout=(BubbleLayout)findViewById(R.id.pop_ll);
    private View lin_copy=findViewById(R.id.lin_copy);
    private RelativeLayout multi_selection=(RelativeLayout)findViewById(R.id.multi_selection);

    private int measuredWidth;
    private int measuredHeight;

    public ChatMessageClick(Activity context) {
        super(context, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setViewClickListener(this,reply,delete,revoke,copy,download,forward,multi_selection,bubbleLayout);
    }

    @Override
    public void showPopupWindow(View v) {

        // The anchor's screen y gives the room above it for the placement test below.
        int[] location = new int[2];
        v.getLocationOnScreen(location);
        int x = location[0];
        int y = location[1];
        int width = v.getWidth();
        int height = v.getHeight();

        // Unspecified specs let the bubble report its natural size, which the arrow position and
        // the offsets below depend on.
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        bubbleLayout.measure(widthMeasureSpec, heightMeasureSpec);
        measuredWidth = bubbleLayout.getMeasuredWidth();
        measuredHeight = bubbleLayout.getMeasuredHeight();

        // Centres the arrow along the bubble. For example, a 200 px bubble with a 20 px arrow puts
        // the arrow at 90.
        bubbleLayout.setArrowPosition((measuredWidth-bubbleLayout.getArrowWidth())/2.0f);
        // This is set before the vertical offset is computed, because the above-anchor offset
        // reads getArrowHeight.
        bubbleLayout.setArrowHeight(Utils.getInstance().dp2px(getContext(),5));

        // Centres the bubble horizontally on the anchor. An anchor 300 wide and a bubble 200 wide
        // give +50, and a bubble wider than its anchor gives a negative offset.
        setOffsetX((width-measuredWidth)/2);

        // Show below the anchor if there is not enough room above it (below title bar and status bar)
        float dimension = getContext().getResources().getDimension(R.dimen.title_height);
        int statusHeight = ActivityUtils.getInstance().getStatusHeight(getContext());
        // The room above is the anchor's y minus the title bar and status bar heights. For
        // example, y 400, title 120 and status 60 leave 220, so a 250 px bubble goes below.
        if(measuredHeight>y-dimension-statusHeight){
            isTop=false;
            setOffsetY(0);
            bubbleLayout.setArrowDirection(ArrowDirection.TOP);

        }else {
            isTop=true;
            // Lifts the bubble by the anchor's height plus its own height and arrow. An anchor of
            // 100, a bubble of 80 and an arrow of 10 give -190, leaving the bubble above the
            // anchor with its arrow on the bottom edge.
            setOffsetY((int) (-(height + measuredHeight + bubbleLayout.getArrowHeight())));
            bubbleLayout.setArrowDirection(ArrowDirection.BOTTOM);
        }


        // Pins the window to the measured bubble width, since the constructor asked for wrap
        // content.
        getPopupWindow().setWidth(measuredWidth);

        setAutoLocatePopup(true);
        setDismissWhenTouchOutside(true);

        super.showPopupWindow(v);
    }

    @Override
    protected Animation initShowAnimation() {
        AlphaAnimation alphaAnimation=new AlphaAnimation(0f,1.0f);
        alphaAnimation.setDuration(450);
        return alphaAnimation;
    }

    @Override
    public Animation initExitAnimation() {
        AlphaAnimation alphaAnimation=new AlphaAnimation(1f,0.0f);
        alphaAnimation.setDuration(200);
        return alphaAnimation;
    }

    @Override
    public View getClickToDismissView() {
        return getPopupWindowView();
    }

    @Override
    public View onCreatePopupView() {
        return createPopupById(R.layout.pop_chickmessage);
    }

    @Override
    public View initAnimaView() {
        return findViewById(R.id.pop_ll);
    }

    public interface ChatMessagePopListener{
        void reply();

        void Revoke();

        void delete();

        void copy();

        void Download();

        void Forward();

        void MultiSelection();
    }

    private ChatMessagePopListener chatMessagePopListener;

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.reply:
                // Every row dismisses before calling back, so the listener runs after the close
                // has been requested.
                dismiss();
                if(chatMessagePopListener!=null){
                    chatMessagePopListener.reply();
                }
                break;
            case R.id.delete:
                dismiss();
                if(chatMessagePopListener!=null){
                    chatMessagePopListener.delete();
                }
                break;
            case R.id.download:
                dismiss();
                if(chatMessagePopListener!=null){
                    chatMessagePopListener.Download();
                }
                break;
            case R.id.forward:
                dismiss();
                if(chatMessagePopListener!=null){
                    chatMessagePopListener.Forward();
                }
                break;
            case R.id.revoke:
                dismiss();
                if(chatMessagePopListener!=null){
                    chatMessagePopListener.Revoke();
                }
                break;
            case R.id.copy:
                dismiss();
                if(chatMessagePopListener!=null){
                    chatMessagePopListener.copy();
                }
                break;
            case R.id.multi_selection:
                dismiss();
                if(chatMessagePopListener!=null){
                    chatMessagePopListener.MultiSelection();
                }
                break;
            case R.id.pop_ll:
                dismiss();
                break;
            default:
                break;
        }
    }

    public void setChatMessagePopListener(View view,boolean revokeBo,boolean copyBo,boolean downloadBo,boolean forwardBo,boolean replyBo,ChatMessagePopListener chatMessagePopListener){
        this.chatMessagePopListener=chatMessagePopListener;

        // The flags only ever hide rows and never make them visible again, so a reused instance
        // keeps rows hidden by earlier calls. Delete and multi-selection are always offered.
        if(!revokeBo){
            revoke.setVisibility(View.GONE);
        }
        if(!copyBo){
            copy.setVisibility(View.GONE);
        }
        if(!downloadBo){
            download.setVisibility(View.GONE);
        }
        if(!forwardBo){
            forward.setVisibility(View.GONE);
        }if(!replyBo){
            reply.setVisibility(View.GONE);
        }
        showPopupWindow(view);
    }

}
