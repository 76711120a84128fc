/*
 * Connects RegisterActivity's annotated fields to views found under a root view and sends clicks
 * on four of them to target.onClick. The constructor finds and casts each required view and wraps
 * each click in a DebouncingOnClickListener. The view7f0a01cf, view7f0a01bf, view7f0a00eb and
 * view7f0a042a fields keep those clickable views so that unbind can detach their listeners. unbind
 * clears every field and listener and may be called only once.
 */
package com.fenleren.batmessage.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenleren.batmessage.R;
import com.fenleren.batmessage.view.PasswordView;

public class RegisterActivity_ViewBinding implements Unbinder {
  private RegisterActivity target;

  private View view7f0a01cf;

  private View view7f0a01bf;

  private View view7f0a00eb;

  private View view7f0a042a;

  public RegisterActivity_ViewBinding(RegisterActivity target) {
    // With no root given, the activity's decor view is used as the search root.
    this(target, target.getWindow().getDecorView());
  }

  public RegisterActivity_ViewBinding(final RegisterActivity target, View source) {
    this.target = target;

    View view;
    // The description string names the field and method in the error raised when the view is
    // missing from the layout.
    view = Utils.findRequiredView(source, R.id.create_edt, "field 'createEdt' and method 'onClick'");
    target.createEdt = Utils.castView(view, R.id.create_edt, "field 'createEdt'", PasswordView.class);
    view7f0a01cf = view;
    // The debouncing wrapper ignores rapid repeated clicks before calling onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Views with no click handler are found and cast in one call, with no saved reference.
    target.createPasscode = Utils.findRequiredViewAsType(source, R.id.create_passcode, "field 'createPasscode'", PasswordView.class);
    view = Utils.findRequiredView(source, R.id.continue_btn, "field 'continueBtn' and method 'onClick'");
    target.continueBtn = Utils.castView(view, R.id.continue_btn, "field 'continueBtn'", ImageView.class);
    view7f0a01bf = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.back_btn, "field 'back_btn' and method 'onClick'");
    target.back_btn = Utils.castView(view, R.id.back_btn, "field 'back_btn'", ImageView.class);
    view7f0a00eb = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.loginTv, "field 'loginTv' and method 'onClick'");
    target.loginTv = Utils.castView(view, R.id.loginTv, "field 'loginTv'", TextView.class);
    view7f0a042a = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // This lookup uses the com.fenleren.data R class, matching the field's annotation.
    target.mScrollView = Utils.findRequiredViewAsType(source, com.fenleren.data.R.id.scrollView, "field 'mScrollView'", NestedScrollView.class);
    target.mContent = Utils.findRequiredViewAsType(source, R.id.content, "field 'mContent'", LinearLayout.class);
    target.tvRegisterHint = Utils.findRequiredViewAsType(source, R.id.tv_register_hint, "field 'tvRegisterHint'", TextView.class);
    target.showPwdLL = Utils.findRequiredViewAsType(source, R.id.show_pwd_ll, "field 'showPwdLL'", LinearLayout.class);
    target.confirmPasscode = Utils.findRequiredViewAsType(source, R.id.confirm_passcode, "field 'confirmPasscode'", PasswordView.class);
    target.tvTitleMark = Utils.findRequiredViewAsType(source, R.id.tv_title_mark, "field 'tvTitleMark'", TextView.class);
  }

  @Override
  public void unbind() {
    RegisterActivity target = this.target;
    // Nulling target first makes a second unbind call throw instead of running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.createEdt = null;
    target.createPasscode = null;
    target.continueBtn = null;
    target.back_btn = null;
    target.loginTv = null;
    target.mScrollView = null;
    target.mContent = null;
    target.tvRegisterHint = null;
    target.showPwdLL = null;
    target.confirmPasscode = null;
    target.tvTitleMark = null;

    // Clearing the listeners stops these views from keeping a reference to the activity through
    // the click callbacks.
    view7f0a01cf.setOnClickListener(null);
    view7f0a01cf = null;
    view7f0a01bf.setOnClickListener(null);
    view7f0a01bf = null;
    view7f0a00eb.setOnClickListener(null);
    view7f0a00eb = null;
    view7f0a042a.setOnClickListener(null);
    view7f0a042a = null;
  }
}
