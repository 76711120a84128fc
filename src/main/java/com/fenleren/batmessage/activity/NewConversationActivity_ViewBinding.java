/*
 * Sets the activity's six view fields by finding each id under a root view, and clears all of them
 * again on unbind.
 */
package com.fenleren.batmessage.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenleren.batmessage.R;
import com.fenleren.batmessage.activity.contact.SideBar;
import com.fenleren.batmessage.view.CustomTitleBar;
import com.fenleren.batmessage.widget.ClearEditText;

public class NewConversationActivity_ViewBinding implements Unbinder {
  private NewConversationActivity target;

  public NewConversationActivity_ViewBinding(NewConversationActivity target) {
    // Uses the window's decor view as the root, so the activity's layout must already be set, as
    // onCreate does before initView.
    this(target, target.getWindow().getDecorView());
  }

  public NewConversationActivity_ViewBinding(NewConversationActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent or the view has a different type. The
    // quoted field name is used in that error message.
    target.sortListView = Utils.findRequiredViewAsType(source, R.id.contact_list, "field 'sortListView'", RecyclerView.class);
    target.sideBar = Utils.findRequiredViewAsType(source, R.id.sidrbar, "field 'sideBar'", SideBar.class);
    target.dialog = Utils.findRequiredViewAsType(source, R.id.dialog, "field 'dialog'", TextView.class);
    target.hint_ll = Utils.findRequiredViewAsType(source, R.id.hint_ll, "field 'hint_ll'", LinearLayout.class);
    target.editText = Utils.findRequiredViewAsType(source, R.id.fix_filter_edit, "field 'editText'", ClearEditText.class);
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", CustomTitleBar.class);
  }

  @Override
  public void unbind() {
    NewConversationActivity target = this.target;
    // unbind can succeed only once; a second call throws because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Fields are nulled so that the released activity's views are no longer referenced through
    // them.
    target.sortListView = null;
    target.sideBar = null;
    target.dialog = null;
    target.hint_ll = null;
    target.editText = null;
    target.titleBar = null;
  }
}
