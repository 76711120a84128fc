/*
 * Connects ChoseChatFileActivity's view fields to views in its layout, and routes clicks on the
 * send text and on the local file row to the activity's OnClick method. The constructor fills the
 * fields and attaches the listeners. unbind clears the fields and detaches the listeners, and it
 * may be called only once.
 */
package com.fenleren.batmessage.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenleren.batmessage.R;
import com.fenleren.batmessage.view.CustomTitleBar;

public class ChoseChatFileActivity_ViewBinding implements Unbinder {
  private ChoseChatFileActivity target;

  private View tvSendClick;

  private View localFileRlClick;

  public ChoseChatFileActivity_ViewBinding(ChoseChatFileActivity target) {
    // With only an activity given, its window decor view is the root searched for every id.
    this(target, target.getWindow().getDecorView());
  }

  public ChoseChatFileActivity_ViewBinding(final ChoseChatFileActivity target, View source) {
    this.target = target;

    target.titleBar = Utils.findRequiredViewAsType(source, com.mopub.mobileads.R.id.title_bar, "field 'titleBar'", CustomTitleBar.class);
    target.addTab = Utils.findRequiredViewAsType(source, R.id.addTab, "field 'addTab'", LinearLayout.class);
    target.tvSelect = Utils.findRequiredViewAsType(source, R.id.tv_select, "field 'tvSelect'", TextView.class);
    View view;
    // findRequiredView throws if the id is absent, and the description string names the field and
    // method in that error. castView then checks that the view is the expected type.
    view = Utils.findRequiredView(source, R.id.tv_send, "field 'tvSend' and method 'OnClick'");
    target.tvSend = Utils.castView(view, R.id.tv_send, "field 'tvSend'", TextView.class);
    tvSendClick = view;
    // The debouncing listener drops a click that follows another too closely, so OnClick does not
    // run twice for one quick double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.OnClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.local_file_rl, "field 'local_file_rl' and method 'OnClick'");
    target.local_file_rl = Utils.castView(view, R.id.local_file_rl, "field 'local_file_rl'", LinearLayout.class);
    localFileRlClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.OnClick(clickedView);
      }
    });
    target.rl_send = Utils.findRequiredViewAsType(source, R.id.rl_send, "field 'rl_send'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    ChoseChatFileActivity target = this.target;
    // target is nulled first, so a second unbind fails here instead of working on fields that are
    // already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleBar = null;
    target.addTab = null;
    target.tvSelect = null;
    target.tvSend = null;
    target.local_file_rl = null;
    target.rl_send = null;

    // The clicked views are kept in this object's own fields because the activity's fields have
    // just been set to null.
    tvSendClick.setOnClickListener(null);
    tvSendClick = null;
    localFileRlClick.setOnClickListener(null);
    localFileRlClick = null;
  }
}
