/*
 * Binds GroupListActivity's recycler view and title bar fields to the views found under a source
 * view, and sets both fields back to null on unbind.
 */
package com.fenleren.batmessage.activity;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mopub.mobileads.R;
import com.fenleren.batmessage.view.CustomTitleBar;

public class GroupListActivity_ViewBinding implements Unbinder {
  private GroupListActivity target;

  public GroupListActivity_ViewBinding(GroupListActivity target) {
    // Defaults the source to the window's decor view, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public GroupListActivity_ViewBinding(GroupListActivity target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, com.fenleren.batmessage.R.id.recyclerview, "field 'mRecyclerView'", RecyclerView.class);
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", CustomTitleBar.class);
  }

  @Override
  public void unbind() {
    GroupListActivity target = this.target;
    // Unbind works once; the target is cleared first, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.titleBar = null;
  }
}
