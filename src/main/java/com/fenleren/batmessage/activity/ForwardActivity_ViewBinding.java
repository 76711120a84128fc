/*
 * Binds ForwardActivity's views from a root view. Four required views are looked up by id and cast
 * into the activity's fields, and the moblie_group_iv view gets a debouncing listener that passes
 * clicks to onClick. unbind clears those fields and the listener.
 */
package com.fenleren.batmessage.activity;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenleren.batlibrary.fab.FloatingActionButton;
import com.fenleren.batmessage.R;
import com.fenleren.batmessage.view.CustomTitleBar;

public class ForwardActivity_ViewBinding implements Unbinder {
  private ForwardActivity target;

  private View view2131362927;

  @UiThread
  public ForwardActivity_ViewBinding(ForwardActivity target) {
    // With no root given, the window's decor view is searched, so the activity's content view must
    // already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ForwardActivity_ViewBinding(final ForwardActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws an exception naming the field when the id is missing or the
    // view has the wrong type.
    target.sortListView = Utils.findRequiredViewAsType(source, R.id.country_lvcountry, "field 'sortListView'", RecyclerView.class);
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", CustomTitleBar.class);
    target.fbNext = Utils.findRequiredViewAsType(source, R.id.fb_next, "field 'fbNext'", FloatingActionButton.class);
    target.llTop = Utils.findRequiredViewAsType(source, R.id.ll_top, "field 'llTop'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.moblie_group_iv, "method 'onClick'");
    // The clicked view is kept so that unbind can detach its listener.
    view2131362927 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ForwardActivity target = this.target;
    // A second unbind call throws because target is set to null just below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.sortListView = null;
    target.titleBar = null;
    target.fbNext = null;
    target.llTop = null;

    view2131362927.setOnClickListener(null);
    view2131362927 = null;
  }
}
