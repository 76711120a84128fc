/*
 * Looks up the four views of GetAuthenticaActivity by id and assigns them to its fields, then sets
 * them back to null on unbind. Views come from the window's decor view unless the caller supplies
 * another root view.
 */
package com.fenleren.batmessage.activity.setting;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenleren.batmessage.R;
import com.fenleren.batmessage.view.PasswordView;

public class GetAuthenticaActivity_ViewBinding implements Unbinder {
  private GetAuthenticaActivity target;

  public GetAuthenticaActivity_ViewBinding(GetAuthenticaActivity target) {
    // The one-argument form searches the whole window for the views.
    this(target, target.getWindow().getDecorView());
  }

  public GetAuthenticaActivity_ViewBinding(GetAuthenticaActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType fails with the quoted field name if an id is missing or the view has
    // the wrong type.
    target.passVerified = Utils.findRequiredViewAsType(source, R.id.pass_verified, "field 'passVerified'", PasswordView.class);
    target.tvTitleMark = Utils.findRequiredViewAsType(source, R.id.tv_title_mark, "field 'tvTitleMark'", TextView.class);
    target.tvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tvContent'", TextView.class);
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
  }

  @Override
  public void unbind() {
    GetAuthenticaActivity target = this.target;
    // unbind may run only once; a second call throws because target has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.passVerified = null;
    target.tvTitleMark = null;
    target.tvContent = null;
    target.ivBack = null;
  }
}
