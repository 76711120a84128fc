/*
 * Binds the seven annotated views of GroupCodeActivity to its fields by resource id, and clears
 * them again on unbind.
 */
package com.fenleren.batmessage.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenleren.batmessage.R;

public class GroupCodeActivity_ViewBinding implements Unbinder {
  private GroupCodeActivity target;

  public GroupCodeActivity_ViewBinding(GroupCodeActivity target) {
    // Binds against the window's decor view, so setContentView must already have run, as it does
    // in onCreate.
    this(target, target.getWindow().getDecorView());
  }

  public GroupCodeActivity_ViewBinding(GroupCodeActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType fails when the id is absent or of another type, and its message names
    // the field.
    target.codeImage = Utils.findRequiredViewAsType(source, R.id.code_img, "field 'codeImage'", ImageView.class);
    target.codeTextView = Utils.findRequiredViewAsType(source, R.id.code_tv, "field 'codeTextView'", TextView.class);
    target.user_header = Utils.findRequiredViewAsType(source, R.id.user_header, "field 'user_header'", ImageView.class);
    target.moblie_contact_back = Utils.findRequiredViewAsType(source, R.id.moblie_contact_back, "field 'moblie_contact_back'", LinearLayout.class);
    target.more = Utils.findRequiredViewAsType(source, R.id.more, "field 'more'", LinearLayout.class);
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
    target.code_rl = Utils.findRequiredViewAsType(source, R.id.code_rl, "field 'code_rl'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    GroupCodeActivity target = this.target;
    // A second unbind throws, because the first one cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields is what the activity's null checks on user_header guard against.
    target.codeImage = null;
    target.codeTextView = null;
    target.user_header = null;
    target.moblie_contact_back = null;
    target.more = null;
    target.mTitle = null;
    target.code_rl = null;
  }
}
