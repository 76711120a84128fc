/*
 * Binds SearchUserActivity's four annotated views from the decor view and sends clicks on the
 * cancel button and the search row to its onClick(View), which switches on the view id. The two
 * clickable views are kept in viewCancel and viewBigSearchHead so unbind can remove their
 * listeners as well as null the fields.
 */
package com.fenleren.batmessage.activity;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenleren.batmessage.R;
import com.fenleren.batmessage.widget.ClearEditText;

public class SearchUserActivity_ViewBinding implements Unbinder {
  private SearchUserActivity target;

  private View viewCancel;
  private View viewBigSearchHead;

  @UiThread
  public SearchUserActivity_ViewBinding(SearchUserActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SearchUserActivity_ViewBinding(final SearchUserActivity target, View source) {
    this.target = target;

    View view;
    target.mClearEditText = Utils.findRequiredViewAsType(source, R.id.filter_edit, "field 'mClearEditText'", ClearEditText.class);
    // findRequiredView plus castView is used for views that also get a listener, so the same view
    // serves both the field and the click wiring.
    view = Utils.findRequiredView(source, R.id.cancel, "field 'mCancelButton' and method 'onClick'");
    target.mCancelButton = Utils.castView(view, R.id.cancel, "field 'mCancelButton'", TextView.class);
    viewCancel = view;
    // DebouncingOnClickListener suppresses rapid repeat clicks, so a quick double tap does not
    // start two searches or finish the screen twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.big_search_head, "field 'mBigSearchHead' and method 'onClick'");
    target.mBigSearchHead = Utils.castView(view, R.id.big_search_head, "field 'mBigSearchHead'", RelativeLayout.class);
    viewBigSearchHead = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.mBigSearchText = Utils.findRequiredViewAsType(source, R.id.item_user_name, "field 'mBigSearchText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchUserActivity target = this.target;
    // Calling unbind twice throws, because target was cleared the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mClearEditText = null;
    target.mCancelButton = null;
    target.mBigSearchHead = null;
    target.mBigSearchText = null;

    // Listeners are removed so the views no longer refer to the activity through this binding.
    viewCancel.setOnClickListener(null);
    viewCancel = null;
    viewBigSearchHead.setOnClickListener(null);
    viewBigSearchHead = null;
  }
}
