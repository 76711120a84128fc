/*
 * Binds six ChatMainActivity fields to their views in the layout, with no click handling. The
 * one-argument constructor searches the window's decor view, so the content view must already be
 * set, and any missing id throws. unbind nulls the same six fields and throws if it is called a
 * second time.
 */
package com.fenleren.batmessage.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.fenleren.batmessage.R;
import com.fenleren.batmessage.view.HomeTitleBar;

public class ChatMainActivity_ViewBinding implements Unbinder {
  private ChatMainActivity target;

  public ChatMainActivity_ViewBinding(ChatMainActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Types are checked at lookup: la_shake must be a LottieAnimationView and title_bar a
   * HomeTitleBar, or the cast fails with the field name in the message.
   */
  public ChatMainActivity_ViewBinding(ChatMainActivity target, View source) {
    this.target = target;

    target.mMainPage = Utils.findRequiredViewAsType(source, R.id.main_page, "field 'mMainPage'", RelativeLayout.class);
    target.lottieAnimationView = Utils.findRequiredViewAsType(source, R.id.la_shake, "field 'lottieAnimationView'", LottieAnimationView.class);
    target.addTab = Utils.findRequiredViewAsType(source, R.id.addTab, "field 'addTab'", LinearLayout.class);
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", HomeTitleBar.class);
    target.llTab = Utils.findRequiredViewAsType(source, R.id.ll_tab, "field 'llTab'", LinearLayout.class);
    target.rlTopChat = Utils.findRequiredViewAsType(source, R.id.rl_top_chat, "field 'rlTopChat'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    ChatMainActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this the activity must not use these fields, which are all null.
    target.mMainPage = null;
    target.lottieAnimationView = null;
    target.addTab = null;
    target.titleBar = null;
    target.llTab = null;
    target.rlTopChat = null;
  }
}
