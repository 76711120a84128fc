/*
 * Binds a ContactsFragment's view fields to views looked up by id in its root view, and sends
 * clicks on the add-people button to the fragment's onClick. The constructor fills the fields;
 * unbind nulls them and detaches the click listener. unbind may run only once, because the first
 * call clears the stored target.
 */
package com.fenleren.batmessage.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenleren.batlibrary.fab.FloatingActionButton;
import com.fenleren.batmessage.R;
import com.fenleren.batmessage.activity.contact.SideBar;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class ContactsFragment_ViewBinding implements Unbinder {
  private ContactsFragment target;

  /**
   * Kept so that unbind can remove the click listener from the same view it was set on.
   */
  private View viewFmContactsAddPeople;

  public ContactsFragment_ViewBinding(final ContactsFragment target, View source) {
    this.target = target;

    View view;
    // A missing required view makes the lookup throw, so a layout without any of these ids fails
    // when the view is bound.
    target.sortListView = Utils.findRequiredViewAsType(source, R.id.contact_list, "field 'sortListView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.fm_contacts_add_people, "field 'fm_contacts_add_people' and method 'onClick'");
    target.fm_contacts_add_people = Utils.castView(view, R.id.fm_contacts_add_people, "field 'fm_contacts_add_people'", FloatingActionButton.class);
    viewFmContactsAddPeople = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.dialog = Utils.findRequiredViewAsType(source, R.id.dialog, "field 'dialog'", TextView.class);
    target.sideBar = Utils.findRequiredViewAsType(source, R.id.sidrbar, "field 'sideBar'", SideBar.class);
    target.RefreshView = Utils.findRequiredViewAsType(source, R.id.RefreshView, "field 'RefreshView'", SmartRefreshLayout.class);
  }

  @Override
  public void unbind() {
    ContactsFragment target = this.target;
    // A second unbind finds target already null and throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.sortListView = null;
    target.fm_contacts_add_people = null;
    target.dialog = null;
    target.sideBar = null;
    target.RefreshView = null;

    // Removing the listener drops the view's last hold on the fragment, because the anonymous
    // listener refers to target.
    viewFmContactsAddPeople.setOnClickListener(null);
    viewFmContactsAddPeople = null;
  }
}
