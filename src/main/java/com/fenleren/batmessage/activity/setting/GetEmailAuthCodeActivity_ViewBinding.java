/*
 * Looks up the four views of GetEmailAuthCodeActivity by id and assigns them to its fields, then
 * sets them to null again on unbind. The lookup uses the window's decor view unless the caller
 * passes another root.
 */
package com.fenleren.batmessage.activity.setting;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenleren.batmessage.R;
import com.fenleren.batmessage.view.PasswordView;

public class GetEmailAuthCodeActivity_ViewBinding implements Unbinder {
  private GetEmailAuthCodeActivity target;

  public GetEmailAuthCodeActivity_ViewBinding(GetEmailAuthCodeActivity target) {
    // The one-argument form searches the whole window for the views.
    this(target, target.getWindow().getDecorView());
  }

  public GetEmailAuthCodeActivity_ViewBinding(GetEmailAuthCodeActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType fails with the quoted field name if an id is missing or the view has
    // the wrong type.
    target.tvTitleMark = Utils.findRequiredViewAsType(source, R.id.tv_title_mark, "field 'tvTitleMark'", TextView.class);
    target.tvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tvContent'", TextView.class);
    target.passVerified = Utils.findRequiredViewAsType(source, R.id.pass_verified, "field 'passVerified'", PasswordView.class);
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
  }

  @Override
  public void unbind() {
    GetEmailAuthCodeActivity target = this.target;
    // unbind works once; calling it again throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitleMark = null;
    target.tvContent = null;
    target.passVerified = null;
    target.ivBack = null;
  }
}
