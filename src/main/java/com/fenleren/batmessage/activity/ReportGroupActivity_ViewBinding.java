/*
 * Looks up ReportGroupActivity's views by id, stores them in its fields, and routes clicks on the
 * reason text and the submit button to its onClick; unbind undoes all of this. The one-argument
 * constructor binds against the activity window's decor view.
 */
package com.fenleren.batmessage.activity;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenleren.batmessage.R;
import com.fenleren.batmessage.view.CustomTitleBar;
import com.fenleren.batmessage.widget.easyrecyclerview.EasyRecyclerView;

public class ReportGroupActivity_ViewBinding implements Unbinder {
  private ReportGroupActivity target;

  /**
   * Kept so unbind can remove the click listener from the reason text; the next field does the
   * same for the submit button.
   */
  private View view7f0a0580;

  private View view7f0a06a4;

  public ReportGroupActivity_ViewBinding(ReportGroupActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ReportGroupActivity_ViewBinding(final ReportGroupActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails if the id is absent from source; the view is then cast, stored, and
    // given a debouncing listener that drops rapid repeat clicks.
    view = Utils.findRequiredView(source, R.id.reasons_tv, "field 'reasons_tv' and method 'onClick'");
    target.reasons_tv = Utils.castView(view, R.id.reasons_tv, "field 'reasons_tv'", TextView.class);
    view7f0a0580 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Views without a click handler are looked up and cast in one step.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.list, "field 'mRecyclerView'", EasyRecyclerView.class);
    view = Utils.findRequiredView(source, R.id.submit_btn, "field 'submit_btn' and method 'onClick'");
    target.submit_btn = Utils.castView(view, R.id.submit_btn, "field 'submit_btn'", Button.class);
    view7f0a06a4 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", CustomTitleBar.class);
  }

  @Override
  public void unbind() {
    ReportGroupActivity target = this.target;
    // A second unbind throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.reasons_tv = null;
    target.mRecyclerView = null;
    target.submit_btn = null;
    target.titleBar = null;

    // Removing the listeners stops these views from calling back into the activity after
    // unbinding.
    view7f0a0580.setOnClickListener(null);
    view7f0a0580 = null;
    view7f0a06a4.setOnClickListener(null);
    view7f0a06a4 = null;
  }
}
