/*
 * Binds FilesFragment's rvList to the rv_list view inside source and clears that field again on
 * unbind.
 */
package com.fenleren.batmessage.fragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenleren.batmessage.R;

public class FilesFragment_ViewBinding implements Unbinder {
  private FilesFragment target;

  public FilesFragment_ViewBinding(FilesFragment target, View source) {
    this.target = target;

    target.rvList = Utils.findRequiredViewAsType(source, R.id.rv_list, "field 'rvList'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    FilesFragment target = this.target;
    // A second unbind throws, since target is cleared after the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvList = null;
  }
}
