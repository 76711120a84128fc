/*
 * Binds GeneralActivity's textView and sends clicks on the back area and the text size row to its
 * onClick. unbind clears the field and detaches both listeners.
 */
package com.fenleren.batmessage.activity.setting;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenleren.batmessage.R;

public class GeneralActivity_ViewBinding implements Unbinder {
  private GeneralActivity target;

  /**
   * Kept only so unbind can detach the two click listeners; neither view is stored on the
   * activity.
   */
  private View view1294;

  private View view1324;

  /**
   * With no root given, the window's decor view is searched.
   */
  public GeneralActivity_ViewBinding(GeneralActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public GeneralActivity_ViewBinding(final GeneralActivity target, View source) {
    this.target = target;

    View view;
    target.textView = Utils.findRequiredViewAsType(source, R.id.textView, "field 'textView'", TextView.class);
    // This id has no field on the activity, so only the method name appears in the failure
    // description.
    view = Utils.findRequiredView(source, R.id.backContent, "method 'onClick'");
    view1294 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.textSizeRl, "method 'onClick'");
    view1324 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    GeneralActivity target = this.target;
    // A second unbind throws, because target is set to null by the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textView = null;

    view1294.setOnClickListener(null);
    view1294 = null;
    view1324.setOnClickListener(null);
    view1324 = null;
  }
}
