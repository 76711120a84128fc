/*
 * Finds the recycler view, message text view and title bar of PresetMessageInfoActivity in a view
 * tree, by default the activity's decor view, and assigns them to its fields; a missing view makes
 * the lookup throw. unbind nulls those fields and throws if it is called twice. No click listeners
 * are attached, so nothing else needs releasing.
 */
package com.fenleren.batmessage.activity.setting;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenleren.batmessage.R;
import com.fenleren.batmessage.view.CustomTitleBar;

public class PresetMessageInfoActivity_ViewBinding implements Unbinder {
  private PresetMessageInfoActivity target;

  public PresetMessageInfoActivity_ViewBinding(PresetMessageInfoActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public PresetMessageInfoActivity_ViewBinding(PresetMessageInfoActivity target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.ListRecyclerView, "field 'recyclerView'", RecyclerView.class);
    target.showTv = Utils.findRequiredViewAsType(source, R.id.showTv, "field 'showTv'", TextView.class);
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", CustomTitleBar.class);
  }

  @Override
  public void unbind() {
    PresetMessageInfoActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.showTv = null;
    target.titleBar = null;
  }
}
