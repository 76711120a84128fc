/*
 * Binds the rows of a one-to-one chat list on top of BaseMultiItemQuickAdapter. The constructor
 * maps each numeric item type to a layout. convert first sets up the multi-select checkbox, then
 * hands the row to the Handler method for its message kind; reply and forward types reuse the text
 * handlers. Received handlers show download, burn-after-reading, forwarded and decryption states,
 * while sent handlers end with the upload or read indicators from senderState or uploadState. User
 * actions go out through the one OnItemClickListener set by addItemClickListener, and a few
 * handlers write read or send state straight to UserSingleChatMessageHelper.
 */
package com.fenleren.batmessage.adapter;

import static com.bumptech.glide.request.RequestOptions.bitmapTransform;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.os.Environment;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.Patterns;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.fenleren.batlibrary.MyConfig;
import com.fenleren.batlibrary.bean.chatbean.GiftBean;
import com.fenleren.batlibrary.bean.chatbean.chat.ChatAddrssBean;
import com.fenleren.batlibrary.bean.chatbean.chat.ChatBaseBean;
import com.fenleren.batlibrary.bean.chatbean.chat.ChatBcardBean;
import com.fenleren.batlibrary.bean.chatbean.chat.ChatFileBean;
import com.fenleren.batlibrary.bean.chatbean.chat.ChatGiftBean;
import com.fenleren.batlibrary.bean.chatbean.chat.ChatImageBean;
import com.fenleren.batlibrary.bean.chatbean.chat.ChatReplyBean;
import com.fenleren.batlibrary.bean.chatbean.chat.ChatRevokeBean;
import com.fenleren.batlibrary.bean.chatbean.chat.ChatTextBean;
import com.fenleren.batlibrary.bean.chatbean.chat.ChatVideoBean;
import com.fenleren.batlibrary.bean.chatbean.chat.ChatVoiceBean;
import com.fenleren.batlibrary.html.MTagHandler;
import com.fenleren.batlibrary.html.URLImageParser;
import com.fenleren.batlibrary.utils.AppManager;
import com.fenleren.batlibrary.utils.LogUtil;
import com.fenleren.batlibrary.utils.NettyMsgUtils;
import com.fenleren.batlibrary.utils.SPCommonUtils;
import com.fenleren.batlibrary.utils.SPUserKeyUtils;
import com.fenleren.batlibrary.utils.TextVUtils;
import com.fenleren.batlibrary.utils.TimeUtils;
import com.fenleren.batmessage.R;
import com.fenleren.batmessage.activity.CountTimerImgActivity;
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
import com.fenleren.picturevideoviewer.show.view.RingBean;
import com.fenleren.picturevideoviewer.show.view.RingHeadNetWork;
import com.fenleren.webrtc.manager.WebRtcManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import jp.wasabeef.glide.transformations.BlurTransformation;

/**
 * Items are ChatBaseBean subclasses, and each handler casts the bean to the subclass its view type
 * implies. A bean whose type number and class disagree fails with a ClassCastException while its
 * row is being bound.
 */
public class SingleChatAdapter extends BaseMultiItemQuickAdapter<ChatBaseBean, BaseViewHolder> {
    private static final String TAG =  "SingleChatAdapter" ;
    /**
     * Kept as an Activity rather than a plain Context. The avatar callbacks post back with
     * runOnUiThread, and CallDialog and the timed-image viewer launch are both built from it.
     */
    private Activity context;
    /**
     * Indexed in pairs by the call handlers. Index 2 and 4 are the voice icons for a normal and a
     * missed call, and index 3 and 5 are the matching video icons.
     */
    private static final int CALL_IMGS[] = new int[]{
            R.mipmap.voice_black, R.mipmap.video_black,
            R.mipmap.voice_green, R.mipmap.video_green,
            R.mipmap.voice_red, R.mipmap.video_red
    };
    /**
     * Received burn-after-reading rows use index 0 for addresses, 1 for contact cards and 3 for
     * voice as their bubble background. Index 4 is the flame drawn beside burn labels and beside
     * the sent time caption.
     */
    private static final int BUBBLE_IMGS[] = new int[]{
            R.mipmap.bubble_address, R.mipmap.bubble_contact, R.mipmap.bubble_text,
            R.mipmap.bubble_voice, R.mipmap.fire_yellow,R.mipmap.fire_xiao
    };

    /**
     * Holds a color resource id, not a resolved color. The constructor picks it once from the
     * theme mode, and each bind resolves it through ContextCompat.getColor. A theme change after
     * construction reaches the rows only through a new adapter.
     */
    private int chat_item_content_text_color;

    /**
     * The chat partner's id. showCallDialog uses it both to check for an active peer-to-peer
     * session and as the target of the room request.
     */
    private int callUid;
    private OnItemClickListener onItemClickListener;
    private Gson mGson;
    /**
     * Running number of checked rows while in multi-select mode. The checkbox listener raises it
     * to at most 10 and lowers it on uncheck, and setMultiSelection(false) resets it to 0. Each
     * change is reported through multiselectionCount.
     */
    private int CheckCount;
    private boolean isMultiSelection;//是否是多选状态

    /**
     * Switches every row between normal and multi-select display. Leaving the mode also discards
     * the whole selection, so the next time the mode is entered it starts empty.
     */
    public void setMultiSelection(boolean multiSelection) {
        isMultiSelection = multiSelection;
        if (!isMultiSelection) {
            // Clearing the flag on the beans, not only on the views, matters because convert
            // re-reads isCheck from the bean on every bind.
            for (ChatBaseBean bean : getData()) {
                bean.setCheck(false);
            }
            CheckCount = 0;
        }
        // A full rebind is needed because every visible row's checkbox must appear or disappear,
        // not just the rows that changed state.
        notifyDataSetChanged();
    }

    /**
     * Collects the checked beans in adapter order by scanning all data. The result is a new list,
     * so the caller may change it without touching the adapter; with nothing checked it is empty.
     */
    public List<ChatBaseBean> getCheckFp() {
        List<ChatBaseBean> fpList = new ArrayList<ChatBaseBean>();
        for (ChatBaseBean bean : getData()) {
            if (bean.isCheck()) {
                fpList.add(bean);
            }
        }
        return fpList;
    }


    /**
     * Starts with null data and registers one layout per numeric view type; the Handler chosen for
     * each type is decided in convert. Adapter-wide state comes after: the host activity, the call
     * partner's id, the application's shared Gson and the theme-dependent text color.
     */
    public SingleChatAdapter(Activity context, int callUid) {
        super(null);
        // Types 1 to 7 are the received kinds (text, image, voice, card, file, video, address);
        // types 8, 9 and 16 to 20 are the matching sent kinds in the same order.
        addItemType(1, R.layout.item_chat_accept_text);
        addItemType(2, R.layout.item_chat_accept_image);
        addItemType(3, R.layout.item_chat_accept_voice);
        addItemType(4, R.layout.item_chat_accept_bcard);
        addItemType(5, R.layout.item_chat_accept_file);
        addItemType(6, R.layout.item_chat_accept_video);
        addItemType(7, R.layout.item_chat_accept_addrss);
        addItemType(8, R.layout.item_chat_send_text);
        addItemType(9, R.layout.item_chat_send_image);

        addItemType(16, R.layout.item_chat_send_voice);
        addItemType(17, R.layout.item_chat_send_bcard);
        addItemType(18, R.layout.item_chat_send_file);
        addItemType(19, R.layout.item_chat_send_video);
        addItemType(20, R.layout.item_chat_send_addrss);

        // System rows: 24 is a revoked message, 25 a notice line, 32 the re-verification prompt.
        addItemType(24, R.layout.item_chat_revoke);
        addItemType(25, R.layout.item_chat_notify);
        addItemType(32, R.layout.item_chat_verification);

        // Reply bubbles have their own layouts but are bound by the plain text handlers, which
        // fill the quoted block when the bean carries a ChatReplyBean.
        addItemType(34, R.layout.item_chat_reply_right_text);
        addItemType(33, R.layout.item_chat_reply_left_text);

        // Forwarded text bubbles likewise reuse HandlerAcceptText and HandlerSendText.
        addItemType(36, R.layout.item_chat_forward_right_text);
        addItemType(35, R.layout.item_chat_forward_left_text);

        // Type 37 is the unread-messages divider row.
        addItemType(37, R.layout.item_chat_unread);


        // Timed messages: 22 is sent, 21 received; their content is revealed for a limited number
        // of seconds.
        addItemType(22, R.layout.item_chat_send_timemsg);
        addItemType(21, R.layout.item_chat_accept_timemsg);

        // Gift rows: 38 is sent, 39 received.
        addItemType(39, R.layout.item_chat_accept_gift);
        addItemType(38, R.layout.item_chat_send_gift);

        // Type 40 reuses the received text layout; HandlerUnknown fills it with a fixed notice
        // string instead of the message body.
        addItemType(40, R.layout.item_chat_accept_text);


        this.context = context;
        this.callUid = callUid;
        // The application-wide Gson is passed to NettyMsgUtils when thumbnails are written; the
        // gift handlers build their own Gson for parsing.
        mGson = Iapplication.getInstance().getmGson();


        // DAY mode gets black body text, any other mode a light grey.
        if (ThemeManager.INSTANCE.getThemeMode() == ThemeManager.ThemeMode.DAY) {
            chat_item_content_text_color = R.color.color_000000;
        } else {
            chat_item_content_text_color = R.color.color_A6A6A6;
        }


    }

    /**
     * Runs on every bind, including a recycled view taking a new item. Any listener or visibility
     * a handler changes therefore has to be set on both branches, or the previous item's setting
     * carries over.
     */
    @Override
    protected void convert(BaseViewHolder holder, ChatBaseBean item) {

        //是否开启或关闭多选模式,来控制CheckBox的显示和隐藏
        CheckBox checkBox = holder.getView(R.id.checkbox);
        // Layouts without a checkbox, such as some system rows, give null here and skip the block.
        if (checkBox != null) {
            if (isMultiSelection) {
                // The new listener is attached before setChecked below, so the event that call may
                // fire reaches this row's item rather than the item the recycled view showed
                // before.
                checkBox.setOnCheckedChangeListener((compoundButton, check) -> {
                            // Checking an unchecked item goes to the else branch. Every other case
                            // (unchecking, or an event that matches the bean's state) falls in
                            // here, and only a real uncheck of a checked item lowers the count.
                            if (item.isCheck() || !check) {
                                if (item.isCheck() && !check) {
                                    CheckCount--;
                                }
                            } else {
                                // The cap is ten selections: the count goes from 9 to 10 on the
                                // tenth check, and the eleventh attempt is refused.
                                if (CheckCount < 10) {
                                    CheckCount++;
                                } else {
                                    // Refused case: setChecked(false) re-enters this listener with
                                    // check false. The item is still unchecked, so that inner call
                                    // lowers nothing, stores false and reports the unchanged
                                    // count; the return then stops the outer call before it stores
                                    // true.
                                    checkBox.setChecked(false);
                                    ToastUtil.showShort(context.getResources().getString(R.string.multiSelectOver10));
                                    return;
                                }
                            }
                            // The bean is the source of truth for selection, because the checkbox
                            // view is reused by other rows.
                            item.setCheck(check);
                            if (onItemClickListener != null)
                                onItemClickListener.multiselectionCount(CheckCount);
                        }
                );

                if (checkBox.getVisibility() == View.GONE)
                    checkBox.setVisibility(View.VISIBLE);
                // As traced above, this replayed state equals isCheck, so it leaves the count as
                // it was; a checked bean reports again with the same count.
                checkBox.setChecked(item.isCheck());
            } else {
                if (checkBox.getVisibility() == View.VISIBLE)
                    checkBox.setVisibility(View.GONE);
                // Removing the listener keeps programmatic or recycled state changes outside
                // multi-select from moving the count or the beans.
                checkBox.setOnCheckedChangeListener(null);
            }
        }


        // Every type registered in the constructor has a case here. Types 33 and 35 fall to the
        // received text handler, and 34 and 36 to the sent one.
        switch (holder.getItemViewType()) {
            case 25:
                HandlerSendNotify(holder, item);
                break;
            case 1:
                HandlerAcceptText(holder, item);
                break;
            case 2:
                HandlerAcceptImage(holder, item);
                break;
            case 3:
                HandlerAcceptVoice(holder, item);
                break;
            case 4:
                HandlerAcceptBcard(holder, item);
                break;
            case 5:
                HandlerAcceptFile(holder, item);
                break;
            case 6:
                HandlerAcceptVideo(holder, item);
                break;
            case 7:
                HandlerAcceptAddrss(holder, item);
                break;
            case 8:
                HandlerSendText(holder, item);
                break;
            case 9:
                HandlerSendImage(holder, item);
                break;
            case 16:
                HandlerSendVoice(holder, item);
                break;
            case 17:
                HandlerSendBcard(holder, item);
                break;
            case 18:
                HandlerSendFile(holder, item);
                break;
            case 19:
                HandlerSendVideo(holder, item);
                break;
            case 20:
                HandlerSendAddrss(holder, item);
                break;
            case 24:
                HandlerSendRevoke(holder, item);
                break;

            case 32:
                HandlerSendVerification(holder, item);
                break;

            case 33:
                HandlerAcceptText(holder, item);
                break;
            case 34:
                HandlerSendText(holder, item);
                break;

            case 35:
                HandlerAcceptText(holder, item);
                break;
            case 36:
                HandlerSendText(holder, item);
                break;
            case 37:
                HandlerUnreadHint(holder, item);
                break;
            case 22:
                HanderSendTimeMsg(holder, item);
                break;
            case 21:
                HandlerAcceptTimeMsg(holder, item);
                break;
            case 38:
                HandlerSendGift(holder, item);
                break;
            case 39:
                // Received gifts hide the checkbox even in multi-select mode, after the block
                // above may have shown it.
                checkBox.setVisibility(View.GONE);
                HandlerAcceptGift(holder, item);
                break;
            case 40:
                HandlerUnknown(holder, item);
                break;

        }
    }



    /**
     * Fallback for messages this build cannot render. The decryption notice follows the bean's
     * flag, and the body is a fixed string in the theme color, left selectable.
     */
    private void HandlerUnknown(BaseViewHolder holder, ChatBaseBean chatBean) {
        GifTextView chat_item_content_text=holder.getView(R.id.chat_item_content_text);
        LinearLayout text = holder.getView(R.id.textLL);
        RelativeLayout rl_btn = holder.getView(R.id.rl_burn);
        TextView tv_notify = holder.getView(R.id.tv_notify);

        if (chatBean.isDecryError()) {
            tv_notify.setVisibility(View.VISIBLE);
        } else {
            tv_notify.setVisibility(View.GONE);
        }

        chat_item_content_text.setTextIsSelectable(true);
        chat_item_content_text.setText(context.getResources().getString(R.string.vesion_low));
        chat_item_content_text.setTextColor(ContextCompat.getColor(context, chat_item_content_text_color));


        setMessageTime(holder, chatBean);
        showName(holder);
    }

    /*
      type=39时
          收到的礼物：未查看时显示价格，点击后显示礼物图片、名称和描述并记为已读。
  */
    private void HandlerAcceptGift(BaseViewHolder holder, ChatBaseBean item) {

        // Sets the time caption first, whatever the gift's read state.
        setMessageTime(holder, item);

        RelativeLayout not_read_gift_ll = holder.getView(R.id.not_read_gift_ll);
        RelativeLayout read_gift_ll = holder.getView(R.id.read_gift_ll);
        TextView gold_price = holder.getView(R.id.gold_price);
        TextView send_gift_desc = holder.getView(R.id.send_gift_desc);
        TextView send_gift_name = holder.getView(R.id.send_gift_name);
        ImageView gift_show_iv = holder.getView(R.id.gift_show_iv);

        // The received content is nested: the bean's content is the JSON of a ChatGiftBean, and
        // that object's content in turn is the JSON of a GiftBean. Both layers must be present,
        // because Gson returns null for null input and the next call dereferences the result.
        ChatGiftBean chatGiftBean = (ChatGiftBean) item;
        String chat_gift_content = chatGiftBean.getContent();
        Gson mGson = new Gson();
        ChatGiftBean chatBean = mGson.fromJson(chat_gift_content, ChatGiftBean.class);
        String giftJson = chatBean.getContent();

        GiftBean giftBean = mGson.fromJson(giftJson, GiftBean.class);

        String giftPhotoUrl = giftBean.getUrl();
        String giftName = giftBean.getName();
        String desc = giftBean.getDesc();
        boolean diamond = giftBean.isDiamond();
        // Price and diamond flag decide the price line written at the end of the method.
        int price = giftBean.getPrice();


        // For gifts, the timed-message read flag stands for opened: once set, the row skips the
        // price cover and shows picture, name and description.
        if (item.isTimeMsgRead()) {//点击过该消息,显示资源内容
            not_read_gift_ll.setVisibility(View.GONE);
            read_gift_ll.setVisibility(View.VISIBLE);


            Glide.with(context)
                    .load(giftPhotoUrl)
                    .thumbnail(0.5f)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(gift_show_iv);

            send_gift_desc.setText(desc);
            send_gift_name.setText(giftName);

        } else {
            // Unopened: the price cover is shown and the gift details stay hidden until tapped.
            not_read_gift_ll.setVisibility(View.VISIBLE);
            read_gift_ll.setVisibility(View.GONE);
            gold_price.setText(String.format(context.getResources().getString(R.string.price_show_diamond), String.valueOf(price)));


            // The tap reveals the gift in place without waiting for a rebind, loading the picture
            // into the views this holder owns right now.
            not_read_gift_ll.setOnClickListener(view -> {//未点击过,点击显示资源内容

                not_read_gift_ll.setVisibility(View.GONE);
                read_gift_ll.setVisibility(View.VISIBLE);


                Glide.with(context)
                        .load(giftPhotoUrl)
                        .thumbnail(0.5f)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(gift_show_iv);

                send_gift_desc.setText(desc);
                send_gift_name.setText(giftName);

                // The flag is set both on the bean and in the database, so later rebinds and a
                // reloaded chat both open straight into the revealed state.
                item.setTimeMsgRead(true);
                UserSingleChatMessageHelper.getSingleton().changeTimeMsgReadStatus(chatGiftBean.getFp(), true);
            });
        }

        // This last write wins over the one in the else branch. Diamond gifts use the diamond
        // price format and others the plain one, for example a price of 50 formatted through
        // whichever template fits.
        if (!diamond)
            gold_price.setText(String.format(context.getResources().getString(R.string.price_show), String.valueOf(price)));
        else gold_price.setText(String.format(context.getResources().getString(R.string.price_show_diamond), String.valueOf(price)));
    }


    /*
        type=38
            发送的礼物：显示礼物名称、描述、价格和图片，设置时间和发送状态。
    */
    private void HandlerSendGift(BaseViewHolder holder, ChatBaseBean item) {
        // Time caption first, then the gift fields, then the send indicators.
        setMessageTime(holder, item);

        TextView gold_price = holder.getView(R.id.gold_price);
        ImageView gift_show_iv = holder.getView(R.id.gift_show_iv);
        TextView gift_title = holder.getView(R.id.gift_title);
        TextView gift_desc = holder.getView(R.id.gift_desc);

        // Unlike the received gift, the sent bean's content is the GiftBean JSON itself, with a
        // single layer to parse.
        ChatGiftBean chatBean = (ChatGiftBean) item;
        String chat_gift_content = chatBean.getContent();

        Gson mGson = new Gson();
        GiftBean giftBean = mGson.fromJson(chat_gift_content, GiftBean.class);

        int price = giftBean.getPrice();
        String giftPhotoUrl = giftBean.getUrl();
        String giftName = giftBean.getName();
        String desc = giftBean.getDesc();

        gift_title.setText(giftName);
        gift_desc.setText(desc);
        // Sent gifts show the diamond price format whatever the diamond flag says.
        gold_price.setText(String.format(context.getResources().getString(R.string.price_show_diamond), String.valueOf(price)));

        Glide.with(context)
                .load(giftPhotoUrl)
                .thumbnail(0.5f)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(gift_show_iv);

        // Progress, fail and read icons follow the send state, as for other sent messages.
        senderState(holder, item);
    }

    /*
        type=7时
          绘制收到的地址布局，设置点击长点击事件，时间和头像，转发内容
      执行其中的收到地址的逻辑
  */
    private void HandlerAcceptAddrss(BaseViewHolder holder, ChatBaseBean item) {
        // Received address bubble. A burn row shows a flame cover and keeps the location hidden
        // until the message is opened through the click callback.
        LinearLayout addrLL = holder.getView(R.id.addrLL);
        TextView title_address = holder.getView(R.id.title_address);
        TextView addrssTv = holder.getView(R.id.addrssTv);
        LinearLayout ll_address = holder.getView(R.id.ll_address);
        TextView tv_burn = holder.getView(R.id.tv_burn);
        TextView tv_contact_card = holder.getView(R.id.tv_contact_card);

        // INVISIBLE rather than GONE keeps the address block's space, so the covered bubble keeps
        // its usual size while the flame label shows over the themed background.
        if (item.isReadBurn()) {
            addrLL.setBackgroundResource(BUBBLE_IMGS[0]);
            ll_address.setVisibility(View.INVISIBLE);
            tv_burn.setVisibility(View.VISIBLE);
            TextVUtils.setDrawable(context, tv_burn, BUBBLE_IMGS[4], TextVUtils.Direction.LEFT_TYPE, 0, 10);
            tv_contact_card.setVisibility(View.GONE);
        } else {
            addrLL.setBackgroundResource(R.mipmap.bubble_white);
            ll_address.setVisibility(View.VISIBLE);
            tv_burn.setVisibility(View.GONE);
            tv_contact_card.setVisibility(View.VISIBLE);

        }


        ChatAddrssBean bean = (ChatAddrssBean) item;
        setMessageTime(holder, item);
        setHead(holder, item);
        showName(holder);
        // The forwarded bar follows the bean's forward flag on both branches, so a recycled row
        // does not keep it.
        boolean forward = item.isIs_forward();
        int chat_type = item.getChat_type();
        setBroadCastFlag(holder, chat_type, false);
        LogUtil.d(TAG, "HandlerAcceptAddrss::forward is: " + forward + " chat type is: " + chat_type);
        LinearLayout addr_forward = holder.getView(R.id.addr_forward_accept);
        if (forward) {
            addr_forward.setVisibility(View.VISIBLE);
        } else {
            addr_forward.setVisibility(View.GONE);
        }

        // The tap is passed on only when both coordinates are non-empty. The last argument 2 marks
        // a received address; the sent handler passes 1.
        addrLL.setOnClickListener(v -> {
            String latitude = bean.getLatitude();
            String longitude = bean.getLongitude();
            if (!TextUtils.isEmpty(latitude) && !TextUtils.isEmpty(longitude)) {
                if (onItemClickListener != null) {
                    onItemClickListener.addressClick(latitude, longitude, bean.getAddr(), bean.getFp(), bean.isReadBurn(), 2);
                }
            }
        });
        // Returning true consumes the long press, so the normal click does not also fire when the
        // finger lifts.
        addrLL.setOnLongClickListener((View v) -> {
            if (onItemClickListener != null) {
                onItemClickListener.onLongPressMessageClick(v, holder.getAdapterPosition(), bean, null);
            }
            return true;
        });


        // Title is the address line and the second line is the subtitle, both read from the bean
        // on every bind.
        title_address.setText(bean.getAddr());
        addrssTv.setText(bean.getSubtitle());
    }




    /*
        type=6时
          绘制收到的视频布局，设置点击长点击事件，时间和头像，转发内容
      执行其中的收到视频的逻辑
  */
    private void HandlerAcceptVideo(BaseViewHolder holder, ChatBaseBean item) {
        // Received video bubble: lock icon, shared header parts, a top label for burn or
        // forwarded, a sized thumbnail frame and the click handlers.
        ChatVideoBean bean = (ChatVideoBean) item;
        boolean isEncry = bean.isEncry();
        ImageView lockIcon = holder.getView(R.id.lock_icon);
        if (isEncry) {
            lockIcon.setVisibility(View.VISIBLE);
        } else {
            lockIcon.setVisibility(View.GONE);
        }
        setMessageTime(holder, item);
        setHead(holder, item);
        showName(holder);
        boolean forward = item.isIs_forward();
        int chat_type = item.getChat_type();
        setBroadCastFlag(holder, chat_type, false);
        LogUtil.d(TAG, "HandlerAcceptVideo::forward is: " + forward + " chat type is: " + chat_type);
        TextView leftTopNotify = holder.getView(R.id.left_top_notify);
        RelativeLayout rl_notify = holder.getView(R.id.rl_notify);
        // The label's own colours, kept from its first bind, before a burn row turns them green.
        if (leftTopNotify.getTag(R.id.left_top_notify) == null)
            leftTopNotify.setTag(R.id.left_top_notify, leftTopNotify.getTextColors());
        // Priority of the top label: burn-after-reading wins over forwarded, and with neither the
        // label and its container are hidden.
        if (item.isReadBurn()) {
            TextVUtils.setDrawable(context, leftTopNotify, BUBBLE_IMGS[4], TextVUtils.Direction.LEFT_TYPE, 0, 10);
            leftTopNotify.setTextColor(context.getResources().getColor(R.color.color_349f10));
            leftTopNotify.setText(context.getString(R.string.burn_after_readding));
            leftTopNotify.setVisibility(View.VISIBLE);

            rl_notify.setVisibility(View.VISIBLE);

        } else if (forward) {
            // Resets the label's drawable through TextVUtils with -1 and no direction, the form
            // this class uses wherever no icon should show. The colors cached on first bind are
            // restored.
            TextVUtils.setDrawable(context, leftTopNotify, -1, null, 0, 10);
            leftTopNotify.setText(context.getString(R.string.forwarded));
            leftTopNotify.setTextColor((ColorStateList) leftTopNotify.getTag(R.id.left_top_notify));
            leftTopNotify.setVisibility(View.VISIBLE);
            rl_notify.setVisibility(View.VISIBLE);
        } else {
            TextVUtils.setDrawable(context, leftTopNotify, -1, null, 0, 10);
            leftTopNotify.setVisibility(View.GONE);
            rl_notify.setVisibility(View.GONE);
        }


        ImageView ImgView = holder.getView(R.id.ImgView);

        RelativeLayout v = holder.getView(R.id.vLL);
        float h = bean.getHeight();
        float w = bean.getWidth();


        // Fallback decode size for Glide when the bean has no dimensions; in that case the frame's
        // layout parameters are left as they are.
        int cw = 100;
        int ch = 200;
        // Frame sizing keeps the aspect ratio. Landscape media is capped at Utils.Maxwidth,
        // anything else at Utils.Max2width, and narrow media is raised to Utils.minwidth; height
        // is always width divided by the ratio. With a cap of 500, a 1000 by 500 video gives ratio
        // 2, width 500 and height 250.
        if (h > 0 && w > 0) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) v.getLayoutParams();
            float wh = w / h;
            if (wh > 1) {
                if (w > Utils.Maxwidth) {
                    params.width = Utils.Maxwidth;
                    cw = Utils.Maxwidth;
                    params.height = (int) (Utils.Maxwidth / wh);
                    ch = (int) (Utils.Maxwidth / wh);
                } else {
                    cw = (int) w;
                    // Raising a small width also raises the height. A 40 by 20 video with a
                    // minimum of 100 becomes 100 by 50.
                    if (cw <= Utils.minwidth)
                        cw = Utils.minwidth;
                    params.width = cw;
                    ch = (int) (cw / wh);
                    params.height = ch;
                }
            } else {
                // Portrait or square media gives a ratio of 1 or less, so the height comes out at
                // least the width. A 300 by 600 video under a cap of 200 becomes 200 by 400.
                if (w > Utils.Max2width) {
                    params.width = Utils.Max2width;
                    cw = Utils.Max2width;
                    ch = (int) (Utils.Max2width / wh);
                    params.height = ch;
                } else {
                    cw = (int) w;
                    if (cw <= Utils.minwidth)
                        cw = Utils.minwidth;
                    params.width = cw;
                    ch = (int) (cw / wh);
                    params.height = ch;
                }

            }
            // cw and ch, computed along with the params, are later handed to Glide's override so
            // the bitmap is decoded at the frame's size.
            v.setLayoutParams(params);
        }


        // The thumbnail is kept as a file named by the video hash plus the suffix thumbnail.png in
        // the external cache directory.
        String videoPath = bean.getVideoUrlHash();
        String thum = bean.getVideoThumbnail();
        String Locapath = Iapplication.getInstance().getExternalCacheDir().getPath() + "/";
        // Burn rows, or rows whose burn content was opened, keep their thumbnail in a separate
        // burn folder under the documents directory.
        if (item.isReadBurn()||item.isClickReadBurn()) {
            Locapath = Objects.requireNonNull(Iapplication.getInstance().getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS)).getPath() + "//burn/";
        }


        String path = Locapath + videoPath + "thumbnail.png";
        File file = new File(path);
        // When no thumbnail file exists yet, the Base64 thumbnail carried in the message is
        // decoded and written to that path; Glide is then pointed at the same path. With no
        // thumbnail data and no file, Glide shows the error drawable.
        if (!file.exists()) {
            if (!TextUtils.isEmpty(thum)) {
                byte[] photoBytes = android.util.Base64.decode(thum, android.util.Base64.DEFAULT);
                NettyMsgUtils.getInstance(mGson).getFileByBytes(photoBytes, Locapath, videoPath + "thumbnail.png");
            }
        }

        // Burn rows are blurred with radius 15 so the preview does not reveal the content before
        // it is opened.
        int blur = 0;
        if (item.isReadBurn()) {
            blur = 15;
        }

        if (context != null) {
            RequestOptions options = new RequestOptions()
                    .error(R.drawable.loding_error)
                    .centerCrop()
                    .override(cw, ch)
                    .diskCacheStrategy(DiskCacheStrategy.ALL);
            // The builder is raw-typed, which is why the transformed request below is cast back to
            // RequestBuilder before into.
            RequestBuilder requestBuilder = Glide.with(context).load(file).transition(DrawableTransitionOptions.withCrossFade()).apply(options);

            if (blur > 0) {
                ((RequestBuilder) requestBuilder.transform(new BlurTransformation(blur))).into(ImgView);
            } else {
                requestBuilder.into(ImgView);
            }
        }


        // Long press uses the image as the menu anchor, like the other media bubbles.
        ImgView.setOnLongClickListener(v1 -> {
            if (onItemClickListener != null) {
                onItemClickListener.onLongPressMessageClick(ImgView, holder.getAdapterPosition(), bean, null);
            }
            return true;
        });

        // 点击查看视频
        ImgView.setOnClickListener(v12 -> {
            // Videos open through the same onImageClick callback as images, with fp, burn flag and
            // sender uid.
            if (onItemClickListener != null) {
                onItemClickListener.onImageClick(ImgView, bean.getFp(), item.isReadBurn(), bean.getUid());
            }
        });
    }

    /*
        type=5时
          绘制收到的文件布局，设置点击长点击事件，时间和头像，转发内容
      执行其中的收到文件的逻辑
  */
    private void HandlerAcceptFile(BaseViewHolder holder, ChatBaseBean item) {
        // Received file bubble. Lock icon, burn cover, forwarded bar, click handlers and the name
        // and size text come from the bean.
        ChatFileBean bean = (ChatFileBean) item;
        boolean isEncry = bean.isEncry();
        ImageView lockIcon = holder.getView(R.id.lock_icon);
        if (isEncry) {
            lockIcon.setVisibility(View.VISIBLE);
            // Files whose type Utils reports as unknown get the text-or-other lock icon; every
            // recognised type gets the media lock icon.
            String fileType = Utils.getInstance().getFileType(bean.getExtension());
            if (fileType.equals("unknown")) {
                lockIcon.setImageResource(R.mipmap.suo_4txtother);
            } else {
                lockIcon.setImageResource(R.mipmap.suo_4media);
            }
        } else {
            lockIcon.setVisibility(View.GONE);
        }
        setMessageTime(holder, item);
        setHead(holder, item);
        showName(holder);


        int chat_type = item.getChat_type();
        setBroadCastFlag(holder, chat_type, false);
        LogUtil.d(TAG, "HandlerAcceptFile:: chat type is: " + chat_type);

        LinearLayout fileLL = holder.getView(R.id.fileLL);
        LinearLayout ll_file = holder.getView(R.id.ll_file);

        TextView fileNameTv = holder.getView(R.id.fileNameTv);
        TextView fileSizeTv = holder.getView(R.id.fileSizeTv);
        LinearLayout file_forward_accepte = holder.getView(R.id.file_forward_accepte);
        ImageView ImgView = holder.getView(R.id.IdImg);

        TextView tv_burn = holder.getView(R.id.tv_burn);


        // A burn row's background is a per-type flame picture chosen from the type string Utils
        // reports for the extension.
        if (item.isReadBurn()) {
            switch (Utils.getInstance().getFileType(bean.getExtension())) {

                case "mp3":
                    fileLL.setBackgroundResource(R.mipmap.burning_after_reading_mp3);
                    break;
                case "txt":
                    fileLL.setBackgroundResource(R.mipmap.burning_after_reading_txt);
                    break;
                case "word":
                    fileLL.setBackgroundResource(R.mipmap.burning_after_reading_word);
                    break;
                case "excel":
                    fileLL.setBackgroundResource(R.mipmap.burning_after_reading_excel);
                    break;
                case "ppt":
                    fileLL.setBackgroundResource(R.mipmap.burning_after_reading_ppt);
                    break;
                case "pdf":
                    fileLL.setBackgroundResource(R.mipmap.burning_after_reading_pdf);
                    break;
                case "zip":
                    fileLL.setBackgroundResource(R.mipmap.burning_after_reading_zip);
                    break;
                case "unknown":
                    fileLL.setBackgroundResource(R.mipmap.burning_after_reading_weizhi);
                    break;

            }
            // The file details become INVISIBLE rather than GONE, keeping the bubble's size under
            // the burn background, and the size line is hidden.
            ll_file.setVisibility(View.INVISIBLE);
            tv_burn.setVisibility(View.VISIBLE);
            TextVUtils.setDrawable(context, tv_burn, BUBBLE_IMGS[4], TextVUtils.Direction.LEFT_TYPE, 0, 10);

            fileSizeTv.setVisibility(View.GONE);
        } else {
            fileLL.setBackgroundResource(R.mipmap.bubble_white);
            ll_file.setVisibility(View.VISIBLE);
            tv_burn.setVisibility(View.GONE);

            fileSizeTv.setVisibility(View.VISIBLE);
        }


        // The forwarded bar is set on both branches because views are recycled.
        if (item.isIs_forward()) {
            file_forward_accepte.setVisibility(View.VISIBLE);
        } else {
            file_forward_accepte.setVisibility(View.GONE);
        }
        //长按弹出消息菜单
        fileLL.setOnLongClickListener(v -> {
            if (onItemClickListener != null) {
                onItemClickListener.onLongPressMessageClick(fileLL, holder.getAdapterPosition(), bean, null);
            }
            return true;
        });

        // 点击打开文件
        fileLL.setOnClickListener(v -> {
            // isAccept is true here and false from HandlerSendFile, so the listener can tell the
            // two directions apart.
            if (onItemClickListener != null) {
                onItemClickListener.onFileClick(bean, true, bean.getFp(), bean.isReadBurn(), bean.getUid());
            }
        });
        // The file name shown is name plus dot plus extension, for example report and pdf give
        // report.pdf. An empty or null extension shows the name alone.
        String fileName = bean.getFileName();
        String extension = bean.getExtension();
        LogUtil.d(TAG, "HandlerSendFile::fileName is: " + fileName + " and extension is: " + extension);

        // The icon is chosen by extension through Utils, the same lookup the sent bubble uses.
        ImgView.setImageResource(Utils.getInstance().getFileIcon(extension));
        if (!TextUtils.isEmpty(extension)) {
            fileNameTv.setText(fileName + "." + extension);
        } else {
            fileNameTv.setText(fileName);
        }

        // The byte count is turned into display text by Utils.formetFileSize.
        fileSizeTv.setText(Utils.getInstance().formetFileSize(bean.getFileSize()));
    }

    /*
        type=4时,绘制收到的名片布局，设置点击长点击事件，时间和头像，转发内容
    执行其中的收到名片的逻辑
*/
    private void HandlerAcceptBcard(BaseViewHolder holder, ChatBaseBean item) {
        // Received contact card bubble: burn cover, forwarded bar, click to open the card, an
        // avatar and the name and id lines.
        LinearLayout bcardLL = holder.getView(R.id.bcardLL);
        ImageView IdImg = holder.getView(R.id.IdImg);
        TextView nameTv = holder.getView(R.id.nameTv);
        TextView batmsgidTv = holder.getView(R.id.batmsgidTv);
        LinearLayout ll_card = holder.getView(R.id.ll_card);
        TextView tv_burn = holder.getView(R.id.tv_burn);
        TextView tv_contact_card = holder.getView(R.id.tv_contact_card);

        // Burn cards show the card background with a flame label; the card body stays INVISIBLE so
        // the bubble keeps its size.
        if (item.isReadBurn()) {
            bcardLL.setBackgroundResource(BUBBLE_IMGS[1]);
            ll_card.setVisibility(View.INVISIBLE);
            tv_burn.setVisibility(View.VISIBLE);
            TextVUtils.setDrawable(context, tv_burn, BUBBLE_IMGS[4], TextVUtils.Direction.LEFT_TYPE, 0, 10);
            tv_contact_card.setVisibility(View.GONE);

        } else {
            bcardLL.setBackgroundResource(R.mipmap.bubble_white);
            ll_card.setVisibility(View.VISIBLE);
            tv_burn.setVisibility(View.GONE);
            tv_contact_card.setVisibility(View.VISIBLE);

        }


        ChatBcardBean bean = (ChatBcardBean) item;
        setMessageTime(holder, item);
        setHead(holder, item);
        showName(holder);
        boolean forward = item.isIs_forward();
        int chat_type = item.getChat_type();
        setBroadCastFlag(holder, chat_type, false);
        LogUtil.d(TAG, "HandlerAcceptBcard::forward is: " + forward + " and chat type is: " + chat_type);
        LinearLayout contact_forward = holder.getView(R.id.contact_forward_accepte);
        if (forward) {
            contact_forward.setVisibility(View.VISIBLE);
        } else {
            contact_forward.setVisibility(View.GONE);
        }

        // A tap passes the whole card bean to BcardClick.
        bcardLL.setOnClickListener(v -> {//点击名片
            if (onItemClickListener != null) {
                onItemClickListener.BcardClick(bean);
            }
        });

        bcardLL.setOnLongClickListener((View view) -> {
            if (onItemClickListener != null) {
                onItemClickListener.onLongPressMessageClick(bcardLL, holder.getAdapterPosition(), bean, null);
            }
            return true;
        });
        // Double quotes are stripped before the URL test, so a value stored as a quoted string is
        // tested and loaded without them. The path must be non-null here.
        String businessCardImgPath = bean.getBusinessCardImgPath();
        businessCardImgPath = businessCardImgPath.replace("\"", "");
        String businessCardName = bean.getBusinessCardName();
        // A value that passes either Patterns.WEB_URL or URLUtil.isValidUrl is loaded by Glide as
        // a circle-cropped network image.
        if (Patterns.WEB_URL.matcher(businessCardImgPath).matches() || URLUtil.isValidUrl(businessCardImgPath)) { //判断为网络图片
            Glide.with(context)
                    .load(businessCardImgPath)
                    .apply(bitmapTransform(new CircleCrop()))
                    .thumbnail(0.5f)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(IdImg);
        } else if (Patterns.WEB_URL.matcher(businessCardImgPath).matches() || URLUtil.isValidUrl(businessCardImgPath)) {//判断为网络图片
            Glide.with(context)
                    .load(businessCardImgPath)
                    .apply(bitmapTransform(new CircleCrop()))
                    .thumbnail(0.5f)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(IdImg);
        } else { //非网络图片时生成头像
            // Other values go to RingHeadNetWork, which produces the avatar from the name and path
            // with type 1, and reports through the listener.
            RingBean ringBean = new RingBean();
            ringBean.setName(businessCardName);
            ringBean.setAvater(businessCardImgPath);
            ringBean.setType(1);
            // The tag, path plus name, marks which card this view currently shows, so a late
            // result meant for an earlier card on a recycled view can be told apart.
            IdImg.setTag(businessCardImgPath + businessCardName);
            RingHeadNetWork.getInstence().getBitmap(ringBean, IdImg.getHeight(), new RingHeadNetWork.BitmapListener() {
                @Override
                public void onListenerOk(String url, Bitmap bitmap) {
                    if (context != null)
                        context.runOnUiThread(() -> {
                            // Results are applied on the UI thread and only when the returned key
                            // still matches the tag, compared case-insensitively; a null bitmap
                            // leaves the current image.
                            if (url.equalsIgnoreCase(String.valueOf(IdImg.getTag()))) {
                                if (bitmap != null) {
                                    IdImg.setImageBitmap(bitmap);
                                }
                            }
                        });
                }

                @Override
                public void onError(String url) {
                    if (context != null)
                        context.runOnUiThread(() -> {
                            if (url.equalsIgnoreCase(String.valueOf(IdImg.getTag()))) {
                                // On failure the app logo is shown, again only if the view still
                                // shows this card.
                                IdImg.setImageResource(R.mipmap.logo1);
                            }

                        });
                }
            });
        }
        nameTv.setText(businessCardName);
        // The id line fills the bat_id_format template with the card's id.
        batmsgidTv.setText(String.format(context.getString(R.string.bat_id_format), bean.getBatMsgId()));
    }

    // 收到语音
    private void HandlerAcceptVoice(BaseViewHolder holder, ChatBaseBean item) {
        // Received voice bubble: burn cover, play or download state chosen by whether the audio
        // file is on disk, duration text and click handlers.
        RelativeLayout bubbleLL = holder.getView(R.id.bubbleLL);
        LinearLayout ll_voice = holder.getView(R.id.ll_voice);
        TextView tv_burn = holder.getView(R.id.tv_burn);

        ImageView voiceImg = holder.getView(R.id.voiceImg);


        CustomProgressBarTwo progressVoice = holder.getView(R.id.progress_voice);

        CustomProgressBarTwo progressDown = holder.getView(R.id.progress_down);
        TextView error_show = holder.getView(R.id.error_show);

        // Burn rows swap in the voice bubble background and hide the player while keeping its
        // space.
        if (item.isReadBurn()) {
            bubbleLL.setBackgroundResource(BUBBLE_IMGS[3]);
            ll_voice.setVisibility(View.INVISIBLE);
            tv_burn.setVisibility(View.VISIBLE);
            TextVUtils.setDrawable(context, tv_burn, BUBBLE_IMGS[4], TextVUtils.Direction.LEFT_TYPE, 0, 10);

        } else {
            bubbleLL.setBackgroundResource(R.mipmap.bubble_white);
            ll_voice.setVisibility(View.VISIBLE);
            tv_burn.setVisibility(View.GONE);
        }

        ChatVoiceBean data = (ChatVoiceBean) item;
        // total and currentProgress are the download counters used to scale the download bar.
        int total = data.getTotol();
        int currentProgress = data.getProgress();

        setMessageTime(holder, item);
        setHead(holder, item);
        showName(holder);

        int chat_type = item.getChat_type();
        LogUtil.d(TAG, "HandlerAcceptVoice::chat type is: " + chat_type);
        setBroadCastFlag(holder, chat_type, false);

        TextView voicetime = holder.getView(R.id.voicetime);
        String localPath = data.getLocalPath();

        // With no stored path, a timestamped file name under the documents directory is used so
        // the existence check below still gets a path; when no such file exists the download
        // branch runs.
        if (TextUtils.isEmpty(localPath)) {
            //本地路径为空
            localPath = Objects.requireNonNull(Iapplication.getInstance().getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS)).getPath() + "/" + TimeUtils.getCurrentTime() + "nullerror.c";
        }

        File contentFile = new File(localPath);
        // A file on disk means the audio can play: the play icon and playback bar show and the
        // download bar hides.
        if (contentFile.exists()) //本地文件存在
        {
            voiceImg.setImageResource(R.drawable.accept_voice_selector);
            progressVoice.setVisibility(View.VISIBLE);
            progressDown.setVisibility(View.GONE);
        } else {//失败或者进度

            int mediamsg_status = item.getMediamsg_download_status();
            LogUtil.d(TAG, "HandlerAcceptVoice::mediamsg_download_status is: " + mediamsg_status);
            // Download status 3 is the failure state: the exclamation icon shows and the error
            // text comes from showErrorMsg. Any other status shows the download icon and hides the
            // error line.
            if (mediamsg_status == 3) {
                voiceImg.setImageResource(R.mipmap.exclamatory);
                error_show.setVisibility(View.VISIBLE);
                error_show.setText(showErrorMsg(item.getmErrorInfo()));
            } else {
                voiceImg.setImageResource(R.mipmap.download_1);
                error_show.setVisibility(View.GONE);
            }
            progressVoice.setVisibility(View.GONE);
            // The download bar below is scaled from the counters. With max 100, 30 of 120 gives
            // 25. A total of 0 makes the float division NaN or infinite, which the int cast turns
            // into 0 or Integer.MAX_VALUE.
            progressDown.setVisibility(View.VISIBLE);

            //下载进度
            progressDown.setProgress((int) (((float) currentProgress) / total * progressDown.getMaxProgress()));
        }

        // Duration text is the stored voice time with one fixed suffix character appended.
        voicetime.setText(data.getVoicetime() + "\u301E");

        // 开始播放 - 暂停播放
        View.OnClickListener onClickListener = v -> {
            // Both bars and the icon go to the listener, so playback or download progress can be
            // drawn into this row directly.
            if (onItemClickListener != null) {
                onItemClickListener.onVoiceClick(data, voiceImg, progressVoice, progressDown);
            }
        };


        // Tap and long press are on the whole bubble, not the icon, so the covered burn bubble
        // reacts the same way.
        bubbleLL.setOnClickListener(onClickListener);
        bubbleLL.setOnLongClickListener((View view) -> {//长按
            if (onItemClickListener != null) {
                onItemClickListener.onLongPressMessageClick(bubbleLL, holder.getAdapterPosition(), data, null);
            }
            return true;
        });
    }

    /**
     * Resolves the text for a failed download. A String error info is shown as is, an Integer is a
     * code mapped to text by Utils.getFileErrorNotifyText, and anything else, including null,
     * keeps the generic download-failure string.
     */
    private String showErrorMsg(Object mErrorInfo) {
        String errorMsg = context.getResources().getString(R.string.media_download_fail);
        if (mErrorInfo instanceof String) {
            String info = String.valueOf(mErrorInfo);
            errorMsg = info;
        } else if (mErrorInfo instanceof Integer) {
            int code = (int) mErrorInfo;
            errorMsg = Utils.getInstance().getFileErrorNotifyText(context, code);
        }
        return errorMsg;
    }

    // 收到图片
    private void HandlerAcceptImage(BaseViewHolder holder, ChatBaseBean item) {
        // Received image bubble: lock icon, a top label, a frame sized from the bean's dimensions,
        // a loading spinner and a Glide load from the original or a thumbnail file.
        ChatImageBean bean = (ChatImageBean) item;
        ImageView lockIcon = holder.getView(R.id.lock_icon);
        boolean isEncry = bean.isEncry();
        if (isEncry) {
            lockIcon.setVisibility(View.VISIBLE);
        } else {
            lockIcon.setVisibility(View.GONE);
        }

        setMessageTime(holder, item);
        setHead(holder, item);
        showName(holder);


        RelativeLayout imgRl = holder.getView(R.id.imgRl);


        boolean forward = item.isIs_forward();
        TextView left_top_notify = holder.getView(R.id.left_top_notify);
        RelativeLayout rl_notify = holder.getView(R.id.rl_notify);
        // The label's own colours, kept from its first bind, before a burn row turns them green.
        if (left_top_notify.getTag(R.id.left_top_notify) == null)
            left_top_notify.setTag(R.id.left_top_notify, left_top_notify.getTextColors());


        int chat_type = item.getChat_type();
        setBroadCastFlag(holder, chat_type, false);
        LogUtil.d(TAG, "HandlerAcceptImage::forward is: " + forward + " and chat type is: " + chat_type);

        // The burn label appears only for burn images without a delete time; a burn image with a
        // delete time falls through to the forwarded or empty label.
        int delayTime = item.getDeleteTime();
        if (item.isReadBurn() && delayTime == 0) {
            left_top_notify.setTextColor(ContextCompat.getColor(context, R.color.color_349f10));
            left_top_notify.setText(context.getString(R.string.burn_after_readding));
            left_top_notify.setVisibility(View.VISIBLE);
            TextVUtils.setDrawable(context, left_top_notify, BUBBLE_IMGS[4], TextVUtils.Direction.LEFT_TYPE, 0, 10);
            rl_notify.setVisibility(View.VISIBLE);

        } else if (forward) {
            TextVUtils.setDrawable(context, left_top_notify, -1, null, 0, 10);
            left_top_notify.setText(context.getString(R.string.forwarded));
            left_top_notify.setTextColor((ColorStateList) left_top_notify.getTag(R.id.left_top_notify));
            left_top_notify.setVisibility(View.VISIBLE);
            rl_notify.setVisibility(View.VISIBLE);
        } else {
            TextVUtils.setDrawable(context, left_top_notify, -1, null, 0, 10);
            left_top_notify.setVisibility(View.GONE);
            rl_notify.setVisibility(View.GONE);
        }


        ImageView ImgView = holder.getView(R.id.ImgView);

        float h = bean.getHeight();
        float w = bean.getWidth();

        int cw = 100;
        int ch = 200;
        // Same sizing rules as the video bubble, applied to the image container: a cap of 500
        // turns a 1000 by 500 image into 500 by 250.
        if (h > 0 && w > 0) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imgRl.getLayoutParams();
            float wh = w / h;
            if (wh > 1) {
                if (w > Utils.Maxwidth) {
                    params.width = Utils.Maxwidth;
                    cw = Utils.Maxwidth;
                    params.height = (int) (Utils.Maxwidth / wh);
                    ch = (int) (Utils.Maxwidth / wh);
                } else {
                    cw = (int) w;
                    if (cw <= Utils.minwidth)
                        cw = Utils.minwidth;
                    params.width = cw;
                    ch = (int) (cw / wh);
                    params.height = ch;
                }
            } else {
                if (w > Utils.Max2width) {
                    params.width = Utils.Max2width;
                    cw = Utils.Max2width;
                    ch = (int) (Utils.Max2width / wh);
                    params.height = ch;
                } else {
                    cw = (int) w;
                    if (cw <= Utils.minwidth)
                        cw = Utils.minwidth;
                    params.width = cw;
                    ch = (int) (cw / wh);
                    params.height = ch;
                }

            }
            imgRl.setLayoutParams(params);
        }

        // The spinner is shown on every bind and hidden by the Glide listener below whether the
        // load succeeds or fails.
        ProgressBar loding_progress = holder.getView(R.id.loding_progress);
        loding_progress.setVisibility(View.VISIBLE);


        String LocalImagePath;
        File path;
        int blur = 0;

        LogUtil.d(TAG, "HandlerAcceptImage::burn state is: " + item.isReadBurn());

        // Burn images are blurred with radius 15 until opened.
        if (item.isReadBurn()) {
            blur = 15;
        }

        // Source order: the stored original if it exists, otherwise a thumbnail file named by the
        // image hash, written from the message's Base64 thumbnail when missing.
        LocalImagePath = bean.getLocalPath();
        if (TextUtils.isEmpty(LocalImagePath)) {//没有原图,显示缩略图
            String pic = bean.getThumbnail();
            String chatFp = bean.getImageUrlHash();
            String Locapath = Iapplication.getInstance().getExternalCacheDir().getPath() + "/";
            // Burn or opened-burn images keep thumbnails in a burn folder under the pictures
            // directory instead of the cache.
            if (item.isReadBurn()||item.isClickReadBurn()) {
                Locapath = Iapplication.getInstance().getExternalFilesDir(Environment.DIRECTORY_PICTURES) + "/burn/";
            }
            String savepath = Locapath + chatFp + "thumbnail.png";
            path = new File(savepath);
            if (!path.exists()) {
                if (!TextUtils.isEmpty(pic)) {
                    byte[] photoBytes = android.util.Base64.decode(pic, android.util.Base64.DEFAULT);
                    NettyMsgUtils.getInstance(mGson).getFileByBytes(photoBytes, Locapath, chatFp + "thumbnail.png");
                }
            }
        } else {//有原图
            // A stored original path that no longer exists on disk falls back to the same
            // thumbnail lookup as an empty path.
            path = new File(LocalImagePath);
            if (!path.exists()) {
                String pic = bean.getThumbnail();
                String chatFp = bean.getImageUrlHash();
                String Locapath = Iapplication.getInstance().getExternalCacheDir().getPath() + "/";
                if (item.isReadBurn()||item.isClickReadBurn()) {
                    Locapath = Iapplication.getInstance().getExternalFilesDir(Environment.DIRECTORY_PICTURES) + "/burn/";
                }
                String savepath = Locapath + chatFp + "thumbnail.png";
                path = new File(savepath);
                if (!path.exists()) {
                    if (!TextUtils.isEmpty(pic)) {
                        byte[] photoBytes = android.util.Base64.decode(pic, android.util.Base64.DEFAULT);
                        NettyMsgUtils.getInstance(mGson).getFileByBytes(photoBytes, Locapath, chatFp + "thumbnail.png");

                    }
                }
            }
        }
        if (context != null) {

            LogUtil.d(TAG, "HandlerAcceptImage::cw is: " + cw + " and ch is: " + ch);

            // Both listener callbacks return false, so Glide still places the loaded drawable or
            // the error drawable into the view after the spinner is hidden.
            RequestBuilder requestBuilder = Glide.with(context).load(path).override(cw, ch).transition(DrawableTransitionOptions.withCrossFade()).centerCrop()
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
                    });


            if (blur > 0) {
                ((RequestBuilder) requestBuilder.transform(new BlurTransformation(blur))).into(ImgView);
            } else {
                requestBuilder.into(ImgView);
            }
        }

        // A tap opens the viewer through onImageClick with fp, burn flag and sender uid.
        ImgView.setOnClickListener(v -> {//查看大图
            if (onItemClickListener != null) {
                getParentPosition(bean);
                onItemClickListener.onImageClick(ImgView, bean.getFp(), bean.isReadBurn(), bean.getUid());
            }
        });
        ImgView.setOnLongClickListener((View view) -> {
            if (onItemClickListener != null) {
                onItemClickListener.onLongPressMessageClick(ImgView, holder.getAdapterPosition(), bean, null);
            }
            return true;
        });
    }


    /*
           type=21时
               判断已读，倒计时显示，绘制已读图片和文字，通知隐藏显示。
           执行其中的收到图片和文字的逻辑
       */
    private void HandlerAcceptTimeMsg(BaseViewHolder holder, ChatBaseBean item) {

        // Status 1 marks a timed image (bound as ChatImageBean); any other status is a timed text
        // (ChatTextBean). The read flag, once set, keeps the content hidden for good.
        int status = item.getStatus();
        boolean isRead = item.isTimeMsgRead();
        int deleteTime = item.getDeleteTime();
        LogUtil.d(TAG, "HandlerAcceptTimeMsg::timeMsgRead is: " + isRead);
        GifTextView chat_item_content_text = holder.getView(R.id.chat_item_content_text);
        LinearLayout fl_content = holder.getView(R.id.textLL);
        ImageView time_accept_iv = holder.getView(R.id.time_accept_iv);
        ImageView time_accept_picture_iv = holder.getView(R.id.time_accept_picture_iv);
        TextView time_accept_tv = holder.getView(R.id.time_accept_tv);
        ProgressBar loding_progress = holder.getView(R.id.progress_bar);
        // The countdown bar stays hidden at bind and shows only while a timed text is being held.
        loding_progress.setVisibility(View.GONE);
        if (status == 1) {//收到图片的时,倒计时显示

            ChatImageBean bean = (ChatImageBean) item;
            time_accept_picture_iv.setVisibility(View.VISIBLE);
            time_accept_iv.setVisibility(View.GONE);

            time_accept_picture_iv.setImageResource(R.mipmap.time_images);

            String chatFp = bean.getImageUrlHash();
            // A timed image is looked up as a download file named hash plus extension under
            // BAT_DOWNLOAD_DIR.
            String localPath = Objects.requireNonNull(MyConfig.BAT_DOWNLOAD_DIR + chatFp + "." + bean.getExtension());
            LogUtil.d(TAG, "HandlerAcceptTimeMsg localPath:" + localPath);
            // Already viewed: the read text shows and both listeners are removed, so the image
            // cannot be opened again from this row.
            if (isRead) {
                time_accept_tv.setText(context.getResources().getString(R.string.time_show_4));
                fl_content.setOnClickListener(null);
                fl_content.setOnLongClickListener(null);
            } else {
                File file = new File(localPath);
                // With the file downloaded, a long press (not a tap) opens the image.
                if (file.exists()) {//本地存在文件,长按查看图片
                    LogUtil.d(TAG, "HandlerAcceptText::have local file");
                    time_accept_tv.setText(context.getResources().getString(R.string.time_show_2));
                    fl_content.setOnLongClickListener(v -> {
                        // The long press reports the read, starts CountTimerImgActivity with the
                        // path, delete time and fp for result code 210, and marks the message read
                        // in the database before returning true.
                        onItemClickListener.onTimeMsgRead(bean.getFp());
                        Intent intent = new Intent(context, CountTimerImgActivity.class);
                        intent.putExtra("localPath", localPath);
                        intent.putExtra("deleteTime", deleteTime);
                        intent.putExtra("fp", bean.getFp());
                        AppManager.getAppManager().simpleStartActivityForResult(context, intent, 210);
                        UserSingleChatMessageHelper.getSingleton().changeTimeMsgReadStatus(bean.getFp(), true);
                        return true;
                    });
                    fl_content.setOnClickListener(null);
                } else {//显示正在下载图片或下载失败

                    // Download status 1 means in progress: the downloading text shows and no
                    // listener is set, so repeated taps cannot start another download.
                    int timeMsg_download_status = item.getMediamsg_download_status();

                    LogUtil.d(TAG, "HandlerAcceptText::timeMsg_download_status is: " + timeMsg_download_status);

                    if (timeMsg_download_status == 1) {
                        time_accept_tv.setText(context.getResources().getString(R.string.download_ing));
                        fl_content.setOnClickListener(null);
                        fl_content.setOnLongClickListener(null);
                    } else {
                        // Status 3 is a failure and gets the same error-text resolution as
                        // showErrorMsg; any other status shows the prompt to download.
                        if (timeMsg_download_status == 3) {
                            String errorMsg = context.getResources().getString(R.string.media_download_fail);
                            Object errorInfo = bean.getmErrorInfo();
                            if (errorInfo instanceof String) {
                                String info = String.valueOf(errorInfo);
                                errorMsg = info;
                            } else if (errorInfo instanceof Integer) {
                                int code = (int) errorInfo;
                                errorMsg = Utils.getInstance().getFileErrorNotifyText(context, code);
                            }
                            time_accept_tv.setText(errorMsg);
                        } else {
                            time_accept_tv.setText(context.getResources().getString(R.string.download_img));
                        }

                        // A tap switches the label to downloading at once and asks the listener to
                        // fetch the image.
                        fl_content.setOnClickListener(v -> {
                            time_accept_tv.setText(context.getResources().getString(R.string.download_ing));
                            if (onItemClickListener != null) {
                                onItemClickListener.onTimedMsgClick(item);
                            }
                        });

                        fl_content.setOnLongClickListener(null);
                    }
                }
            }
            // Image rows show a fixed hint as body text, and the touch listener a text row may
            // have left on this recycled view is removed.
            chat_item_content_text.setText(context.getResources().getString(R.string.time_show_3));
            fl_content.setOnTouchListener(null);
        } else {//接收文字,开始倒计时显示
            // Timed text: the body stays hidden behind a fixed hint and is revealed only while a
            // finger is held on the bubble.
            ChatTextBean bean = (ChatTextBean) item;
            time_accept_iv.setVisibility(View.VISIBLE);
            time_accept_picture_iv.setVisibility(View.GONE);

            if (isRead) {//已读
                time_accept_iv.setImageResource(R.drawable.circle_close);
                time_accept_tv.setText(context.getResources().getString(R.string.time_show_4));
            } else {
                time_accept_iv.setImageResource(R.drawable.circle_show);
                time_accept_tv.setText(context.getResources().getString(R.string.time_show_2));
            }
            chat_item_content_text.setText(context.getResources().getString(R.string.time_show_1));
            // Drawable and color are reset first because a recycled view may still carry a
            // decryption icon or another row's color.
            TextVUtils.setDrawable(context, chat_item_content_text, -1, null, 0, 0);
            chat_item_content_text.setTextColor(ContextCompat.getColor(context, chat_item_content_text_color));
            // All touch, click and long-press handlers are cleared before the unread case adds its
            // touch listener, so read rows end up with none.
            fl_content.setOnTouchListener(null);
            fl_content.setOnLongClickListener(null);
            chat_item_content_text.setOnClickListener(null);
            chat_item_content_text.setOnLongClickListener(null);
            if (!isRead) {

                // Runs when the countdown ends while the finger is still down. It does the same
                // work as lifting the finger: hide the bar, show the read text, persist the read
                // state and rebind the row.
                CustomCountListener customCountListener = () -> {
                    loding_progress.setVisibility(View.GONE);//隐藏倒计时进度
                    chat_item_content_text.setTextIsSelectable(false);
                    time_accept_tv.setVisibility(View.VISIBLE);//倒计时结束显示已读
                    time_accept_tv.setText(context.getResources().getString(R.string.time_show_4));
                    chat_item_content_text.setText(context.getResources().getString(R.string.time_show_1));
                    fl_content.setOnTouchListener(null);
                    //已读,且已倒计时结束的文字消息
                    UserSingleChatMessageHelper.getSingleton().changeTimeMsgReadStatus(item.getFp(), true);
                    item.setTimeMsgRead(true);
                    // The rebind goes through convert again with the read flag set, which removes
                    // the touch listener and shows the closed icon.
                    notifyItemChanged(holder.getAdapterPosition());
                };


                // Duration is the delete time in seconds turned into milliseconds, ticking each
                // second: 10 seconds gives 10000 ms and about ten ticks.
                CustomCountDownTimer customCountDownTimer = new CustomCountDownTimer(item.getDeleteTime() * 1000, 1000, loding_progress, customCountListener);

                fl_content.setOnTouchListener((v, event) -> {


                    int action = event.getAction();

                    // Finger down reveals the text: the listener is told the message was read and
                    // the countdown starts.
                    if (action == MotionEvent.ACTION_DOWN) {//触摸显示

                        onItemClickListener.onTimeMsgRead(item.getFp());

                        loding_progress.setVisibility(View.VISIBLE);
                        // Max and progress both start at the delete time, so the bar begins full
                        // and each tick lowers it to the whole seconds left.
                        loding_progress.setMax(item.getDeleteTime());
                        loding_progress.setProgress(item.getDeleteTime());
                        customCountDownTimer.start();
                        time_accept_iv.setImageResource(R.drawable.circle_close);
                        time_accept_tv.setVisibility(View.GONE);
                        chat_item_content_text.setTextIsSelectable(true);
                        chat_item_content_text.setTextColor(ContextCompat.getColor(context, chat_item_content_text_color));
                        String content = null;

                        // Decryption failures show the error icon on the right and turn off
                        // selection; otherwise the icon is cleared.
                        if (item.isDecryError()) {
                            chat_item_content_text.setTextIsSelectable(false);
                            TextVUtils.setDrawable(context, chat_item_content_text, R.mipmap.decry_error, TextVUtils.Direction.RIGHT_TYPE, 0, 10);
                        } else {
                            chat_item_content_text.setTextIsSelectable(true);
                            TextVUtils.setDrawable(context, chat_item_content_text, -1, null, 0, 0);
                        }
                        // Messages from uid 1 carry HTML and are rendered with Html.fromHtml,
                        // using URLImageParser for inline images and MTagHandler for extra tags.
                        if (bean.getUid() == 1) {
                            String html = bean.getContent();
                            LogUtil.d(TAG, "before recive html content is: " + html);
                            content = html;
                            LogUtil.d(TAG, "after recive html content is: " + content + " getLanguageForServer(context) is: " + getLanguage(context).toLowerCase().trim());
                            chat_item_content_text.setText(Html.fromHtml(content, new URLImageParser(chat_item_content_text), new MTagHandler(context, chat_item_content_text.getTextColors())));
                        } else {
                            String text = bean.getContent();
                            LogUtil.d(TAG, "before recive content is: " + text);
                            // Other text has each literal backslash-n pair turned into a real line
                            // break before GifTextView renders it: a backslash and an n between
                            // two words split them onto two lines.
                            text = text.replaceAll("\\\\n", "\n");
                            LogUtil.d(TAG, "after recive content is: " + text);
                            chat_item_content_text.setSpanText(Iapplication.getInstance().getDelyHander(), text, true);
                        }
                    } else if (action == MotionEvent.ACTION_UP) {//触摸结束

                        // Lifting the finger ends viewing at once, however much time is left. The
                        // read state is persisted, the row rebinds closed, and the timer is
                        // cancelled so onFinish does not run the same steps again.
                        loding_progress.setVisibility(View.GONE);//隐藏倒计时进度
                        chat_item_content_text.setTextIsSelectable(false);
                        time_accept_tv.setVisibility(View.VISIBLE);//显示已读
                        time_accept_tv.setText(context.getResources().getString(R.string.time_show_4));
                        chat_item_content_text.setText(context.getResources().getString(R.string.time_show_1));
                        fl_content.setOnTouchListener(null);

                        //已读,且已倒计时结束的文字消息
                        UserSingleChatMessageHelper.getSingleton().changeTimeMsgReadStatus(item.getFp(), true);
                        item.setTimeMsgRead(true);
                        notifyItemChanged(holder.getAdapterPosition());
                        customCountDownTimer.cancel();
                    }
                    // Returning false lets the view's own touch handling run after this listener.
                    return false;
                });
            }
        }
        // Broadcast flag, time, head and name are set last, the same for image and text variants.
        int chat_type = item.getChat_type();
        setBroadCastFlag(holder, chat_type, false);
        setMessageTime(holder, item);
        setHead(holder, item);
        showName(holder);
    }


    // 收到文字
    private void HandlerAcceptText(BaseViewHolder holder, ChatBaseBean item) {
        // Received text bubble. It also renders call records (status 91 for video, 92 for audio)
        // and burn rows, and fills the quoted block for reply types.
        GifTextView chat_item_content_text = holder.getView(R.id.chat_item_content_text);
        LinearLayout fl_content = holder.getView(R.id.textLL);
        RelativeLayout rl_burn = holder.getView(R.id.rl_burn);
        TextView tv_notify = holder.getView(R.id.tv_notify);
        // The decryption notice is set on both branches so recycled rows match their bean.
        if (item.isDecryError()) {
            tv_notify.setVisibility(View.VISIBLE);
        } else {
            tv_notify.setVisibility(View.GONE);
        }


        ChatTextBean bean = (ChatTextBean) item;
        int c_state = item.getStatus();
        int statu = item.getCall_state();
        boolean isBurn = item.isReadBurn();
        int chat_type = item.getChat_type();
        String callDuration = item.getCall_time();
        LogUtil.d(TAG, "HandlerAcceptText::call_time is: " + callDuration + " and call_state is: " + statu);
        setBroadCastFlag(holder, chat_type, false);

        // A video call record that is not burn: the content shows, selection is off, and a tap on
        // text or bubble offers a video call back.
        if (c_state == 91 && !isBurn) {//视频
            rl_burn.setVisibility(View.GONE);
            fl_content.setVisibility(View.VISIBLE);
            chat_item_content_text.setTextIsSelectable(false);
            chat_item_content_text.setOnClickListener(v -> showCallDialog(false));
            fl_content.setOnClickListener(v -> showCallDialog(false));
            // Call state 1 is a cancelled call, 2 or 3 a missed video call drawn in red with the
            // red icon, and 4 a finished call.
            if (statu == 1) {//已取消通话
                TextVUtils.setDrawable(context, chat_item_content_text, CALL_IMGS[3], TextVUtils.Direction.LEFT_TYPE, -8, 20);
                chat_item_content_text.setTextColor(ContextCompat.getColor(context, chat_item_content_text_color));
                chat_item_content_text.setText(context.getResources().getString(R.string.cancel_call));
            } else if (statu == 2 || statu == 3) {
                TextVUtils.setDrawable(context, chat_item_content_text, CALL_IMGS[5], TextVUtils.Direction.LEFT_TYPE, -8, 20);
                chat_item_content_text.setTextColor(ContextCompat.getColor(context, R.color.color_f74c31));
                chat_item_content_text.setText(context.getResources().getString(R.string.miss_video));
            } else if (statu == 4) {
                TextVUtils.setDrawable(context, chat_item_content_text, CALL_IMGS[3], TextVUtils.Direction.LEFT_TYPE, -8, 20);
                chat_item_content_text.setTextColor(ContextCompat.getColor(context, chat_item_content_text_color));
                // A finished call whose duration text is exactly 0s, in any letter case, shows the
                // in-call string; any other duration fills the duration template.
                if (callDuration.equalsIgnoreCase("0s"))
                    chat_item_content_text.setText(context.getResources().getString(R.string.in_call));
                else
                    chat_item_content_text.setText(String.format(context.getResources().getString(R.string.duration), item.getCall_time()));
            }
        } else if (c_state == 92 && !isBurn) {//音频
            // Audio call records follow the same pattern with the voice icons: states 1 and 2 read
            // as cancelled, 3 as missed, 4 as finished.
            rl_burn.setVisibility(View.GONE);
            fl_content.setVisibility(View.VISIBLE);

            chat_item_content_text.setTextIsSelectable(false);
            chat_item_content_text.setOnClickListener(v -> showCallDialog(true));
            fl_content.setOnClickListener(v -> showCallDialog(true));
            if (statu == 1 || statu == 2) {
                TextVUtils.setDrawable(context, chat_item_content_text, CALL_IMGS[2], TextVUtils.Direction.LEFT_TYPE, -10, 20);
                chat_item_content_text.setTextColor(ContextCompat.getColor(context, chat_item_content_text_color));
                chat_item_content_text.setText(context.getResources().getString(R.string.cancel_call));
            } else if (statu == 3) {
                TextVUtils.setDrawable(context, chat_item_content_text, CALL_IMGS[4], TextVUtils.Direction.LEFT_TYPE, -10, 20);
                chat_item_content_text.setTextColor(ContextCompat.getColor(context, R.color.color_f74c31));
                chat_item_content_text.setText(context.getResources().getString(R.string.miss_voice));
            } else if (statu == 4) {
                TextVUtils.setDrawable(context, chat_item_content_text, CALL_IMGS[2], TextVUtils.Direction.LEFT_TYPE, -10, 20);
                chat_item_content_text.setTextColor(ContextCompat.getColor(context, chat_item_content_text_color));
                if (callDuration.equalsIgnoreCase("0s"))
                    chat_item_content_text.setText(context.getResources().getString(R.string.in_call));
                else
                    chat_item_content_text.setText(String.format(context.getResources().getString(R.string.duration), item.getCall_time()));
            }
        } else {
            // Plain or burn text: selectable, theme color, and the call-dialog clicks a recycled
            // view may carry are removed.
            chat_item_content_text.setTextIsSelectable(true);
            chat_item_content_text.setTextColor(ContextCompat.getColor(context, chat_item_content_text_color));

            chat_item_content_text.setOnClickListener(null);
            fl_content.setOnClickListener(null);


            // Burn text shows the burn cover in place of the body, with its own time caption taken
            // from the raw message time.
            if (isBurn) {//显示阅后即焚
                if (rl_burn != null) {
                    LogUtil.d(TAG, "HandlerAcceptText::show burn view");
                    rl_burn.setVisibility(View.VISIBLE);
                }
                fl_content.setVisibility(View.GONE);

                TextView tv_date = holder.getView(R.id.tv_date);
                long timestamp = item.getTime();
                tv_date.setText(TimeUtils.getHHmm(timestamp, context));
            } else {
                if (rl_burn != null) {
                    rl_burn.setVisibility(View.GONE);
                }


                fl_content.setVisibility(View.VISIBLE);

                // Decryption failures get the error icon and no selection; readable text has any
                // icon cleared.
                if (item.isDecryError()) {
                    chat_item_content_text.setTextIsSelectable(false);
                    TextVUtils.setDrawable(context, chat_item_content_text, R.mipmap.decry_error, TextVUtils.Direction.RIGHT_TYPE, 0, 10);
                } else {
                    chat_item_content_text.setTextIsSelectable(true);
                    TextVUtils.setDrawable(context, chat_item_content_text, -1, null, 0, 0);
                }

                // Messages from uid 1 are HTML, rendered with the same parser and tag handler as
                // timed texts.
                if (bean.getUid() == 1) {
                    String html = bean.getContent();
                    LogUtil.d(TAG, "before recive html content is: " + html);
                    String content = html;
                    LogUtil.d(TAG, "after recive html content is: " + content + " getLanguageForServer(context) is: " + getLanguage(context).toLowerCase().trim());
                    chat_item_content_text.setText(Html.fromHtml(content, new URLImageParser(chat_item_content_text), new MTagHandler(context, chat_item_content_text.getTextColors())));
                } else {
                    String text = bean.getContent();
                    LogUtil.d(TAG, "before recive content is: " + text);
                    // Other text has literal backslash-n pairs turned into real line breaks before
                    // span rendering.
                    text = text.replaceAll("\\\\n", "\n");
                    LogUtil.d(TAG, "after recive content is: " + text);
                    chat_item_content_text.setSpanText(Iapplication.getInstance().getDelyHander(), text, true);
                }
            }
        }

        // Time, head and name are set after the body for every variant.
        setMessageTime(holder, item);
        setHead(holder, item);
        showName(holder);

        //长按弹出消息菜单
        fl_content.setOnLongClickListener(v -> {
            // Long press passes the bubble as anchor and the text view as the extra view argument.
            if (onItemClickListener != null) {
                onItemClickListener.onLongPressMessageClick(fl_content, holder.getAdapterPosition(), item, chat_item_content_text);
            }
            return true;
        });
        //点击文字
        if ((c_state != 91 && c_state != 92) || isBurn)
        chat_item_content_text.setOnClickListener(v -> {
            // Attached only when the row is not a call record, or is a burn row, so the
            // call-dialog click set for call rows stays in place. The listener gets the fp with
            // burn and decryption flags.
            if (onItemClickListener != null) {
                onItemClickListener.onTextClick(bean.getFp(), bean.isReadBurn(), bean.isDecryError());
            }
        });
        // The burn cover sends the same text-click callback, which is how a burn message gets
        // opened.
        if (rl_burn != null)
            rl_burn.setOnClickListener(v -> {
                if (onItemClickListener != null) {
                    onItemClickListener.onTextClick(bean.getFp(), bean.isReadBurn(), bean.isDecryError());
                }
            });
        // Long press on the text itself opens the same menu as on the bubble, since the selectable
        // text would otherwise take the gesture.
        chat_item_content_text.setOnLongClickListener(v -> {
            if (onItemClickListener != null) {
                onItemClickListener.onLongPressMessageClick(fl_content, holder.getAdapterPosition(), item, chat_item_content_text);
            }
            return true;
        });


        // Reply and forward types carry a quoted message; the quoted block is filled only when the
        // bean has one.
        ChatReplyBean replyBean = bean.getReplyBean();
        if (replyBean != null) {
            RelativeLayout left_view_reply = holder.getView(R.id.left_view_reply);
            TextView left_reply_name = holder.getView(R.id.left_reply_name);
            TextView left_reply_time = holder.getView(R.id.left_reply_time);
            TextView left_reply_content = holder.getView(R.id.left_reply_content);

            ImageView expand_iv = holder.getView(R.id.expand_iv);

            // Measured once after layout, when the content view has a real width. The expand
            // button shows only if the quoted text's single-line width is wider than the view:
            // text measuring 400 px in a 300 px view gets the button.
            TextVUtils.addLayoutListenerOnce(left_reply_content, () -> {
                //判断内容宽度是否在一行中
                TextPaint textPaint = left_reply_content.getPaint();
                textPaint.setTextSize(left_reply_content.getTextSize());
                String text = String.valueOf(left_reply_content.getText());
                int strWidth = (int) textPaint.measureText(text);//获得字符串的实际宽度
                if (strWidth > left_reply_content.getWidth()) {//超出一行时显示展开按钮
                    expand_iv.setVisibility(View.VISIBLE);
                } else {
                    expand_iv.setVisibility(View.GONE);
                }
            });

            // Toggles between one line and full text. setSingleLine(true) also sets maxLines to 1,
            // which is how the next tap knows the current state.
            expand_iv.setOnClickListener(v -> {
                int maxLines = left_reply_content.getMaxLines();
                if (maxLines == 1) {
                    left_reply_content.setSingleLine(false);
                    expand_iv.setImageDrawable(context.getResources().getDrawable(R.mipmap.collapse));
                } else {
                    left_reply_content.setSingleLine(true);
                    expand_iv.setImageDrawable(context.getResources().getDrawable(R.mipmap.expand));
                }
            });


            left_view_reply.setVisibility(View.VISIBLE);
            left_reply_name.setText(replyBean.getName());
            left_reply_time.setText(TimeUtils.getHHmm(replyBean.getTime(), context));
            left_reply_content.setText(replyBean.getContent());
        } else {
            LogUtil.d(TAG, "left reply bean is null!!!");
        }

    }

    /**
     * Single chats have no group member names, so the name view is hidden on every row that has
     * one.
     */
    private void showName(BaseViewHolder holder) {
        TextView groupMenberName = holder.getView(R.id.group_menber_name);
        groupMenberName.setVisibility(View.GONE);
    }


    /**
     * Callbacks out of the adapter. Only one listener is held, and every handler checks for null
     * before calling, except two timed-message paths that call it directly.
     */
    public interface OnItemClickListener {
        void onTextClick(String fp, boolean isBurn, boolean isDecryError);

        void onImageClick(ImageView iv, String fp, boolean isBurn, int uid);

        /**
         * progressTwo is the received row's download bar; sent voice rows pass null.
         */
        void onVoiceClick(ChatBaseBean bean, ImageView iv, CustomProgressBarTwo progress, CustomProgressBarTwo progressTwo);

        void BcardClick(ChatBcardBean bean);


        /**
         * isAccept is true for received files and false for sent ones.
         */
        void onFileClick(ChatFileBean bean, boolean isAccept, String fp, boolean isBurn, int uid);

        void onHeaderClick(ChatBaseBean bean);

        void onLongPressMessageClick(View anchorView, int position, ChatBaseBean bean, View v);

        /**
         * Fired from the fail icon of a sent message, with the holder's current adapter position.
         */
        void onFailClick(int position, ChatBaseBean data);

        /**
         * Gets the running selection count after each checkbox change.
         */
        void multiselectionCount(int count);

        /**
         * type is 1 from a sent address and 2 from a received one.
         */
        void addressClick(String latitude, String longitude, String address, String fp, boolean isBurn, int type);

        void revalidationClick();

        void onNotifyClick();

        /**
         * Asks for a timed image to be downloaded after the user taps its prompt.
         */
        void onTimedMsgClick(ChatBaseBean item);

        /**
         * Fired when timed content is first revealed, before the local read state is written.
         */
        void onTimeMsgRead(String fp);
    }


    /**
     * Language code of the current configuration; here it only appears in debug log lines.
     */
    private String getLanguage(Context context) {
        return context.getResources().getConfiguration().locale.getLanguage();
    }


    // 收到通知
    private void HandlerSendNotify(BaseViewHolder holder, ChatBaseBean item) {
        // Notice row. A welcome notice gets icons spliced into its text and a click handler; other
        // notices get formatted text and no click.
        TextView tvNotify = holder.getView(R.id.notify);
        ChatTextBean bean = (ChatTextBean) item;
        setMessageTime(holder, item);
        String msg = bean.getContent();

        // The click listener is set or cleared on every bind so a recycled notice row does not
        // keep it.
        if (item.isWelcomeMsg()) {
            tvNotify.setOnClickListener(v -> {
                if (onItemClickListener != null) {
                    onItemClickListener.onNotifyClick();
                }
            });
        } else {
            tvNotify.setOnClickListener(null);
        }

        // The first and last characters of the welcome string are covered by image spans, a lock
        // icon and a peer bitmap. For a string of 10 characters the spans cover ranges 0 to 1 and
        // 9 to 10, so the string needs at least one character at each end to carry them.
        if (item.isWelcomeMsg()) {
            String topinfo = context.getResources().getString(R.string.top_info_chat);
            int length = topinfo.length();
            SpannableString spannableString = new SpannableString(context.getResources().getString(R.string.top_info_chat));
            Drawable drawable = context.getResources().getDrawable(R.mipmap.lock_1);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            ImageSpan imageSpan = new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE);
            spannableString.setSpan(imageSpan, 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            // The peer image is decoded as a bitmap while the lock uses a drawable with explicit
            // bounds set from its own size.
            Bitmap b = BitmapFactory.decodeResource(context.getResources(), R.mipmap.peer);
            spannableString.setSpan(new ImageSpan(context, b), length - 1, length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            holder.setText(R.id.notify, spannableString);
        } else holder.setText(R.id.notify, Utils.getInstance().getNotifyMsg(context, msg));

    }

    //未读消息提示布局处理
    private void HandlerUnreadHint(BaseViewHolder holder, ChatBaseBean item) {
        TextView tv_unread = holder.getView(R.id.tv_unread);
    }


    //验证
    private void HandlerSendVerification(BaseViewHolder holder, ChatBaseBean item) {
        // Re-verification prompt: fixed message text and an underlined link-style text that calls
        // revalidationClick.
        ChatTextBean bean = (ChatTextBean) item;
        TextView tvText = holder.getView(R.id.verification);
        TextView tvtime = holder.getView(R.id.cerification_chick);

        setMessageTime(holder, item);
        String msg = context.getResources().getString(R.string.revalidation);
        String clickText = context.getResources().getString(R.string.revalidation_click);

        tvText.setText(msg);


        // setFlags replaces the whole paint flag set with underline only, which is why
        // anti-aliasing is switched back on in the next line.
        tvtime.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tvtime.getPaint().setAntiAlias(true);//抗锯齿
        tvtime.setText(clickText);

        tvtime.setOnClickListener(v -> {
            if (onItemClickListener != null) {
                onItemClickListener.revalidationClick();
            }
        });
    }

    // 撤回消息
    private void HandlerSendRevoke(BaseViewHolder holder, ChatBaseBean item) {
        // Revoked message row; the shown text comes from the bean's message through the same
        // formatter as notices.
        ChatRevokeBean bean = (ChatRevokeBean) item;
        setMessageTime(holder, item);
        holder.setText(R.id.revokeTv, Utils.getInstance().getNotifyMsg(context, bean.getMsg()));
    }

    // 发送地址
    private void HandlerSendAddrss(BaseViewHolder holder, ChatBaseBean item) {
        // Flame or plain time caption first, then the shared header parts and the right-side
        // broadcast flag.
        setSendBurn(holder, item);
        ChatAddrssBean bean = (ChatAddrssBean) item;
        setMessageTime(holder, item);
        setHead(holder, item);
        setBroadCastFlag(holder, item.getChat_type(), true);

        boolean forward = item.isIs_forward();
        LogUtil.d(TAG, "HandlerSendAddrss::forward is: " + forward);
        LinearLayout addr_forward_send = holder.getView(R.id.addr_forward_send);
        if (forward) {
            addr_forward_send.setVisibility(View.VISIBLE);
        } else {
            addr_forward_send.setVisibility(View.GONE);
        }


        LinearLayout addrLL = holder.getView(R.id.addrLL);
        TextView title_address = holder.getView(R.id.title_address);
        TextView addrssTv = holder.getView(R.id.addrssTv);

        addrLL.setBackgroundResource(R.mipmap.bubble_white);

        // 点击地址
        addrLL.setOnClickListener(v -> {
            // Same coordinate check as the received bubble, reporting type 1 for a sent address.
            String latitude = bean.getLatitude();
            String longitude = bean.getLongitude();

            if (!TextUtils.isEmpty(latitude) && !TextUtils.isEmpty(longitude)) {
                if (onItemClickListener != null) {
                    onItemClickListener.addressClick(latitude, longitude, bean.getAddr(), bean.getFp(), bean.isReadBurn(), 1);
                }
            }
        });
        // Long press passes the base item rather than the cast bean; both refer to the same
        // object.
        addrLL.setOnLongClickListener((View view) -> {
            if (onItemClickListener != null) {
                onItemClickListener.onLongPressMessageClick(addrLL, holder.getAdapterPosition(), item, null);
            }
            return true;
        });


        title_address.setText(bean.getAddr());
        addrssTv.setText(bean.getSubtitle());

        senderState(holder, item);
    }


    // 发送视频
    private void HandlerSendVideo(BaseViewHolder holder, ChatBaseBean item) {
        // Sent video bubble: lock icon, forwarded label, upload view driven by the send state,
        // duration text and a thumbnail frame.
        setSendBurn(holder, item);
        ChatVideoBean bean = (ChatVideoBean) item;
        boolean isEncry = bean.isEncry();
        String sendFp = bean.getFp();
        ImageView lockIcon = holder.getView(R.id.lock_icon);
        if (isEncry) {
            lockIcon.setVisibility(View.VISIBLE);
        } else {
            lockIcon.setVisibility(View.GONE);
        }
        setMessageTime(holder, item);
        setHead(holder, item);
        setBroadCastFlag(holder, item.getChat_type(), true);


        boolean forward = item.isIs_forward();
        LogUtil.d(TAG, "HandlerSendVideo::forward is: " + forward);
        TextView right_top_notify = holder.getView(R.id.right_top_notify);
        if (forward) {
            right_top_notify.setVisibility(View.VISIBLE);
        } else {
            right_top_notify.setVisibility(View.GONE);
        }

        uploadImageChatLodingView po = holder.getView(R.id.uploadImage);
        // Progress is reset before the state switch because the upload view may still show another
        // row's transfer.
        po.setTemporaryProgress(0);
        po.setCurrentProgress(0);
        ImageView fail = holder.getView(R.id.chat_item_fail);//失败
        ImageView readImg = holder.getView(R.id.readImg);//是否已读的小红点

        ImageView ImgView = holder.getView(R.id.ImgView);

        TextView video_time = holder.getView(R.id.video_time);
        //发送状态    1正常  2失败  3传输中  4等待重传   5已读
        int sendState = bean.getSendState();
        LogUtil.d(TAG, "HandlerSendVideo::sendState is: " + sendState);
        // Send state 1 is sent, 2 failed, 3 transferring, 4 waiting to resend and 5 read. Sent and
        // read both show duration and upload-view state 3; transferring uses state 1 with the
        // current progress, waiting uses 2, failure uses 4 with a clickable fail icon.
        switch (sendState) {
            case 1://正常模式
                fail.setVisibility(View.GONE);
                readImg.setVisibility(View.VISIBLE);
                readImg.setImageResource(R.mipmap.unread);

                video_time.setVisibility(View.VISIBLE);
                int time = bean.getVideotime();
                // Duration is minutes, colon, seconds without zero padding: 125 seconds shows as
                // 2:5.
                video_time.setText(time / 60 + ":" + time % 60);


                po.setState(3);
                break;
            case 3://传输中
                int currentProgress = bean.getCurrentProgress();
                LogUtil.d(TAG, "HandlerSendVideo::currentProgress is: " + currentProgress);
                fail.setVisibility(View.GONE);
                readImg.setVisibility(View.GONE);

                video_time.setVisibility(View.GONE);
                po.setState(1);
                po.setCurrentProgress(currentProgress);
                break;
            case 4://等待重传
                fail.setVisibility(View.GONE);
                readImg.setVisibility(View.GONE);

                video_time.setVisibility(View.GONE);
                po.setState(2);
                break;
            case 2://失败
                po.setState(4);
                fail.setVisibility(View.VISIBLE);
                readImg.setVisibility(View.GONE);

                video_time.setVisibility(View.GONE);
                // Tapping the fail icon passes the current position and item to onFailClick, which
                // is left to decide how to retry.
                fail.setOnClickListener(view -> {
                    if (onItemClickListener != null) {
                        onItemClickListener.onFailClick(holder.getAdapterPosition(), item);
                    }
                });
                break;
            case 5://已读
                fail.setVisibility(View.GONE);
                readImg.setVisibility(View.VISIBLE);
                readImg.setImageResource(R.mipmap.have_read);

                video_time.setVisibility(View.VISIBLE);
                int time1 = bean.getVideotime();
                video_time.setText(time1 / 60 + ":" + time1 % 60);

                po.setState(3);
                break;
        }

        //上传进度控件回调
        po.setOnStateClickListener(new uploadImageChatLodingView.OnStateClickListener() {
            // Pausing from the upload view shows the fail icon and writes send state 2 to the
            // database for this fp.
            @Override
            public void suspend() {
                fail.setVisibility(View.VISIBLE);
                UserSingleChatMessageHelper.getSingleton().modifyMessageState(sendFp, 2);
            }

            @Override
            public void viewclick() {//查看视频
                if (onItemClickListener != null) {
                    onItemClickListener.onImageClick(ImgView, sendFp, bean.isReadBurn(), bean.getUid());
                }
            }

            // A finished upload marks the bean as sent and switches the upload view to its done
            // state 3.
            @Override
            public void Complete() {//上传完成
                bean.setSendState(1);
                po.setState(3);
            }
        });

        // Long press on the upload view opens the menu anchored on the thumbnail.
        po.setOnLongClickListener((View view) -> {
            if (onItemClickListener != null) {
                onItemClickListener.onLongPressMessageClick(ImgView, holder.getAdapterPosition(), item, null);
            }
            return true;
        });


        RelativeLayout v = holder.getView(R.id.vLL);
        float h = bean.getHeight();
        float w = bean.getWidth();
        int cw = 100;
        int ch = 200;
        // The sent layouts place the frame in a LinearLayout, so its params are cast to
        // LinearLayout.LayoutParams; the sizing rules match the received bubble.
        if (h > 0 && w > 0) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) v.getLayoutParams();
            float wh = w / h;
            if (wh > 1) {
                if (w > Utils.Maxwidth) {
                    params.width = Utils.Maxwidth;
                    cw = Utils.Maxwidth;
                    params.height = (int) (Utils.Maxwidth / wh);
                    ch = (int) (Utils.Maxwidth / wh);
                } else {
                    cw = (int) w;
                    if (cw <= Utils.minwidth)
                        cw = Utils.minwidth;
                    params.width = cw;
                    ch = (int) (cw / wh);
                    params.height = ch;
                }
            } else {
                if (w > Utils.Max2width) {
                    params.width = Utils.Max2width;
                    cw = Utils.Max2width;
                    ch = (int) (Utils.Max2width / wh);
                    params.height = ch;
                } else {
                    cw = (int) w;
                    if (cw <= Utils.minwidth)
                        cw = Utils.minwidth;
                    params.width = cw;
                    ch = (int) (cw / wh);
                    params.height = ch;
                }

            }
            v.setLayoutParams(params);
        }

        // Thumbnail order: the stored local thumbnail, then a cache file named by the video hash
        // plus .png, written from the message's Base64 thumbnail when missing.
        String localPath = bean.getLocalVideoThumbnail();
        LogUtil.d(TAG, "HandlerSendVideo::localVideoThumbnail is: " + localPath);
        if (TextUtils.isEmpty(localPath)) {
            localPath = Objects.requireNonNull(Iapplication.getInstance().getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS)).getPath() + "/" + TimeUtils.getCurrentTime() + "nullerror.b";
        }
        String videoUrlHash = bean.getVideoUrlHash();
        String videoThumbnail = bean.getVideoThumbnail();
        String Locapath = Objects.requireNonNull(Iapplication.getInstance().getExternalCacheDir()).getPath() + "/";
        File file = new File(localPath);
        if (!file.exists()) {
            // When the local thumbnail is missing, file is pointed at the cache path before any
            // write, so Glide loads the file just written.
            file = new File(Locapath + videoUrlHash + ".png");
            if (!file.exists()) {//判断服务器图是否存在
                if (!TextUtils.isEmpty(videoThumbnail)) {//服务器图是否为空
                    byte[] photoBytes = android.util.Base64.decode(videoThumbnail, android.util.Base64.DEFAULT);
                    NettyMsgUtils.getInstance(mGson).getFileByBytes(photoBytes, Objects.requireNonNull(Iapplication.getInstance().getExternalCacheDir()).getPath() + "/", videoUrlHash + ".png");
                }
            }
        }

        // Decode size matches the frame computed above, and a missing file shows the error
        // drawable.
        RequestBuilder requestBuilder = Glide.with(context).load(file).error(R.drawable.loding_error).centerCrop().transition(DrawableTransitionOptions.withCrossFade()).override(cw, ch).diskCacheStrategy(DiskCacheStrategy.ALL);
        requestBuilder.into(ImgView);

    }

    // 发送文件
    private void HandlerSendFile(BaseViewHolder holder, ChatBaseBean item) {
        // Sent file bubble: lock icon by file type, flame or plain time caption, forwarded bar,
        // open and menu handlers, name and size, then send indicators.
        ChatFileBean bean = (ChatFileBean) item;
        boolean isEncry = bean.isEncry();
        ImageView lockIcon = holder.getView(R.id.lock_icon);
        if (isEncry) {
            lockIcon.setVisibility(View.VISIBLE);
            String fileType = Utils.getInstance().getFileType(bean.getExtension());
            if (fileType.equals("unknown")) {
                lockIcon.setImageResource(R.mipmap.suo_4txtother);
            } else {
                lockIcon.setImageResource(R.mipmap.suo_4media);
            }
        } else {
            lockIcon.setVisibility(View.GONE);
        }

        setSendBurn(holder, item);
        setMessageTime(holder, item);
        setHead(holder, item);
        setBroadCastFlag(holder, item.getChat_type(), true);

        LinearLayout fileLL = holder.getView(R.id.fileLL);
        TextView fileNameTv = holder.getView(R.id.fileNameTv);
        TextView fileSizeTv = holder.getView(R.id.fileSizeTv);
        LinearLayout file_forward_send = holder.getView(R.id.file_forward_send);
        ImageView ImgView = holder.getView(R.id.IdImg);


        if (item.isIs_forward()) {
            file_forward_send.setVisibility(View.VISIBLE);
        } else {
            file_forward_send.setVisibility(View.GONE);
        }
        fileLL.setOnLongClickListener(v -> {
            if (onItemClickListener != null) {
                onItemClickListener.onLongPressMessageClick(fileLL, holder.getAdapterPosition(), item, null);
            }
            return true;
        });
        // 点击打开文件

        fileLL.setOnClickListener(v -> {
            // isAccept is false for sent files.
            if (onItemClickListener != null) {
                onItemClickListener.onFileClick(bean, false, bean.getFp(), bean.isReadBurn(), bean.getUid());
            }
        });

        String fileName = bean.getFileName();
        String extension = bean.getExtension();
        LogUtil.d(TAG, "HandlerSendFile::fileName is: " + fileName + " and extension is: " + extension);

        ImgView.setImageResource(Utils.getInstance().getFileIcon(extension));
        if (!TextUtils.isEmpty(extension)) {
            fileNameTv.setText(fileName + "." + extension);
        } else {
            fileNameTv.setText(fileName);
        }
        fileSizeTv.setText(Utils.getInstance().formetFileSize(bean.getFileSize()));

        senderState(holder, item);

    }


    // 发送名片
    private void HandlerSendBcard(BaseViewHolder holder, ChatBaseBean item) {
        // Sent contact card bubble: same content as the received card, without a burn cover,
        // ending with send indicators.
        setSendBurn(holder, item);

        ChatBcardBean bean = (ChatBcardBean) item;
        setMessageTime(holder, item);
        setHead(holder, item);
        setBroadCastFlag(holder, item.getChat_type(), true);

        boolean forward = item.isIs_forward();
        LogUtil.d(TAG, "HandlerSendBcard::forward is: " + forward);
        LinearLayout contact_forward_send = holder.getView(R.id.contact_forward_send);
        if (forward) {
            contact_forward_send.setVisibility(View.VISIBLE);
        } else {
            contact_forward_send.setVisibility(View.GONE);
        }

        LinearLayout bcardLL = holder.getView(R.id.bcardLL);
        ImageView IdImg = holder.getView(R.id.IdImg);
        TextView nameTv = holder.getView(R.id.nameTv);
        TextView batmsgidTv = holder.getView(R.id.batmsgidTv);
        bcardLL.setOnClickListener(v -> { // 点击名片
            if (onItemClickListener != null) {
                onItemClickListener.BcardClick(bean);
            }
        });

        bcardLL.setOnLongClickListener((View view) -> {
            if (onItemClickListener != null) {
                onItemClickListener.onLongPressMessageClick(bcardLL, holder.getAdapterPosition(), item, null);
            }
            return true;
        });
        String businessCardImgPath = bean.getBusinessCardImgPath();
        businessCardImgPath = businessCardImgPath.replace("\"", "");
        String businessCardName = bean.getBusinessCardName();

        // A URL value loads through Glide as a circle crop; any other value goes to
        // RingHeadNetWork with the same tag check as the received card.
        if (Patterns.WEB_URL.matcher(businessCardImgPath).matches() || URLUtil.isValidUrl(businessCardImgPath)) { //判断为网络图片
            Glide.with(context)
                    .load(businessCardImgPath)
                    .apply(bitmapTransform(new CircleCrop()))
                    .thumbnail(0.5f)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(IdImg);
        } else { //非网络图片时生成头像
            RingBean ringBean = new RingBean();
            ringBean.setName(businessCardName);
            ringBean.setAvater(businessCardImgPath);
            ringBean.setType(1);
            IdImg.setTag(businessCardImgPath + businessCardName);
            RingHeadNetWork.getInstence().getBitmap(ringBean, IdImg.getHeight(), new RingHeadNetWork.BitmapListener() {
                @Override
                public void onListenerOk(String url, Bitmap bitmap) {
                    if (context != null) {
                        context.runOnUiThread(() -> {
                            if (url.equalsIgnoreCase(String.valueOf(IdImg.getTag()))) {
                                if (bitmap != null) {
                                    IdImg.setImageBitmap(bitmap);
                                }
                            }
                        });
                    }
                }

                @Override
                public void onError(String url) {
                    if (context != null)
                        context.runOnUiThread(() -> {
                            if (url.equalsIgnoreCase(String.valueOf(IdImg.getTag()))) {
                                IdImg.setImageResource(R.mipmap.logo1);
                            }
                        });
                }
            });
        }
        nameTv.setText(businessCardName);
        batmsgidTv.setText(String.format(context.getString(R.string.bat_id_format), bean.getBatMsgId()));

        senderState(holder, item);
    }

    // 发送语音
    private void HandlerSendVoice(BaseViewHolder holder, ChatBaseBean item) {
        // Sent voice bubble: caption, header parts, click to play, long press menu, duration text
        // and send indicators.
        setSendBurn(holder, item);
        ChatVoiceBean data = (ChatVoiceBean) item;
        setMessageTime(holder, item);
        setHead(holder, item);
        setBroadCastFlag(holder, item.getChat_type(), true);

        LinearLayout voiceRl = holder.getView(R.id.bubbleLL);
        TextView voicetime = holder.getView(R.id.voicetime);
        ImageView voiceImg = holder.getView(R.id.voiceImg);

        CustomProgressBarTwo progress = holder.getView(R.id.progress);

        voiceRl.setOnClickListener(v -> {
            if (onItemClickListener != null) {
                // Sent rows have a single progress bar, so the second bar argument is null.
                onItemClickListener.onVoiceClick(item, voiceImg, progress, null);
            }
        });
        voiceRl.setOnLongClickListener(v -> {
            if (onItemClickListener != null) {
                onItemClickListener.onLongPressMessageClick(voiceRl, holder.getAdapterPosition(), item, null);
            }
            return true;
        });

        // Same duration text and suffix as the received bubble.
        voicetime.setText(data.getVoicetime() + "\u301E");
        senderState(holder, item);
    }

    // 发送图片
    private void HandlerSendImage(BaseViewHolder holder, ChatBaseBean item) {
        // Sent image bubble. Sizing happens here, then uploadState draws the upload view, the send
        // indicators and the image itself.
        setSendBurn(holder, item);
        ChatImageBean bean = (ChatImageBean) item;
        boolean isEncry = bean.isEncry();
        ImageView lockIcon = holder.getView(R.id.lock_icon);
        if (isEncry) {
            lockIcon.setVisibility(View.VISIBLE);
        } else {
            lockIcon.setVisibility(View.GONE);
        }

        setMessageTime(holder, item);
        setHead(holder, item);
        setBroadCastFlag(holder, bean.getChat_type(), true);

        RelativeLayout ImgContent = holder.getView(R.id.imgContent);
        boolean forward = item.isIs_forward();
        LogUtil.d(TAG, "HandlerSendImage::forward is: " + forward);
        TextView right_top_notify = holder.getView(R.id.right_top_notify);
        if (forward) {
            right_top_notify.setVisibility(View.VISIBLE);
        } else {
            right_top_notify.setVisibility(View.GONE);
        }

        float h = bean.getHeight();
        float w = bean.getWidth();

        int cw = 100;
        int ch = 200;
        if (h > 0 && w > 0) {
            // As with sent video, the container sits in a LinearLayout; the sizing rules match the
            // other media bubbles.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) ImgContent.getLayoutParams();
            float wh = w / h;
            if (wh > 1) {
                if (w > Utils.Maxwidth) {
                    params.width = Utils.Maxwidth;
                    cw = Utils.Maxwidth;
                    params.height = (int) (Utils.Maxwidth / wh);
                    ch = (int) (Utils.Maxwidth / wh);
                } else {
                    cw = (int) w;
                    if (cw <= Utils.minwidth)
                        cw = Utils.minwidth;
                    params.width = cw;
                    ch = (int) (cw / wh);
                    params.height = ch;
                }
            } else {
                if (w > Utils.Max2width) {
                    params.width = Utils.Max2width;
                    cw = Utils.Max2width;
                    ch = (int) (Utils.Max2width / wh);
                    params.height = ch;
                } else {
                    cw = (int) w;
                    if (cw <= Utils.minwidth)
                        cw = Utils.minwidth;
                    params.width = cw;
                    ch = (int) (cw / wh);
                    params.height = ch;
                }

            }
            ImgContent.setLayoutParams(params);
        }
        // The computed frame size is passed on as Glide's decode size.
        uploadState(holder, bean, cw, ch);
    }

    /**
     * Drives the sent image's upload view from the send state, picks an image file to show and
     * wires the upload callbacks.
     */
    private void uploadState(BaseViewHolder holder, ChatImageBean chatImageBean, int cw, int ch) {
        LogUtil.d(TAG, "uploadState::index is " + holder.getLayoutPosition() + " and chatImageBean is :" + chatImageBean.toString());
        uploadImageChatLodingView po = holder.getView(R.id.uploadImage);
        // Progress is reset first because the view may have shown another row's upload.
        po.setTemporaryProgress(0);
        po.setCurrentProgress(0);
        ImageView fail = holder.getView(R.id.chat_item_fail);
        ImageView ImgView = holder.getView(R.id.ImgView);
        ImageView readImg = holder.getView(R.id.readImg);//是否已读的小红点
        //发送状态 1正常  2失败  3传输中  4等待重传  5已读
        int sendState = chatImageBean.getSendState();
        String sendFp = chatImageBean.getFp();
        // Sent, failed and read all put the upload view in state 4; transferring uses 1 and
        // waiting-to-resend uses 2. Only failure sets the fail-icon click, and sent and read
        // differ only in the read icon.
        switch (sendState) {
            case 1://正常模式
                fail.setVisibility(View.GONE);
                readImg.setVisibility(View.VISIBLE);
                readImg.setImageResource(R.mipmap.unread);
                po.setState(4);
                break;
            case 4://等待重传
                fail.setVisibility(View.GONE);
                readImg.setVisibility(View.GONE);
                po.setState(2);
                break;
            case 3://传输中
                fail.setVisibility(View.GONE);
                readImg.setVisibility(View.GONE);
                po.setState(1);
                break;
            case 2://失败
                po.setState(4);
                fail.setVisibility(View.VISIBLE);
                readImg.setVisibility(View.GONE);
                fail.setOnClickListener(view -> {
                    if (onItemClickListener != null) {
                        onItemClickListener.onFailClick(holder.getAdapterPosition(), chatImageBean);
                    }
                });
                break;
            case 5://已读
                fail.setVisibility(View.GONE);
                readImg.setVisibility(View.VISIBLE);
                readImg.setImageResource(R.mipmap.have_read);
                po.setState(4);
                break;
        }
        File path;
        //绘制图片
        String LocalImgPath;
        // Image order: the original if a path is stored, otherwise the local thumbnail, otherwise
        // a file named by the image hash plus .png under BAT_CACHE_DIR.
        LocalImgPath = chatImageBean.getLocalPath();//原图
        if (TextUtils.isEmpty(LocalImgPath)) {//这里没有原图显示缩略图
            LocalImgPath = chatImageBean.getLocalThumbnail();//缩略图片
            LogUtil.d(TAG, "uploadState::localImagePath is: " + LocalImgPath);
            // An empty thumbnail path becomes a timestamped name under the documents directory, so
            // the existence check below still gets a path and moves on to the cache file.
            if (TextUtils.isEmpty(LocalImgPath)) {
                //本地路径为空
                String Locapath = Objects.requireNonNull(Iapplication.getInstance().getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS)).getPath() + "/" + TimeUtils.getCurrentTime() + "nullerror.a";
                LocalImgPath = Locapath;
            }


            File thumbnail;
            String photo = chatImageBean.getThumbnail();//缩略图base64
            String imgPath = chatImageBean.getImageUrlHash();//文件名字
            // The cache-side thumbnail is looked for under BAT_CACHE_DIR, named by the image hash
            // plus .png.
            String Locapath = MyConfig.BAT_CACHE_DIR + imgPath + ".png";

            thumbnail = new File(LocalImgPath);
            if (!thumbnail.exists()) {//判断是本地缓存缩略图是否存在
                thumbnail = new File(Locapath);
                if (!thumbnail.exists()) {//判断是服务器缩略图是否存在
                    if (!TextUtils.isEmpty(photo)) { //服务器缩略是否为空
                        byte[] photoBytes = android.util.Base64.decode(photo, android.util.Base64.DEFAULT);
                        // The decoded Base64 thumbnail is written under the external cache
                        // directory with the same hash-based name.
                        NettyMsgUtils.getInstance(mGson).getFileByBytes(photoBytes, Objects.requireNonNull(Iapplication.getInstance().getExternalCacheDir()).getPath() + "/", imgPath + ".png");
                    }
                }
            }
            path = thumbnail;
        } else {//这里显示原图
            path = new File(LocalImgPath);
            // A stored original that is gone from disk falls back through the same thumbnail
            // chain.
            if (!path.exists()) {//原图不存在时显示缩略图
                String localThumbnail = chatImageBean.getLocalThumbnail();//缩略图片
                LogUtil.d(TAG, "uploadState::localImagePath is: " + localThumbnail);
                if (TextUtils.isEmpty(localThumbnail)) {
                    //本地路径为空
                    localThumbnail = Objects.requireNonNull(Iapplication.getInstance().getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS)).getPath() + "/" + TimeUtils.getCurrentTime() + "nullerror.a";
                }
                String photo = chatImageBean.getThumbnail();//缩略图base64
                String imgPath = chatImageBean.getImageUrlHash();//文件名字
                String Locapath = MyConfig.BAT_CACHE_DIR + imgPath + ".png";
                path = new File(localThumbnail);
                if (!path.exists()) {//判断是本地缓存缩略图是否存在
                    path = new File(Locapath);
                    if (!path.exists()) {//判断是服务器缩略图是否存在
                        if (!TextUtils.isEmpty(photo)) { //服务器缩略是否为空
                            byte[] photoBytes = android.util.Base64.decode(photo, android.util.Base64.DEFAULT);
                            NettyMsgUtils.getInstance(mGson).getFileByBytes(photoBytes, Objects.requireNonNull(Iapplication.getInstance().getExternalCacheDir()).getPath() + "/", imgPath + ".png");
                        }
                    }
                }
            }
        }
        // Glide decodes at the frame size and shows the error drawable when the chosen file does
        // not exist.
        RequestBuilder requestBuilder = Glide.with(context).load(path).error(R.drawable.loding_error).transition(DrawableTransitionOptions.withCrossFade()).centerCrop().override(cw, ch).diskCacheStrategy(DiskCacheStrategy.ALL);
        requestBuilder.into(ImgView);


        // Pausing shows the fail icon and stores send state 2. A view tap opens the image, and
        // completion marks the bean sent and the view done.
        po.setOnStateClickListener(new uploadImageChatLodingView.OnStateClickListener() {
            @Override
            public void suspend() {
                fail.setVisibility(View.VISIBLE);
                UserSingleChatMessageHelper.getSingleton().modifyMessageState(sendFp, 2);
            }

            @Override
            public void viewclick() {//查看图片
                if (onItemClickListener != null) {
                    onItemClickListener.onImageClick(ImgView, sendFp, chatImageBean.isReadBurn(), chatImageBean.getUid());
                }
            }

            @Override
            public void Complete() {//上传完成
                chatImageBean.setSendState(1);
                po.setState(4);
            }
        });

        po.setOnLongClickListener((View view) -> {
            if (onItemClickListener != null) {
                onItemClickListener.onLongPressMessageClick(ImgView, holder.getAdapterPosition(), chatImageBean, null);
            }
            return true;
        });
    }


    /*
            type=22
                发送的定时消息：显示消失时间和提示文字，设置时间和发送状态
        */
    private void HanderSendTimeMsg(BaseViewHolder holder, ChatBaseBean item) {
        // Sent timed message. Both variants show a fixed body and a line that fills the delete
        // time in seconds into a template.
        int status = item.getStatus();//1为图片，其它为文字

        TextView timed_tv = holder.getView(R.id.timed_tv);
        GifTextView chat_item_content_text = holder.getView(R.id.chat_item_content_text);
        LinearLayout fl_content = holder.getView(R.id.textLL);


        int delayTime = item.getDeleteTime();

        // The two branches write the same texts; the text variant also resets the body's drawable.
        if (status == 1) {//一号状态代表是图片类型
            timed_tv.setText(String.format(context.getString(R.string.time_show), String.valueOf(delayTime)));
            chat_item_content_text.setText(context.getString(R.string.time_msg));
        } else {
            timed_tv.setText(String.format(context.getString(R.string.time_show), String.valueOf(delayTime)));
            chat_item_content_text.setText(context.getString(R.string.time_msg));
            TextVUtils.setDrawable(context, chat_item_content_text, -1, null, 0, 0);
        }
        // Time caption, header parts, broadcast flag and send indicators follow the same order as
        // other sent rows.
        setSendBurn(holder, item);
        setMessageTime(holder, item);
        setHead(holder, item);
        setBroadCastFlag(holder, item.getChat_type(), true);
        senderState(holder, item);
        // Long-press handlers are removed, so timed messages offer no message menu.
        fl_content.setOnLongClickListener(null);
        chat_item_content_text.setOnLongClickListener(null);
    }


    // 发送文字
    private void HandlerSendText(BaseViewHolder holder, ChatBaseBean item) {
        // Sent text bubble. It also renders outgoing call records (status 91 video, 92 audio) and
        // the quoted block for reply types.
        ChatTextBean bean = (ChatTextBean) item;
        GifTextView chat_item_content_text = holder.getView(R.id.chat_item_content_text);
        ImageView readImg = holder.getView(R.id.readImg);
        LinearLayout fl_content = holder.getView(R.id.textLL);

        int c_state = item.getStatus();
        int statu = item.getCall_state();
        boolean isBurn = item.isReadBurn();
        String callDuration = item.getCall_time();
        LogUtil.d(TAG, "HandlerSendText::status is: " + c_state + " and call state is: " + statu + " and call_time is: " + callDuration + " and readBurn is: " + isBurn);
        // Sent video call: state 1 cancelled, 2 rejected, 3 missed, 4 finished, with the in-call
        // string used when the duration is exactly 0s.
        if (c_state == 91) {//视频通话
            chat_item_content_text.setTextIsSelectable(false);
            chat_item_content_text.setOnClickListener(v -> showCallDialog(false));
            fl_content.setOnClickListener(v -> showCallDialog(false));
            TextVUtils.setDrawable(context, chat_item_content_text, CALL_IMGS[3], TextVUtils.Direction.LEFT_TYPE, -8, 20);
            // Call records show no read icon; senderState also hides it for statuses 91 and 92.
            readImg.setVisibility(View.GONE);
            if (statu == 1) {
                chat_item_content_text.setText(context.getResources().getString(R.string.cancel_call));
            } else if (statu == 2) {
                chat_item_content_text.setText(context.getResources().getString(R.string.call_reject));
            } else if (statu == 3) {
                chat_item_content_text.setText(context.getResources().getString(R.string.miss_video));
            } else if (statu == 4) {
                if (callDuration.equalsIgnoreCase("0s"))
                    chat_item_content_text.setText(context.getResources().getString(R.string.in_call));
                else
                    chat_item_content_text.setText(String.format(context.getResources().getString(R.string.duration), item.getCall_time()));
            }
            senderState(holder, item);
        } else if (c_state == 92) {//语音通话
            chat_item_content_text.setTextIsSelectable(false);
            chat_item_content_text.setOnClickListener(v -> showCallDialog(true));
            fl_content.setOnClickListener(v -> showCallDialog(true));
            TextVUtils.setDrawable(context, chat_item_content_text, CALL_IMGS[2], TextVUtils.Direction.LEFT_TYPE, -10, 20);
            readImg.setVisibility(View.GONE);
            if (statu == 1) {
                chat_item_content_text.setText(context.getResources().getString(R.string.cancel_call));
            } else if (statu == 2) {
                chat_item_content_text.setText(context.getResources().getString(R.string.call_reject));
            } else if (statu == 3) {
                chat_item_content_text.setText(context.getResources().getString(R.string.miss_voice));
            } else if (statu == 4) {
                if (callDuration.equalsIgnoreCase("0s"))
                    chat_item_content_text.setText(context.getResources().getString(R.string.in_call));
                else
                    chat_item_content_text.setText(String.format(context.getResources().getString(R.string.duration), item.getCall_time()));
            }
            senderState(holder, item);
        } else {//发送文字

            // Plain text: the call-dialog clicks a recycled view may carry are removed before the
            // content is rendered.
            chat_item_content_text.setOnClickListener(null);
            fl_content.setOnClickListener(null);
            String text = bean.getContent();
            // Content is rendered only when non-empty, through GifTextView's span renderer without
            // newline conversion.
            if (!TextUtils.isEmpty(text)) {
                chat_item_content_text.setSpanText(Iapplication.getInstance().getDelyHander(), text, true);
            }

            TextVUtils.setDrawable(context, chat_item_content_text, -1, null, 0, 0);

            readImg.setVisibility(View.VISIBLE);
            senderState(holder, item);
            chat_item_content_text.setTextIsSelectable(true);
        }
        // Broadcast flag, flame caption, time and head are applied after every variant.
        setBroadCastFlag(holder, item.getChat_type(), true);
        setSendBurn(holder, item);
        setMessageTime(holder, item);
        setHead(holder, item);
        //长按弹出消息菜单
        fl_content.setOnLongClickListener(v -> {
            if (onItemClickListener != null) {
                onItemClickListener.onLongPressMessageClick(fl_content, holder.getAdapterPosition(), item, chat_item_content_text);
            }
            return true;
        });
        chat_item_content_text.setOnLongClickListener(v -> {
            if (onItemClickListener != null) {
                onItemClickListener.onLongPressMessageClick(fl_content, holder.getAdapterPosition(), item, chat_item_content_text);
            }
            return true;
        });


        // Reply and forward types carry a quoted message shown above the text, with the same
        // measure-then-expand logic as the received bubble.
        ChatReplyBean replyBean = bean.getReplyBean();
        if (replyBean != null) {
            RelativeLayout right_view_reply = holder.getView(R.id.right_view_reply);
            TextView right_reply_name = holder.getView(R.id.right_reply_name);
            TextView right_reply_time = holder.getView(R.id.right_reply_time);
            TextView right_reply_content = holder.getView(R.id.right_reply_content);

            ImageView expand_iv = holder.getView(R.id.expand_iv);

            TextVUtils.addLayoutListenerOnce(right_reply_content, () -> {
                //判断内容宽度是否在一行中
                TextPaint textPaint = right_reply_content.getPaint();
                textPaint.setTextSize(right_reply_content.getTextSize());
                String text = String.valueOf(right_reply_content.getText());
                int strWidth = (int) textPaint.measureText(text);//获得字符串的实际宽度
                if (strWidth > right_reply_content.getWidth()) {//超出一行时显示展开按钮
                    expand_iv.setVisibility(View.VISIBLE);
                } else {
                    expand_iv.setVisibility(View.GONE);
                }
            });

            expand_iv.setOnClickListener(v -> {
                int maxLines = right_reply_content.getMaxLines();
                if (maxLines == 1) {
                    right_reply_content.setSingleLine(false);
                    expand_iv.setImageDrawable(context.getResources().getDrawable(R.mipmap.collapse));
                } else {
                    right_reply_content.setSingleLine(true);
                    expand_iv.setImageDrawable(context.getResources().getDrawable(R.mipmap.expand));
                }
            });

            right_view_reply.setVisibility(View.VISIBLE);
            right_reply_name.setText(replyBean.getName());
            right_reply_time.setText(TimeUtils.getHHmm(replyBean.getTime(), context));
            right_reply_content.setText(replyBean.getContent());
        } else {
            LogUtil.d(TAG, "right reply bean is null!!!");
        }

    }

    /**
     * Writes the short time caption and, when the bean asks for it, the date header above the row.
     */
    private void setMessageTime(BaseViewHolder holder, ChatBaseBean item) {
        //消息时间减去与服务器的时间差
        long time = item.getTime();

        // The stored difference to the server clock is subtracted. A time of 100000 with a
        // difference of 2000 shows as 98000.
        long loction = SPUserKeyUtils.getInstance().getDiffTime();
        LogUtil.d(TAG,"setMessageTime::time is: "+time+" and diffTime is: "+loction);
        long result = time - loction;

        // A zero or negative result, for example a time of 1000 with a difference of 1500, is
        // replaced by the current device time.
        if (result <= 0) {
            result = System.currentTimeMillis();
        }


        if (holder != null) {
            holder.setText(R.id.myTimeTv, TimeUtils.getHHmm(result, context));
            // The date header is shown only when the bean is flagged for it, and hidden otherwise
            // so recycled rows do not keep it.
            boolean showTime = item.isShowTime();
            TextView showTimeTv = holder.getView(R.id.ShowTimeTv);
            if (showTime) {
                showTimeTv.setVisibility(View.VISIBLE);

                String value = DateTime.getInstens().getTimePoint1(result);
                showTimeTv.setText(value);
            } else {
                showTimeTv.setVisibility(View.GONE);
            }
        }
    }

    private void setHead(BaseViewHolder holder, ChatBaseBean item) {
    }

    /**
     * 聊天界面列表点击不同会有不同的回调
     */
    public void addItemClickListener(OnItemClickListener onItemClickListener) {
        // Stores a single listener; a later call replaces the earlier one.
        this.onItemClickListener = onItemClickListener;
    }


    /**
     * Sets the flame icon on the sent time caption.
     */
    private void setSendBurn(BaseViewHolder holder, ChatBaseBean item
    ) {
        TextView myTimeTv = holder.getView(R.id.myTimeTv);
        LogUtil.d(TAG, "setSendBurn::send type and burn is: " + item.isReadBurn());
        int delayTime = item.getDeleteTime();
        // A delete time above zero takes precedence: timed messages never get the flame, even when
        // also marked burn.
        if (delayTime > 0) {
            TextVUtils.setDrawable(context, myTimeTv, -1, null, 0, 0);
        } else if (item.isReadBurn()) {
            // Burn call records get no flame; other burn messages get it on the left of the time
            // caption.
            if (item.getStatus() == 91 || item.getStatus() == 92) {
                TextVUtils.setDrawable(context, myTimeTv, -1, null, 0, 0);
            } else {
                TextVUtils.setDrawable(context, myTimeTv, BUBBLE_IMGS[4], TextVUtils.Direction.LEFT_TYPE, 0, 10);
            }
        } else {
            TextVUtils.setDrawable(context, myTimeTv, -1, null, 0, 0);
        }
    }

    /**
     * Shows progress, fail and read icons for sent messages from the send state. Rows whose
     * sending mode is not 1 are left unchanged.
     */
    private void senderState(BaseViewHolder holder, ChatBaseBean item) {

        if (item.getSendingMode() == 1) {//正常发送
            ProgressBar progress = holder.getView(R.id.chat_item_progress);
            ImageView fail = holder.getView(R.id.chat_item_fail);
            ImageView readImg = holder.getView(R.id.readImg);//是否已读的小红点

            // Call records hide all three indicators, whatever their send state.
            if (item.getStatus() == 91 || item.getStatus() == 92) {
                progress.setVisibility(View.GONE);
                fail.setVisibility(View.INVISIBLE);
                readImg.setVisibility(View.INVISIBLE);
            } else {

                int sendState = item.getSendState();
                LogUtil.d(TAG, "senderState::sendState is: " + sendState + " chatState:" + item.getStatus());
                // State 1 is sent, 4 waiting to resend, 3 transferring, 2 failed and 5 read; both
                // 4 and 2 show the fail icon with a retry click.
                switch (sendState) {
                    case 1://正常模式
                        progress.setVisibility(View.GONE);
                        fail.setVisibility(View.INVISIBLE);
                        // Status 8 rows, marked as hint rows, get no read icon when sent.
                        if (item.getStatus() != 8) {//非提示类 可显示是否已读
                            readImg.setVisibility(View.VISIBLE);
                            readImg.setImageResource(R.mipmap.unread);
                        }
                        break;
                    case 4://等待重传
                        progress.setVisibility(View.GONE);
                        fail.setVisibility(View.VISIBLE);
                        readImg.setVisibility(View.INVISIBLE);

                        fail.setOnClickListener(view -> {
                            if (onItemClickListener != null) {
                                onItemClickListener.onFailClick(holder.getAdapterPosition(), item);
                            }
                        });
                        break;
                    case 3://传输中
                        progress.setVisibility(View.VISIBLE);
                        fail.setVisibility(View.INVISIBLE);
                        readImg.setVisibility(View.INVISIBLE);
                        break;
                    case 2://失败
                        progress.setVisibility(View.GONE);
                        fail.setVisibility(View.VISIBLE);
                        readImg.setVisibility(View.INVISIBLE);

                        fail.setOnClickListener(view -> {
                            if (onItemClickListener != null) {
                                onItemClickListener.onFailClick(holder.getAdapterPosition(), item);
                            }
                        });
                        break;
                    case 5://已读
                        progress.setVisibility(View.GONE);
                        fail.setVisibility(View.INVISIBLE);
                        if (item.getStatus() != 8) {//非提示类 可显示是否已读
                            readImg.setVisibility(View.VISIBLE);
                            readImg.setImageResource(R.mipmap.have_read);
                        }
                        break;
                }
            }
        }
    }


    /**
     * Shows the broadcast marker when the chat type is 4. iv_tag picks the sent-side marker (true)
     * or the received-side one (false), and layouts without that marker are skipped.
     */
    private void setBroadCastFlag(BaseViewHolder helper, int status, boolean iv_tag) {
        LogUtil.d(TAG, "setBroadCastFlag::chat type is: " + status + " and sender is: " + iv_tag);
        if (iv_tag) {
            ImageView iv_broadcast_flag_r = helper.getView(R.id.broadcast_flag_r);
            if (iv_broadcast_flag_r != null) {
                if (status == 4) {
                    iv_broadcast_flag_r.setVisibility(View.VISIBLE);
                } else {
                    iv_broadcast_flag_r.setVisibility(View.GONE);
                }
            }
        } else {
            ImageView iv_broadcast_flag = helper.getView(R.id.broadcast_flag);
            if (iv_broadcast_flag != null) {
                if (status == 4) {
                    iv_broadcast_flag.setVisibility(View.VISIBLE);
                } else {
                    iv_broadcast_flag.setVisibility(View.GONE);
                }
            }
        }
    }


    /**
     * Offers a call back to the chat partner. An active peer-to-peer session blocks it with a
     * toast; otherwise a confirm dialog opens.
     */
    private void showCallDialog(boolean isAudioCall) {
        if (context != null) {
            // The session check runs before the dialog is built, so no dialog appears while a call
            // is active.
            if (WebRtcManager.checkP2PState(callUid)) {
                if (context != null)
                    ToastUtil.showLong(context.getResources().getString(R.string.p2p_state_forbid));
                return;
            }
            CallDialog callDialog = new CallDialog(context, isAudioCall);
            callDialog.showDialog();
            // On confirm, the room request and the stored call type use 2 for audio and 3 for
            // video, and the partner id is stored as the call's target.
            callDialog.setOnDialogListener(() -> {
                if (isAudioCall) {
                    LogUtil.d(TAG, "showCallDialog::audio-->callUid:" + callUid);
                    TcpRequestHelper.getInstance().requestRoom(callUid, 2);
                    SPCommonUtils.getInstance().setP2PType(2);
                    SPCommonUtils.getInstance().setP2Pfid(callUid);

                } else {
                    LogUtil.d(TAG, "showCallDialog::video-->callUid:" + callUid);
                    TcpRequestHelper.getInstance().requestRoom(callUid, 3);
                    SPCommonUtils.getInstance().setP2PType(3);
                    SPCommonUtils.getInstance().setP2Pfid(callUid);
                }
            });
        } else {
            LogUtil.d(TAG, "showCallDialog::show call dialog error");
        }
    }


    /**
     * Called once when a timed-text countdown runs out.
     */
    private interface CustomCountListener {
        void Success();
    }


    /**
     * CountDownTimer delivers onTick and onFinish through a Handler on the thread that built it.
     * Here that is the UI thread, because the timer is built while a row is bound, so the
     * callbacks may touch views directly.
     */
    private class CustomCountDownTimer extends CountDownTimer {

        /**
         * The bar to lower on each tick and the callback to run at the end.
         */
        private ProgressBar progressBar;
        private CustomCountListener customCountListener;

        private CustomCountDownTimer(long millisInFuture, long countDownInterval, ProgressBar pro, CustomCountListener cc) {
            super(millisInFuture, countDownInterval);
            progressBar = pro;
            customCountListener = cc;
        }

        /**
         * Shows the whole seconds left: 9999 ms remaining gives 9.
         */
        @Override
        public void onTick(long millisUntilFinished) {
            progressBar.setProgress((int) (millisUntilFinished / 1000));
        }

        /**
         * Reached only when the countdown is not cancelled first, that is when the finger is still
         * down at the end.
         */
        @Override
        public void onFinish() {
            customCountListener.Success();
        }
    }


}
