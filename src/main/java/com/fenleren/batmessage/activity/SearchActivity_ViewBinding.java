/*
 * Binds `SearchActivity`'s edit field and list by id and sends clicks on the back row to its
 * `onClick` through a debouncing listener. `unbind` reverses this by nulling the two fields and
 * the click listener, and it throws if called a second time.
 */
package com.fenleren.batmessage.activity;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenleren.batmessage.R;
import com.fenleren.batmessage.widget.ClearEditText;

public class SearchActivity_ViewBinding implements Unbinder {
  private SearchActivity target;

  private View backReView;

  public SearchActivity_ViewBinding(SearchActivity target) {
    // Binds against the window's decor view, so the content view must already be set, as
    // `onCreate` does before `ButterKnife.bind`.
    this(target, target.getWindow().getDecorView());
  }

  public SearchActivity_ViewBinding(final SearchActivity target, View source) {
    this.target = target;

    View view;
    target.mClearEditText = Utils.findRequiredViewAsType(source, R.id.ClearEditText, "field 'mClearEditText'", ClearEditText.class);
    target.mChatRecyclerView = Utils.findRequiredViewAsType(source, R.id.ChatRecyclerView, "field 'mChatRecyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.backRe, "method 'onClick'");
    backReView = view;
    // The debouncing listener drops a rapid repeat click before passing the click on to the
    // activity.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    SearchActivity target = this.target;
    // `target` is nulled on the first unbind, which is how a second call is detected.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mClearEditText = null;
    target.mChatRecyclerView = null;

    backReView.setOnClickListener(null);
    backReView = null;
  }
}
