/*
 * Binds ShowContactForFunctionAtivity's list, title bar and refresh layout from a root view into
 * the activity's fields. unbind sets those three fields back to null and may run only once per
 * binding.
 */
package com.fenleren.batmessage.activity;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.fenleren.batmessage.R;
import com.fenleren.batmessage.view.CustomTitleBar;

public class ShowContactForFunctionAtivity_ViewBinding implements Unbinder {
  private ShowContactForFunctionAtivity target;

  public ShowContactForFunctionAtivity_ViewBinding(ShowContactForFunctionAtivity target) {
    // Uses the window's decor view as the root, so every lookup searches the activity's whole view
    // tree.
    this(target, target.getWindow().getDecorView());
  }

  public ShowContactForFunctionAtivity_ViewBinding(ShowContactForFunctionAtivity target,
      View source) {
    this.target = target;

    target.sortListView = Utils.findRequiredViewAsType(source, R.id.country_lvcountry, "field 'sortListView'", RecyclerView.class);
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", CustomTitleBar.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshView, "field 'refreshLayout'", SmartRefreshLayout.class);
  }

  @Override
  public void unbind() {
    ShowContactForFunctionAtivity target = this.target;
    // A second call fails here because the first call sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.sortListView = null;
    target.titleBar = null;
    target.refreshLayout = null;
  }
}
