/*
 * Wires ChangePhoneNumActivity's passVerified field and its two clickable views to the layout, and
 * undoes this in unbind. Both start_btn and back send their clicks to the same doClick, which
 * tells them apart by view id.
 */
package com.fenleren.batmessage.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenleren.batmessage.R;
import com.fenleren.batmessage.view.PasswordView;

public class ChangePhoneNumActivity_ViewBinding implements Unbinder {
  private ChangePhoneNumActivity target;

  /**
   * Holds the start_btn view so that unbind can detach its listener.
   */
  private View view7f0a0686;

  /**
   * Holds the back view so that unbind can detach its listener.
   */
  private View view7f0a00eb;

  /**
   * Uses the window's decor view as the search root, so it must run after the content view is set
   * or the required lookups throw.
   */
  public ChangePhoneNumActivity_ViewBinding(ChangePhoneNumActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ChangePhoneNumActivity_ViewBinding(ChangePhoneNumActivity target, View source) {
    this.target = target;

    target.passVerified = Utils.findRequiredViewAsType(source, R.id.pass_verified, "field 'passVerified'", PasswordView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.start_btn, "method 'doClick'");
    view7f0a0686 = view;
    // Clicks pass through a debouncing listener, which drops rapid repeats before they reach
    // doClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.doClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.back, "method 'doClick'");
    view7f0a00eb = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.doClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    ChangePhoneNumActivity target = this.target;
    // A second unbind throws, because target is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.passVerified = null;

    view7f0a0686.setOnClickListener(null);
    view7f0a0686 = null;
    view7f0a00eb.setOnClickListener(null);
    view7f0a00eb = null;
  }
}
