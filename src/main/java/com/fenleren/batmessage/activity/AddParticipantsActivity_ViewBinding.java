/*
 * Looks up the title bar, floating button and top container by id and assigns them to the
 * activity's fields. unbind clears them again. The one-argument constructor searches the window's
 * decor view, so it only finds views once the content view is set.
 */
package com.fenleren.batmessage.activity;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mopub.mobileads.R;
import com.fenleren.batlibrary.fab.FloatingActionButton;
import com.fenleren.batmessage.view.CustomTitleBar;

public class AddParticipantsActivity_ViewBinding implements Unbinder {
  private AddParticipantsActivity target;

  public AddParticipantsActivity_ViewBinding(AddParticipantsActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public AddParticipantsActivity_ViewBinding(AddParticipantsActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType fails when the id is missing from the view tree or has a different
    // type.
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", CustomTitleBar.class);
    target.fm_contacts_add_people = Utils.findRequiredViewAsType(source, com.fenleren.batmessage.R.id.fm_contacts_add_people, "field 'fm_contacts_add_people'", FloatingActionButton.class);
    target.llTop = Utils.findRequiredViewAsType(source, com.fenleren.batmessage.R.id.ll_top, "field 'llTop'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    AddParticipantsActivity target = this.target;
    // A second unbind call throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is dropped before its fields are cleared, so any later unbind call hits the check
    // above.
    this.target = null;

    target.titleBar = null;
    target.fm_contacts_add_people = null;
    target.llTop = null;
  }
}
