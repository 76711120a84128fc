/*
 * Connects SelectAdapter.ContentViewHolder's llBackGround field to the required view in the item
 * layout, and unbind sets it back to null. The binding drops its target on the first unbind, so a
 * second call throws IllegalStateException.
 */
package com.fenleren.batmessage.adapter;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenleren.batmessage.R;

public class SelectAdapter$ContentViewHolder_ViewBinding implements Unbinder {
  private SelectAdapter.ContentViewHolder target;

  public SelectAdapter$ContentViewHolder_ViewBinding(SelectAdapter.ContentViewHolder target,
      View source) {
    this.target = target;

    target.llBackGround = Utils.findRequiredViewAsType(source, R.id.llBackGround, "field 'llBackGround'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    SelectAdapter.ContentViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.llBackGround = null;
  }
}
