/*
 * Butter Knife binding that fills BlacklistActivity's @BindView fields from its views and clears
 * them again on unbind. findRequiredViewAsType fails if a view id is missing or has the wrong
 * type.
 */
package com.fenleren.batmessage.activity.setting;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenleren.batmessage.R;
import com.fenleren.batmessage.activity.contact.SideBar;
import com.fenleren.batmessage.view.CustomTitleBar;
import com.fenleren.batmessage.widget.ClearEditText;
import com.fenleren.batmessage.widget.easyrecyclerview.EasyRecyclerView;

public class BlacklistActivity_ViewBinding implements Unbinder {
  private BlacklistActivity target;

  public BlacklistActivity_ViewBinding(BlacklistActivity target) {
    // With no root given, lookups run against the window's decor view, so setContentView must
    // already have been called.
    this(target, target.getWindow().getDecorView());
  }

  public BlacklistActivity_ViewBinding(BlacklistActivity target, View source) {
    this.target = target;

    target.sortListView = Utils.findRequiredViewAsType(source, R.id.contact_list, "field 'sortListView'", EasyRecyclerView.class);
    target.sideBar = Utils.findRequiredViewAsType(source, R.id.sidrbar, "field 'sideBar'", SideBar.class);
    target.dialog = Utils.findRequiredViewAsType(source, R.id.dialog, "field 'dialog'", TextView.class);
    target.editText = Utils.findRequiredViewAsType(source, R.id.filter_edit, "field 'editText'", ClearEditText.class);
    target.search_iv = Utils.findRequiredViewAsType(source, R.id.search_iv, "field 'search_iv'", ImageView.class);
    target.titleBar = Utils.findRequiredViewAsType(source, com.mopub.mobileads.R.id.title_bar, "field 'titleBar'", CustomTitleBar.class);
  }

  @Override
  public void unbind() {
    BlacklistActivity target = this.target;
    // Each binding can be unbound once; a second call throws IllegalStateException because target
    // is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference to the activity is dropped before its fields are nulled, so this binding keeps
    // nothing alive after unbind.
    this.target = null;

    target.sortListView = null;
    target.sideBar = null;
    target.dialog = null;
    target.editText = null;
    target.search_iv = null;
    target.titleBar = null;
  }
}
