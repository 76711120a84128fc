/*
 * Looks up an InvisibleActivity's RecyclerView and CustomTitleBar by id and stores them in its
 * fields, failing if either view is missing or has the wrong type. The one-argument constructor
 * searches from the activity's window decor view. unbind nulls both fields and may run only once.
 */
package com.fenleren.batmessage.activity.setting;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenleren.batmessage.R;
import com.fenleren.batmessage.view.CustomTitleBar;

public class InvisibleActivity_ViewBinding implements Unbinder {
  private InvisibleActivity target;

  public InvisibleActivity_ViewBinding(InvisibleActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public InvisibleActivity_ViewBinding(InvisibleActivity target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.ListRecyclerView, "field 'recyclerView'", RecyclerView.class);
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", CustomTitleBar.class);
  }

  @Override
  public void unbind() {
    InvisibleActivity target = this.target;
    // A second unbind finds target already null and throws, so each binding can be cleared only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.titleBar = null;
  }
}
