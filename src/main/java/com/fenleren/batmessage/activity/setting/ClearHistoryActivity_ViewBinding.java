/*
 * Butter Knife binding for ClearHistoryActivity: the constructor finds each required view in the
 * layout, assigns it to the activity's field, and attaches debouncing click listeners that forward
 * to the activity's onClick. unbind clears those fields and listeners, and calling it a second
 * time throws.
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

public class ClearHistoryActivity_ViewBinding implements Unbinder {
  /**
   * Cleared to null by unbind; a null value there marks the bindings as already released.
   */
  private ClearHistoryActivity target;

  /**
   * The clicked views are kept so unbind can remove their listeners.
   */
  private View addFriendBtnView;
  private View clearFileView;
  private View clearMsgView;

  public ClearHistoryActivity_ViewBinding(ClearHistoryActivity target) {
    // Binds against the window's decor view, so the content view must be set before this runs.
    this(target, target.getWindow().getDecorView());
}

  public ClearHistoryActivity_ViewBinding(final ClearHistoryActivity target, View source) {
    this.target = target;

    View view;
    target.CallRecord = Utils.findRequiredViewAsType(source, R.id.CallRecord, "field 'CallRecord'", SettingItemTwo.class);
    target.ChatRecord = Utils.findRequiredViewAsType(source, R.id.ChatRecord, "field 'ChatRecord'", SettingItemTwo.class);
    target.GroupChatRecord = Utils.findRequiredViewAsType(source, R.id.GroupChatRecord, "field 'GroupChatRecord'", SettingItemTwo.class);
    target.notifyMeBeforeClean = Utils.findRequiredViewAsType(source, R.id.notifyMeBeforeClean, "field 'notifyMeBeforeClean'", SettingItemTwo.class);
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", CustomTitleBar.class);
    // addFriend_Btn is both a field and a click target, so it is looked up once, cast for the
    // field and given a listener.
    view = Utils.findRequiredView(source, R.id.addFriend_Btn, "field 'addFriend_Btn' and method 'onClick'");
    target.addFriend_Btn = Utils.castView(view, R.id.addFriend_Btn, "field 'addFriend_Btn'", SettingItemOne.class);
    addFriendBtnView = view;
    // Butter Knife's debouncing listener ignores a click that comes right after another, then
    // calls the activity's onClick with the view so it can switch on the id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // clear_file and clear_msg have no field and are bound only for clicks.
    view = Utils.findRequiredView(source, R.id.clear_file, "method 'onClick'");
    clearFileView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.clear_msg, "method 'onClick'");
    clearMsgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    ClearHistoryActivity target = this.target;
    // A second unbind finds target already null and throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.CallRecord = null;
    target.ChatRecord = null;
    target.GroupChatRecord = null;
    target.notifyMeBeforeClean = null;
    target.titleBar = null;
    target.addFriend_Btn = null;

    // Listeners are removed so the views no longer hold callbacks into the activity after it is
    // released.
    addFriendBtnView.setOnClickListener(null);
    addFriendBtnView = null;
    clearFileView.setOnClickListener(null);
    clearFileView = null;
    clearMsgView.setOnClickListener(null);
    clearMsgView = null;
  }

}
