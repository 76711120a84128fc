/*
 * Binds three views of AddBroadcastActivity from a root view, by default the window's decor view,
 * and fails if a view is missing or of the wrong type. unbind nulls those fields and clears the
 * target, so a second unbind throws IllegalStateException.
 */
package com.fenleren.batmessage.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mopub.mobileads.R;
import com.fenleren.batlibrary.fab.FloatingActionButton;
import com.fenleren.batmessage.view.CustomTitleBar;

public class AddBroadcastActivity_ViewBinding implements Unbinder {
  private AddBroadcastActivity target;

  public AddBroadcastActivity_ViewBinding(AddBroadcastActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public AddBroadcastActivity_ViewBinding(AddBroadcastActivity target, View source) {
    this.target = target;

    target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", CustomTitleBar.class);
    target.tvSelect = Utils.findRequiredViewAsType(source, com.fenleren.batmessage.R.id.tv_select, "field 'tvSelect'", TextView.class);
    target.fbFinish = Utils.findRequiredViewAsType(source, com.fenleren.batmessage.R.id.fb_finish, "field 'fbFinish'", FloatingActionButton.class);
  }

  @Override
  public void unbind() {
    AddBroadcastActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleBar = null;
    target.tvSelect = null;
    target.fbFinish = null;
  }
}
