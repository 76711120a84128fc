/*
 * Binds PageThreeFragment's image view and start_btn, and routes clicks on start_btn to the
 * fragment's onClick. The button view is kept in startBtnView, so unbind can remove its listener
 * along with the two fields.
 */
package com.fenleren.batmessage.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenleren.batmessage.R;

public class PageThreeFragment_ViewBinding implements Unbinder {
  private PageThreeFragment target;

  private View startBtnView;

  public PageThreeFragment_ViewBinding(final PageThreeFragment target, View source) {
    this.target = target;

    target.startImageView = Utils.findRequiredViewAsType(source, R.id.start_iv, "field 'startImageView'", ImageView.class);
    View view;
    // The button is found as a plain View first, because the same object is cast for the field,
    // kept for unbind and given the click listener.
    view = Utils.findRequiredView(source, R.id.start_btn, "field 'start_btn' and method 'onClick'");
    target.start_btn = Utils.castView(view, R.id.start_btn, "field 'start_btn'", TextView.class);
    startBtnView = view;
    // DebouncingOnClickListener lets through only the first of several clicks in quick succession,
    // so a fast double tap calls onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    PageThreeFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.startImageView = null;
    target.start_btn = null;

    // Removing the listener drops its reference to the fragment, so the view no longer holds on to
    // it after unbind.
    startBtnView.setOnClickListener(null);
    startBtnView = null;
  }
}
