/*
 * Connects ChangeEmailActivity to its layout. It looks up pass_verified into passVerified and
 * routes clicks on bt_back and start_btn to doClick through DebouncingOnClickListener. It keeps
 * both views so that unbind can detach their listeners and drop the activity.
 */
package com.fenleren.batmessage.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenleren.batmessage.R;
import com.fenleren.batmessage.view.PasswordView;

public class ChangeEmailActivity_ViewBinding implements Unbinder {
  private ChangeEmailActivity target;

  private View view7f0a00eb;

  private View view7f0a0686;

  public ChangeEmailActivity_ViewBinding(ChangeEmailActivity target) {
    // Uses the window's decor view as the root for every lookup.
    this(target, target.getWindow().getDecorView());
  }

  public ChangeEmailActivity_ViewBinding(final ChangeEmailActivity target, View source) {
    this.target = target;

    View view;
    // Throws an exception naming the field if the id is missing or the view is not a PasswordView.
    target.passVerified = Utils.findRequiredViewAsType(source, R.id.pass_verified, "field 'passVerified'", PasswordView.class);
    view = Utils.findRequiredView(source, R.id.bt_back, "method 'doClick'");
    view7f0a00eb = view;
    // Debounced, so taps that arrive together call doClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.doClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.start_btn, "method 'doClick'");
    view7f0a0686 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.doClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    ChangeEmailActivity target = this.target;
    // A second unbind throws. The first one clears the target, the field and each listener, so the
    // views no longer refer back to the activity.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.passVerified = null;

    view7f0a00eb.setOnClickListener(null);
    view7f0a00eb = null;
    view7f0a0686.setOnClickListener(null);
    view7f0a0686 = null;
  }
}
