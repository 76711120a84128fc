/*
 * Binds SetBatIdActivity's Bat ID row and title bar to its fields and sends clicks on the Bat ID
 * row and the setBatId_Rl row to target.OnClick through debouncing listeners. unbind clears the
 * fields and the listeners and may be called only once.
 */
package com.fenleren.batmessage.activity.setting;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenleren.batmessage.R;
import com.fenleren.batmessage.view.CustomTitleBar;
import com.fenleren.batmessage.view.SettingItemThree;

public class SetBatIdActivity_ViewBinding implements Unbinder {
  private SetBatIdActivity target;

  private View view2131362042;

  private View view2131363364;

  public SetBatIdActivity_ViewBinding(SetBatIdActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public SetBatIdActivity_ViewBinding(final SetBatIdActivity target, View source) {
    this.target = target;

    View view;
    // bat_id_header is both a field and a click source. The activity also sets its own long-click
    // listener on this view, and unbind here does not clear that listener.
    view = Utils.findRequiredView(source, R.id.bat_id_header, "field 'mBatIdHeader' and method 'OnClick'");
    target.mBatIdHeader = Utils.castView(view, R.id.bat_id_header, "field 'mBatIdHeader'", SettingItemThree.class);
    view2131362042 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", CustomTitleBar.class);
    // setBatId_Rl has no field on the activity, so the view is kept here only to detach its
    // listener later.
    view = Utils.findRequiredView(source, R.id.setBatId_Rl, "method 'OnClick'");
    view2131363364 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    SetBatIdActivity target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBatIdHeader = null;
    target.titleBar = null;

    view2131362042.setOnClickListener(null);
    view2131362042 = null;
    view2131363364.setOnClickListener(null);
    view2131363364 = null;
  }
}
