/*
 * Looks up start_iv and start_tv in the source view and stores them in PageTwoFragment's
 * startImageView and startTextView. unbind nulls both fields.
 */
package com.fenleren.batmessage.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenleren.batmessage.R;

public class PageTwoFragment_ViewBinding implements Unbinder {
  private PageTwoFragment target;

  public PageTwoFragment_ViewBinding(PageTwoFragment target, View source) {
    this.target = target;

    // A missing id or a view of the wrong class makes these lookups throw at once instead of
    // leaving a null field.
    target.startImageView = Utils.findRequiredViewAsType(source, R.id.start_iv, "field 'startImageView'", ImageView.class);
    target.startTextView = Utils.findRequiredViewAsType(source, R.id.start_tv, "field 'startTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    PageTwoFragment target = this.target;
    // The null check on target stops a second unbind, since the first one clears target before
    // touching any field.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.startImageView = null;
    target.startTextView = null;
  }
}
