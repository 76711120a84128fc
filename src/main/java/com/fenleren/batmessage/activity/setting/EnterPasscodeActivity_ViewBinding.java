/*
 * Links the three view fields of EnterPasscodeActivity to the views with the matching ids, and
 * sets them back to null on unbind.
 */
package com.fenleren.batmessage.activity.setting;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenleren.batmessage.R;
import com.fenleren.batmessage.view.CustomTitleBar;
import com.fenleren.batmessage.view.VerifyEditView;

public class EnterPasscodeActivity_ViewBinding implements Unbinder {
  private EnterPasscodeActivity target;

  public EnterPasscodeActivity_ViewBinding(EnterPasscodeActivity target) {
    // This form looks the views up in the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  public EnterPasscodeActivity_ViewBinding(EnterPasscodeActivity target, View source) {
    this.target = target;

    // A missing id, or a view of the wrong type, makes the lookup fail, and the field text names
    // the failing field in the error.
    target.edtTxtVerify = Utils.findRequiredViewAsType(source, R.id.edtTxtVerify, "field 'edtTxtVerify'", VerifyEditView.class);
    target.TiTv = Utils.findRequiredViewAsType(source, R.id.TiTv, "field 'TiTv'", TextView.class);
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", CustomTitleBar.class);
  }

  @Override
  public void unbind() {
    EnterPasscodeActivity target = this.target;
    // Unbinding works once: target is then null, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.edtTxtVerify = null;
    target.TiTv = null;
    target.titleBar = null;
  }
}
