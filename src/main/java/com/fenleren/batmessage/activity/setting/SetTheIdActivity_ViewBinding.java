/*
 * Binds SetTheIdActivity's input, icon and title views and sends taps on both the back image and
 * the submit button to one OnClick method, which tells them apart by id. The local view variable
 * is reused for both lookups, so each found view is saved in its own field before the variable is
 * reassigned. This lets unbind remove both listeners. Constructing the binding requires the
 * content view to be set, and a missing id throws.
 */
package com.fenleren.batmessage.activity.setting;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenleren.batmessage.R;

public class SetTheIdActivity_ViewBinding implements Unbinder {
  private SetTheIdActivity target;

  private View backImgView;

  private View submitView;

  public SetTheIdActivity_ViewBinding(SetTheIdActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public SetTheIdActivity_ViewBinding(final SetTheIdActivity target, View source) {
    this.target = target;

    target.input_id = Utils.findRequiredViewAsType(source, R.id.input_id, "field 'input_id'", EditText.class);
    target.subtract_iv = Utils.findRequiredViewAsType(source, R.id.subtract_iv, "field 'subtract_iv'", ImageView.class);
    target.title_tv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'title_tv'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.back_Img, "method 'OnClick'");
    backImgView = view;
    // Debounced so that a quick double tap produces only one OnClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    // Reassigning view is only safe because backImgView already holds the back image.
    view = Utils.findRequiredView(source, R.id.submit_b, "method 'OnClick'");
    submitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    SetTheIdActivity target = this.target;
    // A second unbind throws here because target was nulled by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.input_id = null;
    target.subtract_iv = null;
    target.title_tv = null;

    // Both listeners are cleared so that neither button keeps a reference to the activity.
    backImgView.setOnClickListener(null);
    backImgView = null;
    submitView.setOnClickListener(null);
    submitView = null;
  }
}
