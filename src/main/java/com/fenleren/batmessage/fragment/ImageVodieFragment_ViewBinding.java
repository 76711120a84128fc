/*
 * Finds the RecyclerView with id rv_list in the given root view and stores it in the fragment's
 * rvList field. unbind clears that field again.
 */
package com.fenleren.batmessage.fragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenleren.batmessage.R;

public class ImageVodieFragment_ViewBinding implements Unbinder {
  private ImageVodieFragment target;

  public ImageVodieFragment_ViewBinding(ImageVodieFragment target, View source) {
    this.target = target;

    target.rvList = Utils.findRequiredViewAsType(source, R.id.rv_list, "field 'rvList'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    ImageVodieFragment target = this.target;
    // A second unbind finds target already null and throws, so each binding can be released only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvList = null;
  }
}
