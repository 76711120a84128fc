/*
 * Connects the six clickable views of AddContactActivity to its onClick method. The two-argument
 * constructor looks up each view by ID under the given root, fails if any is absent, and sets a
 * debouncing listener that forwards the click; the one-argument form uses the activity's window
 * decor view as root. unbind drops the target and clears every listener and view reference, and
 * may be called only once.
 */
package com.fenleren.batmessage.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenleren.batmessage.R;

public class AddContactActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; null marks the bindings as already released.
   */
  private AddContactActivity target;

  private View fixFilterEditView;
  private View generalBtnView;
  private View sendSmsView;
  private View scanView;
  private View myIdLlView;
  private View contactBtnView;

  public AddContactActivity_ViewBinding(AddContactActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public AddContactActivity_ViewBinding(final AddContactActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the ID is not found under source, naming the bound method in
    // its message.
    view = Utils.findRequiredView(source, R.id.fix_filter_edit, "method 'onClick'");
    fixFilterEditView = view;
    // DebouncingOnClickListener drops repeated clicks arriving in quick succession, so a rapid
    // double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.general_btn, "method 'onClick'");
    generalBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.message_btn, "method 'onClick'");
    sendSmsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.scan_tv, "method 'onClick'");
    scanView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.my_id_ll, "method 'onClick'");
    myIdLlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.contact_btn, "method 'onClick'");
    contactBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // A second call throws, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Removing the listeners stops the views from holding the activity through them after unbind.
    fixFilterEditView.setOnClickListener(null);
    fixFilterEditView = null;
    generalBtnView.setOnClickListener(null);
    generalBtnView = null;
    sendSmsView.setOnClickListener(null);
    sendSmsView = null;
    scanView.setOnClickListener(null);
    scanView = null;
    myIdLlView.setOnClickListener(null);
    myIdLlView = null;
    contactBtnView.setOnClickListener(null);
    contactBtnView = null;
  }
}
