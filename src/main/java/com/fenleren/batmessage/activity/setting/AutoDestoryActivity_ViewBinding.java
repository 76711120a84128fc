/*
 * Connects AutoDestoryActivity to its layout: the constructor finds three required views under a
 * root view, stores them in the activity's fields and sends clicks on showTv to the activity's
 * onClick, and unbind clears those fields, detaches the listener and throws if run twice. The
 * one-argument constructor searches the window's decor view, so the content view must be set
 * first.
 */
package com.fenleren.batmessage.activity.setting;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenleren.batmessage.R;
import com.fenleren.batmessage.view.CustomTitleBar;
import com.fenleren.batmessage.view.SettingItemOne;
import com.fenleren.batmessage.view.SettingItemTwo;

public class AutoDestoryActivity_ViewBinding implements Unbinder {
  private AutoDestoryActivity target;

  /**
   * Kept only so unbind can remove the listener from the showTv view.
   */
  private View view7f0a0648;

  public AutoDestoryActivity_ViewBinding(AutoDestoryActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public AutoDestoryActivity_ViewBinding(final AutoDestoryActivity target, View source) {
    this.target = target;

    View view;
    target.isOpen = Utils.findRequiredViewAsType(source, R.id.isOpen, "field 'isOpen'", SettingItemTwo.class);
    view = Utils.findRequiredView(source, R.id.showTv, "field 'showTv' and method 'onClick'");
    target.showTv = Utils.castView(view, R.id.showTv, "field 'showTv'", SettingItemOne.class);
    view7f0a0648 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The id comes from com.mopub.mobileads.R instead of the app's R, but it is still looked up
    // under the same source view.
    target.titleBar = Utils.findRequiredViewAsType(source, com.mopub.mobileads.R.id.title_bar, "field 'titleBar'", CustomTitleBar.class);
  }

  @Override
  public void unbind() {
    AutoDestoryActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.isOpen = null;
    target.showTv = null;
    target.titleBar = null;

    view7f0a0648.setOnClickListener(null);
    view7f0a0648 = null;
  }
}
