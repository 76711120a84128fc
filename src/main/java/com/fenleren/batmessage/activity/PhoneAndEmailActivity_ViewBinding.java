/*
 * Connects PhoneAndEmailActivity's five TextView fields to views in the inflated layout. Taps on
 * the unlink text, the change button and the back button all go to its single onClick through
 * debouncing listeners. Each lookup throws if the id is missing or the view has another type.
 * unbind clears the fields and the listeners and may run only once.
 */
package com.fenleren.batmessage.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenleren.batmessage.R;

public class PhoneAndEmailActivity_ViewBinding implements Unbinder {
  private PhoneAndEmailActivity target;

  /**
   * Kept so that unbind can detach the listener it set.
   */
  private View unbindTvView;

  private View startBtnView;

  private View backView;

  public PhoneAndEmailActivity_ViewBinding(PhoneAndEmailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public PhoneAndEmailActivity_ViewBinding(final PhoneAndEmailActivity target, View source) {
    this.target = target;

    View view;
    target.show_type = Utils.findRequiredViewAsType(source, R.id.show_type, "field 'show_type'", TextView.class);
    target.show_info = Utils.findRequiredViewAsType(source, R.id.show_info, "field 'show_info'", TextView.class);
    // unbind_tv and start_btn are each both a field and a click source, so each is looked up once,
    // cast to TextView and given a listener.
    view = Utils.findRequiredView(source, R.id.unbind_tv, "field 'unbind_tv' and method 'onClick'");
    target.unbind_tv = Utils.castView(view, R.id.unbind_tv, "field 'unbind_tv'", TextView.class);
    unbindTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.start_btn, "field 'start_btn' and method 'onClick'");
    target.start_btn = Utils.castView(view, R.id.start_btn, "field 'start_btn'", TextView.class);
    startBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvTitleMark = Utils.findRequiredViewAsType(source, R.id.tvTitleMark, "field 'tvTitleMark'", TextView.class);
    view = Utils.findRequiredView(source, R.id.Back, "method 'onClick'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // Copies target to a local before clearing the field, so the activity's fields can still be
    // cleared after the binding is marked as cleared.
    PhoneAndEmailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.show_type = null;
    target.show_info = null;
    target.unbind_tv = null;
    target.start_btn = null;
    target.tvTitleMark = null;

    unbindTvView.setOnClickListener(null);
    unbindTvView = null;
    startBtnView.setOnClickListener(null);
    startBtnView = null;
    backView.setOnClickListener(null);
    backView = null;
  }
}
