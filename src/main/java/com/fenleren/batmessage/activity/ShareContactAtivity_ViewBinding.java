/*
 * Binds ShareContactAtivity's list and title bar views into its fields and clears them again on
 * unbind; a lookup fails if either id is missing or points to a view of the wrong type.
 */
package com.fenleren.batmessage.activity;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenleren.batmessage.R;
import com.fenleren.batmessage.view.CustomTitleBar;

public class ShareContactAtivity_ViewBinding implements Unbinder {
  private ShareContactAtivity target;

  /**
   * Searches the window's decor view, so the content view must be set first.
   */
  public ShareContactAtivity_ViewBinding(ShareContactAtivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ShareContactAtivity_ViewBinding(ShareContactAtivity target, View source) {
    this.target = target;

    target.sortListView = Utils.findRequiredViewAsType(source, R.id.country_lvcountry, "field 'sortListView'", RecyclerView.class);
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", CustomTitleBar.class);
  }

  @Override
  public void unbind() {
    ShareContactAtivity target = this.target;
    // Unbinding twice throws, because the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.sortListView = null;
    target.titleBar = null;
  }
}
