/*
 * Connects PassCodeActivity's three view fields to the views in its layout and sends clicks on
 * addFriend_Btn to its onClick; unbind clears the fields and the listener again.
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

public class PassCodeActivity_ViewBinding implements Unbinder {
  private PassCodeActivity target;

  private View viewAddFriend;

  public PassCodeActivity_ViewBinding(PassCodeActivity target) {
    // Uses the activity window's decor view as the root for the view lookups.
    this(target, target.getWindow().getDecorView());
  }

  public PassCodeActivity_ViewBinding(final PassCodeActivity target, View source) {
    this.target = target;

    View view;
    // Looks up the required view and fails, naming the described field, when the view is missing
    // or has the wrong type.
    target.isOpenPasscodeSw = Utils.findRequiredViewAsType(source, R.id.isOpenPasscodeSw, "field 'isOpenPasscodeSw'", SettingItemTwo.class);
    view = Utils.findRequiredView(source, R.id.addFriend_Btn, "field 'addFriend_Btn' and method 'onClick'");
    target.addFriend_Btn = Utils.castView(view, R.id.addFriend_Btn, "field 'addFriend_Btn'", SettingItemOne.class);
    viewAddFriend = view;
    // The debouncing listener drops clicks that arrive in quick succession before passing one on
    // to onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", CustomTitleBar.class);
  }

  @Override
  public void unbind() {
    PassCodeActivity target = this.target;
    // A second unbind throws, because the target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.isOpenPasscodeSw = null;
    target.addFriend_Btn = null;
    target.titleBar = null;

    // Removes the listener so the view no longer holds a reference to the activity.
    viewAddFriend.setOnClickListener(null);
    viewAddFriend = null;
  }
}
