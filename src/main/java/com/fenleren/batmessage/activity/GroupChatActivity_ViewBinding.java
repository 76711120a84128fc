/*
 * Looks up the group chat screen's views under a root view and assigns them to GroupChatActivity's
 * fields. Of the clickable views, three are also stored in activity fields, while the delete and
 * forward views get only a listener. Every lookup is required, so a missing id or a view of
 * another type fails while the binding is constructed. unbind nulls every field it assigned,
 * detaches the five listeners and refuses to run twice.
 */
package com.fenleren.batmessage.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.fenleren.batlibrary.FontView.TMLTextView;
import com.fenleren.batmessage.R;
import com.fenleren.batmessage.view.CustomTitleBar;
import com.fenleren.batmessage.view.VoiceRectView;
import com.fenleren.batmessage.widget.NoScrollViewPager;
import com.fenleren.batmessage.widget.StateButton;

/**
 * Binds the group chat views and routes five clickable views to the activity's OnClick method.
 */
public class GroupChatActivity_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared by unbind; a null value afterwards marks the bindings as
   * released.
   */
  private GroupChatActivity target;

  /**
   * The click views are kept apart from the activity fields because unbind must remove their
   * listeners, even for views that have no field.
   */
  private View showDoneClickView;

  private View cancelMoreClickView;

  private View cancelReplyClickView;

  private View deletClickView;

  private View forwardClickView;

  /**
   * Uses the window's decor view as the root, so the activity's content view must already be set
   * or the required lookups fail.
   */
  public GroupChatActivity_ViewBinding(GroupChatActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * target is final because each anonymous listener captures it in order to call OnClick.
   */
  public GroupChatActivity_ViewBinding(final GroupChatActivity target, View source) {
    this.target = target;

    View view;
    // Each findRequiredViewAsType throws if the id is missing under source or the view cannot be
    // cast to the given class, and the message names the field.
    target.recyclerview = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'recyclerview'", RecyclerView.class);
    target.springView = Utils.findRequiredViewAsType(source, R.id.springView, "field 'springView'", SmartRefreshLayout.class);
    target.emotionVoice = Utils.findRequiredViewAsType(source, R.id.emotion_voice, "field 'emotionVoice'", ImageView.class);
    target.editText = Utils.findRequiredViewAsType(source, R.id.editText, "field 'editText'", EditText.class);
    target.voiceText = Utils.findRequiredViewAsType(source, R.id.voice_text, "field 'voiceText'", TextView.class);
    target.emotionButton = Utils.findRequiredViewAsType(source, R.id.emotion_button, "field 'emotionButton'", ImageView.class);
    target.emotionAdd = Utils.findRequiredViewAsType(source, R.id.emotion_add, "field 'emotionAdd'", ImageView.class);
    target.emotionSend = Utils.findRequiredViewAsType(source, R.id.emotion_send, "field 'emotionSend'", StateButton.class);
    target.viewpager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewpager'", NoScrollViewPager.class);
    target.emotionLayout = Utils.findRequiredViewAsType(source, R.id.emotion_layout, "field 'emotionLayout'", RelativeLayout.class);
    target.voiceRl = Utils.findRequiredViewAsType(source, R.id.voice_rl, "field 'voiceRl'", RelativeLayout.class);
    target.voiceIv = Utils.findRequiredViewAsType(source, R.id.voice_iv, "field 'voiceIv'", ImageView.class);
    target.leftSlideIv = Utils.findRequiredViewAsType(source, R.id.left_slide_iv, "field 'leftSlideIv'", ImageView.class);
    target.del1 = Utils.findRequiredViewAsType(source, R.id.del_1, "field 'del1'", ImageView.class);
    target.del = Utils.findRequiredViewAsType(source, R.id.del, "field 'del'", ImageView.class);
    target.volaLeftIv = Utils.findRequiredViewAsType(source, R.id.volaLeftIv, "field 'volaLeftIv'", VoiceRectView.class);
    target.volaRightIv = Utils.findRequiredViewAsType(source, R.id.volaRightIv, "field 'volaRightIv'", VoiceRectView.class);
    target.timeTv = Utils.findRequiredViewAsType(source, R.id.time_tv, "field 'timeTv'", TextView.class);
    target.mShowMoreBg = Utils.findRequiredViewAsType(source, R.id.show_more_bg, "field 'mShowMoreBg'", LinearLayout.class);
    // The view is found as a plain View first, so the same instance can be cast into mShowDoneTv
    // and also stored for listener removal.
    view = Utils.findRequiredView(source, R.id.show_done_tv, "field 'mShowDoneTv' and method 'OnClick'");
    target.mShowDoneTv = Utils.castView(view, R.id.show_done_tv, "field 'mShowDoneTv'", TextView.class);
    showDoneClickView = view;
    // The debouncing listener ignores a second tap until the main thread re-enables clicks, so
    // rapid taps reach OnClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.cancel_more, "field 'mCancelMore' and method 'OnClick'");
    target.mCancelMore = Utils.castView(view, R.id.cancel_more, "field 'mCancelMore'", ImageButton.class);
    cancelMoreClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    target.mBottomFunction = Utils.findRequiredViewAsType(source, R.id.bottom_function, "field 'mBottomFunction'", LinearLayout.class);
    target.multi_selection = Utils.findRequiredViewAsType(source, R.id.multi_selection, "field 'multi_selection'", RelativeLayout.class);
    target.zhongTiTv = Utils.findRequiredViewAsType(source, R.id.zhongTiTv, "field 'zhongTiTv'", TMLTextView.class);
    target.mReplyView = Utils.findRequiredViewAsType(source, R.id.view_reply, "field 'mReplyView'", RelativeLayout.class);
    target.mReplyName = Utils.findRequiredViewAsType(source, R.id.reply_name, "field 'mReplyName'", TextView.class);
    target.mReplyTime = Utils.findRequiredViewAsType(source, R.id.reply_time, "field 'mReplyTime'", TextView.class);
    target.mReplyContent = Utils.findRequiredViewAsType(source, R.id.reply_content, "field 'mReplyContent'", TextView.class);
    view = Utils.findRequiredView(source, R.id.cancel_reply, "field 'mCancelReply' and method 'OnClick'");
    target.mCancelReply = Utils.castView(view, R.id.cancel_reply, "field 'mCancelReply'", ImageView.class);
    cancelReplyClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    // mReplyIndex is typed as a plain View, so no cast is needed.
    target.mReplyIndex = Utils.findRequiredView(source, R.id.reply_index, "field 'mReplyIndex'");
    target.moreList = Utils.findRequiredViewAsType(source, R.id.more_list, "field 'moreList'", RecyclerView.class);
    target.vpItem = Utils.findRequiredViewAsType(source, R.id.vp_item, "field 'vpItem'", ViewPager.class);
    target.llPoint = Utils.findRequiredViewAsType(source, R.id.ll_point, "field 'llPoint'", LinearLayout.class);
    target.moreLl = Utils.findRequiredViewAsType(source, R.id.more_ll, "field 'moreLl'", LinearLayout.class);
    target.llBg = Utils.findRequiredViewAsType(source, R.id.ll_bg, "field 'llBg'", LinearLayout.class);
    target.customBar = Utils.findRequiredViewAsType(source, R.id.custom_bar, "field 'customBar'", CustomTitleBar.class);
    // deletTv and forwardTv have no activity field; only their click views are kept here.
    view = Utils.findRequiredView(source, R.id.deletTv, "method 'OnClick'");
    deletClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.forwardTv, "method 'OnClick'");
    forwardClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    GroupChatActivity target = this.target;
    // Guards against a second call, since the click view fields below would already be null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The fields are nulled so that the activity holds no view references after unbinding.
    target.recyclerview = null;
    target.springView = null;
    target.emotionVoice = null;
    target.editText = null;
    target.voiceText = null;
    target.emotionButton = null;
    target.emotionAdd = null;
    target.emotionSend = null;
    target.viewpager = null;
    target.emotionLayout = null;
    target.voiceRl = null;
    target.voiceIv = null;
    target.leftSlideIv = null;
    target.del1 = null;
    target.del = null;
    target.volaLeftIv = null;
    target.volaRightIv = null;
    target.timeTv = null;
    target.mShowMoreBg = null;
    target.mShowDoneTv = null;
    target.mCancelMore = null;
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
    target.moreLl = null;
    target.llBg = null;
    target.customBar = null;

    // Removing each listener drops the anonymous class that captured target, and then the view
    // reference itself is released.
    showDoneClickView.setOnClickListener(null);
    showDoneClickView = null;
    cancelMoreClickView.setOnClickListener(null);
    cancelMoreClickView = null;
    cancelReplyClickView.setOnClickListener(null);
    cancelReplyClickView = null;
    deletClickView.setOnClickListener(null);
    deletClickView = null;
    forwardClickView.setOnClickListener(null);
    forwardClickView = null;
  }
}
