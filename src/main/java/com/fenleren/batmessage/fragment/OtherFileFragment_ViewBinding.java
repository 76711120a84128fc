/*
 * Binds OtherFileFragment.rvList to the rv_list RecyclerView found in the source view. unbind
 * releases it and marks the binding as used up.
 */
package com.fenleren.batmessage.fragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenleren.batmessage.R;

public class OtherFileFragment_ViewBinding implements Unbinder {
  private OtherFileFragment target;

  public OtherFileFragment_ViewBinding(OtherFileFragment target, View source) {
    this.target = target;

    target.rvList = Utils.findRequiredViewAsType(source, R.id.rv_list, "field 'rvList'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    OtherFileFragment target = this.target;
    // Calling unbind twice throws here, because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvList = null;
  }
}
