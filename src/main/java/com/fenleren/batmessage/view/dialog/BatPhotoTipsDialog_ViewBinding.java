/*
 * Binds the tvGotIt text view and the rlDialog layout of a BatPhotoTipsDialog to that dialog's
 * fields, and sends clicks on either one to target.onViewClicked. The constructor looks each id up
 * under the source view. unbind is then called once to clear the fields and detach both listeners.
 */
package com.fenleren.batmessage.view.dialog;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenleren.batmessage.R;

public class BatPhotoTipsDialog_ViewBinding implements Unbinder {
  private BatPhotoTipsDialog target;

  private View view7f0a0752;

  private View view7f0a05cb;

  public BatPhotoTipsDialog_ViewBinding(BatPhotoTipsDialog target) {
    // The dialog window's decor view is the lookup root, so getWindow must return a window whose
    // content already holds both ids.
    this(target, target.getWindow().getDecorView());
  }

  public BatPhotoTipsDialog_ViewBinding(final BatPhotoTipsDialog target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is missing, and the quoted text names this binding in
    // that error.
    view = Utils.findRequiredView(source, R.id.tvGotIt, "field 'tvGotIt' and method 'onViewClicked'");
    target.tvGotIt = Utils.castView(view, R.id.tvGotIt, "field 'tvGotIt'", TextView.class);
    view7f0a0752 = view;
    // The debouncing listener ignores a click that comes before the previous one has finished, so
    // onViewClicked is not run twice for one quick double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rlDialog, "field 'rlDialog' and method 'onViewClicked'");
    target.rlDialog = Utils.castView(view, R.id.rlDialog, "field 'rlDialog'", RelativeLayout.class);
    view7f0a05cb = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    BatPhotoTipsDialog target = this.target;
    // A second unbind fails here rather than working on fields that are already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvGotIt = null;
    target.rlDialog = null;

    // The listeners are detached before the stored views are dropped, so a released view no longer
    // calls back into the dialog.
    view7f0a0752.setOnClickListener(null);
    view7f0a0752 = null;
    view7f0a05cb.setOnClickListener(null);
    view7f0a05cb = null;
  }
}
