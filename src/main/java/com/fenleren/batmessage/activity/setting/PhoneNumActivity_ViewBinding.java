/*
 * Connects PhoneNumActivity's startBtn and createEt fields to its layout and sends clicks on
 * start_btn and btn_cancel to its onClick. The cancel button has no field; its view is kept only
 * so unbind can remove its listener.
 */
package com.fenleren.batmessage.activity.setting;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenleren.batmessage.R;
import com.fenleren.batmessage.view.PasswordView;

public class PhoneNumActivity_ViewBinding implements Unbinder {
  private PhoneNumActivity target;

  private View viewStartBtn;

  private View viewCancel;

  public PhoneNumActivity_ViewBinding(PhoneNumActivity target) {
    // Uses the activity window's decor view as the root for the view lookups.
    this(target, target.getWindow().getDecorView());
  }

  public PhoneNumActivity_ViewBinding(final PhoneNumActivity target, View source) {
    this.target = target;

    View view;
    // Fails, naming the field and method, when start_btn is missing; the view is then cast to
    // ImageView for the field.
    view = Utils.findRequiredView(source, R.id.start_btn, "field 'startBtn' and method 'onClick'");
    target.startBtn = Utils.castView(view, R.id.start_btn, "field 'startBtn'", ImageView.class);
    viewStartBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.createEt = Utils.findRequiredViewAsType(source, R.id.createEt, "field 'createEt'", PasswordView.class);
    // btn_cancel is bound only for its click, so no field is assigned.
    view = Utils.findRequiredView(source, R.id.btn_cancel, "method 'onClick'");
    viewCancel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    PhoneNumActivity target = this.target;
    // A second unbind throws, because the target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.startBtn = null;
    target.createEt = null;

    // Both listeners are removed so the buttons stop calling into the activity.
    viewStartBtn.setOnClickListener(null);
    viewStartBtn = null;
    viewCancel.setOnClickListener(null);
    viewCancel = null;
  }
}
