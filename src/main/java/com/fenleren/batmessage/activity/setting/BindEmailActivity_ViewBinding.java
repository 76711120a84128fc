/*
 * Binds BindEmailActivity's createEt field and sends clicks on start_btn and back_view to the
 * single onClick method, which tells them apart by id. unbind clears the field, detaches both
 * listeners and throws if run twice. The one-argument constructor searches the window's decor
 * view, so the layout must be set first.
 */
package com.fenleren.batmessage.activity.setting;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenleren.batmessage.R;
import com.fenleren.batmessage.view.PasswordView;

public class BindEmailActivity_ViewBinding implements Unbinder {
  private BindEmailActivity target;

  /**
   * These two views are held only so unbind can detach their listeners, which capture the
   * activity.
   */
  private View view7f0a0686;

  private View view7f0a0364;

  public BindEmailActivity_ViewBinding(BindEmailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public BindEmailActivity_ViewBinding(final BindEmailActivity target, View source) {
    this.target = target;

    View view;
    // Throws if create_et is missing or is not a PasswordView.
    target.createEt = Utils.findRequiredViewAsType(source, R.id.create_et, "field 'createEt'", PasswordView.class);
    view = Utils.findRequiredView(source, R.id.start_btn, "method 'onClick'");
    view7f0a0686 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.back_view, "method 'onClick'");
    view7f0a0364 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    BindEmailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.createEt = null;

    view7f0a0686.setOnClickListener(null);
    view7f0a0686 = null;
    view7f0a0364.setOnClickListener(null);
    view7f0a0364 = null;
  }
}
