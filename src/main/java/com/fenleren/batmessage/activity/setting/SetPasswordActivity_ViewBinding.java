/*
 * Binds SetPasswordActivity's textView and forwards back-image taps to its OnClick, and unbind
 * releases both. The activity has no field for the back image, so its view is kept here only so
 * that its listener can be cleared later. Binding against the decor view requires the content view
 * to be set first.
 */
package com.fenleren.batmessage.activity.setting;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenleren.batmessage.R;

public class SetPasswordActivity_ViewBinding implements Unbinder {
  private SetPasswordActivity target;

  private View backImgView;

  public SetPasswordActivity_ViewBinding(SetPasswordActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public SetPasswordActivity_ViewBinding(final SetPasswordActivity target, View source) {
    this.target = target;

    target.textView = Utils.findRequiredViewAsType(source, R.id.textView, "field 'textView'", TextView.class);
    View view;
    // Throws if the layout has no back_Img.
    view = Utils.findRequiredView(source, R.id.back_Img, "method 'OnClick'");
    backImgView = view;
    // Debounced so that a quick double tap triggers only one OnClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    SetPasswordActivity target = this.target;
    // A second unbind fails here because target was nulled by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textView = null;

    backImgView.setOnClickListener(null);
    backImgView = null;
  }
}
