/*
 * Looks up the temporary chat screen's views by layout id, stores them in the activity's fields,
 * and routes clicks on the show-more background and the cancel-more view to the activity's
 * OnClick. unbind undoes all of this. The constructor must run after the activity's layout is set,
 * because every lookup is required and a missing id stops binding with an exception. unbind may be
 * called only once, and after it every bound view field of the activity is null.
 */
package com.fenleren.batmessage.tempchat.ui.activity;

import android.view.View;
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

import com.fenleren.batmessage.R;
import com.fenleren.batmessage.view.CustomTitleBar;
import com.fenleren.batmessage.widget.NoScrollViewPager;
import com.fenleren.batmessage.widget.StateButton;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class TempChatActivity_ViewBinding implements Unbinder {
  /**
   * Held only until unbind, which nulls it. A null target is how a second unbind is detected.
   */
  private TempChatActivity target;

  /**
   * Kept so unbind can remove the click listener it was given. The activity's mShowMoreBg field
   * holds the same view, cast to LinearLayout.
   */
  private View viewShowMoreBg;

  /**
   * The cancel-more view has no activity field, so this reference is the only way unbind can reach
   * it to clear its listener.
   */
  private View viewCancelMore;

  public TempChatActivity_ViewBinding(TempChatActivity target) {
    // Binds against the window's decor view, so ids anywhere in the activity's content are found.
    this(target, target.getWindow().getDecorView());
  }

  public TempChatActivity_ViewBinding(final TempChatActivity target, View source) {
    this.target = target;

    View view;
    target.customTitleBar = Utils.findRequiredViewAsType(source, R.id.custom_bar, "field 'customTitleBar'", CustomTitleBar.class);
    target.mychatList = Utils.findRequiredViewAsType(source, R.id.my_chat_list, "field 'mychatList'", RecyclerView.class);
    target.emotionButton = Utils.findRequiredViewAsType(source, R.id.emotion_button, "field 'emotionButton'", ImageView.class);
    target.emotionSend = Utils.findRequiredViewAsType(source, R.id.emotion_send, "field 'emotionSend'", StateButton.class);
    target.moreLl = Utils.findRequiredViewAsType(source, R.id.more_ll, "field 'moreLl'", LinearLayout.class);
    target.moreList = Utils.findRequiredViewAsType(source, R.id.more_list, "field 'moreList'", RecyclerView.class);
    target.RefreshView = Utils.findRequiredViewAsType(source, R.id.RefreshView, "field 'RefreshView'", SmartRefreshLayout.class);
    target.viewpager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewpager'", NoScrollViewPager.class);
    target.emotionLayout = Utils.findRequiredViewAsType(source, R.id.emotion_layout, "field 'emotionLayout'", RelativeLayout.class);
    target.mBottomFunction = Utils.findRequiredViewAsType(source, R.id.bottom_function, "field 'mBottomFunction'", LinearLayout.class);
    target.llPoint = Utils.findRequiredViewAsType(source, R.id.ll_point, "field 'llPoint'", LinearLayout.class);
    // Looked up as a plain View first because the same view also gets a click listener. The
    // description string names both uses in the exception raised when the id is missing.
    view = Utils.findRequiredView(source, R.id.show_more_bg, "field 'mShowMoreBg' and method 'OnClick'");
    target.mShowMoreBg = Utils.castView(view, R.id.show_more_bg, "field 'mShowMoreBg'", LinearLayout.class);
    viewShowMoreBg = view;
    // The debouncing listener drops a click that arrives before the previous debounced click has
    // been handled, so a quick double tap reaches OnClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    target.mShowDoneTv = Utils.findRequiredViewAsType(source, R.id.show_done_tv, "field 'mShowDoneTv'", TextView.class);
    target.llContent = Utils.findRequiredViewAsType(source, R.id.ll_content, "field 'llContent'", LinearLayout.class);
    target.editText = Utils.findRequiredViewAsType(source, R.id.editText, "field 'editText'", EditText.class);
    target.vpItem = Utils.findRequiredViewAsType(source, R.id.vp_item, "field 'vpItem'", ViewPager.class);
    target.emotionAdd = Utils.findRequiredViewAsType(source, R.id.emotion_add, "field 'emotionAdd'", ImageView.class);
    target.voiceText = Utils.findRequiredViewAsType(source, R.id.voice_text, "field 'voiceText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.cancel_more, "method 'OnClick'");
    viewCancelMore = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    TempChatActivity target = this.target;
    // A second unbind stops here with an exception instead of touching views whose references were
    // already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.customTitleBar = null;
    target.mychatList = null;
    target.emotionButton = null;
    target.emotionSend = null;
    target.moreLl = null;
    target.moreList = null;
    target.RefreshView = null;
    target.viewpager = null;
    target.emotionLayout = null;
    target.mBottomFunction = null;
    target.llPoint = null;
    target.mShowMoreBg = null;
    target.mShowDoneTv = null;
    target.llContent = null;
    target.editText = null;
    target.vpItem = null;
    target.emotionAdd = null;
    target.voiceText = null;

    // Listeners are removed before the references are dropped, so the views no longer call back
    // into the activity.
    viewShowMoreBg.setOnClickListener(null);
    viewShowMoreBg = null;
    viewCancelMore.setOnClickListener(null);
    viewCancelMore = null;
  }
}
