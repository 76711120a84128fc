/*
 * Binds FeedBackActivity's views by id from the given root and sends clicks on the reason text and
 * the submit button to its onClick. unbind clears the fields and detaches both listeners.
 */
package com.fenleren.batmessage.activity.setting;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenleren.batmessage.R;
import com.fenleren.batmessage.view.CustomTitleBar;
import com.fenleren.batmessage.widget.easyrecyclerview.EasyRecyclerView;

public class FeedBackActivity_ViewBinding implements Unbinder {
  private FeedBackActivity target;

  /**
   * The two clickable views are kept so unbind can remove their listeners.
   */
  private View view1318;

  private View view1308;

  /**
   * With no root given, the window's decor view is searched.
   */
  public FeedBackActivity_ViewBinding(FeedBackActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public FeedBackActivity_ViewBinding(final FeedBackActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails if the id is missing; the description string only names the field and
    // method in that failure.
    view = Utils.findRequiredView(source, R.id.reasons_tv, "field 'reasonsTv' and method 'onClick'");
    target.reasonsTv = Utils.castView(view, R.id.reasons_tv, "field 'reasonsTv'", TextView.class);
    view1308 = view;
    // ButterKnife's DebouncingOnClickListener ignores a click that arrives right after another
    // one, so a double tap on submit calls onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.describeTv = Utils.findRequiredViewAsType(source, R.id.describe_tv, "field 'describeTv'", EditText.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.list, "field 'mRecyclerView'", EasyRecyclerView.class);
    target.emailTv = Utils.findRequiredViewAsType(source, R.id.email_tv, "field 'emailTv'", EditText.class);
    view = Utils.findRequiredView(source, R.id.submit_btn, "field 'submitBtn' and method 'onClick'");
    target.submitBtn = Utils.castView(view, R.id.submit_btn, "field 'submitBtn'", Button.class);
    view1318 = view;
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
    FeedBackActivity target = this.target;
    // A second unbind throws, because target is set to null by the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.reasonsTv = null;
    target.describeTv = null;
    target.mRecyclerView = null;
    target.emailTv = null;
    target.submitBtn = null;
    target.titleBar = null;

    view1308.setOnClickListener(null);
    view1308 = null;
    view1318.setOnClickListener(null);
    view1318 = null;
  }
}
