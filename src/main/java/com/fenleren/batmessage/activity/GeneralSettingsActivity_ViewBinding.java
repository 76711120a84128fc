/*
 * Connects GeneralSettingsActivity's fields to views found under a root view and forwards clicks
 * on four rows to the activity's onClick. The one-argument constructor uses the window's decor
 * view as that root, so the activity's content must already be set. Each required lookup fails if
 * its id is absent or the view is of the wrong type. Each clickable view is kept in a field so
 * that unbind can detach its listener, and unbind also clears the activity fields it set and
 * throws if called a second time.
 */
package com.fenleren.batmessage.activity;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenleren.batmessage.R;
import com.fenleren.batmessage.view.CustomTitleBar;
import com.fenleren.batmessage.view.SettingItemOne;
import com.fenleren.batmessage.view.SettingItemThree;
import com.fenleren.batmessage.view.SettingItemTwo;

public class GeneralSettingsActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; a null value marks the bindings as already released.
   */
  private GeneralSettingsActivity target;

  private View rlLanguageClickView;

  private View settingAddressClickView;

  private View chatBgClickView;

  private View settingProxyClickView;

  public GeneralSettingsActivity_ViewBinding(GeneralSettingsActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * target is final because each anonymous listener captures it in order to call onClick.
   */
  public GeneralSettingsActivity_ViewBinding(final GeneralSettingsActivity target, View source) {
    this.target = target;

    View view;
    target.llChat = Utils.findRequiredViewAsType(source, R.id.ll_chat, "field 'llChat'", LinearLayout.class);
    target.llGeneral = Utils.findRequiredViewAsType(source, R.id.ll_general, "field 'llGeneral'", LinearLayout.class);
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", CustomTitleBar.class);
    // This view is both a field and a click source, so it is found once, cast separately, and kept
    // for unbind.
    view = Utils.findRequiredView(source, R.id.rl_language, "field 'rlLanguage' and method 'onClick'");
    target.rlLanguage = Utils.castView(view, R.id.rl_language, "field 'rlLanguage'", SettingItemOne.class);
    rlLanguageClickView = view;
    // The debouncing listener ignores further clicks until the main thread re-enables them, so a
    // rapid double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.setting_address, "field 'settingAddress' and method 'onClick'");
    target.settingAddress = Utils.castView(view, R.id.setting_address, "field 'settingAddress'", SettingItemThree.class);
    settingAddressClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.nightSwitch = Utils.findRequiredViewAsType(source, R.id.night_switch, "field 'nightSwitch'", SettingItemTwo.class);
    target.llContent = Utils.findRequiredViewAsType(source, R.id.ll_content, "field 'llContent'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.setting_bg, "field 'chatBg' and method 'onClick'");
    target.chatBg = Utils.castView(view, R.id.setting_bg, "field 'chatBg'", SettingItemOne.class);
    chatBgClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.feedAllSwitch = Utils.findRequiredViewAsType(source, R.id.feed_all_switch, "field 'feedAllSwitch'", SettingItemTwo.class);
    // setting_proxy has only a listener and no field, so it is found without a cast.
    view = Utils.findRequiredView(source, R.id.setting_proxy, "method 'onClick'");
    settingProxyClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    GeneralSettingsActivity target = this.target;
    // A second unbind throws here instead of touching views that were already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.llChat = null;
    target.llGeneral = null;
    target.titleBar = null;
    target.rlLanguage = null;
    target.settingAddress = null;
    target.nightSwitch = null;
    target.llContent = null;
    target.chatBg = null;
    target.feedAllSwitch = null;

    // Removing each listener drops the anonymous class that holds the activity, and then the view
    // reference itself is released.
    rlLanguageClickView.setOnClickListener(null);
    rlLanguageClickView = null;
    settingAddressClickView.setOnClickListener(null);
    settingAddressClickView = null;
    chatBgClickView.setOnClickListener(null);
    chatBgClickView = null;
    settingProxyClickView.setOnClickListener(null);
    settingProxyClickView = null;
  }
}
