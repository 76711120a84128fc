/*
 * Butter Knife binding for CustomTimeActivity: the constructor finds the required views, fills the
 * activity's fields, and attaches debouncing click listeners on Ok_Bt, PickTime_Rl and mBack_Iv
 * that all forward to the activity's OnClick. unbind clears those fields and listeners and throws
 * if called twice.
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

public class CustomTimeActivity_ViewBinding implements Unbinder {
  private CustomTimeActivity target;

  /**
   * Clicked views are kept so unbind can remove their listeners.
   */
  private View okBtView;
  private View pickTimeView;
  private View backView;

  public CustomTimeActivity_ViewBinding(CustomTimeActivity target) {
    // Uses the window's decor view as the root, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
}

  public CustomTimeActivity_ViewBinding(final CustomTimeActivity target, View source) {
    this.target = target;

    View view;
    target.showTv = Utils.findRequiredViewAsType(source, R.id.showTv, "field 'showTv'", TextView.class);
    target.numberTv = Utils.findRequiredViewAsType(source, R.id.numberTv, "field 'numberTv'", EditText.class);
    target.time_tv = Utils.findRequiredViewAsType(source, R.id.time_tv, "field 'time_tv'", TextView.class);
    // Ok_Bt is both a field and a click target, so the one view found is cast for the field and
    // given a listener.
    view = Utils.findRequiredView(source, R.id.Ok_Bt, "field 'Ok_Bt' and method 'OnClick'");
    target.Ok_Bt = Utils.castView(view, R.id.Ok_Bt, "field 'Ok_Bt'", Button.class);
    okBtView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnClick(v);
      }
    });
    // PickTime_Rl and mBack_Iv are bound only for clicks and have no field.
    view = Utils.findRequiredView(source, R.id.PickTime_Rl, "method 'OnClick'");
    pickTimeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.mBack_Iv, "method 'OnClick'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    CustomTimeActivity target = this.target;
    // A second unbind finds target already null and throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.showTv = null;
    target.numberTv = null;
    target.time_tv = null;
    target.Ok_Bt = null;

    okBtView.setOnClickListener(null);
    okBtView = null;
    pickTimeView.setOnClickListener(null);
    pickTimeView = null;
    backView.setOnClickListener(null);
    backView = null;
  }

}
