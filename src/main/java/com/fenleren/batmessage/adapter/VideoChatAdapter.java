/*
 * Binds a video chat and live room message list, where each VideoChatBean's view type picks a
 * layout registered in the constructor. convert sends each row to a binder for received live text,
 * received text, sent text, gift messages, live gift messages or room entry notices. Text binders
 * show the content plus, when a translation exists, a second line with a divider. Gift binders
 * load the gift image with Glide and show the count. Every count view goes through one shared
 * NumberAnim, which stops the previous pop animation before starting the next. Level badges are
 * drawn by ThemeUtils.setLevelList.
 */
package com.fenleren.batmessage.adapter;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fenleren.batmessage.R;
import com.fenleren.batmessage.bean.SendGiftBean;
import com.fenleren.batmessage.bean.VideoChatBean;
import com.fenleren.batmessage.utils.ThemeUtils;
import com.fenleren.batmessage.view.MagicTextView;
import com.fenleren.batmessage.widget.GifTextView;

public class VideoChatAdapter extends BaseMultiItemQuickAdapter<VideoChatBean, BaseViewHolder> {
    private static final String TAG = "VideoChatAdapter";
    /**
     * There is one instance for the whole adapter, so only the most recently bound gift count
     * animates. Binding a new gift row cuts off the animation on the earlier one.
     */
    private final NumberAnim giftNumberAnim;
    private final Activity context;

    public interface OnItemClickListener{

    }

    private OnItemClickListener onItemClickListener;

    public VideoChatAdapter(Activity context) {
        super(null);
        giftNumberAnim = new NumberAnim();
        this.context = context;
        // Types 23 and 24 share a layout and a binder, as do 38 and 39. Type 25 inflates the
        // notice layout, but convert has no case for it, so its views show only what the layout
        // defines.
        addItemType(23, R.layout.item_video_live_accept_text);
        addItemType(24, R.layout.item_video_live_accept_text);
        addItemType(1, R.layout.item_video_chat_accept_text);
        addItemType(8, R.layout.item_video_chat_send_text);
        addItemType(39, R.layout.item_send_gift);
        addItemType(38, R.layout.item_send_gift);
        addItemType(41, R.layout.item_video_chat_accept_gift);
        addItemType(25, R.layout.item_video_chat_notic);
        addItemType(48, R.layout.item_live_inter_room);
    }

    @Override
    protected void convert(BaseViewHolder holder, VideoChatBean item) {
        switch (holder.getItemViewType()) {
            case 23:
            case 24:
                HandlerLiveAcceptText(holder, item);
                break;
            case 1:
                HandlerAcceptText(holder, item);
                break;
            case 8:
                HandlerSendText(holder, item);
                break;
            case 38:
            case 39:
                showGift(holder, item);
                break;
            case 41:
                showLiveGift(holder, item);
                break;
            case 48:
                showInterRoom(holder, item);
                break;
        }
    }
    /**
     * Room entry rows show only the sender name and the level badge.
     */
    private void showInterRoom(BaseViewHolder holder, VideoChatBean item) {
        TextView userNameTv = holder.getView(R.id.user_name);
        ImageView  levelNumberIv=holder.getView(R.id.iv_level_number);
        userNameTv.setText(item.getName());
        ThemeUtils.INSTANCE.setLevelList(levelNumberIv,item.getLevel());
    }

    private void showLiveGift(BaseViewHolder holder, VideoChatBean item) {
        SendGiftBean sendGiftBean = item.getSendGiftBean();
        // Without a SendGiftBean nothing is bound, so a reused holder keeps its previous content.
        // The name comes from the SendGiftBean, while the level comes from the VideoChatBean
        // itself.
        if (sendGiftBean != null) {
            TextView userNameTv = holder.getView(R.id.user_name);
            userNameTv.setText(sendGiftBean.getName());
            userNameTv = holder.getView(R.id.chat_item_content_text);
            userNameTv.setText(context.getResources().getString(R.string.send_gift_to_model));
            ImageView  levelNumberIv=holder.getView(R.id.iv_level_number);
            ThemeUtils.INSTANCE.setLevelList(levelNumberIv,item.getLevel());
            ImageView giftIv = holder.getView(R.id.iv_gift);
            giftIv.setTag(System.currentTimeMillis());
            MagicTextView giftNum = holder.getView(R.id.mtv_giftNum);
            Glide.with(context).load(sendGiftBean.getGiftImg())
                    .thumbnail(0.5f).diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(giftIv);
            int count = sendGiftBean.getCount();
            // The count text is "x" plus the count, so 5 gives "x5". The raw count is also stored
            // as the view's tag before the pop animation starts.
            giftNum.setText("x" + count);
            giftNum.setTag(count);
            giftNumberAnim.showAnimator(giftNum);
        }
    }

    private void showGift(BaseViewHolder holder, VideoChatBean item) {
        SendGiftBean sendGiftBean = item.getSendGiftBean();
        if (sendGiftBean != null) {
            TextView userNameTv = holder.getView(R.id.send_name_tv);
            userNameTv.setText(sendGiftBean.getName());
            userNameTv = holder.getView(R.id.send_info_tv);
            userNameTv.setText(context.getResources().getString(R.string.send_gift_to_model));
            ImageView avatarIv = holder.getView(R.id.cv_send_gift_userIcon);
            String url = sendGiftBean.getAvatar();
            // The avatar must be non-null because the matcher reads it. A string that passes
            // either URL check is loaded as a circle. Anything else shows logo1 directly, without
            // a request.
            if (Patterns.WEB_URL.matcher(url).matches() || URLUtil.isValidUrl(url)){
                Glide.with(context)
                        .load(url)
                        .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                        .thumbnail(0.5f)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(avatarIv);
            }else {
                avatarIv.setImageResource(R.mipmap.logo1);
            }
            ImageView giftIv = holder.getView(R.id.iv_gift);
            giftIv.setTag(System.currentTimeMillis());
            MagicTextView giftNum = holder.getView(R.id.mtv_giftNum);
            Glide.with(context).load(sendGiftBean.getGiftImg())
                    .thumbnail(0.5f).diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(giftIv);
            int count = sendGiftBean.getCount();
            giftNum.setText("x" + count);
            giftNum.setTag(count);
            giftNumberAnim.showAnimator(giftNum);

        }
    }

    private void HandlerAcceptText(BaseViewHolder holder, VideoChatBean item) {
        GifTextView chat_item_content_text = holder.getView(R.id.chat_item_content_text);
        GifTextView chat_item_translate_text = holder.getView(R.id.chat_item_translate_text);
        View centerView = holder.getView(R.id.center_view);
        String translate = item.getTranslate();
        // A non-empty translation shows the translation line and the center divider. Otherwise
        // both are hidden, which also clears them on a reused holder.
        if (!TextUtils.isEmpty(translate)) {
            chat_item_translate_text.setVisibility(View.VISIBLE);
            centerView.setVisibility(View.VISIBLE);
            chat_item_content_text.setText(item.getContent());
            chat_item_translate_text.setText(translate);
        } else {
            chat_item_translate_text.setVisibility(View.GONE);
            centerView.setVisibility(View.GONE);
            chat_item_content_text.setText(item.getContent());
        }
    }
    private void HandlerLiveAcceptText(BaseViewHolder holder, VideoChatBean item) {
        GifTextView chat_item_content_text = holder.getView(R.id.chat_item_content_text);
        GifTextView chat_item_translate_text = holder.getView(R.id.chat_item_translate_text);
        View centerView = holder.getView(R.id.center_view);
        TextView userName = holder.getView(R.id.user_name);
        ImageView  levelNumberIv=holder.getView(R.id.iv_level_number);
        String translate = item.getTranslate();
        // Broadcaster messages show a fixed label in color_1FD5F9 instead of the sender name.
        // Other messages show the name followed by a colon in white. The color is set in both
        // branches because holders are reused between the two cases.
        if (item.isBro()){
            userName.setTextColor(ContextCompat.getColor(context,R.color.color_1FD5F9));
            userName.setText(context.getResources().getString(R.string.chat_broadcaster));
        }else {
            userName.setTextColor(ContextCompat.getColor(context,R.color.white));
            userName.setText(item.getName() +":");
        }
        ThemeUtils.INSTANCE.setLevelList(levelNumberIv,item.getLevel());
        if (!TextUtils.isEmpty(translate)) {
            chat_item_translate_text.setVisibility(View.VISIBLE);
            centerView.setVisibility(View.VISIBLE);
            chat_item_content_text.setText(item.getContent());
            chat_item_translate_text.setText(translate);
        } else {
            chat_item_translate_text.setVisibility(View.GONE);
            centerView.setVisibility(View.GONE);
            chat_item_content_text.setText(item.getContent());
        }
    }
    /**
     * Uses the same translation logic as HandlerAcceptText, here for sent text rows of type 8.
     */
    private void HandlerSendText(BaseViewHolder holder, VideoChatBean item) {
        GifTextView chat_item_content_text = holder.getView(R.id.chat_item_content_text);
        GifTextView chat_item_translate_text = holder.getView(R.id.chat_item_translate_text);
        View centerView = holder.getView(R.id.center_view);
        String translate = item.getTranslate();
        if (!TextUtils.isEmpty(translate)) {
            chat_item_translate_text.setVisibility(View.VISIBLE);
            centerView.setVisibility(View.VISIBLE);
            chat_item_content_text.setText(item.getContent());
            chat_item_translate_text.setText(translate);
        } else {
            chat_item_translate_text.setVisibility(View.GONE);
            centerView.setVisibility(View.GONE);
            chat_item_content_text.setText(item.getContent());
        }
    }

    public void addItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;

    }

    /**
     * Pops a view from 1.3 times its size back to normal over 200 ms. Only the last started set is
     * kept, so at most one of these animations runs.
     */
    static class NumberAnim {
        private Animator lastAnimator = null;

        public void showAnimator(View view) {
            // Listeners are removed before cancel so the old set reports no events. It is then
            // cancelled and ended before the new set replaces it.
            if (lastAnimator != null) {
                lastAnimator.removeAllListeners();
                lastAnimator.cancel();
                lastAnimator.end();
            }
            // Animating scaleX and scaleY together from the same values keeps the pop uniform in
            // both directions.
            ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, "scaleX", 1.3f, 1f);
            ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, "scaleY", 1.3f, 1f);
            AnimatorSet set = new AnimatorSet();
            set.playTogether(scaleX, scaleY);
            set.setDuration(200);
            lastAnimator = set;
            lastAnimator.start();
        }
    }

}
