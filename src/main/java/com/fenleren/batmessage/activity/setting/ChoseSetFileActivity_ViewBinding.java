/*
 * Butter Knife binding for ChoseSetFileActivity: it binds recyclerView and titleBar, searching the
 * window decor view when no root is given, and fails if either view is missing. unbind nulls both
 * fields.
 */
package com.fenleren.batmessage.activity.setting;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenleren.batmessage.R;
import com.fenleren.batmessage.view.CustomTitleBar;

public class ChoseSetFileActivity_ViewBinding implements Unbinder {
  private ChoseSetFileActivity target;

  public ChoseSetFileActivity_ViewBinding(ChoseSetFileActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ChoseSetFileActivity_ViewBinding(ChoseSetFileActivity target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.file_list, "field 'recyclerView'", RecyclerView.class);
    target.titleBar = Utils.findRequiredViewAsType(source, com.mopub.mobileads.R.id.title_bar, "field 'titleBar'", CustomTitleBar.class);
  }

  @Override
  public void unbind() {
    ChoseSetFileActivity target = this.target;
    // unbind works once; a second call throws IllegalStateException because target has already
    // been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.titleBar = null;
  }
}
