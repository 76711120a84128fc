/*
 * Binds PrivacyActivity's five SettingItemTwo switches and its title bar by id into the activity's
 * fields. Clicks on addFriend_Btn and invisibleRl go to the activity's onClick through debouncing
 * listeners. unbind clears the fields and both listeners, and calling it a second time throws. The
 * one-argument constructor looks up views from the window's decor view, so the content view must
 * already be set.
 */
package com.fenleren.batmessage.activity.setting;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenleren.batmessage.R;
import com.fenleren.batmessage.view.CustomTitleBar;
import com.fenleren.batmessage.view.SettingItemTwo;

public class PrivacyActivity_ViewBinding implements Unbinder {
  private PrivacyActivity target;

  /**
   * addFriend_Btn and invisibleRl have no fields in the activity. These references exist only so
   * unbind can detach their listeners.
   */
  private View addFriendBtnView;

  private View invisibleRlView;

  @UiThread
  public PrivacyActivity_ViewBinding(PrivacyActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PrivacyActivity_ViewBinding(final PrivacyActivity target, View source) {
    this.target = target;

    View view;
    target.InptuSwitch = Utils.findRequiredViewAsType(source, R.id.InptuSwitch, "field 'InptuSwitch'", SettingItemTwo.class);
    target.ReadingSwitch = Utils.findRequiredViewAsType(source, R.id.ReadingSwitch, "field 'ReadingSwitch'", SettingItemTwo.class);
    target.onlyICanAddSwitch = Utils.findRequiredViewAsType(source, R.id.onlyICanAddSwitch, "field 'onlyICanAddSwitch'", SettingItemTwo.class);
    target.phoneStateSwitch = Utils.findRequiredViewAsType(source, R.id.phoneStateSwitch, "field 'phoneStateSwitch'", SettingItemTwo.class);
    target.screenShotSwitch = Utils.findRequiredViewAsType(source, R.id.screen_shot_switch, "field 'screenShotSwitch'", SettingItemTwo.class);
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", CustomTitleBar.class);
    // Looked up only to attach the click handler; the view is not cast or stored on the activity.
    view = Utils.findRequiredView(source, R.id.addFriend_Btn, "method 'onClick'");
    addFriendBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.invisibleRl, "method 'onClick'");
    invisibleRlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PrivacyActivity target = this.target;
    // A null target means unbind already ran, so a repeated call fails before dereferencing
    // cleared views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.InptuSwitch = null;
    target.ReadingSwitch = null;
    target.onlyICanAddSwitch = null;
    target.phoneStateSwitch = null;
    target.screenShotSwitch = null;
    target.titleBar = null;

    // The listeners are removed so the detached views no longer hold the activity through the
    // anonymous listeners.
    addFriendBtnView.setOnClickListener(null);
    addFriendBtnView = null;
    invisibleRlView.setOnClickListener(null);
    invisibleRlView = null;
  }
}
