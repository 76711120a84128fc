/*
 * Connects MyCodeActivity's @BindView fields to the views with matching ids under a root view, and
 * clears them all on unbind.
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

public class MyCodeActivity_ViewBinding implements Unbinder {
  private MyCodeActivity target;

  /**
   * With only the activity given, the window's decor view is the root searched.
   */
  public MyCodeActivity_ViewBinding(MyCodeActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public MyCodeActivity_ViewBinding(MyCodeActivity target, View source) {
    this.target = target;

    // Every lookup is required: a missing id or wrong view class makes findRequiredViewAsType
    // throw, with the field name in the message.
    target.codeImage = Utils.findRequiredViewAsType(source, R.id.code_img, "field 'codeImage'", ImageView.class);
    target.codeTextView = Utils.findRequiredViewAsType(source, R.id.code_tv, "field 'codeTextView'", TextView.class);
    target.user_header = Utils.findRequiredViewAsType(source, R.id.user_header, "field 'user_header'", ImageView.class);
    target.moblie_contact_back = Utils.findRequiredViewAsType(source, R.id.moblie_contact_back, "field 'moblie_contact_back'", LinearLayout.class);
    target.more = Utils.findRequiredViewAsType(source, R.id.more, "field 'more'", LinearLayout.class);
    target.imgMore = Utils.findRequiredViewAsType(source, R.id.img_more, "field 'imgMore'", ImageView.class);
    target.backgroud_image = Utils.findRequiredViewAsType(source, R.id.backgroud_image, "field 'backgroud_image'", ImageView.class);
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
    target.code_rl = Utils.findRequiredViewAsType(source, R.id.code_rl, "field 'code_rl'", RelativeLayout.class);
    target.rlCode = Utils.findRequiredViewAsType(source, R.id.rl_code, "field 'rlCode'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    MyCodeActivity target = this.target;
    // Unbinding works once; target is cleared first, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // With these fields null, the activity's posted avatar callbacks find user_header null and
    // return without touching the view.
    target.codeImage = null;
    target.codeTextView = null;
    target.user_header = null;
    target.moblie_contact_back = null;
    target.more = null;
    target.imgMore = null;
    target.backgroud_image = null;
    target.mTitle = null;
    target.code_rl = null;
    target.rlCode = null;
  }
}
