/*
 * Wires the login-password screen's views into its activity's fields and routes taps on the start
 * button to the activity's doClick; unbind undoes all of it. The one-argument constructor binds
 * against the window's decor view, so it must run after the activity has set its content view.
 * Each lookup throws if the layout lacks the id or the view has a different type. unbind may be
 * called only once, because a second call throws.
 */
package com.fenleren.batmessage.activity.setting;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenleren.batmessage.R;
import com.fenleren.batmessage.view.CustomTitleBar;

public class SetLoginPwdActivity_ViewBinding implements Unbinder {
  private SetLoginPwdActivity target;

  /**
   * Kept so that unbind can detach the click listener after the target's fields have been cleared.
   */
  private View startBtnView;

  public SetLoginPwdActivity_ViewBinding(SetLoginPwdActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public SetLoginPwdActivity_ViewBinding(final SetLoginPwdActivity target, View source) {
    this.target = target;

    target.BatIdEt = Utils.findRequiredViewAsType(source, R.id.BatIdEt, "field 'BatIdEt'", TextView.class);
    target.PasswordEt = Utils.findRequiredViewAsType(source, R.id.PasswordEt, "field 'PasswordEt'", EditText.class);
    target.NewPwdEt = Utils.findRequiredViewAsType(source, R.id.NewPwdEt, "field 'NewPwdEt'", EditText.class);
    target.ConflrmPwdEt = Utils.findRequiredViewAsType(source, R.id.ConflrmPwdEt, "field 'ConflrmPwdEt'", EditText.class);
    View view;
    // The button is both a field and a click source, so it is looked up once and then cast, rather
    // than being found twice.
    view = Utils.findRequiredView(source, R.id.start_btn, "field 'start_btn' and method 'doClick'");
    target.start_btn = Utils.castView(view, R.id.start_btn, "field 'start_btn'", Button.class);
    startBtnView = view;
    // The debouncing listener drops repeated taps that arrive in quick succession, so one double
    // tap does not fire doClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.doClick(p0);
      }
    });
    target.original_ll = Utils.findRequiredViewAsType(source, R.id.original_ll, "field 'original_ll'", LinearLayout.class);
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", CustomTitleBar.class);
  }

  @Override
  public void unbind() {
    SetLoginPwdActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target before clearing the fields makes any later unbind call hit the exception
    // above.
    this.target = null;

    target.BatIdEt = null;
    target.PasswordEt = null;
    target.NewPwdEt = null;
    target.ConflrmPwdEt = null;
    target.start_btn = null;
    target.original_ll = null;
    target.titleBar = null;

    // Removing the listener drops the anonymous class's reference to the activity, so the view no
    // longer holds it.
    startBtnView.setOnClickListener(null);
    startBtnView = null;
  }
}
