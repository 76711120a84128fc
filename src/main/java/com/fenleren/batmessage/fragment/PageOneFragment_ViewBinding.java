/*
 * Fills PageOneFragment's startImageView and startTextView from the start_iv and start_tv views in
 * the source view. unbind sets both fields back to null.
 */
package com.fenleren.batmessage.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenleren.batmessage.R;

public class PageOneFragment_ViewBinding implements Unbinder {
  private PageOneFragment target;

  public PageOneFragment_ViewBinding(PageOneFragment target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view is not of the requested type, so a
    // layout lacking either view fails at bind time.
    target.startImageView = Utils.findRequiredViewAsType(source, R.id.start_iv, "field 'startImageView'", ImageView.class);
    target.startTextView = Utils.findRequiredViewAsType(source, R.id.start_tv, "field 'startTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    PageOneFragment target = this.target;
    // unbind works only once per binding, because target is nulled right after this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.startImageView = null;
    target.startTextView = null;
  }
}
