/*
 * Butter Knife binder for ChooseLoginActivity. It fills the six @BindView fields from the window's
 * decor view, or from a given view, and clears them again in unbind. The Google row is not bound
 * here, because the activity looks it up with findViewById.
 */
package com.fenleren.batmessage.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenleren.batmessage.R;

public class ChooseLoginActivity_ViewBinding implements Unbinder {
  private ChooseLoginActivity target;

  /**
   * Uses the decor view as the root, so setContentView must already have run.
   */
  public ChooseLoginActivity_ViewBinding(ChooseLoginActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ChooseLoginActivity_ViewBinding(ChooseLoginActivity target, View source) {
    this.target = target;

    // Each lookup checks the id and casts to the field's type; the quoted text names the field in
    // the error raised when a view is missing.
    target.bat_login = Utils.findRequiredViewAsType(source, R.id.login_bat_ll, "field 'bat_login'", LinearLayout.class);
    target.phone_login = Utils.findRequiredViewAsType(source, R.id.login_phone_ll, "field 'phone_login'", LinearLayout.class);
    target.anonymous_regist = Utils.findRequiredViewAsType(source, R.id.anonymous_regist_ll, "field 'anonymous_regist'", LinearLayout.class);
    target.tvProtocol = Utils.findRequiredViewAsType(source, R.id.tv_app_use_protocol, "field 'tvProtocol'", TextView.class);
    target.tvProxy = Utils.findRequiredViewAsType(source, R.id.tv_set_up_proxy, "field 'tvProxy'", TextView.class);
    target.choose_login_ll = Utils.findRequiredViewAsType(source, R.id.choose_login_ll, "field 'choose_login_ll'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    ChooseLoginActivity target = this.target;
    // A second unbind call throws instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.bat_login = null;
    target.phone_login = null;
    target.anonymous_regist = null;
    target.tvProtocol = null;
    target.tvProxy = null;
    target.choose_login_ll = null;
  }
}
