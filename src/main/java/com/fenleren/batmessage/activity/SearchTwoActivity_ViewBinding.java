/*
 * Connects SearchTwoActivity's three @BindView fields to views found under the activity's decor
 * view, and sets them back to null on unbind.
 */
package com.fenleren.batmessage.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenleren.batmessage.R;

public class SearchTwoActivity_ViewBinding implements Unbinder {
  private SearchTwoActivity target;

  @UiThread
  public SearchTwoActivity_ViewBinding(SearchTwoActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SearchTwoActivity_ViewBinding(SearchTwoActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws an exception naming the field if the id is missing or the view
    // has a different type, so a layout mismatch shows up at bind time.
    target.mChatRecyclerView = Utils.findRequiredViewAsType(source, R.id.ChatRecyclerView, "field 'mChatRecyclerView'", RecyclerView.class);
    target.title_add_new = Utils.findRequiredViewAsType(source, R.id.title_add_new, "field 'title_add_new'", TextView.class);
    target.back_ll = Utils.findRequiredViewAsType(source, R.id.back_ll, "field 'back_ll'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchTwoActivity target = this.target;
    // A second unbind throws, because target was cleared by the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mChatRecyclerView = null;
    target.title_add_new = null;
    target.back_ll = null;
  }
}
