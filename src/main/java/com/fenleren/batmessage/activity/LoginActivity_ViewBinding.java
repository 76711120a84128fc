/*
 * Connects a LoginActivity to its layout. The constructor looks up each view by id, stores it in
 * the activity's fields, and wires the clickable views so every tap reaches the activity's single
 * OnClick handler, which tells them apart by the view passed in. The views that carry listeners
 * are also kept here, so that unbind can detach those listeners later. unbind may run only once,
 * after the activity no longer uses its views: it clears the activity's fields and listeners, and
 * a second call throws.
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

public class LoginActivity_ViewBinding implements Unbinder {
  /**
   * Null once unbind has run; unbind reads it to detect a repeated call.
   */
  private LoginActivity target;

  /**
   * The five views whose click listeners unbind must remove; views that only fill a field are not
   * kept here.
   */
  private View viewSubmitBt;

  private View viewTvPhoneLogin;

  private View viewTvEmailLogin;

  private View viewBackBt;

  private View viewTvForgetPass;

  public LoginActivity_ViewBinding(LoginActivity target) {
    // Binds against the window's decor view, so the activity's content view must already be set,
    // or the required lookups below fail.
    this(target, target.getWindow().getDecorView());
  }

  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    View view;
    // Each findRequired lookup throws, naming the field in its message, when the id is absent from
    // source or, for typed lookups, when the view is of another class.
    target.BatIdEt = Utils.findRequiredViewAsType(source, R.id.BatIdEt, "field 'BatIdEt'", PasswordView.class);
    target.PasswordEt = Utils.findRequiredViewAsType(source, R.id.PasswordEt, "field 'PasswordEt'", PasswordView.class);
    // Looked up once as a plain View and then cast, because the same object both fills the field
    // and receives the listener.
    view = Utils.findRequiredView(source, R.id.SubmitBt, "field 'SubmitBt' and method 'OnClick'");
    target.SubmitBt = Utils.castView(view, R.id.SubmitBt, "field 'SubmitBt'", ImageView.class);
    viewSubmitBt = view;
    // DebouncingOnClickListener drops further taps until the main thread has handled the current
    // one, so a fast double tap on submit gives one OnClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    // This id comes from the data module's R class, not from this app's R.
    target.mScrollView = Utils.findRequiredViewAsType(source, com.fenleren.data.R.id.scrollView, "field 'mScrollView'", NestedScrollView.class);
    target.mContent = Utils.findRequiredViewAsType(source, R.id.content, "field 'mContent'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_phone_login, "field 'tv_phone_login' and method 'OnClick'");
    target.tv_phone_login = Utils.castView(view, R.id.tv_phone_login, "field 'tv_phone_login'", TextView.class);
    viewTvPhoneLogin = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_email_login, "field 'tv_email_login' and method 'OnClick'");
    target.tv_email_login = Utils.castView(view, R.id.tv_email_login, "field 'tv_email_login'", TextView.class);
    viewTvEmailLogin = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    target.phoneEt = Utils.findRequiredViewAsType(source, R.id.phoneEt, "field 'phoneEt'", PasswordView.class);
    target.tvLoginHint = Utils.findRequiredViewAsType(source, R.id.tv_login_hint, "field 'tvLoginHint'", TextView.class);
    target.password_login_ll = Utils.findRequiredViewAsType(source, R.id.password_login_ll, "field 'password_login_ll'", LinearLayout.class);
    target.tvTitleMark = Utils.findRequiredViewAsType(source, R.id.tv_title_mark, "field 'tvTitleMark'", TextView.class);
    // backBt and tv_forget_pass fill no field; they are looked up only to attach the listener.
    view = Utils.findRequiredView(source, R.id.backBt, "method 'OnClick'");
    viewBackBt = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_forget_pass, "method 'OnClick'");
    viewTvForgetPass = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    LoginActivity target = this.target;
    // Checked first so that a second unbind fails at once instead of dereferencing the views
    // already set to null below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.BatIdEt = null;
    target.PasswordEt = null;
    target.SubmitBt = null;
    target.mScrollView = null;
    target.mContent = null;
    target.tv_phone_login = null;
    target.tv_email_login = null;
    target.phoneEt = null;
    target.tvLoginHint = null;
    target.password_login_ll = null;
    target.tvTitleMark = null;

    // Each anonymous listener holds the activity as target, so the listeners are removed from the
    // views as well as the fields being cleared.
    viewSubmitBt.setOnClickListener(null);
    viewSubmitBt = null;
    viewTvPhoneLogin.setOnClickListener(null);
    viewTvPhoneLogin = null;
    viewTvEmailLogin.setOnClickListener(null);
    viewTvEmailLogin = null;
    viewBackBt.setOnClickListener(null);
    viewBackBt = null;
    viewTvForgetPass.setOnClickListener(null);
    viewTvForgetPass = null;
  }
}
