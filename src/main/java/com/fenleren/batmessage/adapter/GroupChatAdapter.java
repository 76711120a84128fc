/*
 * Binds group-chat messages into RecyclerView rows through BaseMultiItemQuickAdapter. The
 * constructor maps each integer item type to a layout. convert() first syncs the multi-select
 * checkbox, then dispatches on the row's view type to one Handler method, which fills that layout
 * from the matching ChatBaseBean subclass. The handlers share helpers for the timestamp, sender
 * name, send-state indicators and error text, and they size images and videos from their original
 * width and height. Thumbnails come from a local file, else a hash-named cache file, else a Base64
 * thumbnail decoded from the message and written to the cache before Glide loads it. Taps and long
 * presses go to the OnItemClickListener set through addItemClickListener, and the selection count
 * is adapter state that setMultiSelection resets.
 */
package com.fenleren.batmessage.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.util.Base64;
import android.util.Patterns;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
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
import com.fenleren.batlibrary.utils.TextVUtils;
import com.fenleren.batlibrary.utils.FontUtils;
import com.fenleren.batlibrary.utils.LogUtil;
import com.fenleren.batlibrary.utils.NettyMsgUtils;
import com.fenleren.batlibrary.utils.SPUserKeyUtils;
import com.fenleren.batlibrary.utils.TimeUtils;
import com.fenleren.batmessage.R;
import com.fenleren.batmessage.applicatioin.Iapplication;
import com.fenleren.batmessage.utils.DateTime;
import com.fenleren.batmessage.utils.ToastUtil;
import com.fenleren.batmessage.utils.UserNameUtils;
import com.fenleren.batmessage.utils.Utils;
import com.fenleren.batmessage.view.uploadImageChatLodingView;
import com.fenleren.batmessage.widget.CustomProgressBarTwo;
import com.fenleren.batmessage.widget.GifTextView;
import com.fenleren.batmessage.widget.RoundCornerImageView;
import com.fenleren.data.sql.sqlhelper.UserGroupChatMessageHelper;
import com.fenleren.picturevideoviewer.show.view.RingBean;
import com.fenleren.picturevideoviewer.show.view.RingHeadNetWork;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 聊天适配器
 */

public class GroupChatAdapter extends BaseMultiItemQuickAdapter<ChatBaseBean, BaseViewHolder> {

    /**
     * Receives every row action. It is set through addItemClickListener. Most handlers call it
     * with no null check, so it has to be set before any row can be tapped or long-pressed.
     */
    private GroupChatAdapter.OnItemClickListener onItemClickListener;
    private Gson mGson;

    private Activity context;
    /**
     * Counts the beans currently flagged as checked. The checkbox listener in convert() keeps it
     * in step and caps it at 10. Only setMultiSelection(false) resets it to 0.
     */
    private int CheckCount;//选中的个数
    /**
     * Read on every bind. Changing it only takes effect on screen once rows are rebound, which
     * setMultiSelection forces.
     */
    private boolean isMultiSelection;//是否多选

    private final static String TAG = "GroupChatAdapter";

    public GroupChatAdapter(Activity context) {
        // Starts with no data; rows are supplied later through the base adapter's data methods.
        // Each addItemType call pairs an item type number with its layout, and convert() switches
        // on the same numbers. A new message kind therefore needs both a line here and a case
        // there. Received kinds use 1 to 7, and sent kinds use 8, 9 and 16 to 20.
        super(null);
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
        addItemType(24, R.layout.item_chat_revoke);
        addItemType(25, R.layout.item_chat_notify);
        // Reply rows (33, 34) and forwarded text rows (35, 36) have their own layouts, but
        // convert() binds them with the plain text handlers. Those layouts must therefore expose
        // every view id that HandlerSendText or HandlerAcceptText looks up.
        addItemType(34, R.layout.item_chat_reply_right_text);
        addItemType(33, R.layout.item_chat_reply_left_text);
        addItemType(36, R.layout.item_chat_forward_right_text);
        addItemType(35, R.layout.item_chat_forward_left_text);
        addItemType(37, R.layout.item_chat_unread);
        addItemType(39, R.layout.item_chat_accept_gift);
        addItemType(38, R.layout.item_chat_send_gift);
        // Type 40 reuses the received-text layout. convert() binds it with HandlerUnknown, which
        // shows a fixed notice instead of the message content.
        addItemType(40, R.layout.item_chat_accept_text);
        // Application-wide Gson instance, passed to NettyMsgUtils whenever a Base64 thumbnail is
        // written to disk.
        mGson = Iapplication.getInstance().getmGson();
        this.context = context;
    }

    /**
     * 是否多选
     *
     * @param mIsMultiSelection 标识
     */
    public void setMultiSelection(boolean mIsMultiSelection) {
        // Turning multi-select off clears every bean's check flag and the counter, so the next
        // session starts from zero. Turning it on keeps the existing flags. In both cases every
        // row is rebound, so convert() shows or hides the checkboxes.
        this.isMultiSelection = mIsMultiSelection;
        if (!mIsMultiSelection) {
            for (ChatBaseBean b : getData()) b.setCheck(false);
            CheckCount = 0;
        }
        notifyDataSetChanged();
    }

    /**
     * 已经选中的item
     */
    public List<ChatBaseBean> getCheckFp() {
        // Collects the checked beans in list order. It returns an empty list when nothing is
        // checked or there is no data, and builds a new list on each call.
        List<ChatBaseBean> selectedFPs = new ArrayList<>();
        for (ChatBaseBean baseBean : getData()) if (baseBean.isCheck()) selectedFPs.add(baseBean);
        return selectedFPs;
    }

    @Override
    protected void convert(BaseViewHolder helper, final ChatBaseBean data) {
        // Layouts without a checkbox view return null here, so the whole selection block is
        // skipped for those rows.
        final CheckBox checkbox = helper.getView(R.id.checkbox);

        // 多选模式
        if (checkbox != null) {
            if (isMultiSelection) {
                // The listener is installed before setChecked below. Syncing a recycled box to
                // this bean therefore fires it with isChecked equal to data.isCheck(), and neither
                // branch changes CheckCount; only the flag write and the count callback repeat. A
                // real user toggle moves the count by one. Example: with CheckCount at 10, ticking
                // an unchecked row reverts the box and shows the over-10 toast, and the method
                // returns before the bean or the count changes.
                checkbox.setOnCheckedChangeListener((buttonView, isChecked) -> {
                    boolean checked = data.isCheck();
                    if ((!checked) && isChecked) {
                        if (CheckCount >= 10) {
                            checkbox.setChecked(false);//取消选中
                            ToastUtil.showShort(mContext.getResources().getString(R.string.multiSelectOver10));
                            return;
                        } else CheckCount = CheckCount + 1;
                    } else if (checked && (!isChecked)) {
                        CheckCount = CheckCount - 1;
                    }
                    data.setCheck(isChecked);
                    //设置当前已经选中几条message
                    if (onItemClickListener != null) onItemClickListener.multiselectionCount(CheckCount);
                });
                if (checkbox.getVisibility() == View.GONE) checkbox.setVisibility(View.VISIBLE);
                // Runs after the listener is attached, so the box always ends up matching the
                // bean's own flag, whatever a recycled view last showed.
                checkbox.setChecked(data.isCheck());
            } else { // 非多选模式
                // Outside multi-select the listener is removed, so a recycled checkbox cannot
                // change bean flags or the counter.
                if (checkbox.getVisibility() == View.VISIBLE) checkbox.setVisibility(View.GONE);
                checkbox.setOnCheckedChangeListener(null);
            }
        }

        // Each handler casts data to the bean class its view type implies. A bean whose type and
        // class disagree throws ClassCastException inside the handler.
        switch (helper.getItemViewType()) {
            case 8:
                HandlerSendText(helper, data);
                break;
            case 9:
                HandlerSendImage(helper, data);
                break;
            case 16:
                HandlerSendVoice(helper, data);
                break;
            case 17:
                HandlerSendBcard(helper, data);
                break;
            case 18:
                HandlerSendFile(helper, data);
                break;
            case 19:
                HandlerSendVideo(helper, data);
                break;
            case 1:
                HandlerAcceptText(helper, data);
                break;
            case 2:
                HandlerAcceptImage(helper, data);
                break;
            case 3:
                HandlerAcceptVoice(helper, data);
                break;
            case 4:
                HandlerAcceptBcard(helper, data);
                break;
            case 5:
                HandlerAcceptFile(helper, data);
                break;
            case 6:
                HandlerAcceptVideo(helper, data);
                break;
            case 25:
                HandlerSendNotify(helper, data);
                break;
            case 24:
                HandlerSendRevoke(helper, data);
                break;
            case 7:
                HandlerAcceptAddrss(helper, data);
                break;
            case 20:
                HandlerSendAddrss(helper, data);
                break;
            case 37:
                HandlerUnreadHint(helper, data);
                break;
            case 34:
                HandlerSendText(helper, data);
                break;
            case 33:
                HandlerAcceptText(helper, data);
                break;
            case 36:
                HandlerSendText(helper, data);
                break;
            case 35:
                HandlerAcceptText(helper, data);
                break;
            case 38:
                HandlerSendGift(helper, data);
                break;
            case 39:
                // Received gift rows hide the checkbox after the selection block has run, so they
                // never show it, even in multi-select mode.
                checkbox.setVisibility(View.GONE);
                HandlerAcceptGift(helper, data);
                break;
            case 40:
                HandlerUnknown(helper, data);
                break;
        }
    }

    /**
     * 收到了新的版本和现在做的版本不一致，这里要提示下
     */
    private void HandlerUnknown(BaseViewHolder helper, ChatBaseBean data) {
        // Bound for type 40. It shows the time and sender name, then renders the localized
        // vesion_low string through the same GifTextView span rendering as normal text. The bean's
        // own content is ignored.
        setMessageTime(helper, data);
        showName(helper, data);
        GifTextView msg = helper.getView(R.id.chat_item_content_text);
        msg.setTextIsSelectable(true);//添加可长按属性
        String content = context.getResources().getString(R.string.vesion_low);
        LogUtil.d(TAG, "before recive content is: " + content);
        if (!TextUtils.isEmpty(content)) msg.setSpanText(Iapplication.getInstance().getDelyHander(), content, true);

    }

    /**
     * 接受礼物的样式
     */
    private void HandlerAcceptGift(BaseViewHolder helper, ChatBaseBean data) {
        // The received gift payload is nested JSON. The bean's content is itself a serialized
        // ChatGiftBean, whose content is in turn a serialized GiftBean with the url, name, desc,
        // diamond flag and price. A null content string makes Gson return null, and the next
        // dereference throws.
        setMessageTime(helper, data);
        showName(helper,data);
        RelativeLayout not_read_gift_ll = helper.getView(R.id.not_read_gift_ll);
        RelativeLayout read_gift_ll = helper.getView(R.id.read_gift_ll);
        TextView send_gift_name = helper.getView(R.id.send_gift_name);
        TextView send_gift_desc = helper.getView(R.id.send_gift_desc);
        ImageView gift_show_iv = helper.getView(R.id.gift_show_iv);
        TextView tv_gift_price = helper.getView(R.id.tv_gift_price);
        ChatGiftBean giftBean = (ChatGiftBean) data;
        String news = giftBean.getContent();
        Gson gson = new Gson();
        ChatGiftBean bean = gson.fromJson(news, ChatGiftBean.class);
        String newc = bean.getContent();

        GiftBean gift_data = gson.fromJson(newc, GiftBean.class);
        String url = gift_data.getUrl();
        String name = gift_data.getName();
        String desc = gift_data.getDesc();
        boolean diamond = gift_data.isDiamond();
        int price = gift_data.getPrice();
        //正常直接显示
        not_read_gift_ll.setVisibility(View.GONE);
        read_gift_ll.setVisibility(View.VISIBLE);

        Glide.with(context).load(url)
                .thumbnail(0.5f)
                .diskCacheStrategy(DiskCacheStrategy.ALL)//缓存全尺寸
                .into(gift_show_iv);
        send_gift_desc.setText(desc);
        send_gift_name.setText(name);
        data.setTimeMsgRead(true);
        // Diamond gifts use the price_show_diamond format and others use price_show. Both receive
        // the price as a string, so a price of 50 is passed as "50".
        if (!diamond) {
            tv_gift_price.setText(String.format(context.getResources().getString(R.string.price_show), String.valueOf(price)));
        } else {
            tv_gift_price.setText(String.format(context.getResources().getString(R.string.price_show_diamond), String.valueOf(price)));
        }

    }

    /**
     * 赠送礼物的样式
     */
    private void HandlerSendGift(BaseViewHolder helper, ChatBaseBean data) {
        // Unlike the received side, the sent gift's content is a single-level GiftBean JSON. The
        // price is always formatted with price_show_diamond, and senderState then adds the sending
        // indicators.
        setMessageTime(helper, data);
        TextView tv_gift_price = helper.getView(R.id.tv_gift_price);
        ImageView gift_show_iv = helper.getView(R.id.gift_show_iv);
        TextView gift_title = helper.getView(R.id.gift_title);
        TextView gift_desc = helper.getView(R.id.gift_desc);
        ChatGiftBean giftBean = (ChatGiftBean) data;
        String news = giftBean.getContent();
        GiftBean gift_data = new Gson().fromJson(news, GiftBean.class);
        int price = gift_data.getPrice();
        String url = gift_data.getUrl();
        String name = gift_data.getName();
        String desc = gift_data.getDesc();
        gift_title.setText(name);
        gift_desc.setText(desc);

        Glide.with(context).load(url).thumbnail(0.5f).diskCacheStrategy(DiskCacheStrategy.ALL).into(gift_show_iv);
        tv_gift_price.setText(String.format(context.getResources().getString(R.string.price_show_diamond), String.valueOf(price)));
        senderState(helper, data);

    }

    /**
     * 接收的位置信息
     */
    private void HandlerAcceptAddrss(BaseViewHolder helper, ChatBaseBean data) {
        // Binds a received location card: forward badge, sender name, title and subtitle. The Muli
        // font is applied to the title on every bind.
        ChatAddrssBean addrs_model = (ChatAddrssBean) data;
        setMessageTime(helper, data);
        setHead(helper, data);
        showName(helper, data);
        boolean is_forward = data.isIs_forward();
        LogUtil.d(TAG, "HandlerAcceptAddrss::forward is: " + is_forward);
        LinearLayout addr_forward_accept = helper.getView(R.id.addr_forward_accept);
        if (is_forward) addr_forward_accept.setVisibility(View.VISIBLE);
        else addr_forward_accept.setVisibility(View.GONE);
        LinearLayout addrLL = helper.getView(R.id.addrLL);
        TextView titlename = helper.getView(R.id.title_address);
        TextView addName = helper.getView(R.id.addrssTv);
        FontUtils.getInstance().setFont(context, titlename, "fonts/TypoPRO-Muli-Light.TTF");
        // A tap with either coordinate empty does nothing. Otherwise the latitude and longitude
        // strings go to addressClick unparsed.
        addrLL.setOnClickListener(v -> {
            String latitude = addrs_model.getLatitude();
            String longitude = addrs_model.getLongitude();
            if (TextUtils.isEmpty(latitude) || TextUtils.isEmpty(longitude)) return; // 检查参数是否合法
            onItemClickListener.addressClick(latitude, longitude);
        });
        addrLL.setOnLongClickListener(v -> {
            // getAdapterPosition is read when the press happens, not at bind time, so the index
            // reflects inserts and removals made after binding.
            onItemClickListener.onLongPressMessageClick(addrLL, helper.getAdapterPosition(), addrs_model, null);
            return true;
        });
        titlename.setText(addrs_model.getAddr());
        addName.setText(addrs_model.getSubtitle());

    }

    /**
     * 接受视频
     */
    private void HandlerAcceptVideo(BaseViewHolder helper, ChatBaseBean data) {
        // Binds a received video: forward banner, a box sized from the original dimensions, and a
        // thumbnail taken from cache or decoded from the message.
        final ChatVideoBean cvideo = (ChatVideoBean) data;
        setMessageTime(helper, data);
        setHead(helper, data);
        showName(helper, data);
        boolean is_forward = data.isIs_forward();
        LogUtil.d(TAG, "HandlerAcceptVideo::forward is: " + is_forward);
        RelativeLayout rl = helper.getView(R.id.rl_notify);
        TextView tv_notify = helper.getView(R.id.left_top_notify);
        if (is_forward) {
            rl.setVisibility(View.VISIBLE);
            tv_notify.setVisibility(View.VISIBLE);
        } else {
            rl.setVisibility(View.GONE);
            tv_notify.setVisibility(View.GONE);
        }

        RoundCornerImageView Imgview = helper.getView(R.id.ImgView);
        RelativeLayout RlImage = helper.getView(R.id.vLL);
        //原始尺寸
        float owith = cvideo.getWidth();
        float oheight = cvideo.getHeight();
        int currentwith = 100;
        int currentheight = 200;
        // Sizing rule shared by every image and video handler. When width/height is above 1, the
        // width is capped at Utils.Maxwidth; otherwise it is capped at Utils.Max2width. An
        // uncapped width at or below Utils.minwidth is raised to minwidth, and the height is
        // always width / proportion. Example: a 1200x600 video wider than Maxwidth gets proportion
        // 2.0, width Maxwidth and height Maxwidth / 2. When either dimension is 0, the params stay
        // as they are and Glide uses the 100x200 default.
        if (oheight > 0 && owith > 0) {
            RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) RlImage.getLayoutParams();
            //缩放后尺寸
            float proportion = owith / oheight;//宽高比例
            if (proportion > 1) {
                //目标选窄计算
                if (owith > Utils.Maxwidth) {
                    currentwith = Utils.Maxwidth;
                    param.width = Utils.Maxwidth;
                    currentheight = (int) (currentwith / proportion);
                    param.height = currentheight;
                } else {
                    currentwith = (int) owith;
                    // Small media is enlarged to minwidth, and the height is derived from that
                    // raised width, so the aspect ratio is kept.
                    if (currentwith <= Utils.minwidth) currentwith = Utils.minwidth;
                    param.width = currentwith;
                    currentheight = (int) (currentwith / proportion);
                    param.height = currentheight;
                }
            } else {
                //目标选短计算
                if (owith > Utils.Max2width) {
                    // Portrait or square input has proportion at or below 1, so the height comes
                    // out at least as large as the width. Example: 300x600 wider than Max2width
                    // gives proportion 0.5, width Max2width and height 2 * Max2width.
                    currentwith = Utils.Max2width;
                    param.width = Utils.Max2width;
                    currentheight = (int) (Utils.Max2width / proportion);
                    param.height = currentheight;
                } else {
                    currentwith = (int) owith;
                    if (currentwith <= Utils.minwidth) currentwith = Utils.minwidth;
                    param.width = currentwith;
                    currentheight = (int) (currentwith / proportion);
                    param.height = currentheight;
                }
            }
            RlImage.setLayoutParams(param);
        }
        // The thumbnail file name is the video URL hash plus "thumbnail.png", checked under the
        // app's external cache dir. When that file is missing and the message carries a Base64
        // thumbnail, the bytes are decoded and written to MyConfig.BAT_CACHE_DIR under the same
        // name. With no thumbnail data, Glide gets a file that does not exist and shows
        // loding_error.
        String userUrlHash = cvideo.getVideoUrlHash();
        String video_thumbnail = cvideo.getVideoThumbnail();
        String path = Iapplication.getInstance().getExternalCacheDir() + "/" + userUrlHash + "thumbnail" + ".png";
        File file = new File(path);
        if (!file.exists()) {
            if (!TextUtils.isEmpty(video_thumbnail)) {
                byte[] decode = Base64.decode(video_thumbnail, Base64.DEFAULT);
                NettyMsgUtils.getInstance(mGson).getFileByBytes(decode, MyConfig.BAT_CACHE_DIR, userUrlHash + "thumbnail" + ".png");
            }
        }
        // override() makes Glide decode at the computed display size, and centerCrop fills the
        // rounded view without distortion.
        Glide.with(context).load(file)
                .error(R.drawable.loding_error)
                .transition(DrawableTransitionOptions.withCrossFade())//渐变动画
                .centerCrop()
                .override(currentwith, currentheight)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(Imgview);
        // A tap opens the media viewer with the message fp, through the same callback the image
        // rows use.
        Imgview.setOnClickListener(v -> onItemClickListener.onImageClick(Imgview, cvideo.getFp()));
        Imgview.setOnLongClickListener(v -> {
            onItemClickListener.onLongPressMessageClick(Imgview, helper.getAdapterPosition(), cvideo, null);
            return true;
        });
    }

    /**
     * 接收文件
     */
    private void HandlerAcceptFile(BaseViewHolder helper, ChatBaseBean data) {
        // Received file card. onFileClick is given recive = true here, while sent files pass
        // false, so the listener can tell the two apart.
        final ChatFileBean cfile = (ChatFileBean) data;
        setMessageTime(helper, data);
        setHead(helper, data);
        showName(helper, data);
        LinearLayout fileLL = helper.getView(R.id.fileLL);
        TextView fileNameTv = helper.getView(R.id.fileNameTv);
        TextView fileSizeTv = helper.getView(R.id.fileSizeTv);
        LinearLayout file_forward_accepte = helper.getView(R.id.file_forward_accepte);
        ImageView fileImg = helper.getView(R.id.IdImg);
        if (data.isIs_forward()) file_forward_accepte.setVisibility(View.VISIBLE);
        else file_forward_accepte.setVisibility(View.GONE);
        fileLL.setOnLongClickListener(v -> {
            onItemClickListener.onLongPressMessageClick(fileLL, helper.getAdapterPosition(), cfile, null);
            return true;
        });
        fileLL.setOnClickListener(v -> {
            if (onItemClickListener != null) onItemClickListener.onFileClick(cfile, true);
        });
        String fileName = cfile.getFileName();
        String extension = cfile.getExtension();
        LogUtil.d(TAG, "HandlerSendFile::fileName is: " + fileName + " and extension is: " + extension);
        // The icon is chosen from the extension alone, before the display name is built.
        fileImg.setImageResource(Utils.getInstance().getFileIcon(extension));
        // The extension is appended only when present. "report" with "pdf" shows "report.pdf";
        // with an empty extension it shows just "report".
        fileName = TextUtils.isEmpty(extension) ? fileName : fileName + "." + extension;
        fileNameTv.setText(fileName);
        fileSizeTv.setText(Utils.getInstance().formetFileSize(cfile.getFileSize()));

    }

    /**
     * 接收的名片
     */
    private void HandlerAcceptBcard(BaseViewHolder helper, ChatBaseBean data) {
        // Received contact card: forward badge, avatar, name and id line. A tap goes to BcardClick
        // and a long press to the message menu.
        final ChatBcardBean chat_bcard = (ChatBcardBean) data;
        setMessageTime(helper, data);
        setHead(helper, data);
        showName(helper, data);
        boolean is_forward = data.isIs_forward();
        LogUtil.d(TAG, "HandlerAcceptBcard::forward is: " + is_forward);
        LinearLayout contact_forward_accepte = helper.getView(R.id.contact_forward_accepte);
        if (is_forward) contact_forward_accepte.setVisibility(View.VISIBLE);
        else contact_forward_accepte.setVisibility(View.GONE);
        LinearLayout bcardLL = helper.getView(R.id.bcardLL);
        ImageView IdImg = helper.getView(R.id.IdImg);
        TextView nameTv = helper.getView(R.id.nameTv);
        TextView batmsgidTv = helper.getView(R.id.batmsgidTv);
        bcardLL.setOnClickListener(v -> onItemClickListener.BcardClick(chat_bcard));
        bcardLL.setOnLongClickListener(v -> {
            onItemClickListener.onLongPressMessageClick(bcardLL, helper.getAdapterPosition(), chat_bcard, null);
            return true;
        });
        String businessCardImgPath = chat_bcard.getBusinessCardImgPath();
        String businessCardName = chat_bcard.getBusinessCardName();
        // Double-quote characters are stripped before the URL checks, so a value stored with
        // surrounding quotes becomes a bare path. A null path throws at this call.
        businessCardImgPath = businessCardImgPath.replace("\"", "");
        // A match by either Patterns.WEB_URL or URLUtil.isValidUrl loads the path with Glide as a
        // circular avatar. Anything else is handed, with the card name, to RingHeadNetWork, and
        // the result arrives through BitmapListener.
        if (Patterns.WEB_URL.matcher(businessCardImgPath).matches() || URLUtil.isValidUrl(businessCardImgPath)) {
            Glide.with(context).load(businessCardImgPath)
                    .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                    .thumbnail(0.5f)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(IdImg);
        } else {
            RingBean ringBean = new RingBean();
            ringBean.setName(businessCardName);
            ringBean.setAvater(businessCardImgPath);
            ringBean.setType(1);
            // The tag records which card this ImageView is bound to right now. Both callbacks
            // compare the tag they carry with the view's current tag, ignoring case, and drop
            // results for a row that has since been rebound to another card.
            IdImg.setTag(businessCardImgPath + businessCardName);
            RingHeadNetWork.getInstence().getBitmap(ringBean, IdImg.getHeight(), new RingHeadNetWork.BitmapListener() {
                @Override
                public void onListenerOk(String tag, Bitmap bitmap) {
                    // The view update is posted with runOnUiThread before touching the ImageView.
                    // A null bitmap leaves the current image unchanged.
                    if (context != null) {
                        context.runOnUiThread(() -> {
                            String nowTag = String.valueOf(IdImg.getTag());
                            if (tag.equalsIgnoreCase(nowTag)) {
                                if (bitmap != null) IdImg.setImageBitmap(bitmap);
                            }

                        });
                    }
                }

                @Override
                public void onError(String tag) {
                    if (context != null) {
                        context.runOnUiThread(() -> {
                            String nowTag = String.valueOf(IdImg.getTag());
                            if (tag.equalsIgnoreCase(nowTag))
                                IdImg.setImageResource(R.mipmap.logo1);

                        });
                    }

                }
            });
        }
        nameTv.setText(businessCardName);
        // Received cards use a literal prefix for the id line, while sent cards use the
        // bat_id_format string resource.
        batmsgidTv.setText("Bat Messager Id-" + chat_bcard.getBatMsgId());
    }

    /**
     * 启动播放语音活动
     */
    private void HandlerAcceptVoice(BaseViewHolder helper, ChatBaseBean data) {
        // Received voice message. It chooses between a playable state and a download or error
        // state, depending on whether the audio file exists locally.
        ChatVoiceBean vb = (ChatVoiceBean) data;
        setMessageTime(helper, data);
        setHead(helper, data);
        showName(helper, data);
        TextView voicetime = helper.getView(R.id.voicetime);
        RelativeLayout mLl = helper.getView(R.id.voiceLL);
        ImageView voiceIm = helper.getView(R.id.voiceImg);
        CustomProgressBarTwo progress_voice = helper.getView(R.id.progress_voice);
        CustomProgressBarTwo progress_down = helper.getView(R.id.progress_down);
        TextView error_show = helper.getView(R.id.error_show);
        String localaudio = vb.getLocalPath();
        // An empty local path is replaced by a time-stamped "nullerror" name in BAT_DOCUMENTS_DIR.
        // The existence check below then fails, and the row falls into the not-downloaded branch
        // instead of testing an empty path.
        localaudio = TextUtils.isEmpty(localaudio) ? MyConfig.BAT_DOCUMENTS_DIR + TimeUtils.getCurrentTime() + "nullerror" + ".c" : localaudio;
        File fc = new File(localaudio);
        // A local file means the clip can be played, so the playback bar is shown and the download
        // bar hidden.
        if (fc.exists()) {
            voiceIm.setImageResource(R.drawable.accept_voice_selector);
            progress_voice.setVisibility(View.VISIBLE);
            progress_down.setVisibility(View.GONE);

        } else {
            int mediamsgDownloadStatus = data.getMediamsg_download_status();
            LogUtil.d(TAG, "HandlerAcceptVoice::mediamsg_download_status is: " + mediamsgDownloadStatus);

            // Download status 3 shows the exclamation icon and the text from showErrorMsg. Any
            // other status shows the download icon and hides the error text.
            if (mediamsgDownloadStatus == 3) {
                voiceIm.setImageResource(R.mipmap.exclamatory);
                error_show.setVisibility(View.VISIBLE);
                error_show.setText(showErrorMsg(data.getmErrorInfo()));
            } else {
                voiceIm.setImageResource(R.mipmap.download_1);
                error_show.setVisibility(View.GONE);

            }
            progress_voice.setVisibility(View.GONE);
            progress_down.setVisibility(View.VISIBLE);

        }
        // The duration is followed by the U+301E mark; a voicetime of 7 shows as "7" plus that
        // mark.
        voicetime.setText(vb.getVoicetime() + "\u301e");
        // Both progress bars go to onVoiceClick, so the listener can drive playback or download
        // progress on this row's own views.
        mLl.setOnClickListener(v -> onItemClickListener.onVoiceClick(vb, voiceIm, progress_voice, progress_down));
        mLl.setOnLongClickListener(v -> {
            onItemClickListener.onLongPressMessageClick(mLl, helper.getAdapterPosition(), vb, null);
            return true;
        });
    }

    /**
     * 接收的图片，按图片大小缩放显示
     */
    private void HandlerAcceptImage(BaseViewHolder helper, ChatBaseBean data) {
        // Received image. It is sized with the shared rule, and a spinner stays visible until
        // Glide finishes or fails.
        ChatImageBean cimage = (ChatImageBean) data;
        setMessageTime(helper, data);
        setHead(helper, data);
        showName(helper, data);
        RelativeLayout RlImage = helper.getView(R.id.imgRl);
        boolean is_forward = data.isIs_forward();
        LogUtil.d(TAG, "HandlerAcceptImage::forward is: " + is_forward);
        RelativeLayout rl = helper.getView(R.id.rl_notify);
        TextView tv_notify = helper.getView(R.id.left_top_notify);
        if (is_forward) {
            rl.setVisibility(View.VISIBLE);
            tv_notify.setVisibility(View.VISIBLE);
        } else {
            rl.setVisibility(View.GONE);
            tv_notify.setVisibility(View.GONE);
        }
        RoundCornerImageView Imgview = helper.getView(R.id.ImgView);
        //原始尺寸
        float oheight = cimage.getHeight();
        float owith = cimage.getWidth();
        int currentwith = 100;
        int currentheight = 200;
        if (oheight > 0 && owith > 0) {
            RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) RlImage.getLayoutParams();
            //缩放后尺寸
            float proportion = owith / oheight;//宽高比例
            if (proportion > 1) {
                //目标选窄计算
                if (owith > Utils.Maxwidth) {
                    currentwith = Utils.Maxwidth;
                    param.width = Utils.Maxwidth;
                    currentheight = (int) (currentwith / proportion);
                    param.height = currentheight;
                } else {
                    currentwith = (int) owith;
                    if (currentwith <= Utils.minwidth) currentwith = Utils.minwidth;
                    param.width = currentwith;
                    currentheight = (int) (currentwith / proportion);
                    param.height = currentheight;
                }
            } else {
                //目标选短计算
                if (owith > Utils.Max2width) {
                    currentwith = Utils.Max2width;
                    param.width = Utils.Max2width;
                    currentheight = (int) (Utils.Max2width / proportion);
                    param.height = currentheight;
                } else {
                    currentwith = (int) owith;
                    if (currentwith <= Utils.minwidth) currentwith = Utils.minwidth;
                    param.width = currentwith;
                    currentheight = (int) (currentwith / proportion);
                    param.height = currentheight;
                }
            }
            RlImage.setLayoutParams(param);
        }

        // The spinner is shown before the request and hidden in both listener callbacks. Each
        // returns false, so Glide still sets the image or the error drawable itself.
        ProgressBar loding_progress = helper.getView(R.id.loding_progress);
        String minimgBase = cimage.getThumbnail();
        String userUrlHash = cimage.getImageUrlHash();
        // Received images are loaded only from the hash-named cache file in BAT_CACHE_DIR. When
        // that file is missing, it is filled from the Base64 thumbnail, if there is one.
        String path = MyConfig.BAT_CACHE_DIR + userUrlHash + "thumbnail" + ".png";
        File file = new File(path);
        if (!file.exists()) {
            if (!TextUtils.isEmpty(minimgBase)) {
                byte[] decode = Base64.decode(minimgBase, Base64.DEFAULT);
                NettyMsgUtils.getInstance(mGson).getFileByBytes(decode, MyConfig.BAT_CACHE_DIR, userUrlHash + "thumbnail" + ".png");
            }
        }
        LogUtil.d(TAG, "HandlerAcceptImage::file path is: " + file.getPath());
        loding_progress.setVisibility(View.VISIBLE);
        Glide.with(context).load(file)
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
                .override(currentwith, currentheight)
                .transition(DrawableTransitionOptions.withCrossFade())
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .error(R.drawable.loding_error)
                .into(Imgview);
        Imgview.setOnClickListener(v -> onItemClickListener.onImageClick(Imgview, cimage.getFp()));
        Imgview.setOnLongClickListener(v -> {
            onItemClickListener.onLongPressMessageClick(Imgview, helper.getAdapterPosition(), cimage, null);
            return true;
        });
    }

    /**
     * 接收的文字
     */
    private void HandlerAcceptText(BaseViewHolder helper, ChatBaseBean data) {
        // Received text, also used for reply and forward rows: span-rendered content, @-name
        // highlighting, and an optional quoted reply with an expand toggle.
        ChatTextBean ctext = (ChatTextBean) data;
        setMessageTime(helper, data);
        setHead(helper, data);
        showName(helper, data);
        LinearLayout llWord = helper.getView(R.id.textLL);
        final GifTextView mContent = helper.getView(R.id.chat_item_content_text);
        mContent.setTextIsSelectable(true);//添加可长按属性
        // A long press on the bubble always reports to the listener and consumes the event.
        llWord.setOnLongClickListener(v -> {
            onItemClickListener.onLongPressMessageClick(llWord, helper.getAdapterPosition(), data, mContent);
            return true;
        });

        // A long press on the selectable text alternates by means of a view tag. The first press
        // stores true, reports to the listener and consumes the event. The next finds the tag,
        // clears it and returns the stored true without reporting. Presses 1, 3, 5 therefore open
        // the menu, and presses 2, 4 are only consumed. The tag lives on the view, so it carries
        // over when the view is rebound.
        mContent.setOnLongClickListener(v -> {
            Object flag = mContent.getTag(R.id.chat_item_content_text);
            boolean result = true;
            if (flag == null) {
                mContent.setTag(R.id.chat_item_content_text, true);
                onItemClickListener.onLongPressMessageClick(llWord, helper.getAdapterPosition(), data, mContent);
            } else {
                result = (boolean) flag;
                mContent.setTag(R.id.chat_item_content_text, null);
            }
            return result;
        });

        String content = ctext.getContent();
        LogUtil.d(TAG, "before recive content is: " + content);
        if (!TextUtils.isEmpty(content)) {
            // setSpanText renders the content using Iapplication's getDelyHander handler. The
            // highlighting below then casts the resulting text to Spannable and colors ranges on
            // it.
            mContent.setSpanText(Iapplication.getInstance().getDelyHander(), content, true);
            String at_names = ctext.getAt_names();
            if (!TextUtils.isEmpty(at_names)) {
                Spannable textSpan = (Spannable) mContent.getText();
                LogUtil.d(TAG, "HandlerAcceptText::at_names is: " + at_names);
                // at_names is comma-separated, and each name colors only its first occurrence,
                // using indices from the raw content. Example: content "hi Ann and Bo" with
                // at_names "Ann,Bo" colors 3..6 and 11..13. A name that is not found gives -1 and
                // is skipped.
                String[] split = at_names.split(",");
                for (int i = 0; i < split.length; i++) {
                    int begin = content.indexOf(split[i]);
                    LogUtil.d(TAG, "HandlerAcceptText::begin is: " + begin);
                    //名字不在内容中时返回-1
                    if (begin >= 0)
                        textSpan.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.color_004A93)),
                                begin, begin + split[i].length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }

            }
        }
        // The reply views are bound only when a reply bean exists; when it is null, this method
        // does not touch them.
        ChatReplyBean leftReplyBean = ctext.getReplyBean();
        if (leftReplyBean != null) {
            RelativeLayout left_view_reply = helper.getView(R.id.left_view_reply);
            TextView left_reply_name = helper.getView(R.id.left_reply_name);
            TextView left_reply_time = helper.getView(R.id.left_reply_time);
            TextView left_reply_conent = helper.getView(R.id.left_reply_content);
            ImageView expand_iv = helper.getView(R.id.expand_iv);

            //判断内容是否超过一行
            TextVUtils.addLayoutListenerOnce(left_reply_conent, () -> {

                // This runs after the first layout pass of this bind. If the reply text measured on
                // one line is wider than the view, the expand icon is shown; otherwise it is hidden.
                TextPaint paint = left_reply_conent.getPaint();
                // The text size is copied from the view before measuring. measureText ignores
                // wrapping, so the result is the full single-line width of the reply.
                paint.setTextSize(left_reply_conent.getTextSize());
                int measureText = (int) paint.measureText(String.valueOf(left_reply_conent.getText()));
                if (measureText > left_reply_conent.getWidth()) {
                    expand_iv.setVisibility(View.VISIBLE);
                } else {
                    expand_iv.setVisibility(View.GONE);
                }

            });
            //当点击后
            expand_iv.setOnClickListener(v -> {
                // getMaxLines() == 1 means collapsed, so setSingleLine(false) lets the text wrap
                // and the icon switches to collapse; otherwise the text returns to one line. The
                // expanded state lives on the TextView, not on the bean.
                if (left_reply_conent.getMaxLines() == 1) {
                    left_reply_conent.setSingleLine(false);
                    expand_iv.setImageDrawable(context.getResources().getDrawable(R.mipmap.collapse));

                } else {
                    left_reply_conent.setSingleLine(true);
                    expand_iv.setImageDrawable(context.getResources().getDrawable(R.mipmap.expand));

                }

            });
            left_view_reply.setVisibility(View.VISIBLE);
            left_reply_name.setText(leftReplyBean.getName());
            left_reply_time.setText(TimeUtils.getHHmm(leftReplyBean.getTime(), context));
            left_reply_conent.setText(leftReplyBean.getContent());
        } else LogUtil.d(TAG, "left reply bean is null!!!");


    }

    /**
     * 接收名字
     *
     * @param chatBaseBean recive
     */
    private void showName(BaseViewHolder helper, ChatBaseBean chatBaseBean) {
        // Called only by the received-message handlers, and it always makes the name visible. For
        // the color, is_anonymous == 1 takes precedence over isBestNum, which takes precedence
        // over the default black style. For the text, the remark is preferred, then the nickname;
        // when both are empty, the text is left as the view already had it.
        TextView group_menber_name = helper.getView(R.id.group_menber_name);
        group_menber_name.setVisibility(View.VISIBLE);
        // A tap passes the whole bean, not just the name, to onNameClick.
        group_menber_name.setOnClickListener(v -> onItemClickListener.onNameClick(chatBaseBean));
        String msgSenderName = chatBaseBean.getNickName();
        String remark = chatBaseBean.getRemark();
        int is_anonymous = chatBaseBean.getIs_anonymous();
        LogUtil.d(TAG, "is_anonymous:" + is_anonymous);
        //不同的颜色表示
        if (is_anonymous == 1)
            UserNameUtils.getInstance().setTextColorNormal(group_menber_name);
        else if (chatBaseBean.isBestNum())
            UserNameUtils.getInstance().setTextColorStyles(group_menber_name);
        else
            UserNameUtils.getInstance().setTextColorBlack(group_menber_name, context);

        if (!TextUtils.isEmpty(remark)) group_menber_name.setText(remark);
        else if (!TextUtils.isEmpty(msgSenderName)) group_menber_name.setText(msgSenderName);

    }

    /**
     * 收到了一条通知
     */
    private void HandlerSendNotify(BaseViewHolder helper, ChatBaseBean data) {
        // Welcome messages get a click that calls onNotifyClick, with a null check, and a
        // decorated banner. Other notices have their click listener cleared and their content
        // converted to display text by Utils.getNotifyMsg.
        TextView notifyTv = helper.getView(R.id.notify);
        ChatTextBean ctext = (ChatTextBean) data;
        setMessageTime(helper, data);
        String content = ctext.getContent();
        LogUtil.d(TAG, "HandlerSendNotify::content is: " + content);
        if (data.isWelcomeMsg()) notifyTv.setOnClickListener(v -> {
            if (onItemClickListener != null) onItemClickListener.onNotifyClick();
        });
        else notifyTv.setOnClickListener(null);
        //设置图片
        if (data.isWelcomeMsg()) {
            // The top_info_chat string is decorated in place: its first character is drawn as the
            // lock drawable and its last as the peer bitmap. Example: for a 20-character string
            // the spans cover 0..1 and 19..20. The string needs at least two characters for the
            // two icons to stay separate.
            int indexOL = context.getResources().getString(R.string.top_info_chat).length();
            SpannableString notifyText = new SpannableString(context.getResources().getString(R.string.top_info_chat));
            Drawable drawable = context.getResources().getDrawable(R.mipmap.lock_1);
            // A Drawable's bounds start empty, so they must be set from the intrinsic size before
            // ImageSpan can draw it.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            ImageSpan imageSpan = new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE);
            notifyText.setSpan(imageSpan, 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            Bitmap mBitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.peer);
            ImageSpan span = new ImageSpan(context, mBitmap);
            notifyText.setSpan(span, indexOL - 1, indexOL, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            helper.setText(R.id.notify, notifyText);
        } else
            helper.setText(R.id.notify, Utils.getInstance().getNotifyMsg(context, content));
    }
  
    /**
     * 标识未读
     *
     * @param data
     */
    private void HandlerUnreadHint(BaseViewHolder helper, ChatBaseBean data) {
        TextView tv_un_sRead = helper.getView(R.id.tv_unread);
    }

    /**
     * 发生了撤回
     *
     * @param data revoke
     */
    private void HandlerSendRevoke(BaseViewHolder helper, ChatBaseBean data) {
        // The revoke line comes from Utils.getNotifyMsg applied to the bean's msg. setMessageTime
        // only updates the date header here, since it skips myTimeTv for type 24.
        ChatRevokeBean crevoke = (ChatRevokeBean) data;
        setMessageTime(helper, data);
        String name = Utils.getInstance().getNotifyMsg(context, crevoke.getMsg());
        helper.setText(R.id.revokeTv, name);
    }

    /**
     * 发送的位置信息
     */
    private void HandlerSendAddrss(BaseViewHolder helper, ChatBaseBean data) {
        // Sent location card. It has the same click rules as the received one, with no sender name
        // or font change, and adds the send-state indicators.
        final ChatAddrssBean addrs_model = (ChatAddrssBean) data;
        setMessageTime(helper, data);
        setHead(helper, data);
        boolean is_forward = data.isIs_forward();
        LogUtil.d(TAG, "HandlerSendAddrss::forward is: " + is_forward);
        LinearLayout addr_forward_send = helper.getView(R.id.addr_forward_send);
        if (is_forward) addr_forward_send.setVisibility(View.VISIBLE);
        else addr_forward_send.setVisibility(View.GONE);
        LinearLayout addrLL = helper.getView(R.id.addrLL);
        TextView titlename = helper.getView(R.id.title_address);
        TextView addName = helper.getView(R.id.addrssTv);
        addrLL.setOnClickListener(v -> {
            String latitude = addrs_model.getLatitude();
            String longitude = addrs_model.getLongitude();
            if (TextUtils.isEmpty(latitude) || TextUtils.isEmpty(longitude)) return; // 检查参数是否合法
            onItemClickListener.addressClick(latitude, longitude);
        });
        addrLL.setOnLongClickListener(v -> {
            onItemClickListener.onLongPressMessageClick(addrLL, helper.getAdapterPosition(), data, null);
            return true;
        });
        titlename.setText(addrs_model.getAddr());
        addName.setText(addrs_model.getSubtitle());
        senderState(helper, data);

    }

    /**
     * 发送的视频设置显示的位置,渐变圆角
     */
    private void HandlerSendVideo(BaseViewHolder helper, ChatBaseBean data) {
        // Sent video: forward badge, upload overlay state, the sizing rule, and a thumbnail looked
        // up through a three-step fallback.
        final ChatVideoBean cvideo = (ChatVideoBean) data;
        setMessageTime(helper, data);
        setHead(helper, data);
        boolean is_forward = data.isIs_forward();
        LogUtil.d(TAG, "HandlerSendVideo::forward is: " + is_forward);
        TextView tv_notify = helper.getView(R.id.right_top_notify);
        if (is_forward) tv_notify.setVisibility(View.VISIBLE);
        else tv_notify.setVisibility(View.GONE);

        final uploadImageChatLodingView uploadImage = helper.getView(R.id.uploadImage);
        final ImageView fail = helper.getView(R.id.chat_item_fail);
        ImageView chat_item_upload = helper.getView(R.id.readImg);
        final RoundCornerImageView Imgview = helper.getView(R.id.ImgView);
        //重置
        uploadImage.setTemporaryProgress(0);
        uploadImage.setCurrentProgress(0);

        final TextView video_time = helper.getView(R.id.video_time);
        final String fp = cvideo.getFp();
        // Maps sendState to the upload view's state: 1 becomes 3 and shows the duration; 2 becomes
        // 4 and shows the fail icon with a retry click; 4 becomes 2; 3 becomes 1. Any other value
        // leaves the views as the previous bind set them.
        switch (cvideo.getSendState()) {
            case 1:
                fail.setVisibility(View.GONE);
                chat_item_upload.setVisibility(View.GONE);
                video_time.setVisibility(View.VISIBLE);
                int time = cvideo.getVideotime();
                // Splits the duration by 60 with no zero padding, so 125 gives "2:5" and 60 gives
                // "1:0".
                video_time.setText(time / 60 + ":" + time % 60);
                uploadImage.setState(3);
                break;

            case 2:
                fail.setVisibility(View.VISIBLE);
                chat_item_upload.setVisibility(View.GONE);
                video_time.setVisibility(View.GONE);
                uploadImage.setState(4);
                fail.setOnClickListener(v -> onItemClickListener.onFailClick(helper.getAdapterPosition(), data));
                break;
            case 4:
                fail.setVisibility(View.GONE);
                chat_item_upload.setVisibility(View.GONE);
                video_time.setVisibility(View.GONE);
                uploadImage.setState(2);
                break;
            case 3:
                fail.setVisibility(View.GONE);
                chat_item_upload.setVisibility(View.GONE);
                video_time.setVisibility(View.GONE);
                uploadImage.setState(1);
                break;
        }
        //原始尺寸
        float oheight = cvideo.getHeight();
        float owith = cvideo.getWidth();
        int currentwith = 100;
        int currentheight = 200;
        final RelativeLayout RlImage = helper.getView(R.id.vLL);
        if (oheight > 0 && owith > 0) {
            // The sent layout's container is cast to LinearLayout.LayoutParams, while the received
            // video uses RelativeLayout params, so each cast depends on the parent in its own
            // layout.
            LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) RlImage.getLayoutParams();
            //缩放后尺寸
            float proportion = owith / oheight;//宽高比例
            if (proportion > 1) {
                //目标选窄计算
                if (owith > Utils.Maxwidth) {
                    currentwith = Utils.Maxwidth;
                    param.width = Utils.Maxwidth;
                    currentheight = (int) (currentwith / proportion);
                    param.height = currentheight;
                } else {
                    currentwith = (int) owith;
                    if (currentwith <= Utils.minwidth) currentwith = Utils.minwidth;
                    param.width = currentwith;
                    currentheight = (int) (currentwith / proportion);
                    param.height = currentheight;
                }
            } else {
                //目标选短计算
                if (owith > Utils.Max2width) {
                    currentwith = Utils.Max2width;
                    param.width = Utils.Max2width;
                    currentheight = (int) (Utils.Max2width / proportion);
                    param.height = currentheight;
                } else {
                    currentwith = (int) owith;
                    if (currentwith <= Utils.minwidth) currentwith = Utils.minwidth;
                    param.width = currentwith;
                    currentheight = (int) (currentwith / proportion);
                    param.height = currentheight;
                }
            }
            RlImage.setLayoutParams(param);
        }
        String pathc = cvideo.getLocalVideoThumbnail();
        LogUtil.d(TAG, "HandlerSendVideo::localVideoThumbnail is: " + pathc);
        // Thumbnail lookup order: the local thumbnail file, else the hash-named cache file, else
        // the Base64 thumbnail decoded into that cache file. An empty local path becomes a
        // time-stamped "nullerror" name, so the first check fails and the next step is tried.
        pathc = TextUtils.isEmpty(pathc) ? MyConfig.BAT_DOCUMENTS_DIR + TimeUtils.getCurrentTime() + "nullerror" + ".b" : pathc;
        String userUrlHash = cvideo.getVideoUrlHash();
        String video_thumbnail = cvideo.getVideoThumbnail();
        String path = MyConfig.BAT_CACHE_DIR + userUrlHash + "thumbnail" + ".png";
        File file = new File(pathc);
        if (!file.exists()) {
            file = new File(path);
            if (!file.exists()) {
                if (!TextUtils.isEmpty(video_thumbnail)) {
                    byte[] decode = Base64.decode(video_thumbnail, Base64.DEFAULT);
                    NettyMsgUtils.getInstance(mGson).getFileByBytes(decode, MyConfig.BAT_CACHE_DIR, userUrlHash + "thumbnail" + ".png");
                }

            }

        }
        Glide.with(context).load(file)
                .centerCrop()
                .transition(DrawableTransitionOptions.withCrossFade())
                .override(currentwith, currentheight)
                .into(Imgview);
        // Upload overlay callbacks. suspend shows the fail icon and writes state 2 for fp through
        // UserGroupChatMessageHelper, without changing the bean. viewclick opens the viewer.
        // Complete sets the bean to 1 and the view to 3, matching case 1 of the switch above.
        uploadImage.setOnStateClickListener(new uploadImageChatLodingView.OnStateClickListener() {
            @Override
            public void suspend() {
                fail.setVisibility(View.VISIBLE);
                UserGroupChatMessageHelper.getSingleton().modifyMessageState(fp, 2);
            }

            @Override
            public void viewclick() {
                onItemClickListener.onImageClick(Imgview, fp);
            }

            @Override
            public void Complete() {
                cvideo.setSendState(1);
                uploadImage.setState(3);
            }
        });
        // The long press is caught on the overlay, but Imgview is passed to the listener as the
        // anchor view.
        uploadImage.setOnLongClickListener(v -> {
            onItemClickListener.onLongPressMessageClick(Imgview, helper.getAdapterPosition(), data, null);
            return true;
        });
    }

    /**
     * 发送的文件
     *
     * @param data file
     */
    private void HandlerSendFile(BaseViewHolder helper, ChatBaseBean data) {
        // Sent file card: forward badge, type icon, display name and size, followed by the
        // send-state indicators.
        final ChatFileBean cfile = (ChatFileBean) data;
        setMessageTime(helper, data);
        setHead(helper, data);
        LinearLayout fileLL = helper.getView(R.id.fileLL);
        TextView fileNameTv = helper.getView(R.id.fileNameTv);
        TextView fileSizeTv = helper.getView(R.id.fileSizeTv);
        LinearLayout file_forward_send = helper.getView(R.id.file_forward_send);
        ImageView fileImg = helper.getView(R.id.IdImg);
        if (data.isIs_forward()) file_forward_send.setVisibility(View.VISIBLE);
        else file_forward_send.setVisibility(View.GONE);

        fileLL.setOnLongClickListener(v -> {
            onItemClickListener.onLongPressMessageClick(fileLL, helper.getAdapterPosition(), data, null);
            return true;
        });
        fileLL.setOnClickListener(v -> {
            // recive = false marks this as a sent file for the listener.
            if (onItemClickListener != null) onItemClickListener.onFileClick(cfile, false);
        });
        String fileName = cfile.getFileName();
        String extension = cfile.getExtension();
        LogUtil.d(TAG, "HandlerSendFile::fileName is: " + fileName + " and extension is: " + extension);
        fileImg.setImageResource(Utils.getInstance().getFileIcon(extension));
        fileName = TextUtils.isEmpty(extension) ? fileName : fileName + "." + extension;
        fileNameTv.setText(fileName);
        fileSizeTv.setText(Utils.getInstance().formetFileSize(cfile.getFileSize()));
        senderState(helper, data);

    }

    /**
     * 发送名片
     */
    private void HandlerSendBcard(BaseViewHolder helper, ChatBaseBean data) {
        // Sent contact card. The avatar logic matches the received card, but the default logo is
        // set first, and send-state indicators follow.
        final ChatBcardBean chat_bcard = (ChatBcardBean) data;
        setMessageTime(helper, data);
        setHead(helper, data);
        boolean is_forward = data.isIs_forward();
        LogUtil.d(TAG, "HandlerSendBcard::forward is: " + is_forward);
        LinearLayout contact_forward_send = helper.getView(R.id.contact_forward_send);
        if (is_forward) contact_forward_send.setVisibility(View.VISIBLE);
        else contact_forward_send.setVisibility(View.GONE);
        LinearLayout bcardLL = helper.getView(R.id.bcardLL);
        ImageView IdImg = helper.getView(R.id.IdImg);
        TextView nameTv = helper.getView(R.id.nameTv);
        TextView batmsgidTv = helper.getView(R.id.batmsgidTv);
        bcardLL.setOnClickListener(v -> onItemClickListener.BcardClick(chat_bcard));
        bcardLL.setOnLongClickListener(v -> {
            onItemClickListener.onLongPressMessageClick(bcardLL, helper.getAdapterPosition(), chat_bcard, null);
            return true;
        });
        String businessCardImgPath = chat_bcard.getBusinessCardImgPath();
        String businessCardName = chat_bcard.getBusinessCardName();
        businessCardImgPath = businessCardImgPath.replace("\"", "");
        if (Patterns.WEB_URL.matcher(businessCardImgPath).matches() || URLUtil.isValidUrl(businessCardImgPath)) {
            Glide.with(context).load(businessCardImgPath)
                    .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                    .thumbnail(0.5f)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(IdImg);
        } else {
            RingBean ringBean = new RingBean();
            ringBean.setName(businessCardName);
            ringBean.setAvater(businessCardImgPath);
            ringBean.setType(1);
            IdImg.setTag(businessCardImgPath + businessCardName);
            // The placeholder logo is set before the asynchronous request, so a rebound view does
            // not keep the previous card's avatar while waiting.
            IdImg.setImageResource(R.mipmap.logo1);
            RingHeadNetWork.getInstence().getBitmap(ringBean, IdImg.getHeight(), new RingHeadNetWork.BitmapListener() {
                @Override
                public void onListenerOk(String tag, Bitmap bitmap) {
                    if (context != null) {
                        context.runOnUiThread(() -> {
                            String nowTag = String.valueOf(IdImg.getTag());
                            if (tag.equalsIgnoreCase(nowTag)) {
                                if (bitmap != null) IdImg.setImageBitmap(bitmap);
                            }

                        });
                    }
                }

                @Override
                public void onError(String tag) {
                    if (context != null) {
                        context.runOnUiThread(() -> {
                            String nowTag = String.valueOf(IdImg.getTag());
                            if (tag.equalsIgnoreCase(nowTag))
                                IdImg.setImageResource(R.mipmap.logo1);

                        });
                    }

                }
            });
        }
        nameTv.setText(businessCardName);
        // The bat_id_format resource receives the card's BatMsgId as its single argument.
        batmsgidTv.setText(String.format(context.getString(R.string.bat_id_format), chat_bcard.getBatMsgId()));
        senderState(helper, data);

    }

    /**
     * Sent voice rows have a single progress bar, so onVoiceClick receives null for the download
     * bar. Unlike the received side, the file on disk is not checked here.
     */
    private void HandlerSendVoice(BaseViewHolder helper, ChatBaseBean data) {
        final ChatVoiceBean vboice = (ChatVoiceBean) data;
        setMessageTime(helper, data);
        setHead(helper, data);
        LinearLayout mLl = helper.getView(R.id.voiceLL);
        TextView voicetime = helper.getView(R.id.voicetime);
        ImageView voiceIm = helper.getView(R.id.voiceImg);
        CustomProgressBarTwo mProgress = helper.getView(R.id.progress);
        mLl.setOnClickListener(v -> onItemClickListener.onVoiceClick(data, voiceIm, mProgress, null));
        mLl.setOnLongClickListener(v -> {
            onItemClickListener.onLongPressMessageClick(mLl, helper.getAdapterPosition(), data, null);
            return true;
        });
        voicetime.setText(vboice.getVoicetime() + "\u301e");
        senderState(helper, data);
    }

    /**
     * 发送图片，判断图片的大小然后加以显示
     */
    private void HandlerSendImage(BaseViewHolder helper, ChatBaseBean data) {
        // Computes the display size with the shared rule, then lets uploadState bind the overlay
        // and the thumbnail using that size.
        ChatImageBean cimage = (ChatImageBean) data;
        setMessageTime(helper, data);
        setHead(helper, data);
        final RelativeLayout RlImage = helper.getView(R.id.imgContent);
        boolean is_forward = data.isIs_forward();
        LogUtil.d(TAG, "HandlerSendImage::forward is: " + is_forward);
        TextView tv_notify = helper.getView(R.id.right_top_notify);
        if (is_forward) tv_notify.setVisibility(View.VISIBLE);
        else tv_notify.setVisibility(View.GONE);
        //原始尺寸
        float oheight = cimage.getHeight();
        float owith = cimage.getWidth();
        int currentwith = 100;
        int currentheight = 200;
        if (oheight > 0 && owith > 0) {
            LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) RlImage.getLayoutParams();
            //缩放后尺寸

            float proportion = owith / oheight;//宽高比例
            if (proportion > 1) {
                //目标选窄计算
                if (owith > Utils.Maxwidth) {
                    currentwith = Utils.Maxwidth;
                    param.width = Utils.Maxwidth;
                    currentheight = (int) (currentwith / proportion);
                    param.height = currentheight;
                } else {
                    currentwith = (int) owith;
                    if (currentwith <= Utils.minwidth) currentwith = Utils.minwidth;
                    param.width = currentwith;
                    currentheight = (int) (currentwith / proportion);
                    param.height = currentheight;
                }
            } else {
                //目标选短计算
                if (owith > Utils.Max2width) {
                    currentwith = Utils.Max2width;
                    param.width = Utils.Max2width;
                    currentheight = (int) (Utils.Max2width / proportion);
                    param.height = currentheight;
                } else {
                    currentwith = (int) owith;
                    if (currentwith <= Utils.minwidth) currentwith = Utils.minwidth;
                    param.width = currentwith;
                    currentheight = (int) (currentwith / proportion);
                    param.height = currentheight;
                }
            }
            RlImage.setLayoutParams(param);
        }
        // The computed size is passed on because Glide's override in uploadState needs it; with no
        // valid dimensions it is the 100x200 default.
        uploadState(helper, cimage, currentwith, currentheight);
    }

    /**
     * 分离出来的方法，用于图片上传状态
     *
     * @param helper
     * @param imageBean
     */
    private void uploadState(BaseViewHolder helper, final ChatImageBean imageBean, int currentwith, int currentheight) {
        // Binds the upload overlay for a sent image, wires its callbacks, then loads the thumbnail
        // through the local, cache, then Base64 fallback.
        LogUtil.d(TAG, "uploadState::index is: " + helper.getLayoutPosition() + " and ChatImageBean is :" + imageBean.toString());
        final uploadImageChatLodingView uploadImage = helper.getView(R.id.uploadImage);
        final ImageView fail = helper.getView(R.id.chat_item_fail);
        final RoundCornerImageView Imgview = helper.getView(R.id.ImgView);
        //重置
        uploadImage.setTemporaryProgress(0);
        uploadImage.setCurrentProgress(0);
        ImageView chat_item_upload = helper.getView(R.id.readImg);
        final String fp = imageBean.getFp();
        // Maps sendState to the overlay state: 1 becomes 4; 2 becomes 4 plus the fail icon and
        // retry click; 3 becomes 1; 4 becomes 2. Images map sendState 1 to 4, whereas videos map
        // it to 3. Complete() below has to keep using this method's case 1 value.
        switch (imageBean.getSendState()) {
            case 1:
                fail.setVisibility(View.GONE);
                chat_item_upload.setVisibility(View.GONE);
                uploadImage.setState(4);
                break;
            case 3:
                fail.setVisibility(View.GONE);
                chat_item_upload.setVisibility(View.GONE);
                uploadImage.setState(1);
                break;
            case 2:
                fail.setVisibility(View.VISIBLE);
                chat_item_upload.setVisibility(View.GONE);
                uploadImage.setState(4);
                fail.setOnClickListener(v -> onItemClickListener.onFailClick(helper.getAdapterPosition(), imageBean));
                break;
            case 4:
                fail.setVisibility(View.GONE);
                chat_item_upload.setVisibility(View.GONE);
                uploadImage.setState(2);
                break;
        }
        uploadImage.setOnStateClickListener(new uploadImageChatLodingView.OnStateClickListener() {
            @Override
            public void suspend() {
                fail.setVisibility(View.VISIBLE);
                // Writes state 2 for fp to the database and shows the fail icon; the bean in
                // memory keeps its current sendState.
                UserGroupChatMessageHelper.getSingleton().modifyMessageState(fp, 2);
            }

            @Override
            public void viewclick() {
                onItemClickListener.onImageClick(Imgview, fp);
            }

            @Override
            public void Complete() {
                // Sets the bean and the view together, so a later rebind reaches case 1 and shows
                // the same overlay state.
                imageBean.setSendState(1);
                uploadImage.setState(4);
            }
        });

        uploadImage.setOnLongClickListener(v -> {
            onItemClickListener.onLongPressMessageClick(Imgview, helper.getAdapterPosition(), imageBean, null);
            return true;
        });

        // Any exception in the thumbnail step is printed and swallowed; the ImageView then keeps
        // whatever it showed before.
        try {
            String localImagePath = imageBean.getLocalThumbnail();
            LogUtil.d(TAG, "uploadState::localImagePath is: " + localImagePath);
            // An empty local thumbnail path becomes a "nullerror" name, so the next existence
            // check fails and the hash-named cache file is tried instead.
            localImagePath = TextUtils.isEmpty(localImagePath) ? MyConfig.BAT_DOCUMENTS_DIR + TimeUtils.getCurrentTime() + "nullerror" + ".a" : localImagePath;
            String min_img = imageBean.getThumbnail();
            String userUrlHash = imageBean.getImageUrlHash();
            String path = MyConfig.BAT_CACHE_DIR + userUrlHash + "thumbnail" + ".png";
            File file = new File(localImagePath);
            if (!file.exists()) {
                file = new File(path);
                if (!file.exists()) {
                    if (!TextUtils.isEmpty(min_img)) {
                        byte[] decode = Base64.decode(min_img, Base64.DEFAULT);
                        NettyMsgUtils.getInstance(mGson).getFileByBytes(decode, MyConfig.BAT_CACHE_DIR, userUrlHash + "thumbnail" + ".png");
                    }
                }
            }
            Glide.with(context).load(file)
                    .error(R.drawable.loding_error)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .centerCrop()
                    .override(currentwith, currentheight)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(Imgview);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 发送的文字
     */
    private void HandlerSendText(BaseViewHolder helper, ChatBaseBean data) {
        // Sent text, also used for reply and forward rows. It follows the same rendering,
        // highlighting and long-press rules as HandlerAcceptText, with the right-hand reply views,
        // send-state indicators and no sender name.
        ChatTextBean ctext = (ChatTextBean) data;
        setMessageTime(helper, data);
        setHead(helper, data);
        LinearLayout ll = helper.getView(R.id.textLL);
        final GifTextView mContent = helper.getView(R.id.chat_item_content_text);
        ll.setOnLongClickListener(v -> {
            onItemClickListener.onLongPressMessageClick(ll, helper.getAdapterPosition(), data, mContent);
            return true;
        });
        mContent.setTextIsSelectable(true);//添加可长按属性

        mContent.setOnLongClickListener(v -> {
            Object flag = mContent.getTag(R.id.chat_item_content_text);
            boolean result = true;
            if (flag == null) {
                mContent.setTag(R.id.chat_item_content_text, true);
                onItemClickListener.onLongPressMessageClick(ll, helper.getAdapterPosition(), data, mContent);
            } else {
                result = (boolean) flag;
                mContent.setTag(R.id.chat_item_content_text, null);
            }
            return result;
        });
        String content = ctext.getContent();
        if (!TextUtils.isEmpty(content)) {
            mContent.setSpanText(Iapplication.getInstance().getDelyHander(), content, true);
            String at_names = ctext.getAt_names();
            if (!TextUtils.isEmpty(at_names)) {
                Spannable textSpan = (Spannable) mContent.getText();
                LogUtil.d(TAG, "HandlerSendText::at_names is: " + at_names);
                String[] split = at_names.split(",");
                for (int i = 0; i < split.length; i++) {
                    int begin = content.indexOf(split[i]);
                    LogUtil.d(TAG, "HandlerSendText::begin is: " + begin);
                    if (begin >= 0)//名字不在内容中时返回-1
                        textSpan.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.color_004A93)),
                                begin, begin + split[i].length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }

            }
        }
        senderState(helper, data);
        ChatReplyBean rightReplyBean = ctext.getReplyBean();
        if (rightReplyBean != null) {
            RelativeLayout right_view_reply = helper.getView(R.id.right_view_reply);
            TextView right_reply_name = helper.getView(R.id.right_reply_name);
            TextView right_reply_time = helper.getView(R.id.right_reply_time);
            TextView right_reply_conent = helper.getView(R.id.right_reply_content);
            ImageView expand_iv = helper.getView(R.id.expand_iv);

            //判断内容是否超过一行
            TextVUtils.addLayoutListenerOnce(right_reply_conent, () -> {
                // Example: reply text measuring 540 px on one line in a 400 px wide view shows the
                // expand icon, while 300 px hides it.
                TextPaint paint = right_reply_conent.getPaint();
                paint.setTextSize(right_reply_conent.getTextSize());
                int measureText = (int) paint.measureText(String.valueOf(right_reply_conent.getText()));
                if (measureText > right_reply_conent.getWidth()) {
                    expand_iv.setVisibility(View.VISIBLE);
                } else {
                    expand_iv.setVisibility(View.GONE);
                }

            });
            //当点击后
            expand_iv.setOnClickListener(v -> {
                if (right_reply_conent.getMaxLines() == 1) {
                    right_reply_conent.setSingleLine(false);
                    expand_iv.setImageDrawable(context.getResources().getDrawable(R.mipmap.collapse));

                } else {
                    right_reply_conent.setSingleLine(true);
                    expand_iv.setImageDrawable(context.getResources().getDrawable(R.mipmap.expand));

                }

            });
            // The reply block is made visible only in this branch; with no reply bean, this method
            // does not touch it.
            right_view_reply.setVisibility(View.VISIBLE);

            right_reply_name.setText(rightReplyBean.getName());
            right_reply_time.setText(TimeUtils.getHHmm(rightReplyBean.getTime(), context));
            right_reply_conent.setText(rightReplyBean.getContent());
        } else LogUtil.d(TAG, "right reply bean is null!!!");

    }

    /**
     * item 消息页面点击事件
     */
    public interface OnItemClickListener {
       
        //点击地址
        void addressClick(String latitude, String longitude);

        //长按点击
        void onLongPressMessageClick(View v, int index, ChatBaseBean msgbase, View voiceView);

        //查看大图
        void onImageClick(ImageView imgView, String fp);

        //开始播放语音
        void onVoiceClick(ChatBaseBean cvoice, ImageView voiceIm, CustomProgressBarTwo progress_voice, CustomProgressBarTwo progress_down);

        //查看名片
        void BcardClick(ChatBcardBean chat_bcard);

        //提示数据的条数
        void multiselectionCount(int CheckCount);

        //点击发送失败的
        void onFailClick(int adapterPosition, ChatBaseBean chatBaseBean);

        //点击文件
        void onFileClick(ChatFileBean cfile, boolean recive);

        /**
         * Called only for welcome notices, when their notify text is tapped.
         */
        void onNotifyClick();

        void onHeaderLongClick(ChatBaseBean chatBaseBean);

        /**
         * Receives the full bean of the row whose sender name was tapped.
         */
        void onNameClick(ChatBaseBean message);//点击名字
    }

    /**
     * Subtracts the stored diff from SPUserKeyUtils from the bean time and falls back to the
     * current clock when the result is 0 or below. Example: time 1,000,500 with diff 500 gives
     * 1,000,000; time 300 with diff 500 gives -200, which is replaced by
     * System.currentTimeMillis().
     */
    private void setMessageTime(BaseViewHolder helper, ChatBaseBean baseBean) {
        long time = baseBean.getTime();
        long diffTime = SPUserKeyUtils.getInstance().getDiffTime();
        LogUtil.d(TAG, "setMessageTime::time is: " + time + " and diffTime is: " + diffTime);
        time -= diffTime;
        time = (time <= 0) ? System.currentTimeMillis() : time;
        // Revoke (24) and notify (25) rows skip myTimeTv and get only the date header below.
        if (baseBean.getType() != 24
                && baseBean.getType() != 25) {
            helper.setText(R.id.myTimeTv, TimeUtils.getHHmm(time, context));
        }
        // The ShowTimeTv header appears when either flag is true and is formatted by
        // DateTime.getTimePoint1; otherwise it is hidden, so a recycled header does not linger.
        boolean isShowTime = baseBean.isShowTime();
        boolean isShowTimeByRefresh = baseBean.isShowTimeByRefresh();
        boolean flagIs = false;
        if (isShowTime) flagIs = true;
        if (isShowTimeByRefresh) flagIs = true;
        TextView tv_showTime = helper.getView(R.id.ShowTimeTv);
        if (flagIs) {
            tv_showTime.setVisibility(View.VISIBLE);
            tv_showTime.setText(DateTime.getInstens().getTimePoint1(time));
        } else tv_showTime.setVisibility(View.GONE);

    }

    /**
     * A String error is shown verbatim, and an Integer is turned into text by
     * Utils.getFileErrorNotifyText. Anything else, including null, falls back to
     * media_download_fail.
     */
    private String showErrorMsg(Object errorInfo) {
        String errorShow = context.getResources().getString(R.string.media_download_fail);
        if (errorInfo instanceof String) errorShow = String.valueOf(errorInfo);
        else if (errorInfo instanceof Integer) {
            int error = (int) errorInfo;
            errorShow = Utils.getInstance().getFileErrorNotifyText(context, error);
        }
        return errorShow;
    }

    private void setHead(BaseViewHolder helper, final ChatBaseBean bean) {
    }

    /***
     * 发送状态：3 发送中，2/4 发送失败，1 发送成功
     */
    private void senderState(BaseViewHolder helper, final ChatBaseBean bean) {
        // Only messages with sendingMode 1 get indicators; for any other mode the views are left
        // untouched. readImg gets a max width of 1 and is hidden in every listed state. In the
        // non-failure states the fail icon is INVISIBLE rather than GONE, so it still reserves its
        // space. A sendState outside 1 to 4 changes nothing.
        if (bean.getSendingMode() != 1) return;
        ProgressBar chat_item_progress = helper.getView(R.id.chat_item_progress);
        ImageView fail = helper.getView(R.id.chat_item_fail);
        ImageView chat_item_upload = helper.getView(R.id.readImg);
        chat_item_upload.setMaxWidth(1);
        switch (bean.getSendState()) {
            case 3: //发送中
                chat_item_progress.setVisibility(View.VISIBLE);
                fail.setVisibility(View.INVISIBLE);
                chat_item_upload.setVisibility(View.GONE);
                break;
            case 2: //发送失败
            case 4:
                chat_item_progress.setVisibility(View.GONE);
                fail.setVisibility(View.VISIBLE);
                chat_item_upload.setVisibility(View.GONE);
                // The position is read when the click happens, so the retry targets the row's
                // current index.
                fail.setOnClickListener(v -> onItemClickListener.onFailClick(helper.getAdapterPosition(), bean));
                break;
            case 1: //发送成功
                chat_item_progress.setVisibility(View.GONE);
                fail.setVisibility(View.INVISIBLE);
                chat_item_upload.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Replaces any listener set before. Rows already bound look up the field when they are tapped,
     * so they pick up the new listener without being rebound.
     */
    public void addItemClickListener(GroupChatAdapter.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

}
