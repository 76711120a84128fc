/*
 * Binds NewGroupActivity's title bar and finish button by id from a root view and clears them
 * again on unbind. The one-argument constructor uses the window's decor view as that root. A
 * required view that is not found makes findRequiredViewAsType fail. A second unbind throws
 * IllegalStateException because the target is already null.
 */
package com.fenleren.batmessage.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mopub.mobileads.R;
import com.fenleren.batlibrary.fab.FloatingActionButton;
import com.fenleren.batmessage.view.CustomTitleBar;

public class NewGroupActivity_ViewBinding implements Unbinder {
  private NewGroupActivity target;

  public NewGroupActivity_ViewBinding(NewGroupActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public NewGroupActivity_ViewBinding(NewGroupActivity target, View source) {
    this.target = target;

    target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", CustomTitleBar.class);
    target.fbFinish = Utils.findRequiredViewAsType(source, com.fenleren.batmessage.R.id.fb_finish, "field 'fbFinish'", FloatingActionButton.class);
  }

  @Override
  public void unbind() {
    NewGroupActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleBar = null;
    target.fbFinish = null;
  }
}
