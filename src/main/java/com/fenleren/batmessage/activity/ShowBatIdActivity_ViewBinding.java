/*
 * Binds ShowBatIdActivity's views from a root view. It puts the id text view and the back button
 * into the activity's fields, and sends clicks on the back, copy and confirm buttons to the
 * activity's onClick through debouncing listeners. The three clicked views are kept in fields so
 * that unbind can detach their listeners. unbind clears everything and may run only once per
 * binding.
 */
package com.fenleren.batmessage.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenleren.batmessage.R;

public class ShowBatIdActivity_ViewBinding implements Unbinder {
  private ShowBatIdActivity target;

  private View view2131362027;

  private View view2131363711;

  private View view2131363756;

  /**
   * Uses the window's decor view as the root, so every lookup searches the activity's whole view
   * tree.
   */
  public ShowBatIdActivity_ViewBinding(ShowBatIdActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ShowBatIdActivity_ViewBinding(final ShowBatIdActivity target, View source) {
    this.target = target;

    View view;
    target.bat_id_tv = Utils.findRequiredViewAsType(source, R.id.tv_bat_id, "field 'bat_id_tv'", TextView.class);
    // The back button is both a field and a click target, so it is found once as a plain View and
    // then cast for the field.
    view = Utils.findRequiredView(source, R.id.back_btn, "field 'back_btn' and method 'onClick'");
    target.back_btn = Utils.castView(view, R.id.back_btn, "field 'back_btn'", ImageView.class);
    view2131362027 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.copy_number_btn, "method 'onClick'");
    view2131363711 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.new_number_sure_btn, "method 'onClick'");
    view2131363756 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    ShowBatIdActivity target = this.target;
    // A second call fails here because the first call sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.bat_id_tv = null;
    target.back_btn = null;

    // The anonymous listeners reach the activity through target, so they are removed before the
    // view references are dropped.
    view2131362027.setOnClickListener(null);
    view2131362027 = null;
    view2131363711.setOnClickListener(null);
    view2131363711 = null;
    view2131363756.setOnClickListener(null);
    view2131363756 = null;
  }
}
