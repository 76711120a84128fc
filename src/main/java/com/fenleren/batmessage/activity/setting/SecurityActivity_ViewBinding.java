/*
 * Wires SecurityActivity to its layout. The second constructor looks up each required view under
 * the given root and stores most of them in the activity's fields. It gives twelve of them a click
 * listener that forwards to target.onClick, so that single handler has to tell the rows apart by
 * view id. Each clickable view is also kept in a field of this class, because unbind must detach
 * those listeners later. Binding needs the layout to be inflated first, and unbind may run only
 * once.
 */
package com.fenleren.batmessage.activity.setting;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenleren.batmessage.R;
import com.fenleren.batmessage.view.CustomTitleBar;
import com.fenleren.batmessage.view.SettingItemOne;

public class SecurityActivity_ViewBinding implements Unbinder {
  /**
   * Activity whose fields are filled in. unbind sets this to null, and that null is how a second
   * unbind call is detected.
   */
  private SecurityActivity target;

  /**
   * This View field and each one after it keep one clickable view only so that unbind can remove
   * its listener; nothing else reads them.
   */
  private View view2131363091;

  private View view2131362370;

  private View view2131364245;

  private View view2131364243;

  private View view2131362316;

  private View view2131362310;

  private View view2131361979;

  private View view2131361984;

  private View view2131363378;

  private View view2131363977;

  private View view2131363849;

  private View view2131363132;

  /**
   * Searches from the window's decor view, so the whole content tree is covered; this works only
   * after setContentView has run.
   */
  public SecurityActivity_ViewBinding(SecurityActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each findRequiredView call throws if the id is absent from source, so a layout missing any of
   * these rows fails here at bind time rather than leaving a null field; the description string
   * goes into that error message.
   */
  public SecurityActivity_ViewBinding(final SecurityActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.phone_number_id, "field 'phone_number_id' and method 'onClick'");
    target.phone_number_id = Utils.castView(view, R.id.phone_number_id, "field 'phone_number_id'", SettingItemOne.class);
    view2131363091 = view;
    // DebouncingOnClickListener ignores further clicks on any debounced view until the main thread
    // runs its posted re-enable, then calls doClick. Every row passes the raw view, so onClick
    // must switch on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.email_ll, "field 'email_ll' and method 'onClick'");
    target.email_ll = Utils.castView(view, R.id.email_ll, "field 'email_ll'", SettingItemOne.class);
    view2131362370 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.password_ll, "field 'password_ll' and method 'onClick'");
    target.password_ll = Utils.castView(view, R.id.password_ll, "field 'password_ll'", SettingItemOne.class);
    view2131364245 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.passcode_Btn, "field 'passcode_Btn' and method 'onClick'");
    target.passcode_Btn = Utils.castView(view, R.id.passcode_Btn, "field 'passcode_Btn'", SettingItemOne.class);
    view2131364243 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The view id pay_password_Btn is stored in the field pay_password_item; because the names
    // differ, renaming either one means changing both the id and the field string here.
    view = Utils.findRequiredView(source, R.id.pay_password_Btn, "field 'pay_password_item' and method 'onClick'");
    target.pay_password_item = Utils.castView(view, R.id.pay_password_Btn, "field 'pay_password_item'", SettingItemOne.class);
    view2131362316 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.destroycode_Btn, "field 'destroycode_Btn' and method 'onClick'");
    target.destroycode_Btn = Utils.castView(view, R.id.destroycode_Btn, "field 'destroycode_Btn'", SettingItemOne.class);
    view2131362310 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.auto_destory_Btn, "field 'auto_destory_Btn' and method 'onClick'");
    target.auto_destory_Btn = Utils.castView(view, R.id.auto_destory_Btn, "field 'auto_destory_Btn'", SettingItemOne.class);
    view2131361979 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.private_key_bt, "field 'private_key_bt' and method 'onClick'");
    target.private_key_bt = Utils.castView(view, R.id.private_key_bt, "field 'private_key_bt'", SettingItemOne.class);
    view2131361984 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The title bar is bound as a field only and gets no click listener from this class.
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", CustomTitleBar.class);
    view = Utils.findRequiredView(source, R.id.setting_protect, "field 'settingProtect' and method 'onClick'");
    target.settingProtect = Utils.castView(view, R.id.setting_protect, "field 'settingProtect'", SettingItemOne.class);
    view2131363378 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // history_Btn, preset_Rl and device_mag have no field on the activity; the activity reaches
    // them only through onClick by id.
    view = Utils.findRequiredView(source, R.id.history_Btn, "method 'onClick'");
    view2131363977 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.preset_Rl, "method 'onClick'");
    view2131363849 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.device_mag, "method 'onClick'");
    view2131363132 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    SecurityActivity target = this.target;
    // Copying target to a local and nulling the field before clearing makes a second call throw
    // instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the activity's fields drops its references to the views, so the view tree is not
    // held after unbind.
    target.phone_number_id = null;
    target.email_ll = null;
    target.password_ll = null;
    target.passcode_Btn = null;
    target.pay_password_item = null;
    target.destroycode_Btn = null;
    target.auto_destory_Btn = null;
    target.private_key_bt = null;
    target.titleBar = null;
    target.settingProtect = null;

    // Each anonymous listener captured the activity, so removing it breaks the path from the view
    // back to target.
    view2131363091.setOnClickListener(null);
    view2131363091 = null;
    view2131362370.setOnClickListener(null);
    view2131362370 = null;
    view2131364245.setOnClickListener(null);
    view2131364245 = null;
    view2131364243.setOnClickListener(null);
    view2131364243 = null;
    view2131362316.setOnClickListener(null);
    view2131362316 = null;
    view2131362310.setOnClickListener(null);
    view2131362310 = null;
    view2131361979.setOnClickListener(null);
    view2131361979 = null;
    view2131361984.setOnClickListener(null);
    view2131361984 = null;
    view2131363378.setOnClickListener(null);
    view2131363378 = null;
    view2131363977.setOnClickListener(null);
    view2131363977 = null;
    view2131363849.setOnClickListener(null);
    view2131363849 = null;
    view2131363132.setOnClickListener(null);
    view2131363132 = null;
  }
}
