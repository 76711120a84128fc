/*
 * Binds a temporary chat's message list to RecyclerView rows, with one layout and one handler per
 * message kind: received and sent text, image, video and gift, plus notices and a fallback for
 * kinds this build cannot show. convert first shows or hides the multi-select checkbox and then
 * dispatches on the row's view type to a Handler method. The handlers fill views from the bean and
 * size image and video bubbles from the stored width and height. They write Base64 thumbnails to
 * disk when no file exists yet and load them with Glide, and they forward taps and long presses to
 * the registered OnItemClickListener. Rows share the checked-item counter, the listener, the theme
 * text colour and the peer uid that call-record rows use to start a call through CallDialog and
 * TcpRequestHelper.
 */
package com.fenleren.batmessage.tempchat.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.os.Environment;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.Base64;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.fenleren.batlibrary.MyConfig;
import com.fenleren.batlibrary.bean.chatbean.GiftBean;
import com.fenleren.batlibrary.bean.chatbean.chat.ChatBaseBean;
import com.fenleren.batlibrary.bean.chatbean.chat.ChatGiftBean;
import com.fenleren.batlibrary.bean.chatbean.chat.ChatImageBean;
import com.fenleren.batlibrary.bean.chatbean.chat.ChatReplyBean;
import com.fenleren.batlibrary.bean.chatbean.chat.ChatTextBean;
import com.fenleren.batlibrary.bean.chatbean.chat.ChatVideoBean;
import com.fenleren.batlibrary.html.MTagHandler;
import com.fenleren.batlibrary.html.URLImageParser;
import com.fenleren.batlibrary.utils.LogUtil;
import com.fenleren.batlibrary.utils.NettyMsgUtils;
import com.fenleren.batlibrary.utils.SPCommonUtils;
import com.fenleren.batlibrary.utils.SPUserKeyUtils;
import com.fenleren.batlibrary.utils.TextVUtils;
import com.fenleren.batlibrary.utils.TimeUtils;
import com.fenleren.batmessage.R;
import com.fenleren.batmessage.applicatioin.Iapplication;
import com.fenleren.batmessage.utils.DateTime;
import com.fenleren.batmessage.utils.TcpRequestHelper;
import com.fenleren.batmessage.utils.ThemeManager;
import com.fenleren.batmessage.utils.ToastUtil;
import com.fenleren.batmessage.utils.Utils;
import com.fenleren.batmessage.view.dialog.CallDialog;
import com.fenleren.batmessage.view.uploadImageChatLodingView;
import com.fenleren.batmessage.widget.CustomProgressBarTwo;
import com.fenleren.batmessage.widget.GifTextView;
import com.fenleren.data.sql.sqlhelper.UserSingleChatMessageHelper;
import com.fenleren.webrtc.manager.WebRtcManager;

import java.io.File;
import java.io.IOException;
import java.util.Objects;

import jp.wasabeef.glide.transformations.BlurTransformation;

/**
 * The list starts empty (super(null)), and rows come in through the base adapter's data methods.
 * Each row's view type is the number its bean reports, and that number must be one registered in
 * the constructor for a layout to exist.
 */
public class TempChatAdapter extends BaseMultiItemQuickAdapter<ChatBaseBean, BaseViewHolder> {
    /**
     * Icons indexed by position; index 4 is the fire icon set beside burn-after-reading labels and
     * beside the send time of unread burn messages.
     */
    private static final int[] BUBBLE_IMGS = {R.mipmap.bubble_address, R.mipmap.bubble_contact,R.mipmap.bubble_text,
            R.mipmap.bubble_voice, R.mipmap.fire_yellow, R.mipmap.fire_xiao};
    /**
     * Call-record icons by position: 2 and 3 mark answered or cancelled voice and video records, 4
     * and 5 mark missed voice and video records, as the text handlers pick them.
     */
    private static final int[] CALL_IMGS = {R.mipmap.voice_black, R.mipmap.video_black, R.mipmap.voice_green,
            R.mipmap.video_green, R.mipmap.voice_red, R.mipmap.video_red};
    private static final String TAG = "TempChatAdapter";
    /**
     * Holds a colour resource id, not a colour value; each handler resolves it with ContextCompat
     * at bind time, so one field serves both themes.
     */
    private int chat_item_content_text_color;
    private Activity context;
    private Gson mGson;
    private OnItemClickListener onItemClickListener;
    private boolean isMultiSelection; //多选模式
    /**
     * Count of beans checked across the whole list, not per row; the checkbox listener raises it
     * on a new check, lowers it on an uncheck, and refuses to pass 10.
     */
    private int CheckCount; //多选个数
    /**
     * Peer uid passed to showCallDialog, which checks its P2P state and requests a call room for
     * it.
     */
    private int callUid;


    /**
     * Registers every supported view type with its layout. A bean whose type is not registered
     * here has no layout to inflate, and convert's switch has no case for it.
     */
    public TempChatAdapter(Activity context, int callUid){
        super(null);
        addItemType(1, R.layout.item_temp_chat_accept_text);
        addItemType(2, R.layout.item_temp_chat_accept_image);
        addItemType(6, R.layout.item_temp_chat_accept_video);
        addItemType(8, R.layout.item_temp_chat_send_text);
        addItemType(9, R.layout.item_temp_chat_send_image);
        addItemType(19, R.layout.item_temp_chat_send_video);
        addItemType(25, R.layout.item_temp_chat_notify);
        addItemType(37, R.layout.item_temp_chat_unread);
        addItemType(39, R.layout.item_temp_chat_accept_gift);
        addItemType(38, R.layout.item_temp_chat_send_gift);
        // Type 40 reuses the received-text layout, and HandlerUnknown fills it with a fixed
        // version-too-low message instead of the bean's content.
        addItemType(40, R.layout.item_temp_chat_accept_text);

        this.context = context;

        this.callUid = callUid;

        // The application-wide Gson is handed to NettyMsgUtils when thumbnails are written; the
        // gift handlers build their own Gson for parsing.
        mGson = Iapplication.getInstance().getmGson();
        // Day theme gets black message text and every other mode gets grey; the choice is made
        // once, so a theme change needs a new adapter to take effect.
        if (ThemeManager.INSTANCE.getThemeMode() == ThemeManager.ThemeMode.DAY){
            chat_item_content_text_color = R.color.color_000000;
        }else {
            chat_item_content_text_color = R.color.color_A6A6A6;
        }
    }


    /**
     * Runs for every bind, including recycled rows, so each branch sets visibility and listeners
     * in both directions rather than only when a flag is true. The checkbox is set up before the
     * type switch because every layout may carry one; layouts without it return null and skip that
     * block.
     */
    @Override
    protected void convert(BaseViewHolder holder, ChatBaseBean bean) {
        CheckBox checkBox = holder.getView(R.id.checkbox);
        if(checkBox!=null) {
            if(isMultiSelection){
                // Compares the bean's stored state with the new state, so only a real change moves
                // CheckCount. Rebinding a row with the same value fires this listener but leaves
                // the count alone.
                checkBox.setOnCheckedChangeListener((compoundButton,b) -> {
                    boolean pre_check = bean.isCheck();
                    if(!pre_check&&b){ //原来checkbox状态未选中，现为选中
                        // When 10 beans are already checked, the box is unticked again and a toast
                        // is shown. That setChecked(false) re-enters this listener with both
                        // states false, so nothing else changes and the bean stays unchecked.
                        if(CheckCount>=10){
                            checkBox.setChecked(false);
                            ToastUtil.showShort(context.getResources().getString(R.string.multiSelectOver10));
                            return;
                        }
                        CheckCount++;
                    }
                    else if(pre_check&&!b){ //原来状态为选中，现为未选中
                        CheckCount--;
                    }
                    bean.setCheck(b);
                });
                if(checkBox.getVisibility()==View.GONE)
                    checkBox.setVisibility(View.VISIBLE);
                // The listener is attached first, so restoring the bean's state here also runs it;
                // since pre_check equals the new value in that case, CheckCount does not move.
                checkBox.setChecked(bean.isCheck());
            }
            else{
                if(checkBox.getVisibility()==View.VISIBLE)
                    checkBox.setVisibility(View.GONE);
                // Clearing the listener keeps a recycled row from writing check changes into a
                // bean it no longer shows.
                checkBox.setOnCheckedChangeListener(null);
            }
        }

        // Dispatches on the registered type numbers: 1, 2, 6 and 40 are received layouts, 8, 9 and
        // 19 are sent layouts, 25 is a notice, 37 an unread marker, 39 and 38 are received and
        // sent gifts.
        switch (holder.getItemViewType()) {
            case 1:
                HandlerAcceptText(holder,bean);
                break;
            case 2:
                HandlerAcceptImage(holder,bean);
                break;
            case 6:
                HandlerAcceptVideo(holder,bean);
                break;
            case 8:
                HandlerSendText(holder,bean);
                break;
            case 9:
                HandlerSendImage(holder,bean);
                break;
            case 19:
                HandlerSendVideo(holder,bean);
                break;
            case 25:
                HandlerSendNotify(holder,bean);
                break;
            case 37:
                HandlerUnreadHint(holder,bean);
                break;
            case 39:
                // Received-gift rows hide their checkbox whatever the multi-select mode, so those
                // rows cannot be picked.
                checkBox.setVisibility(View.GONE);
                HandlerAcceptGift(holder,bean);
                break;
            case 38:
                HandlerSendGift(holder,bean);
                break;
            case 40:
                HandlerUnknown(holder,bean);
                break;
        }
    }

    /**
     * Shows the fixed version-too-low string in place of the bean's content and keeps the
     * decrypt-error notice in step with the bean, so rows of unknown kinds still show time and
     * layout.
     */
    private void HandlerUnknown(BaseViewHolder holder, ChatBaseBean bean) {
        GifTextView chat_item_content_text = holder.getView(R.id.chat_item_content_text);
        LinearLayout textLL = holder.getView(R.id.textLL);
        RelativeLayout rl_burn = holder.getView(R.id.rl_burn);
        TextView tvNotify = holder.getView(R.id.tv_notify);
        boolean decryError = bean.isDecryError();
        if (decryError) {
            tvNotify.setVisibility(View.VISIBLE);
        } else {
            tvNotify.setVisibility(View.GONE);
        }

        // Unlike call records, this text stays selectable so the user can copy it.
        chat_item_content_text.setTextIsSelectable(true);
        chat_item_content_text.setText(context.getResources().getString(R.string.vesion_low));
        chat_item_content_text.setTextColor(ContextCompat.getColor(context, chat_item_content_text_color));
        setMessageTime(holder,bean);
        showName(holder);
    }

    /**
     * A received gift is stored twice-wrapped: the bean's content is a JSON ChatGiftBean whose own
     * content is a JSON GiftBean, so it is parsed in two steps. Until the message is marked read,
     * only the price face is shown; tapping it reveals the gift and records the read state.
     */
    private void HandlerAcceptGift(BaseViewHolder holder, ChatBaseBean bean) {
        setMessageTime(holder,bean);
        RelativeLayout relativeLayout = holder.getView(R.id.not_read_gift_ll);
        RelativeLayout gift_ll = holder.getView(R.id.read_gift_ll);
        TextView price_tv = holder.getView(R.id.price_tv);
        TextView gift_desc = holder.getView(R.id.send_gift_desc);
        TextView gift_name = holder.getView(R.id.send_gift_name);
        ImageView gift_showImg_iv = holder.getView(R.id.gift_show_iv);

        ChatGiftBean chatGiftBean = (ChatGiftBean) bean;
        String content = chatGiftBean.getContent();
        //解析
        Gson gson = new Gson();
        ChatGiftBean giftMessage = gson.fromJson(content, ChatGiftBean.class);
        // Second parse step; if either JSON level is missing its field, the Gson result or its
        // content is null and these lines fail before any view is set.
        GiftBean giftBean = gson.fromJson(giftMessage.getContent(), GiftBean.class);
        String url = giftBean.getUrl();
        String name = giftBean.getName();
        String desc = giftBean.getDesc();
        boolean isDiamond = giftBean.isDiamond();
        int price = giftBean.getPrice();

        // Already-read gifts skip the price face and go straight to the picture, name and
        // description.
        if(bean.isTimeMsgRead()){
            relativeLayout.setVisibility(View.GONE);
            gift_ll.setVisibility(View.VISIBLE);
            Glide.with(context).load(url).thumbnail(0.5f).diskCacheStrategy(DiskCacheStrategy.ALL).into(gift_showImg_iv);
            gift_desc.setText(desc);
            gift_name.setText(name);
        }
        else{
            relativeLayout.setVisibility(View.VISIBLE);
            gift_ll.setVisibility(View.GONE);

            price_tv.setText(String.format(context.getResources().getString(R.string.price_show_diamond),String.valueOf(price)));
            // Revealing the gift updates the bean in memory and writes the read flag to the
            // database by fp, so later binds and reloads both take the read branch above.
            relativeLayout.setOnClickListener(v->{
                relativeLayout.setVisibility(View.GONE);
                gift_ll.setVisibility(View.VISIBLE);
                Glide.with(context).load(url).thumbnail(0.5f).diskCacheStrategy(DiskCacheStrategy.ALL).into(gift_showImg_iv);
                gift_desc.setText(desc);
                gift_name.setText(name);
                bean.setTimeMsgRead(true);
                UserSingleChatMessageHelper.getSingleton().changeTimeMsgReadStatus(chatGiftBean.getFp(),true);
            });
        }
        // Runs after either branch above and sets the final price text, so which string resource
        // is used depends only on isDiamond. For example a price of 20 with isDiamond false uses
        // price_show even though the unread branch first wrote price_show_diamond.
        if (!isDiamond) {
            price_tv.setText(String.format(context.getResources().getString(R.string.price_show), String.valueOf(price)));
        } else {
            price_tv.setText(String.format(context.getResources().getString(R.string.price_show_diamond), String.valueOf(price)));
        }
    }

    /**
     * Sent gifts store the GiftBean JSON directly in the bean's content, one level shallower than
     * received ones, and always show the diamond price string.
     */
    private void HandlerSendGift(BaseViewHolder holder, ChatBaseBean bean) {
        setMessageTime(holder,bean);
        TextView price_tv = holder.getView(R.id.price_tv);
        ImageView gift_showImg_iv = holder.getView(R.id.gift_show_iv);
        TextView gift_name = holder.getView(R.id.gift_title);
        TextView gift_desc = holder.getView(R.id.gift_desc);

        ChatGiftBean mChatMessageBean = (ChatGiftBean) bean;
        String content = mChatMessageBean.getContent();
        Gson gson = new Gson();
        GiftBean giftBean = gson.fromJson(content, GiftBean.class);
        int price = giftBean.getPrice();
        String url = giftBean.getUrl();
        String name = giftBean.getName();
        String desc = giftBean.getDesc();
        gift_name.setText(name);
        gift_desc.setText(desc);
        price_tv.setText(String.format(context.getResources().getString(R.string.price_show_diamond), String.valueOf(price)));
        Glide.with(context).load(url).thumbnail(0.5f).diskCacheStrategy(DiskCacheStrategy.ALL).into(gift_showImg_iv);
        //发送消息的状态
        senderState(holder,bean);
    }

    /**
     * Received video bubble: shows the encryption lock, a burn or forwarded label, sizes the
     * bubble from the video's width and height, writes and loads the thumbnail, and reports taps
     * and long presses.
     */
    private void HandlerAcceptVideo(BaseViewHolder holder, ChatBaseBean bean) {
        ChatVideoBean chatVideoBean = (ChatVideoBean) bean;
        boolean encry = chatVideoBean.isEncry();
        ImageView lock_icon = holder.getView(R.id.lock_icon);
        if(encry)
            lock_icon.setVisibility(View.VISIBLE);
        else
            lock_icon.setVisibility(View.GONE);
        setMessageTime(holder,bean);
        setHead(holder,bean);
        showName(holder);

        boolean is_forward = bean.isIs_forward();
        int chatType = bean.getChat_type();
        setBroadCastFlag(holder,chatType,false);
        LogUtil.d(TAG, "HandlerAcceptVideo::forward is: " + is_forward + " chat type is: " + chatType);
        TextView left_top_notify = holder.getView(R.id.left_top_notify);
        RelativeLayout rl_notify = holder.getView(R.id.rl_notify);
        // The label's own colours, kept from its first bind, before a burn row turns them green.
        if (left_top_notify.getTag(R.id.left_top_notify) == null)
            left_top_notify.setTag(R.id.left_top_notify, left_top_notify.getTextColors());
        // A burn message shows the fire icon and green burn label even when it is also forwarded;
        // the forwarded label appears only on non-burn rows.
        if(bean.isReadBurn()){
            TextVUtils.setDrawable(context,left_top_notify,BUBBLE_IMGS[4], TextVUtils.Direction.LEFT_TYPE, 0, 10);
            left_top_notify.setTextColor(context.getResources().getColor(R.color.color_349f10));
            left_top_notify.setText(context.getString(R.string.burn_after_readding));
            left_top_notify.setVisibility(View.VISIBLE);
            rl_notify.setVisibility(View.VISIBLE);
        }
        else{
            // Passing -1 with no direction clears any icon a recycled row left on the label.
            TextVUtils.setDrawable(context,left_top_notify,-1, null, 0, 10);
            if(is_forward) {
                left_top_notify.setText(context.getString(R.string.forwarded));
                left_top_notify.setTextColor((ColorStateList) left_top_notify.getTag(R.id.left_top_notify));
                left_top_notify.setVisibility(View.VISIBLE);
                rl_notify.setVisibility(View.VISIBLE);
            }
            else{
                left_top_notify.setVisibility(View.GONE);
                rl_notify.setVisibility(View.GONE);
            }
        }
        ImageView ImgView = holder.getView(R.id.ImgView);
        RelativeLayout vLL = holder.getView(R.id.vLL);
        // Sizing rule shared with the image handlers: landscape (zoom above 1) is capped at
        // Utils.Maxwidth, portrait or square at Utils.Max2width, and narrow media is widened to
        // Utils.minwidth. Height always follows as width divided by zoom, so the aspect ratio is
        // kept.
        float w = chatVideoBean.getWidth();
        float h = chatVideoBean.getHeight();
        // Fallback size used only for the Glide override when width or height is zero or negative;
        // in that case the bubble's layout params are left as they are.
        int intW = 100;
        int intH = 200;
        if (h > 0 && w > 0) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) vLL.getLayoutParams();
            // Example: a 1600×800 video gives zoom 2; if 1600 exceeds Utils.Maxwidth, the width
            // becomes Utils.Maxwidth and the height Utils.Maxwidth / 2.
            float zoom = w / h;
            if (zoom > 1) {
                if (w > Utils.Maxwidth) {
                    intW = Utils.Maxwidth;
                    layoutParams.width = intW;
                    intH = (int) (Utils.Maxwidth / zoom);
                    layoutParams.height = intH;
                } else {
                    intW = (int) w;
                    // Widening to minwidth still divides by zoom, so a 40×80 portrait clip widened
                    // to minwidth gets height minwidth × 2.
                    if (intW <= Utils.minwidth)
                        intW = Utils.minwidth;
                    layoutParams.width = intW;
                    intH = (int) (intW / zoom);
                    layoutParams.height = intH;
                }
            } else {
                // Portrait or square frames (zoom at most 1) use the second cap, and the height
                // comes out at least as large as the width.
                if (w > Utils.Max2width) {
                    intW = Utils.Max2width;
                    layoutParams.width = intW;
                    intH = (int) (Utils.Max2width / zoom);
                    layoutParams.height = intH;
                } else {
                    intW = (int) w;
                    if (intW <= Utils.minwidth)
                        intW = Utils.minwidth;
                    layoutParams.width = intW;
                    intH = (int) (intW / zoom);
                    layoutParams.height = intH;
                }
            }
            vLL.setLayoutParams(layoutParams);
        }

        //下载略缩图并先显示出来
        String videoUrlHash = chatVideoBean.getVideoUrlHash();
        // The thumbnail file is named from the video URL hash plus "thumbnail.png", so each video
        // keeps one cached thumbnail, written once and reused on later binds.
        String videoThumbnail = chatVideoBean.getVideoThumbnail();
        String local_dir = Iapplication.getInstance().getExternalCacheDir().getPath() + "/";
        // Burn messages, whether flagged readBurn or clickReadBurn, keep their thumbnail under the
        // app's documents directory instead of the cache directory.
        if(bean.isReadBurn()||bean.isClickReadBurn()){ //阅后即焚，保存路径不为cache目录
            local_dir = Objects.requireNonNull(Iapplication.getInstance().getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS)).getPath() + "//burn/";
        }
        String thum_path = local_dir + videoUrlHash + "thumbnail.png";
        File thum_file = new File(thum_path);
        // The Base64 thumbnail from the message is decoded only when the file is absent, text is
        // present and the name resolves inside local_dir. Otherwise Glide loads whatever is on
        // disk, or shows the error drawable.
        if(!thum_file.exists()&&!TextUtils.isEmpty(videoThumbnail)&&isInsideDir(local_dir, videoUrlHash + "thumbnail.png")) {
            byte[] bytes = Base64.decode(videoThumbnail, Base64.DEFAULT);
            NettyMsgUtils.getInstance(mGson).getFileByBytes(bytes, local_dir, videoUrlHash + "thumbnail.png");
        }
        // Only readBurn blurs the preview, radius 15; clickReadBurn changes the storage directory
        // but not the blur.
        int radius = 0;
        if (bean.isReadBurn()){
            radius = 15;
        }

        if (context != null) {
            // Glide decodes at the computed bubble size so the bitmap matches the sized container;
            // with no usable dimensions this is 100×200.
            int cw = intW,ch = intH;
            RequestOptions requestOptions = new RequestOptions()
                    .error(R.drawable.loding_error)
                    .centerCrop()
                    .override(cw, ch)//控件的大小
                    .diskCacheStrategy(DiskCacheStrategy.ALL); //缓存原始和转换后的图片
            if(radius>0){
                Glide.with(context).load(thum_file)
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .apply(requestOptions)
                        .transform(new BlurTransformation(radius))
                        .into(ImgView);
            }
            else {
                Glide.with(context).load(thum_file).transition(DrawableTransitionOptions.withCrossFade()).apply(requestOptions).into(ImgView);
            }
        }

        // Long press hands the row position and the bean to the listener with a null text view,
        // since video rows have no text to select.
        ImgView.setOnLongClickListener(v -> {
            if (onItemClickListener != null) {
                onItemClickListener.onLongPressMessageClick(ImgView, holder.getAdapterPosition(), chatVideoBean,null);
            }
            return true;
        });

        // Tap passes fp, the burn flag and the sender uid so the listener can open the right
        // media; nothing happens when no listener is registered.
        ImgView.setOnClickListener(v -> {
            if (onItemClickListener != null) {
                onItemClickListener.onImageClick(ImgView, chatVideoBean.getFp(), bean.isReadBurn(), chatVideoBean.getUid());
            }
        });
    }

    /**
     * Received image bubble, built like the video handler but with a progress spinner that stays
     * up until Glide finishes or fails.
     */
    private void HandlerAcceptImage(BaseViewHolder holder, ChatBaseBean bean) {
        ChatImageBean chatImageBean = (ChatImageBean) bean;
        ImageView lock_icon = holder.getView(R.id.lock_icon);
        boolean encry = chatImageBean.isEncry();
        if(encry)
            lock_icon.setVisibility(View.VISIBLE);
        else
            lock_icon.setVisibility(View.GONE);
        setMessageTime(holder,bean);
        setHead(holder,bean);
        showName(holder);

        RelativeLayout imgRl = holder.getView(R.id.imgRl);
        boolean is_forward = bean.isIs_forward();
        TextView left_top_notify = holder.getView(R.id.left_top_notify);
        RelativeLayout rl_notify = holder.getView(R.id.rl_notify);
        // The label's own colours, kept from its first bind, before a burn row turns them green.
        if (left_top_notify.getTag(R.id.left_top_notify) == null)
            left_top_notify.setTag(R.id.left_top_notify, left_top_notify.getTextColors());
        int chatType = bean.getChat_type();
        setBroadCastFlag(holder,chatType,false);
        LogUtil.d(TAG, "HandlerAcceptImage::forward is: "+is_forward+" and chat type is: "+chatType);
        int deleteTime = bean.getDeleteTime();
        // The burn label needs deleteTime to be 0 as well; a burn image with a positive deleteTime
        // shows the forwarded label or none, though it is still blurred below.
        if(bean.isReadBurn()&&deleteTime==0){ //阅后即焚
            left_top_notify.setTextColor(ContextCompat.getColor(context, R.color.color_349f10));
            left_top_notify.setText(context.getString(R.string.burn_after_readding));
            left_top_notify.setVisibility(View.VISIBLE);
            TextVUtils.setDrawable(context, left_top_notify, BUBBLE_IMGS[4], TextVUtils.Direction.LEFT_TYPE, 0, 10);
            rl_notify.setVisibility(View.VISIBLE);
        }
        else{
            TextVUtils.setDrawable(context, left_top_notify,-1, null, 0, 10);
            if (is_forward) {
                left_top_notify.setText(context.getString(R.string.forwarded));
                left_top_notify.setTextColor((ColorStateList) left_top_notify.getTag(R.id.left_top_notify));
                left_top_notify.setVisibility(View.VISIBLE);
                rl_notify.setVisibility(View.VISIBLE);
            } else {
                left_top_notify.setVisibility(View.GONE);
                rl_notify.setVisibility(View.GONE);
            }
        }
        ImageView ImgView = holder.getView(R.id.ImgView);

        float h = chatImageBean.getHeight();
        float w = chatImageBean.getWidth();
        int intW = 100;
        int intH = 200;
        // Same sizing rule as the video handler; for example a 300×600 portrait image gives zoom
        // 0.5, and if 300 is within Max2width and above minwidth the bubble becomes 300×600.
        if (h>0&&w>0) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) imgRl.getLayoutParams();
            float zoom = w/h;
            if(zoom>1) {
                if (w > Utils.Maxwidth) {
                    intW = Utils.Maxwidth;
                    layoutParams.width = intW;
                    intH = (int) (Utils.Maxwidth / zoom);
                    layoutParams.height = intH;
                } else {
                    intW = (int) w;
                    if(intW<=Utils.minwidth)
                        intW = Utils.minwidth;
                    layoutParams.width = intW;
                    intH = (int) (intW/zoom);
                    layoutParams.height = intH;
                }
            }
            else{
                if (w > Utils.Max2width) {
                    intW = Utils.Max2width;
                    layoutParams.width = intW;
                    intH = (int) (Utils.Max2width / zoom);
                    layoutParams.height = intH;
                } else {
                    intW = (int) w;
                    if(intW<=Utils.minwidth)
                        intW = Utils.minwidth;
                    layoutParams.width = intW;
                    intH = (int) (intW/zoom);
                    layoutParams.height = intH;
                }
            }
            imgRl.setLayoutParams(layoutParams);
        }
        ProgressBar loding_progress = holder.getView(R.id.loding_progress);
        // Shown on every bind and hidden by the Glide listener below; with no context no load
        // starts and the spinner stays visible.
        loding_progress.setVisibility(View.VISIBLE);

        LogUtil.d(TAG, "HandlerAcceptImage::burn state is: "+bean.isReadBurn());
        int radius = 0;
        if(bean.isReadBurn()) //阅后即焚
            radius = 15;

        //显示略缩图
        String thumbnail = chatImageBean.getThumbnail();
        String imageUrlHash = chatImageBean.getImageUrlHash();
        // Burn images use the pictures directory plus "/burn/" rather than the cache directory the
        // video handler's burn branch uses for documents.
        String local_dir = Iapplication.getInstance().getExternalCacheDir().getPath() + "/";
        if(bean.isReadBurn()||bean.isClickReadBurn()){ //阅后即焚，保存路径不为cache目录
            local_dir = Iapplication.getInstance().getExternalFilesDir(Environment.DIRECTORY_PICTURES) + "/burn/";
        }
        String image_path = local_dir + imageUrlHash + "thumbnail.png";
        File image_file = new File(image_path);
        // Writes the decoded thumbnail only once per URL hash and only when the name stays inside
        // local_dir, so rebinding reuses the file.
        if(!image_file.exists()){
            if(!TextUtils.isEmpty(thumbnail)&&isInsideDir(local_dir, imageUrlHash + "thumbnail.png")) {
                byte[] bytes = Base64.decode(thumbnail, Base64.DEFAULT);
                NettyMsgUtils.getInstance(mGson).getFileByBytes(bytes, local_dir, imageUrlHash + "thumbnail.png");
            }
        }

        if (context != null) {
            LogUtil.d(TAG, "HandlerAcceptImage::cw is: "+intW+" and ch is: "+intH);
            int cw = intW,ch = intH;
            // The two branches differ only in the blur transform; both hide the spinner from the
            // same listener.
            if(radius>0){

                Glide.with(context).load(image_file)
                        .override(cw, ch)
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .centerCrop()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .error(R.drawable.loding_error)
                        .transform(new BlurTransformation(radius))
                        .listener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                loding_progress.setVisibility(View.GONE);
                                // Returning false lets Glide go on to show the error drawable; the
                                // listener only hides the spinner.
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                loding_progress.setVisibility(View.GONE);
                                // Returning false lets Glide apply the loaded drawable with the
                                // cross-fade; the listener only hides the spinner.
                                return false;
                            }
                        })
                        .into(ImgView);
            }
            else {
                Glide.with(context).load(image_file)
                        .override(cw, ch)
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .centerCrop()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .error(R.drawable.loding_error)
                        .listener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                loding_progress.setVisibility(View.GONE);
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                loding_progress.setVisibility(View.GONE);
                                return false;
                            }
                        })
                        .into(ImgView);
            }
        }

        // The tap reports fp, burn flag and uid of the bean; getParentPosition's result is not
        // used here.
        ImgView.setOnClickListener(v -> {
            if (onItemClickListener != null) {
                getParentPosition(bean);
                onItemClickListener.onImageClick(ImgView, bean.getFp(), bean.isReadBurn(), bean.getUid());
            }
        });

        ImgView.setOnLongClickListener(v -> {
            if (onItemClickListener != null) {
                // Image rows pass a null text view, as video rows do.
                onItemClickListener.onLongPressMessageClick(ImgView, holder.getAdapterPosition(), chatImageBean,null);
            }
            return true;
        });

    }

    /**
     * Received text bubble with three paths: status 91 and 92 render call records that open the
     * call dialog on tap, and everything else is ordinary text, which is either hidden behind the
     * burn cover or shown as HTML or span text. Reply quotes, long-press and tap reporting are
     * wired after the body.
     */
    private void HandlerAcceptText(BaseViewHolder holder, ChatBaseBean bean) {
        GifTextView chat_item_content_text = holder.getView(R.id.chat_item_content_text);
        LinearLayout textLL = holder.getView(R.id.textLL);
        RelativeLayout rl_burn = holder.getView(R.id.rl_burn);
        TextView tvNotify = holder.getView(R.id.tv_notify);
        boolean decryError = bean.isDecryError();
        // The decrypt-error notice follows the bean on every bind so recycled rows do not keep it.
        if (decryError) {
            tvNotify.setVisibility(View.VISIBLE);
        } else {
            tvNotify.setVisibility(View.GONE);
        }


        ChatTextBean chatMybuddyBean = (ChatTextBean) bean;
        int bean_status = bean.getStatus();
        int call_state = bean.getCall_state();
        boolean readBurn = bean.isReadBurn();
        int chatType = bean.getChat_type();
        String call_time = bean.getCall_time();
        LogUtil.d(TAG, "HandlerAcceptText::call_time is: "+call_time+" and call_state is: "+call_state);
        setBroadCastFlag(holder,chatType,false);
        // Status 91 is a video call record, since its tap asks for a video call and its missed
        // text is miss_video. A burn message with this status falls through to the ordinary-text
        // branch.
        if(bean_status==91&&!readBurn) {
            rl_burn.setVisibility(View.GONE);
            textLL.setVisibility(View.VISIBLE);

            chat_item_content_text.setTextIsSelectable(false);
            chat_item_content_text.setOnClickListener(v -> showCallDialog(false));
            textLL.setOnClickListener(v -> showCallDialog(false));

            // Received video records: 1 shows cancelled, 2 and 3 show missed in red, 4 shows
            // in-call or the duration; other values leave the previous text and icon in place.
            if (call_state == 1) {
                TextVUtils.setDrawable(context, chat_item_content_text,CALL_IMGS[3], TextVUtils.Direction.LEFT_TYPE, -8, 20);
                chat_item_content_text.setTextColor(ContextCompat.getColor(context, chat_item_content_text_color));
                chat_item_content_text.setText(context.getResources().getString(R.string.cancel_call));
            } else if (call_state == 2||call_state == 3) {
                TextVUtils.setDrawable(context, chat_item_content_text,CALL_IMGS[5], TextVUtils.Direction.LEFT_TYPE, -8, 20);
                chat_item_content_text.setTextColor(ContextCompat.getColor(context, R.color.color_f74c31));
                chat_item_content_text.setText(context.getResources().getString(R.string.miss_video));
            } else if (call_state == 4) {
                TextVUtils.setDrawable(context, chat_item_content_text,CALL_IMGS[3], TextVUtils.Direction.LEFT_TYPE, -8, 20);
                chat_item_content_text.setTextColor(ContextCompat.getColor(context, chat_item_content_text_color));
                // A duration of exactly "0s", case ignored, shows the in-call text instead of a
                // zero-second duration.
                if (call_time.equalsIgnoreCase("0s")) {
                    chat_item_content_text.setText(context.getResources().getString(R.string.in_call));
                } else {
                    chat_item_content_text.setText(String.format(context.getResources().getString(R.string.duration), bean.getCall_time()));
                }
            }
        }
        else if(bean_status==92 && !readBurn) {
            // Status 92 is the voice call record, with the voice icons and a tap that asks for an
            // audio call; here 1 and 2 both show cancelled, 3 is missed in red.
            rl_burn.setVisibility(View.GONE);
            textLL.setVisibility(View.VISIBLE);

            chat_item_content_text.setTextIsSelectable(false);
            chat_item_content_text.setOnClickListener(v -> showCallDialog(true));
            textLL.setOnClickListener(v -> showCallDialog(true));

            if (call_state == 1 || call_state == 2) {
                TextVUtils.setDrawable(context, chat_item_content_text,CALL_IMGS[2], TextVUtils.Direction.LEFT_TYPE, -10, 20);
                chat_item_content_text.setTextColor(ContextCompat.getColor(context, chat_item_content_text_color));
                chat_item_content_text.setText(context.getResources().getString(R.string.cancel_call));
            } else if (call_state == 3) {
                TextVUtils.setDrawable(context, chat_item_content_text,CALL_IMGS[4], TextVUtils.Direction.LEFT_TYPE, -10, 20);
                chat_item_content_text.setTextColor(ContextCompat.getColor(context, R.color.color_f74c31));
                chat_item_content_text.setText(context.getResources().getString(R.string.miss_voice));
            } else if (call_state == 4) {
                TextVUtils.setDrawable(context, chat_item_content_text,CALL_IMGS[2], TextVUtils.Direction.LEFT_TYPE, -10, 20);
                chat_item_content_text.setTextColor(ContextCompat.getColor(context, chat_item_content_text_color));
                if (call_time.equalsIgnoreCase("0s")) {
                    chat_item_content_text.setText(context.getResources().getString(R.string.in_call));
                } else {
                    chat_item_content_text.setText(String.format(context.getResources().getString(R.string.duration), bean.getCall_time()));
                }
            }
        }
        else{
            // Plain text rows drop any call-dialog tap listener a recycled row carried, and tap
            // reporting is attached again further down.
            chat_item_content_text.setTextIsSelectable(true);
            chat_item_content_text.setTextColor(ContextCompat.getColor(context, chat_item_content_text_color));
            chat_item_content_text.setOnClickListener(null);
            textLL.setOnClickListener(null);

            // An unread burn message hides the text and shows only the burn cover with the send
            // time; the content is revealed elsewhere through onTextClick.
            if(readBurn){ //阅后即焚
                if (rl_burn != null) {
                    LogUtil.d(TAG, "HandlerAcceptText::show burn view");
                    rl_burn.setVisibility(View.VISIBLE);
                }
                textLL.setVisibility(View.GONE);
                // The cover shows the raw bean time, without the diffTime correction
                // setMessageTime applies to the main time label.
                long send_time = bean.getTime();
                TextView tv_time = holder.getView(R.id.tv_date);
                tv_time.setText(TimeUtils.getHHmm(send_time,context));
            }
            else{
                if (rl_burn != null) {
                    rl_burn.setVisibility(View.GONE);
                }
                textLL.setVisibility(View.VISIBLE);

                // A failed decrypt gets an error icon on the right and cannot be selected; a good
                // one has its icon cleared.
                if (decryError) {
                    chat_item_content_text.setTextIsSelectable(false);
                    TextVUtils.setDrawable(context, chat_item_content_text, R.mipmap.decry_error, TextVUtils.Direction.RIGHT_TYPE, 0, 10);
                } else {
                    chat_item_content_text.setTextIsSelectable(true);
                    TextVUtils.setDrawable(context, chat_item_content_text, -1, null, 0, 0);
                }

                // Messages from uid 1 are rendered as HTML, with remote images fetched by
                // URLImageParser and custom tags handled by MTagHandler using the view's current
                // text colours.
                if (chatMybuddyBean.getUid() == 1) {
                    LogUtil.d(TAG, "before recive html content is: "+chatMybuddyBean.getContent());
                    String html_content = chatMybuddyBean.getContent();
                    LogUtil.d(TAG, "after recive html content is: "+html_content+" getLanguageForServer(context) is: "+getLanguage(context).toLowerCase().trim());
                    chat_item_content_text.setText(
                            Html.fromHtml(html_content,
                            new URLImageParser(chat_item_content_text),
                            new MTagHandler(context,
                                    chat_item_content_text.getTextColors())));
                }
                else {
                    LogUtil.d(TAG, "before recive content is: "+chatMybuddyBean.getContent());
                    // Turns the two characters backslash and n into a real line break, so content
                    // "a\nb" arriving escaped prints on two lines.
                    String content = chatMybuddyBean.getContent().replaceAll("\\\\n","\n");
                    LogUtil.d(TAG, "after recive content is: "+content);
                    // setSpanText receives the application's delay handler and the processed text,
                    // which then renders spans such as emoji.
                    chat_item_content_text.setSpanText(Iapplication.getInstance().getDelyHander(), content, true);
                }
            }
        }

        // Time, head and name are bound after the body for every path, so burn and call rows still
        // get them.
        setMessageTime(holder,bean);
        setHead(holder,bean);
        showName(holder);

        //长按
        textLL.setOnLongClickListener(v -> {
            // The long press reports the bubble as the anchor and the text view so the listener
            // can offer copy or select actions.
            if (onItemClickListener != null) {
                onItemClickListener.onLongPressMessageClick(textLL, holder.getAdapterPosition(), bean,chat_item_content_text);
            }
            return true;
        });
        // Call records keep the call dialog listener set above; other texts report onTextClick.
        if ((bean_status != 91 && bean_status != 92) || readBurn)
        chat_item_content_text.setOnClickListener(v -> {
            if (onItemClickListener != null) {
                onItemClickListener.onTextClick(bean.getFp(), bean.isReadBurn(), bean.isDecryError());
            }
        });
        // Tapping the burn cover reports the same onTextClick as tapping the text, so the listener
        // can reveal the burn content.
        if (rl_burn != null) {
            rl_burn.setOnClickListener(v -> {
                if (onItemClickListener != null) {
                    onItemClickListener.onTextClick(bean.getFp(), bean.isReadBurn(), bean.isDecryError());
                }
            });
        }
        // Long press on the text itself reports the same anchor as the bubble, so both spots open
        // the same menu.
        chat_item_content_text.setOnLongClickListener(v -> {
            if (onItemClickListener != null) {
                onItemClickListener.onLongPressMessageClick(textLL, holder.getAdapterPosition(), bean,chat_item_content_text);
            }
            return true;
        });

        // Reply quotes are shown only when the bean carries one. When it does not, nothing is
        // hidden here, so the quote view keeps whatever visibility the layout or an earlier bind
        // left.
        ChatReplyBean leftReplyBean = chatMybuddyBean.getReplyBean();
        if(leftReplyBean!=null){
            RelativeLayout left_view_reply = holder.getView(R.id.left_view_reply);
            TextView left_reply_name = holder.getView(R.id.left_reply_name);
            TextView left_reply_time = holder.getView(R.id.left_reply_time);
            TextView left_reply_content = holder.getView(R.id.left_reply_content);
            ImageView expand_iv = holder.getView(R.id.expand_iv);

            // Measures the quote after layout, when the view width is known; the expand icon
            // appears only when the full text is wider than one line of the view.
            TextVUtils.addLayoutListenerOnce(left_reply_content, () -> {
                TextPaint paint = left_reply_content.getPaint();
                paint.setTextSize(left_reply_content.getTextSize());
                String replyStr = String.valueOf(left_reply_content.getText());
                int textWidth = (int)paint.measureText(replyStr);
                if(textWidth>left_reply_content.getWidth()){ //需要缩放
                    expand_iv.setVisibility(View.VISIBLE);
                }
                else{
                    expand_iv.setVisibility(View.GONE);
                }
            });

            expand_iv.setOnClickListener(v->{
                // A max line count of 1 means the quote is collapsed, so the tap expands it to
                // multi-line and swaps in the collapse icon; any other count collapses it back.
                if(left_reply_content.getMaxLines()==1){
                    left_reply_content.setSingleLine(false);
                    expand_iv.setImageDrawable(context.getResources().getDrawable(R.mipmap.collapse));
                }
                else {
                    left_reply_content.setSingleLine(true);
                    expand_iv.setImageDrawable(context.getResources().getDrawable(R.mipmap.expand));
                }
            });


            left_view_reply.setVisibility(View.VISIBLE);
            left_reply_name.setText(leftReplyBean.getName());
            left_reply_time.setText(TimeUtils.getHHmm(leftReplyBean.getTime(),context));
            left_reply_content.setText(leftReplyBean.getContent());
        }
        else{
            LogUtil.d(TAG, "left reply bean is null!!!");
        }
    }


    /**
     * Hides the sender-name label on every row type that calls it, since a temporary chat has one
     * peer.
     */
    private void showName(BaseViewHolder holder) {
        TextView group_menber_name = holder.getView(R.id.group_menber_name);
        group_menber_name.setVisibility(View.GONE);
    }

    /**
     * Reads the language from the resources' configured locale; here it only feeds a log line.
     */
    private String getLanguage(Context context) {
        return context.getResources().getConfiguration().locale.getLanguage();
    }

    /**
     * Centered notice row. A welcome message gets a tap that calls onNotifyClick and decorated
     * text; other notices have their tap cleared and their content turned into display text by
     * Utils.getNotifyMsg.
     */
    private void HandlerSendNotify(BaseViewHolder holder, ChatBaseBean bean) {
        TextView notify = holder.getView(R.id.notify);
        ChatTextBean chatMybuddyBean = (ChatTextBean) bean;
        setMessageTime(holder,bean);
        String content = chatMybuddyBean.getContent();
        if(bean.isWelcomeMsg()){
            notify.setOnClickListener(v->{
                if(onItemClickListener!=null)
                    onItemClickListener.onNotifyClick();
            });
        }
        else{
            notify.setOnClickListener(null);
        }
        // The welcome text's first character is covered by the lock drawable and its last
        // character by the peer bitmap, so the string resource must be at least one character long
        // and reserve those two positions.
        if(bean.isWelcomeMsg()) { //欢迎信息
            int txt_length = context.getResources().getString(R.string.top_info_chat).length();
            SpannableString spannableString = new SpannableString(context.getResources().getString(R.string.top_info_chat));
            Drawable drawable = context.getResources().getDrawable(R.mipmap.lock_1);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            ImageSpan imageSpan = new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE);
            // The lock drawable gets bounds at its intrinsic size, which ImageSpan needs to
            // measure it, and is aligned to the text baseline.
            spannableString.setSpan(imageSpan, 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.peer);
            ImageSpan sp = new ImageSpan(context, bitmap);
            spannableString.setSpan(sp, txt_length - 1, txt_length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            holder.setText(R.id.notify, spannableString);
        }
        else{
            holder.setText(R.id.notify, Utils.getInstance().getNotifyMsg(context,content));
        }
    }

    private void HandlerUnreadHint(BaseViewHolder holder, ChatBaseBean bean) {
        TextView tvUnread = holder.getView(R.id.tv_unread);
    }

    /**
     * Sent video bubble: burn icon, lock, time, forwarded label and broadcast flag, then the
     * upload overlay driven by sendState, the bubble size, and the thumbnail load.
     */
    private void HandlerSendVideo(BaseViewHolder holder, ChatBaseBean bean) {
        setSendBurn(holder,bean);
        ChatVideoBean chatVideoBean = (ChatVideoBean) bean;
        boolean encry = chatVideoBean.isEncry();
        String fp = chatVideoBean.getFp();
        ImageView lock_icon = holder.getView(R.id.lock_icon);
        if(encry)
            lock_icon.setVisibility(View.VISIBLE);
        else
            lock_icon.setVisibility(View.GONE);

        setMessageTime(holder,bean);
        setHead(holder,bean);
        setBroadCastFlag(holder,bean.getChat_type(),true);

        boolean is_forward = bean.isIs_forward();
        LogUtil.d(TAG, "HandlerSendVideo::forward is: "+is_forward);
        TextView right_top_notify = holder.getView(R.id.right_top_notify);
        if (is_forward) {
            right_top_notify.setVisibility(View.VISIBLE);
        } else {
            right_top_notify.setVisibility(View.GONE);
        }
        uploadImageChatLodingView uploadImage = holder.getView(R.id.uploadImage);
        // Progress is reset to zero before the state switch so a recycled row does not show
        // another upload's progress.
        uploadImage.setTemporaryProgress(0);
        uploadImage.setCurrentProgress(0);
        ImageView chat_item_fail = holder.getView(R.id.chat_item_fail);
        ImageView ImgView = holder.getView(R.id.ImgView);
        TextView video_time = holder.getView(R.id.video_time);
        int sendState = chatVideoBean.getSendState();
        LogUtil.d(TAG, "HandlerSendVideo::sendState is: "+sendState);
        // Send states map onto overlay states: 4 to overlay 2, 3 to overlay 1 with the current
        // progress, 2 to overlay 4 with the retry icon, and 1 or 5 to overlay 3 with the duration.
        // Other values leave the overlay as reset above.
        switch (sendState) {
            case 4:
                chat_item_fail.setVisibility(View.GONE);
                video_time.setVisibility(View.GONE);
                uploadImage.setState(2);
                break;
            case 3:
                chat_item_fail.setVisibility(View.GONE);
                video_time.setVisibility(View.GONE);
                uploadImage.setState(1);
                int currentProgress = chatVideoBean.getCurrentProgress();
                LogUtil.d(TAG, "HandlerSendVideo::currentProgress is: "+currentProgress);
                uploadImage.setCurrentProgress(currentProgress);
                break;
            case 2:
                uploadImage.setState(4);
                chat_item_fail.setVisibility(View.VISIBLE);
                video_time.setVisibility(View.GONE);
                chat_item_fail.setOnClickListener(v -> {
                    if (onItemClickListener != null) {
                        onItemClickListener.onFailClick(holder.getAdapterPosition(), bean);
                    }
                });
                break;
            case 1:
            case 5:
                chat_item_fail.setVisibility(View.GONE);
                video_time.setVisibility(View.VISIBLE);
                int videotime = chatVideoBean.getVideotime();
                // Minutes and seconds are joined without padding, so 125 seconds prints as "2:5".
                video_time.setText(videotime / (60) + ":" + videotime % (60));
                uploadImage.setState(3);
                break;
        }

        // The overlay reports its own events. Suspending marks the message failed in the database
        // by fp, a tap opens the video, and completing sets the bean's send state to 1 and shows
        // overlay 3.
        uploadImage.setOnStateClickListener(new uploadImageChatLodingView.OnStateClickListener() {
            @Override
            public void suspend() {
                chat_item_fail.setVisibility(View.VISIBLE);
                //更新数据库
                UserSingleChatMessageHelper.getSingleton().modifyMessageState(fp,2);
            }

            @Override
            public void viewclick() {

                if(onItemClickListener!=null){
                    onItemClickListener.onImageClick(ImgView, fp, chatVideoBean.isReadBurn(), chatVideoBean.getUid());
                }
            }

            @Override
            public void Complete() {
                // Only the in-memory bean is updated on completion; the database update is not
                // done here.
                chatVideoBean.setSendState(1);
                uploadImage.setState(3);
            }
        });

        // Long press on the overlay reports the image view as the anchor with no text view.
        uploadImage.setOnLongClickListener(v -> {
            if (onItemClickListener != null) {
                onItemClickListener.onLongPressMessageClick(ImgView, holder.getAdapterPosition(), bean,null);
            }
            return true;
        });

        RelativeLayout vLL = holder.getView(R.id.vLL);


        float h = chatVideoBean.getHeight();
        float w = chatVideoBean.getWidth();
        int intW = 100;
        int intH = 200;

        // Sent bubbles sit in a LinearLayout, so the params are cast to LinearLayout.LayoutParams;
        // the sizing rule is the same as for received media.
        if (h>0&&w>0) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) vLL.getLayoutParams();

            float zoom = w / h;
            if (zoom > 1) {
                if (w > Utils.Maxwidth) {
                    intW = Utils.Maxwidth;
                    layoutParams.width = intW;
                    intH = (int) (Utils.Maxwidth / zoom);
                    layoutParams.height = intH;
                } else {
                    intW = (int) w;
                    if (intW <= Utils.minwidth)
                        intW = Utils.minwidth;
                    layoutParams.width = intW;
                    intH = (int) (intW / zoom);
                    layoutParams.height = intH;
                }
            } else {
                if (w > Utils.Max2width) {
                    intW = Utils.Max2width;
                    layoutParams.width = intW;
                    intH = (int) (Utils.Max2width / zoom);
                    layoutParams.height = intH;
                } else {
                    intW = (int) w;
                    if (intW <= Utils.minwidth)
                        intW = Utils.minwidth;
                    layoutParams.width = intW;
                    intH = (int) (intW / zoom);
                    layoutParams.height = intH;
                }
            }
            vLL.setLayoutParams(layoutParams);
        }

        //显示本地的, 推过来的带的略缩图/默认图，优先级从高到低
        String localVideoThumbnail = chatVideoBean.getLocalVideoThumbnail();
        LogUtil.d(TAG, "HandlerSendVideo::localVideoThumbnail is: "+localVideoThumbnail);
        // With no local thumbnail recorded, a path built from the current time is used so the File
        // below always has a name; when that file does not exist, the cache copy is tried.
        if(TextUtils.isEmpty(localVideoThumbnail)){
            localVideoThumbnail = Objects.requireNonNull(Iapplication.getInstance().getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS)).getPath() + "/" + TimeUtils.getCurrentTime() + "nullerror.b";
        }

        String videoUrlHash = chatVideoBean.getVideoUrlHash();
        String videoThumbnail = chatVideoBean.getVideoThumbnail();
        // Lookup order is the sender's local thumbnail, then the cache copy named by the URL hash,
        // decoded from the pushed Base64 thumbnail if it is not on disk yet.
        String cache_img_path = Objects.requireNonNull(Iapplication.getInstance().getExternalCacheDir()).getPath() + "/" + videoUrlHash + ".png";

        File file = new File(localVideoThumbnail);
        if(!file.exists()){
            file = new File(cache_img_path);
            if(!file.exists()&&!TextUtils.isEmpty(videoThumbnail)
                    &&isInsideDir(Objects.requireNonNull(Iapplication.getInstance().getExternalCacheDir()).getPath() + "/", videoUrlHash + ".png")) {
                byte[] bytes = Base64.decode(videoThumbnail, Base64.DEFAULT);
                NettyMsgUtils.getInstance(mGson).getFileByBytes(bytes, Objects.requireNonNull(Iapplication.getInstance().getExternalCacheDir()).getPath() + "/", videoUrlHash + ".png");
            }
        }

        // If neither file exists, Glide shows the error drawable at the bubble size.
        Glide.with(context).load(file)
                .error(R.drawable.loding_error)
                .centerCrop()
                .transition(DrawableTransitionOptions.withCrossFade())
                .override(intW, intH)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(ImgView);
    }

    /**
     * Sent image bubble: burn icon, lock, time, broadcast and forwarded flags and bubble sizing
     * here; the upload overlay and thumbnail are handled by uploadState with the computed size.
     */
    private void HandlerSendImage(BaseViewHolder holder, ChatBaseBean bean) {
        setSendBurn(holder,bean);
        ChatImageBean mChatMessageBean = (ChatImageBean) bean;
        boolean encry = mChatMessageBean.isEncry();
        ImageView lock_icon = holder.getView(R.id.lock_icon);
        if(encry)
            lock_icon.setVisibility(View.VISIBLE);
        else
            lock_icon.setVisibility(View.GONE);

        setMessageTime(holder,bean);
        setHead(holder,bean);
        setBroadCastFlag(holder,bean.getChat_type(),true);

        RelativeLayout imgContent = holder.getView(R.id.imgContent);
        boolean is_forward = bean.isIs_forward();
        LogUtil.d(TAG, "HandlerSendImage::forward is: "+is_forward);
        TextView right_top_notify = holder.getView(R.id.right_top_notify);
        if (is_forward) {
            right_top_notify.setVisibility(View.VISIBLE);
        } else {
            right_top_notify.setVisibility(View.GONE);
        }

        float h = mChatMessageBean.getHeight();
        float w = mChatMessageBean.getWidth();
        int intW = 100;
        int intH = 200;

        if (h>0&&w>0) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) imgContent.getLayoutParams();
            float zoom = w/h;
            if(zoom>1) {
                if (w > Utils.Maxwidth) {
                    intW = Utils.Maxwidth;
                    layoutParams.width = intW;
                    intH = (int) (Utils.Maxwidth / zoom);
                    layoutParams.height = intH;
                } else {
                    intW = (int) w;
                    if(intW<=Utils.minwidth)
                        intW = Utils.minwidth;
                    layoutParams.width = intW;
                    intH = (int) (intW/zoom);
                    layoutParams.height = intH;
                }
            }
            else{
                if (w > Utils.Max2width) {
                    intW = Utils.Max2width;
                    layoutParams.width = intW;
                    intH = (int) (Utils.Max2width / zoom);
                    layoutParams.height = intH;
                } else {
                    intW = (int) w;
                    if(intW<=Utils.minwidth)
                        intW = Utils.minwidth;
                    layoutParams.width = intW;
                    intH = (int) (intW/zoom);
                    layoutParams.height = intH;
                }
            }
            imgContent.setLayoutParams(layoutParams);
        }
        // intW and intH are still 100×200 when the image has no positive width and height, and
        // uploadState decodes at that size.
        uploadState(holder, mChatMessageBean, intW, intH);

    }

    /**
     * Drives a sent image's upload overlay from sendState, loads the best thumbnail on hand, and
     * wires overlay and long-press events to the listener.
     */
    private void uploadState(BaseViewHolder holder, ChatImageBean listmsg_,int intW, int intH) {
        LogUtil.d(TAG, "uploadState::index is "+holder.getLayoutPosition()+" and chatImageBean is :"+listmsg_.toString());
        uploadImageChatLodingView uploadImage = holder.getView(R.id.uploadImage);
        // Progress is zeroed first so a recycled row starts clean.
        uploadImage.setTemporaryProgress(0);
        uploadImage.setCurrentProgress(0);
        ImageView chat_item_fail = holder.getView(R.id.chat_item_fail);
        ImageView ImgView = holder.getView(R.id.ImgView);
        int sendState = listmsg_.getSendState();
        String fp = listmsg_.getFp();
        // Image overlay states differ from video: 4 to overlay 2, 3 to overlay 1, 1 or 5 to
        // overlay 4, and 2 to overlay 4 with the retry icon, whose tap reports onFailClick.
        switch (sendState) {
            case 4:
                chat_item_fail.setVisibility(View.GONE);
                uploadImage.setState(2);
                break;
            case 3:
                chat_item_fail.setVisibility(View.GONE);
                uploadImage.setState(1);
                break;
            case 1:
            case 5: //加载图片
                chat_item_fail.setVisibility(View.GONE);
                uploadImage.setState(4);
                break;
            case 2:
                chat_item_fail.setVisibility(View.VISIBLE);
                uploadImage.setState(4);
                chat_item_fail.setOnClickListener(v -> {
                    if (onItemClickListener != null) {
                        onItemClickListener.onFailClick(holder.getAdapterPosition(), listmsg_);
                    }
                });
                break;
        }

        //显示本地的, 推过来的带的略缩图/默认图，优先级从高到低
        String localImagePath = listmsg_.getLocalThumbnail();
        LogUtil.d(TAG, "uploadState::localImagePath is: "+localImagePath);
        // Same placeholder rule as sent video when no local path is stored, with a different
        // suffix.
        if(TextUtils.isEmpty(localImagePath)){
            localImagePath = Objects.requireNonNull(Iapplication.getInstance().getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS)).getPath() + "/" + TimeUtils.getCurrentTime() + "nullerror.a";
        }

        String thumbnail = listmsg_.getThumbnail();
        String imageUrlHash = listmsg_.getImageUrlHash();
        String cache_img_path = MyConfig.BAT_CACHE_DIR + imageUrlHash + ".png";

        // The local thumbnail wins. Otherwise the file under MyConfig.BAT_CACHE_DIR named by the
        // hash is used, and the Base64 thumbnail is decoded to the external cache directory when
        // that file is absent.
        File file = new File(localImagePath);
        if(!file.exists()){
            file = new File(cache_img_path);
            if(!file.exists()&&!TextUtils.isEmpty(thumbnail)
                    &&isInsideDir(Objects.requireNonNull(Iapplication.getInstance().getExternalCacheDir()).getPath() + "/", imageUrlHash + ".png")) {
                byte[] bytes = Base64.decode(thumbnail, Base64.DEFAULT);
                NettyMsgUtils.getInstance(mGson).getFileByBytes(bytes, Objects.requireNonNull(Iapplication.getInstance().getExternalCacheDir()).getPath() + "/", imageUrlHash + ".png");
            }
        }


        // Loads at the bubble size with the error drawable as fallback, with no listener or
        // spinner.
        Glide.with(context).load(file)
                .error(R.drawable.loding_error)
                .transition(DrawableTransitionOptions.withCrossFade())
                .centerCrop()
                .override(intW, intH)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(ImgView);

        // Suspending marks the message failed in the database; completing sets send state 1 in
        // memory and shows overlay 4, the same overlay a sent image in state 1 gets when bound.
        uploadImage.setOnStateClickListener(new uploadImageChatLodingView.OnStateClickListener() {
            @Override
            public void suspend() {
                chat_item_fail.setVisibility(View.VISIBLE);
                UserSingleChatMessageHelper.getSingleton().modifyMessageState(fp,2);
            }

            @Override
            public void viewclick() {

                if(onItemClickListener!=null){
                    onItemClickListener.onImageClick(ImgView, fp, listmsg_.isReadBurn(), listmsg_.getUid());
                }
            }

            @Override
            public void Complete() {
                listmsg_.setSendState(1);
                uploadImage.setState(4);
            }
        });

        uploadImage.setOnLongClickListener(v -> {
            if (onItemClickListener != null) {
                onItemClickListener.onLongPressMessageClick(ImgView, holder.getAdapterPosition(), listmsg_,null);
            }
            return true;
        });

    }


    /**
     * Sent text bubble. Status 91 and 92 are video and voice call records with the caller-side
     * texts (cancelled, rejected, no answer, duration); other content is span text. Burn icon,
     * time, broadcast flag, long press and reply quote are then bound for every path.
     */
    private void HandlerSendText(BaseViewHolder holder, ChatBaseBean bean) {
        ChatTextBean chatMybuddyBean = (ChatTextBean) bean;
        GifTextView tv = holder.getView(R.id.chat_item_content_text);
        LinearLayout textLL = holder.getView(R.id.textLL);
        int bean_status = bean.getStatus();
        int call_state = bean.getCall_state();
        boolean readBurn = bean.isReadBurn();
        String call_time = bean.getCall_time();
        LogUtil.d(TAG, "HandlerSendText::status is: "+bean_status+" and call state is: "+call_state+" and call_time is: "+call_time+" and readBurn is: "+readBurn);
        //区分不同类型的消息
        if(bean_status==91) {
            // Call records cannot be selected, and a tap on either the text or the bubble asks to
            // start a video call again.
            tv.setTextIsSelectable(false);
            tv.setOnClickListener(v -> showCallDialog(false));
            textLL.setOnClickListener(v -> showCallDialog(false));

            // Sent records always use the answered-call icons; missed or rejected calls change
            // only the text.
            TextVUtils.setDrawable(context, tv, CALL_IMGS[3], TextVUtils.Direction.LEFT_TYPE, -8, 20);

            if(call_state==1) //对方已取消
                tv.setText(context.getResources().getString(R.string.cancel_call));
            else if(call_state==2) //对方拒绝
                tv.setText(context.getResources().getString(R.string.call_reject));
            else if(call_state==3) //对方无应答
                tv.setText(context.getResources().getString(R.string.miss_video));
            else if(call_state==4) { //对方接听
                if (call_time.equalsIgnoreCase("0s")) {
                    tv.setText(context.getResources().getString(R.string.in_call));
                } else {
                    tv.setText(String.format(context.getResources().getString(R.string.duration), bean.getCall_time()));
                }
            }
            //发送消息的状态
            senderState(holder,bean);
        }
        else if(bean_status==92) {
            // Voice record: tapping asks for an audio call.
            tv.setTextIsSelectable(false);
            tv.setOnClickListener(v -> showCallDialog(true));
            textLL.setOnClickListener(v -> showCallDialog(true));
            TextVUtils.setDrawable(context, tv, CALL_IMGS[2], TextVUtils.Direction.LEFT_TYPE, -10, 20);
            if(call_state==1) //对方已取消
                tv.setText(context.getResources().getString(R.string.cancel_call));
            else if(call_state==2) //对方拒绝
                tv.setText(context.getResources().getString(R.string.call_reject));
            else if(call_state==3) //对方无应答
                tv.setText(context.getResources().getString(R.string.miss_voice));
            else if(call_state==4) { //对方接听
                if (call_time.equalsIgnoreCase("0s")) {
                    tv.setText(context.getResources().getString(R.string.in_call));
                } else {
                    tv.setText(String.format(context.getResources().getString(R.string.duration), bean.getCall_time()));
                }
            }
            //发送消息的状态
            senderState(holder,bean);
        }
        else{
            // Clearing both taps drops the call-dialog listeners a recycled call row may have
            // left.
            tv.setOnClickListener(null);
            textLL.setOnClickListener(null);

            String content = chatMybuddyBean.getContent();
            // Empty content leaves the view's previous text unchanged.
            if (!TextUtils.isEmpty(content)) {
                tv.setSpanText(Iapplication.getInstance().getDelyHander(), content, true);
            }

            TextVUtils.setDrawable(context, tv,-1, null, 0, 0);

            // For plain text the send progress and failure views follow sendState; for call
            // records senderState hides them.
            senderState(holder,bean);
            tv.setTextIsSelectable(true);
        }

        // Bound after the body so every path, call records included, gets the broadcast flag, burn
        // icon, time and head.
        setBroadCastFlag(holder,bean.getChat_type(),true);
        setSendBurn(holder,bean);
        setMessageTime(holder,bean);
        setHead(holder,bean);

        //长按
        textLL.setOnLongClickListener(v -> {
            if (onItemClickListener != null) {
                onItemClickListener.onLongPressMessageClick(textLL, holder.getAdapterPosition(), bean,tv);
            }
            return true;
        });
        tv.setOnLongClickListener(v -> {
            if (onItemClickListener != null) {
                onItemClickListener.onLongPressMessageClick(textLL, holder.getAdapterPosition(), bean,tv);
            }
            return true;
        });
        ChatReplyBean rightReplyBean = chatMybuddyBean.getReplyBean();
        // Same reply-quote handling as received text but with the right-side views; with no quote
        // the view's visibility is left unchanged.
        if(rightReplyBean!=null){
            RelativeLayout right_view_reply = holder.getView(R.id.right_view_reply);
            TextView right_reply_name = holder.getView(R.id.right_reply_name);
            TextView right_reply_time = holder.getView(R.id.right_reply_time);
            TextView right_reply_content = holder.getView(R.id.right_reply_content);

            ImageView expand_iv = holder.getView(R.id.expand_iv);

            TextVUtils.addLayoutListenerOnce(right_reply_content, () -> {
                TextPaint paint = right_reply_content.getPaint();
                paint.setTextSize(right_reply_content.getTextSize());
                String replyStr = String.valueOf(right_reply_content.getText());
                int textWidth = (int)paint.measureText(replyStr);
                if(textWidth>right_reply_content.getWidth()){ //需要缩放
                    expand_iv.setVisibility(View.VISIBLE);
                }
                else{
                    expand_iv.setVisibility(View.GONE);
                }
            });

            expand_iv.setOnClickListener(v->{
                if(right_reply_content.getMaxLines()==1){
                    right_reply_content.setSingleLine(false);
                    expand_iv.setImageDrawable(context.getResources().getDrawable(R.mipmap.collapse));
                }
                else {
                    right_reply_content.setSingleLine(true);
                    expand_iv.setImageDrawable(context.getResources().getDrawable(R.mipmap.expand));
                }
            });

            right_view_reply.setVisibility(View.VISIBLE);
            right_reply_name.setText(rightReplyBean.getName());
            right_reply_time.setText(TimeUtils.getHHmm(rightReplyBean.getTime(),context));
            right_reply_content.setText(rightReplyBean.getContent());
        }
        else{
            LogUtil.d(TAG, "right reply bean is null!!!");
        }
    }

    //显示消息发送的时间
    private void setMessageTime(BaseViewHolder holder,ChatBaseBean bean) {
        // Shifts the server timestamp by the stored diffTime to get local time. A result of zero
        // or less falls back to now; for example time 1000 with diffTime 1500 gives -500, which
        // becomes System.currentTimeMillis().
        long time = bean.getTime();
        long diffTime = SPUserKeyUtils.getInstance().getDiffTime();
        LogUtil.d(TAG, "setMessageTime::time is: "+time+" and diffTime is: "+diffTime);
        //消息到来时一定要改成本地时间
        time = time - diffTime;
        if(time<=0) time = System.currentTimeMillis();

        if (holder!=null) {
            // The short HH:mm label is always set, and the longer time point label is shown only
            // when the bean asks for it.
            holder.setText(R.id.myTimeTv, TimeUtils.getHHmm(time,context));

            //是否显示长消息时间标签
            boolean showTime = bean.isShowTime();
            TextView ShowTimeTv = holder.getView(R.id.ShowTimeTv);
            // Both branches set visibility so a recycled row drops a label the previous message
            // showed.
            if(showTime) {
                ShowTimeTv.setVisibility(View.VISIBLE);
                String timePoint1 = DateTime.getInstens().getTimePoint1(time);
                ShowTimeTv.setText(timePoint1);
            }
            else{
                ShowTimeTv.setVisibility(View.GONE);
            }
        }
    }

    private void setHead(BaseViewHolder holder, ChatBaseBean baseBean) {
    }

    /**
     * Shows sending progress and failure for messages with sending mode 1; other modes leave both
     * views as they were.
     */
    private void senderState(BaseViewHolder holder,ChatBaseBean bean) {
        if(bean.getSendingMode()==1) {
            ProgressBar chat_item_progress = holder.getView(R.id.chat_item_progress);
            ImageView chat_item_fail = holder.getView(R.id.chat_item_fail);

            // Call records never show progress or a failure mark.
            if(bean.getStatus()==91||bean.getStatus()==92){ //音视频文字
                chat_item_progress.setVisibility(View.GONE);
                // INVISIBLE rather than GONE keeps the space of the failure icon, so the bubble
                // does not shift when it appears.
                chat_item_fail.setVisibility(View.INVISIBLE);
                return;
            }

            int sendState = bean.getSendState();
            LogUtil.d(TAG, "senderState::sendState is: "+sendState+" chatState:"+bean.getStatus());
            // States 1 and 5 are done, 3 is in progress, and 2 and 4 show the failure icon, whose
            // tap reports onFailClick with the current adapter position.
            switch (sendState) {
                case 1:
                case 5:
                    chat_item_progress.setVisibility(View.GONE);
                    chat_item_fail.setVisibility(View.INVISIBLE);
                    break;
                case 3:
                    chat_item_progress.setVisibility(View.VISIBLE);
                    chat_item_fail.setVisibility(View.INVISIBLE);
                    break;
                case 2:
                case 4:
                    chat_item_progress.setVisibility(View.GONE);
                    chat_item_fail.setVisibility(View.VISIBLE);
                    chat_item_fail.setOnClickListener(v -> {
                        if (onItemClickListener != null) {
                            onItemClickListener.onFailClick(holder.getAdapterPosition(), bean);
                        }
                    });
                    break;
            }
        }
    }

    //广播标志
    private void setBroadCastFlag(BaseViewHolder holder,int chat_type, boolean is_sender) {
        // Chat type 4 marks a broadcast message; senders use the right-side flag and receivers the
        // left one.
        LogUtil.d(TAG, "setBroadCastFlag::chat type is: "+chat_type+" and sender is: "+is_sender);
        if(is_sender){
            ImageView broadcast_flag_r = holder.getView(R.id.broadcast_flag_r);
            // The null check lets layouts without a flag view use this method.
            if(broadcast_flag_r!=null){
                if(chat_type==4){
                    broadcast_flag_r.setVisibility(View.VISIBLE);
                }
                else{
                    broadcast_flag_r.setVisibility(View.GONE);
                }
            }
        }
        else{
            ImageView broadcast_flag = holder.getView(R.id.broadcast_flag);
            if(broadcast_flag!=null){
                if(chat_type==4){
                    broadcast_flag.setVisibility(View.VISIBLE);
                }
                else{
                    broadcast_flag.setVisibility(View.GONE);
                }
            }
        }
    }



    /**
     * Replaces any earlier listener; every callback site checks for null, so before this is called
     * taps and long presses do nothing.
     */
    public void addItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Callbacks for row gestures; the adapter does not act on messages itself except for gift
     * reveals, upload suspends and call dialogs.
     */
    public interface OnItemClickListener {
        /**
         * fp identifies the message, isBurn tells whether it is burn-after-reading, and uid is the
         * bean's uid.
         */
        void onImageClick(ImageView imageView, String fp ,boolean isBurn, int uid);

        /**
         * position is the holder's adapter position at tap time, which can be
         * RecyclerView.NO_POSITION if the row is being removed.
         */
        void onFailClick(int position, ChatBaseBean bean);

        void onVoiceClick(ChatBaseBean bean, ImageView voice_iv, CustomProgressBarTwo pb_load_audio, CustomProgressBarTwo mRoundProgressBar);

        void onNotifyClick();

        /**
         * cv is the anchor view; textView is the text view for text rows and null for media rows.
         */
        void onLongPressMessageClick(View cv,int position,ChatBaseBean bean, View textView);

        /**
         * Raised by a tap on ordinary text or on the burn cover, with the decrypt-error flag so
         * the listener can react to failed decryption.
         */
        void onTextClick(String fp, boolean isBurn, boolean decryError);
    }

    /**
     * Completion callback for CustomCountDownTimer.
     */
    private interface CustomCountListener{
        void Success();
    }

    /**
     * Count-down that shows the whole seconds left on a progress bar and calls the listener once
     * when the time runs out.
     */
    private class CustomCountDownTimer extends CountDownTimer {

        private CustomCountListener customCountListener;
        private ProgressBar progressBar;

        private CustomCountDownTimer(long duration, long interval, ProgressBar progressBar, CustomCountListener customCountListener) {
            super(duration, interval);
            this.progressBar = progressBar;
            this.customCountListener = customCountListener;
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Converts remaining milliseconds to whole seconds by truncation, so 4500 ms shows 4.
            progressBar.setProgress((int)(millisUntilFinished/1000));
        }

        @Override
        public void onFinish() {
            customCountListener.Success();
        }
    }

    /**
     * Sets or clears the fire icon beside the sent time. A positive deleteTime clears it, an
     * unread burn message shows it unless it is a call record, and anything else clears it, so
     * recycled rows never keep a stale icon.
     */
    private void setSendBurn(BaseViewHolder holder,ChatBaseBean bean) {
        TextView tvDate = holder.getView(R.id.myTimeTv);
        LogUtil.d(TAG, "setSendBurn::send type and burn is: "+bean.isReadBurn());
        if(bean.getDeleteTime()>0){ //阅后即焚(已阅读)
            TextVUtils.setDrawable(context, tvDate,-1, null, 0, 0);
        }
        else if(bean.isReadBurn()){ //阅后即焚(未阅读)
            // Call records carry no burn icon even when flagged.
            if(bean.getStatus()==91||bean.getStatus()==92){ //音视频文字
                TextVUtils.setDrawable(context, tvDate,-1, null, 0, 0);
            }
            else {
                TextVUtils.setDrawable(context, tvDate,BUBBLE_IMGS[4], TextVUtils.Direction.LEFT_TYPE, 0, 10);
            }
        }
        else{ //获取默认drawable，即不加图片
            TextVUtils.setDrawable(context, tvDate,-1, null, 0, 0);
        }
    }

    /**
     * Starts a call to callUid after the user confirms. When WebRtcManager reports a P2P state for
     * that uid, a toast is shown instead and no dialog opens.
     */
    private void showCallDialog(boolean isAudio){
        if(context!=null){
            if(WebRtcManager.checkP2PState(callUid)) {
                if (context != null) {
                    ToastUtil.showLong(context.getResources().getString(R.string.p2p_state_forbid));
                }
                return;
            }

            // The dialog is shown before its listener is set; the listener runs only on the user's
            // confirmation.
            CallDialog callDialog = new CallDialog(context, isAudio);
            callDialog.showDialog();        // 显示对话框
            callDialog.setOnDialogListener(() -> {
                // Room type 2 is requested for audio and 3 for video, and the same type and peer
                // uid are saved through SPCommonUtils.
                if (isAudio) {
                    LogUtil.d(TAG, "showCallDialog::audio-->callUid:"+callUid);
                    TcpRequestHelper.getInstance().requestRoom(callUid, 2);
                    //发起语音
                    SPCommonUtils.getInstance().setP2PType(2);
                    SPCommonUtils.getInstance().setP2Pfid(callUid);
                } else {
                    LogUtil.d(TAG, "showCallDialog::video-->callUid:"+callUid);
                    //发起视频
                    TcpRequestHelper.getInstance().requestRoom(callUid, 3);
                    SPCommonUtils.getInstance().setP2PType(3);
                    SPCommonUtils.getInstance().setP2Pfid(callUid);
                }
            });
        }
        else{
            LogUtil.d(TAG, "showCallDialog::show call dialog error");
        }

    }

    /**
     * Resolves both paths to canonical form and accepts the name only if the result lies strictly
     * below dir. For example "abc.png" under "/cache/" passes, while a name with ".." segments
     * that climb out of the directory, or dir itself, fails. An IOException during resolution also
     * returns false.
     */
    private static boolean isInsideDir(String dir, String name) {
        try {
            File base = new File(dir).getCanonicalFile();
            File target = new File(base, name).getCanonicalFile();
            // Appending the separator keeps a sibling such as "/cache2/x" from passing for dir
            // "/cache".
            return target.getPath().startsWith(base.getPath() + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Turns an error into display text: a String is returned as is, an Integer is mapped through
     * Utils.getFileErrorNotifyText, and anything else, null included, gives the generic media
     * download failure string.
     */
    private String showErrorMsg(Object errorInfo){
        String notifyStr = context.getResources().getString(R.string.media_download_fail);
        if(errorInfo instanceof String){
            notifyStr = String.valueOf(errorInfo);
        }
        else if(errorInfo instanceof Integer){
            int errCode = (int) errorInfo;
            notifyStr = Utils.getInstance().getFileErrorNotifyText(context,errCode);
        }
        return notifyStr;
    }
}
