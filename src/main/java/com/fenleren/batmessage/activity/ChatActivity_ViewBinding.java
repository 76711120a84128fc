/*
 * Binds the chat screen's views from the layout into ChatActivity's fields and routes the clicks
 * of six views to its single OnClick method. The constructor looks up each required view by id and
 * casts it to the field's type. Views that take clicks are also kept in this object's own fields.
 * unbind clears the activity's fields, then detaches and drops those six listeners, and it may run
 * only once per binding.
 */
package com.fenleren.batmessage.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bigkoo.pickerview.lib.WheelView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.fenleren.batlibrary.FontView.TMLTextView;
import com.fenleren.batmessage.R;
import com.fenleren.batmessage.view.CustomTitleBar;
import com.fenleren.batmessage.view.VoiceRectView;
import com.fenleren.batmessage.widget.NoScrollViewPager;
import com.fenleren.batmessage.widget.StateButton;

public class ChatActivity_ViewBinding implements Unbinder {
    /**
     * Cleared by unbind; a null value marks the binding as already released.
     */
    private ChatActivity target;

    /**
     * mButton, mShowMoreBg and mCancelReply hold the same views as the activity fields of the same
     * names, kept here so their listeners can still be removed after the activity fields are
     * nulled.
     */
    private View mButton;

    private View mShowMoreBg;

    private View mCancelReply;

    /**
     * These three views take clicks but have no activity field, so this object holds the only
     * reference used to detach them.
     */
    private View deletTv;
    private View forwardTv;
    private View cancelMore;

    /**
     * The decor view is the lookup root, so this needs the content view to be set already; any
     * missing id throws instead of leaving a field null.
     */
    public ChatActivity_ViewBinding(ChatActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public ChatActivity_ViewBinding(ChatActivity target, View source) {
        this.target = target;

        // Each lookup names its field in the description, and that text appears in the exception
        // if the id is absent or the view has another type.
        target.mychatList = Utils.findRequiredViewAsType(source, R.id.my_chat_list, "field 'mychatList'", RecyclerView.class);
        target.RefreshView = Utils.findRequiredViewAsType(source, R.id.RefreshView, "field 'RefreshView'", SmartRefreshLayout.class);
        target.emotionVoice = Utils.findRequiredViewAsType(source, R.id.emotion_voice, "field 'emotionVoice'", ImageView.class);
        target.editText = Utils.findRequiredViewAsType(source, R.id.edittext, "field 'editText'", EditText.class);
        target.voiceText = Utils.findRequiredViewAsType(source, R.id.voice_text, "field 'voiceText'", TextView.class);
        target.emotionButton = Utils.findRequiredViewAsType(source, R.id.emotion_button, "field 'emotionButton'", ImageView.class);
        target.emotionAdd = Utils.findRequiredViewAsType(source, R.id.emotion_add, "field 'emotionAdd'", ImageView.class);
        target.emotionSend = Utils.findRequiredViewAsType(source, R.id.emotion_send, "field 'emotionSend'", StateButton.class);
        target.viewpager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewpager'", NoScrollViewPager.class);
        target.emotionLayout = Utils.findRequiredViewAsType(source, R.id.emotion_layout, "field 'emotionLayout'", RelativeLayout.class);
        target.voiceRl = Utils.findRequiredViewAsType(source, R.id.voice_rl, "field 'voiceRl'", RelativeLayout.class);
        target.moreLl = Utils.findRequiredViewAsType(source, R.id.more_ll, "field 'moreLl'", LinearLayout.class);
        target.voiceIv = Utils.findRequiredViewAsType(source, R.id.voice_iv, "field 'voiceIv'", ImageView.class);
        target.leftSlideIv = Utils.findRequiredViewAsType(source, R.id.leftSlide_iv, "field 'leftSlideIv'", ImageView.class);
        target.del1 = Utils.findRequiredViewAsType(source, R.id.del1, "field 'del1'", ImageView.class);
        target.del = Utils.findRequiredViewAsType(source, R.id.del, "field 'del'", ImageView.class);
        target.volaLeftIv = Utils.findRequiredViewAsType(source, R.id.vola_left_iv, "field 'volaLeftIv'", VoiceRectView.class);
        target.volaRightIv = Utils.findRequiredViewAsType(source, R.id.vola_right_iv, "field 'volaRightIv'", VoiceRectView.class);
        target.timeTv = Utils.findRequiredViewAsType(source, R.id.time_tv, "field 'timeTv'", TextView.class);
        View view;
        // A view that is both a field and a click target is found once and cast for the activity
        // field, and the uncast view is kept for unbinding.
        view = Utils.findRequiredView(source, R.id.test_bt, "field 'mButton' and method 'OnClick'");
        target.mButton = Utils.castView(view, R.id.test_bt, "field 'mButton'", Button.class);
        mButton = view;
        // Every click listener here forwards to target.OnClick, so that method must tell the six
        // sources apart by view id; the debouncing wrapper drops rapid repeated taps.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.OnClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.show_more_bg, "field 'mShowMoreBg' and method 'OnClick'");
        target.mShowMoreBg = Utils.castView(view, R.id.show_more_bg, "field 'mShowMoreBg'", LinearLayout.class);
        mShowMoreBg = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.OnClick(p0);
            }
        });
        // Plain field lookups resume after the two clickable views; their order among themselves
        // does not matter, only that all the ids exist in the layout.
        target.mShowDoneTv = Utils.findRequiredViewAsType(source, R.id.show_done_tv, "field 'mShowDoneTv'", TextView.class);
        target.mBottomFunction = Utils.findRequiredViewAsType(source, R.id.bottom_function, "field 'mBottomFunction'", LinearLayout.class);
        target.multi_selection = Utils.findRequiredViewAsType(source, R.id.multi_selection, "field 'multi_selection'", RelativeLayout.class);
        target.zhongTiTv = Utils.findRequiredViewAsType(source, R.id.zhongTiTv, "field 'zhongTiTv'", TMLTextView.class);
        target.mReplyView = Utils.findRequiredViewAsType(source, R.id.view_reply, "field 'mReplyView'", RelativeLayout.class);
        target.mReplyName = Utils.findRequiredViewAsType(source, R.id.reply_name, "field 'mReplyName'", TextView.class);
        target.mReplyTime = Utils.findRequiredViewAsType(source, R.id.reply_time, "field 'mReplyTime'", TextView.class);
        target.mReplyContent = Utils.findRequiredViewAsType(source, R.id.reply_content, "field 'mReplyContent'", TextView.class);
        view = Utils.findRequiredView(source, R.id.cancel_reply, "field 'mCancelReply' and method 'OnClick'");
        target.mCancelReply = Utils.castView(view, R.id.cancel_reply, "field 'mCancelReply'", ImageView.class);
        mCancelReply = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.OnClick(p0);
            }
        });
        // mReplyIndex is bound as a plain View without a cast, so a view of any type with this id
        // is accepted.
        target.mReplyIndex = Utils.findRequiredView(source, R.id.reply_index, "field 'mReplyIndex'");
        target.moreList = Utils.findRequiredViewAsType(source, R.id.more_list, "field 'moreList'", RecyclerView.class);
        target.vpItem = Utils.findRequiredViewAsType(source, R.id.vp_item, "field 'vpItem'", ViewPager.class);
        target.llPoint = Utils.findRequiredViewAsType(source, R.id.ll_point, "field 'llPoint'", LinearLayout.class);
        target.llContent = Utils.findRequiredViewAsType(source, R.id.ll_content, "field 'llContent'", LinearLayout.class);
        target.rlTime = Utils.findRequiredViewAsType(source, R.id.rl_time, "field 'rlTime'", RelativeLayout.class);
        target.wheel = Utils.findRequiredViewAsType(source, R.id.wheel, "field 'wheel'", WheelView.class);
        target.tvCancel = Utils.findRequiredViewAsType(source, R.id.tv_cancel, "field 'tvCancel'", TextView.class);
        target.tvConfirm = Utils.findRequiredViewAsType(source, R.id.tv_confirm, "field 'tvConfirm'", TextView.class);
        target.ivTime = Utils.findRequiredViewAsType(source, R.id.iv_time, "field 'ivTime'", ImageView.class);
        target.customTitleBar = Utils.findRequiredViewAsType(source, R.id.custom_bar, "field 'customTitleBar'", CustomTitleBar.class);

        // deletTv, forwardTv and cancelMore are looked up only for their clicks and are not stored
        // on the activity.
        view = Utils.findRequiredView(source, R.id.deletTv, "method 'OnClick'");
        deletTv = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.OnClick(p0);
            }
        });

        view = Utils.findRequiredView(source, R.id.forwardTv, "method 'OnClick'");
        forwardTv = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.OnClick(p0);
            }
        });

        view = Utils.findRequiredView(source, R.id.cancel_more, "method 'OnClick'");
        cancelMore = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.OnClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        // The target is read into a local and the field is cleared before anything else, so a
        // second call hits the guard and throws.
        ChatActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling every bound field drops the activity's references to its views; code in
        // ChatActivity that runs after unbind sees null here.
        target.mychatList = null;
        target.RefreshView = null;
        target.emotionVoice = null;
        target.editText = null;
        target.voiceText = null;
        target.emotionButton = null;
        target.emotionAdd = null;
        target.emotionSend = null;
        target.viewpager = null;
        target.emotionLayout = null;
        target.voiceRl = null;
        target.moreLl = null;
        target.voiceIv = null;
        target.leftSlideIv = null;
        target.del1 = null;
        target.del = null;
        target.volaLeftIv = null;
        target.volaRightIv = null;
        target.timeTv = null;
        target.mButton = null;
        target.mShowMoreBg = null;
        target.mShowDoneTv = null;
        target.mBottomFunction = null;
        target.multi_selection = null;
        target.zhongTiTv = null;
        target.mReplyView = null;
        target.mReplyName = null;
        target.mReplyTime = null;
        target.mReplyContent = null;
        target.mCancelReply = null;
        target.mReplyIndex = null;
        target.moreList = null;
        target.vpItem = null;
        target.llPoint = null;
        target.llContent = null;
        target.rlTime = null;
        target.wheel = null;
        target.tvCancel = null;
        target.tvConfirm = null;
        target.ivTime = null;
        target.customTitleBar = null;

        // Listeners are removed from the held views, which still exist, so a late click cannot
        // call OnClick on an unbound activity.
        mButton.setOnClickListener(null);
        mButton = null;
        mShowMoreBg.setOnClickListener(null);
        mShowMoreBg = null;
        mCancelReply.setOnClickListener(null);
        mCancelReply = null;
        deletTv.setOnClickListener(null);
        deletTv = null;
        forwardTv.setOnClickListener(null);
        forwardTv = null;
        cancelMore.setOnClickListener(null);
        cancelMore = null;
    }
}
