/*
 * Binds one row of a list of incoming friend requests and group invitations, and turns taps on
 * that row into network requests. setData fills the row from a RequestAddFriendBean: type 0 is a
 * friend request, any other type is a group invitation, and status 1 marks it as already added.
 * The bean is kept in mBean so that onClick can act on it: delete and accept go out through
 * TcpRequestHelper and are then reported to the static HandleCallBack. Avatars that are URLs load
 * through Glide; other avatars are drawn by RingHeadNetWork and matched back to the view by its
 * tag.
 */
package com.fenleren.batmessage.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.Patterns;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.blankj.utilcode.util.NetworkUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.fenleren.batlibrary.utils.AppManager;
import com.fenleren.batlibrary.utils.DialogUtils;
import com.fenleren.batlibrary.utils.FontUtils;
import com.fenleren.batlibrary.utils.LogUtil;
import com.fenleren.batlibrary.utils.SPUserKeyUtils;
import com.fenleren.batlibrary.utils.SPUserUtils;
import com.fenleren.batmessage.R;
import com.fenleren.batmessage.activity.ContactInfoActivity;
import com.fenleren.batmessage.utils.DateTime;
import com.fenleren.batmessage.utils.TcpRequestHelper;
import com.fenleren.batmessage.utils.ToastUtil;
import com.fenleren.batmessage.utils.UserNameUtils;
import com.fenleren.batmessage.widget.easyrecyclerview.adapter.BaseViewHolder;
import com.fenleren.data.sql.sqlbean.RequestAddFriendBean;
import com.fenleren.picturevideoviewer.show.view.RingBean;
import com.fenleren.picturevideoviewer.show.view.RingHeadNetWork;

/**
 * View holder for one row; the constructor sets the click listeners once, and each click reads the
 * current mBean rather than the data captured at construction.
 */
public class ReceiveInvitationAdapter extends BaseViewHolder<RequestAddFriendBean> implements View.OnClickListener {
    private static final String TAG="ReceiveInvitationAdapter";
    private ViewGroup main;
    private Button acceptButton;
    private TextView receiveNameTv,time_show,messageTv;
    private Button mDelete;
    private ImageView mUserIcon,expand_iv,plus_icon_show;
    private RequestAddFriendBean mBean;
    /**
     * Static, so one callback is shared by every holder: setCallBack replaces it for all of them,
     * and closeListener on any holder clears it for all of them.
     */
    private static HandleCallBack handleCallBack;
    private Activity mContext;
    public ReceiveInvitationAdapter(ViewGroup parent,Activity context) {
        super(parent, R.layout.item_receive_invitation);
        mContext=context;
        main=$(R.id.main);
        acceptButton=$(R.id.accept_bt);
        receiveNameTv=$(R.id.receiveName_textView);
        messageTv=$(R.id.message_textView);
        mDelete=$(R.id.delete);
        mUserIcon =$(R.id.user_view);
        time_show=$(R.id.time_show);
        expand_iv=$(R.id.expand_iv);
        plus_icon_show=$(R.id.plus_icon_show);
        // This listener is replaced by the lambda set at the end of each setData, so after
        // binding, row taps no longer reach onClick.
        main.setOnClickListener(this);
        expand_iv.setOnClickListener(this);
        acceptButton.setOnClickListener(this);
        mDelete.setOnClickListener(this);
    }
    @Override
    public void setData(final RequestAddFriendBean data) {
        super.setData(data);

        // Null data returns early, so the row and mBean keep whatever the previous bind left in
        // them.
        if (data == null) {
            return;
        }
        // Any exception while binding is printed and swallowed, which can leave the row partly
        // filled; the row click listener after the catch is still set.
        try{
            LogUtil.d("ReceiveInvitationAdapter","into setdata");
            String time=data.getMTime();
            mBean=data;

            FontUtils.getInstance().setFont(mContext,acceptButton, "fonts/TypoPRO-Muli-Regular.TTF");

            // Status 1 turns the button into plain, end-aligned "Added" text with no background;
            // any other status gets the blue Accept button. Both branches set color, gravity, text
            // and background, so a recycled row cannot keep the previous item's look.
            if (1==data.getMStatus()){
                TypedValue typedValue = new TypedValue();
                // Resolves the theme attribute to a color resource id, so the text color follows
                // the current theme.
                mContext.getTheme().resolveAttribute(R.attr.textColor000000_A6A6A6, typedValue, true);
                acceptButton.setTextColor(mContext.getResources().getColor(typedValue.resourceId));
                acceptButton.setGravity(Gravity.END);
                acceptButton.setText(mContext.getResources().getString(R.string.Added));
                acceptButton.setBackground(null);
            }else {
                acceptButton.setTextColor(mContext.getResources().getColor(R.color.whites));
                acceptButton.setGravity(Gravity.CENTER);
                acceptButton.setText(mContext.getResources().getString(R.string.Accept));
                acceptButton.setBackground(mContext.getResources().getDrawable(R.drawable.my_button_blue));
            }

            int type=data.getMType();
            String avatar;String msg;String receiveName;
            if (type==0){
                avatar=data.getMAvatar();
                receiveName=data.getMNickname();
                boolean isJinrubang = data.getIsBestNum();
                // getPlusStep is unboxed with intValue; 0 hides the plus icon and any other value
                // shows it, while a null value throws and is caught below.
                plus_icon_show.setVisibility(data.getPlusStep().intValue()==0?View.GONE:View.VISIBLE);
                // Best-number users get the styled name color; all others get the black name
                // style.
                if (isJinrubang){
                    UserNameUtils.getInstance().setTextColorStyles(receiveNameTv);
                }else {
                    UserNameUtils.getInstance().setTextColorBlack(receiveNameTv,getContext());
                }
                msg=data.getMMessage();
                if (!TextUtils.isEmpty(msg)){
                    // A fixed default greeting, compared ignoring case, is replaced by the
                    // Add_friend text formatted with the sender's name, just as an empty message
                    // is.
                    if (msg.equalsIgnoreCase("This person is lazy, nothing to write"))
                        msg=String.format(mContext.getResources().getString(R.string.Add_friend),receiveName);
                }else {
                    msg=String.format(mContext.getResources().getString(R.string.Add_friend),receiveName);
                };
                LogUtil.d("ReceiveInvitationAdapter","msg is: "+msg);
            }else {
                avatar=data.getMGroupAvatar();
                receiveName=data.getMGroupName();

                String uid=data.getMInvitedUID();
                String inviterUid=data.getMInviterUID();
                String inviterName=data.getMInviterName();
                String inviterNickname=data.getMNickname();
                LogUtil.d("ReceiveInvitationAdapter","uid is: "+uid+" and inviterUid is: "+inviterUid);
                // With incomplete inviter data the message is left empty; the rest of the row is
                // still bound.
                // When the invited user is the inviter (a request to join), the short
                // some_one_invited_3 form is used. Otherwise the message names both inviter and nickname.
                if ( TextUtils.isEmpty(inviterUid)
                        ||TextUtils.isEmpty(inviterName)
                        || TextUtils.isEmpty(inviterNickname) ){
                    msg="";
                }else if (inviterUid.equalsIgnoreCase(uid)){
                    msg=inviterName+mContext.getResources().getString(R.string.some_one_invited_3);
                }else {
                    msg=
                            inviterName+mContext.getResources().getString(R.string.some_one_invited_1)+
                                    inviterNickname+
                                    mContext.getResources().getString(R.string.some_one_invited_2);
                }

            }
            // Quote characters are stripped from the avatar, and null becomes empty, so the URL
            // checks below always get a string.
            if (avatar!=null){
                avatar=avatar.replace("\"", "");
            }else {
                avatar="";
            }
            LogUtil.d("ReceiveInvitationAdapter","avatar is: "+avatar);

            // URL avatars load through Glide with a circle crop. Clearing the tag makes any
            // pending RingHeadNetWork result for an earlier bind of this view fail its tag check,
            // so it cannot overwrite this image.
            if (Patterns.WEB_URL.matcher(avatar).matches() || URLUtil.isValidUrl(avatar))
            {
                mUserIcon.setTag(null);
                Glide.with(getContext()).load(avatar).apply(RequestOptions.bitmapTransform(new CircleCrop())).thumbnail(0.5f).diskCacheStrategy(DiskCacheStrategy.ALL).into(mUserIcon);
            }else {
                // A non-URL avatar is drawn by RingHeadNetWork from this bean, with type 1 for a
                // friend request and 2 for a group.
                RingBean item=new RingBean();
                item.setName(receiveName);
                item.setAvater(avatar);
                item.setType(type==0?1:2);
                // The tag is avatar plus name, for example an empty avatar and the name "Ann" give
                // "Ann". Callbacks compare their tag against the view's current tag, so results
                // for an item the recycled view no longer shows are dropped.
                String mTag=avatar+item.getName();
                mUserIcon.setTag(mTag);
                // Cancels any Glide load still pending for this view, so it cannot replace the
                // ring image when it finishes.
                Glide.with(getContext()).clear(mUserIcon);
                // The view's current height is passed as the size; for a view that has not been
                // laid out yet, this is 0.
                RingHeadNetWork.getInstence().getBitmap(item, mUserIcon.getHeight(), new RingHeadNetWork.BitmapListener() {

                    @Override
                    public void onListenerOk(final String tag, final Bitmap bitmap) {
                        if(mUserIcon!=null){
                            // post runs the update on the view's UI thread, whichever thread the
                            // listener is called on.
                            mUserIcon.post(
                                    () -> {
                                        if(tag.equalsIgnoreCase(String.valueOf(mUserIcon.getTag()))){
                                            // With a null bitmap, only types 7 and 4 get a
                                            // fallback image; for any other type, the view keeps
                                            // what it showed before.
                                            if (bitmap == null) {
                                                if(item.getType()== 7){
                                                    mUserIcon.setImageResource(R.mipmap.temporary_chat_avatars);
                                                }else if(item.getType()== 4){
                                                    mUserIcon.setImageResource(R.mipmap.broadcast_head);
                                                }
                                            }else {
                                                mUserIcon.setImageBitmap(bitmap);
                                            }

                                        }

                                    });
                        }
                    }

                    @Override
                    public void onError(final String tag) {
                        if(mUserIcon!=null){
                            mUserIcon.post(
                                    () -> {
                                        if(tag.equalsIgnoreCase(String.valueOf(mUserIcon.getTag()))){
                                            // On error, logo1 is shown, but only if the view still
                                            // carries this request's tag.
                                            mUserIcon.setImageResource(R.mipmap.logo1);

                                        }

                                    });
                        }
                    }
                });
            }
            messageTv.setText(msg);

            FontUtils.getInstance().setFont(mContext,receiveNameTv, "fonts/TypoPRO-Muli-SemiBold.TTF");
            FontUtils.getInstance().setFont(mContext,messageTv, "fonts/TypoPRO-Muli-Light.TTF");
            FontUtils.getInstance().setFont(mContext,acceptButton, "fonts/TypoPRO-Muli-Light.TTF");

            receiveNameTv.setText(receiveName);
            String date_time="";
                // The stored time string, in milliseconds, is shifted by the saved time
                // difference; a result of 0 or less falls back to now. For example, time "5000"
                // with a difference of 8000 gives -3000, so the current time is shown. A
                // non-numeric time throws and is caught.
                if(!TextUtils.isEmpty(time)){
                    long diftime= SPUserKeyUtils.getInstance().getDiffTime();
                    LogUtil.d(TAG,"time is: "+time+" and diffTime is: "+diftime);
                    long currentTime=Long.parseLong(time)-diftime;
                    currentTime=currentTime<=0?System.currentTimeMillis():currentTime;
                    date_time=DateTime.getInstens().getTimePoint(currentTime);
                }
                time_show.setText(date_time);
                // After layout, the message is measured as one unbroken line against the view's
                // width; for example, 600 px of text in a 400 px view shows the expand icon. The
                // listener removes itself, so it runs once per bind.
                messageTv.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                    messageTv.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    TextPaint textPaint = messageTv.getPaint();
                    textPaint.setTextSize(messageTv.getTextSize());
                    int width=(int) textPaint.measureText(String.valueOf(messageTv.getText()));
                    if (width > messageTv.getWidth()){
                        expand_iv.setVisibility(View.VISIBLE);
                    }else {
                        expand_iv.setVisibility(View.GONE);
                    }
                    }
                });
        }catch (Exception e){
            e.printStackTrace();
        }
        // Type 1 rows ignore taps. Other rows parse the request id and open ContactInfoActivity
        // with it as "fid" and entry 2; an id of 0 does nothing.
        main.setOnClickListener((View v)-> {
            if (data.getMType()==1){
                return;
            }
            int reqId=Integer.parseInt(data.getMReqID());
            if (reqId!=0){
                Intent intent = new Intent(mContext,ContactInfoActivity.class);
                intent.putExtra("fid",reqId);
                intent.putExtra("entry",2);
                AppManager.getAppManager().simpleStartActivity(mContext,intent);
            }

        });
    }
    /**
     * Refuses a group join by sending the group id, the signed-in user's uid as the inviter, and
     * the given uid, each parsed from its string form.
     */
    public void requestIgnoreJoinGroup(String gid,String uid){
        String inviter= String.valueOf(SPUserUtils.getInstance().getUid());
        TcpRequestHelper.getInstance().dissAgreeIntoGroup(Integer.valueOf(gid),Integer.valueOf(inviter),Integer.valueOf(uid));
    }
    /**
     * The request id is used as the user id when clearing a single friend request.
     */
    public void deleteFriendRequest(String uid){
        int reqId=Integer.parseInt(uid);
        TcpRequestHelper.getInstance().clearSingleFriend(reqId);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.delete:
                // With no bound bean, the click ends here, before the callback is called.
                if (null==mBean){
                    LogUtil.d("ReceiveInvitationAdapter","delete error by bean is null!!!");
                    return;
                }else {
                    if (mBean.getMType()==0){
                        /*
                         * reqId as uid
                         * */
                        deleteFriendRequest(mBean.getMReqID());
                    }else {
                        requestIgnoreJoinGroup(mBean.getMGid(),mBean.getMUID());
                    }

                }
                // Reports false, meaning delete, with the row's layout position and the request's
                // time string.
                if (handleCallBack!=null){
                    handleCallBack.getCall(false,getLayoutPosition(),mBean.getMTime());
                }
                break;
            case R.id.accept_bt:
                // Accept needs a network connection; without one, a toast is shown and nothing is
                // sent.
                if (!NetworkUtils.isConnected()){
                    ToastUtil.showLong(mContext.getResources().getString(R.string.no_network));
                    return;
                }
                if (null==mBean){
                    LogUtil.d("ReceiveInvitationAdapter","accept error by bean is null!!!");
                    return;
                }else if(1==mBean.getMStatus()){
                    return;
                }else {
                    // A friend request without a request id shows request_failed before the dialog
                    // is shown, so nothing is left waiting.
                    if(mBean.getMType()==0 && TextUtils.isEmpty(mBean.getMReqID()) ){
                        LogUtil.d(TAG,"agree friend request error by reqid is null");
                        Toast.makeText(mContext,mContext.getResources().getString(R.string.request_failed),Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // A progress dialog with empty text is shown before the request is sent.
                    DialogUtils.getInstence().showDialog(mContext,"");
                    if(mBean.getMType()==0){
                        // Friend requests send the request id and greeting id; group invitations
                        // send the group id, invited uid and inviter uid, each parsed to int.
                        TcpRequestHelper.getInstance().requestAgreeAddFriend(Integer.parseInt(mBean.getMReqID()),mBean.getGreetingID());
                    }else {
                        TcpRequestHelper.getInstance().agreeIntoGroup(Integer.parseInt(mBean.getMGid()),
                                Integer.parseInt(mBean.getMInvitedUID()),Integer.parseInt(mBean.getMInviterUID()));
                    }

                }
                // Reports true, meaning accept, right after the request call returns, with the row
                // position and time.
                if (handleCallBack!=null){
                    LogUtil.d("ReceiveInvitationAdapter","handleCallBack::time is: "+mBean.getMTime());
                    handleCallBack.getCall(true,getLayoutPosition(),mBean.getMTime());
                }
                break;
            case R.id.expand_iv:
                // Max lines of 1 means the message is collapsed: the tap expands it and shows the
                // collapse icon, and the next tap does the reverse.
                if (messageTv.getMaxLines()==1){
                    messageTv.setSingleLine(false);
                    expand_iv.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.collapse));
                }else {
                    messageTv.setSingleLine(true);
                    expand_iv.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.expand));
                }
                break;
        }
    }
    /**
     * isAgree is true for accept and false for delete; position is the holder's layout position,
     * and time is the bean's time string.
     */
    public interface HandleCallBack {
        public void getCall(boolean isAgree,int position,String time);
    }
    public static void setCallBack(HandleCallBack callBack){
        handleCallBack = callBack;
    }
    /**
     * Clears this holder's context and the shared static callback; the callback is shared, so no
     * holder reports clicks until setCallBack is called again.
     */
    public void closeListener(){
        mContext=null;
        if (handleCallBack!=null) handleCallBack=null;
    }
}
