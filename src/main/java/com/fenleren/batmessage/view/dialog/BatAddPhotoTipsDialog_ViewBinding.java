/*
 * Connects BatAddPhotoTipsDialog's annotated fields to views under a source view and routes clicks
 * on tvUpload and rlDialog to onViewClicked. ButterKnife.bind(this, v) in the dialog creates it,
 * with the inflated content view as the source. Each required lookup throws if its id is missing
 * or the view has the wrong type. unbind() clears the fields and listeners and may run only once.
 */
package com.fenleren.batmessage.view.dialog;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenleren.batmessage.R;

public class BatAddPhotoTipsDialog_ViewBinding implements Unbinder {
  private BatAddPhotoTipsDialog target;

  private View rlDialogClickView;

  private View tvUploadClickView;

  public BatAddPhotoTipsDialog_ViewBinding(BatAddPhotoTipsDialog target) {
    // Searches from the window's decor view, which contains the dialog's views only after
    // setContentView.
    this(target, target.getWindow().getDecorView());
  }

  public BatAddPhotoTipsDialog_ViewBinding(final BatAddPhotoTipsDialog target, View source) {
    this.target = target;

    View view;
    target.tvTips = Utils.findRequiredViewAsType(source, R.id.tvTips, "field 'tvTips'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tvUpload, "field 'tvUpload' and method 'onViewClicked'");
    target.tvUpload = Utils.castView(view, R.id.tvUpload, "field 'tvUpload'", TextView.class);
    tvUploadClickView = view;
    // The debouncing listener suppresses rapid repeat clicks, so one quick double tap cannot open
    // two follow-up dialogs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rlDialog, "field 'rlDialog' and method 'onViewClicked'");
    target.rlDialog = Utils.castView(view, R.id.rlDialog, "field 'rlDialog'", LinearLayout.class);
    rlDialogClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    BatAddPhotoTipsDialog target = this.target;
    // A second unbind() throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTips = null;
    target.tvUpload = null;
    target.rlDialog = null;

    // Removing the listeners drops the references to the dialog that they hold through the
    // captured target.
    tvUploadClickView.setOnClickListener(null);
    tvUploadClickView = null;
    rlDialogClickView.setOnClickListener(null);
    rlDialogClickView = null;
  }
}
