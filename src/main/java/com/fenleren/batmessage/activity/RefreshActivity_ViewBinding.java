/*
 * Connects RefreshActivity's annotated fields and click handler to views in its layout. The
 * constructor looks up each view by id beneath a root view, checks its type and assigns it to the
 * activity. The refresh button and close text also get a debouncing click listener that forwards
 * to the activity's doClick. Those two views are kept so unbind can detach their listeners; unbind
 * then clears every field, and a second unbind call throws.
 */
package com.fenleren.batmessage.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenleren.batmessage.R;
import com.fenleren.batmessage.view.CustomTitleBar;

public class RefreshActivity_ViewBinding implements Unbinder {
  private RefreshActivity target;

  private View refreshBtView;

  private View tvNewCloseView;

  public RefreshActivity_ViewBinding(RefreshActivity target) {
    // Uses the window's decor view as the root, so lookups cover the whole activity content; the
    // content view must already be set when this runs.
    this(target, target.getWindow().getDecorView());
  }

  public RefreshActivity_ViewBinding(final RefreshActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws an exception naming the field if the id is absent or the view
    // has a different type.
    target.change_key_iv = Utils.findRequiredViewAsType(source, R.id.change_key_iv, "field 'change_key_iv'", ImageView.class);
    target.private_key_update = Utils.findRequiredViewAsType(source, R.id.private_key_update, "field 'private_key_update'", LinearLayout.class);
    target.private_key_success = Utils.findRequiredViewAsType(source, R.id.private_key_success, "field 'private_key_success'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.refresh_bt, "field 'refresh_bt' and method 'doClick'");
    target.refresh_bt = Utils.castView(view, R.id.refresh_bt, "field 'refresh_bt'", Button.class);
    refreshBtView = view;
    // The debouncing listener suppresses rapid repeat clicks before forwarding to the activity's
    // doClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.doClick(p0);
      }
    });
    target.tv_key = Utils.findRequiredViewAsType(source, R.id.tv_key, "field 'tv_key'", TextView.class);
    target.tv_new_key = Utils.findRequiredViewAsType(source, R.id.tv_new_key, "field 'tv_new_key'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_new_close, "field 'tv_new_close' and method 'doClick'");
    target.tv_new_close = Utils.castView(view, R.id.tv_new_close, "field 'tv_new_close'", TextView.class);
    tvNewCloseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.doClick(p0);
      }
    });
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", CustomTitleBar.class);
  }

  @Override
  public void unbind() {
    RefreshActivity target = this.target;
    // A binding can be released only once; clearing target first marks it as spent.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.change_key_iv = null;
    target.private_key_update = null;
    target.private_key_success = null;
    target.refresh_bt = null;
    target.tv_key = null;
    target.tv_new_key = null;
    target.tv_new_close = null;
    target.titleBar = null;

    // Detaching the listeners means the views no longer hold a reference back to the activity
    // through these callbacks.
    refreshBtView.setOnClickListener(null);
    refreshBtView = null;
    tvNewCloseView.setOnClickListener(null);
    tvNewCloseView = null;
  }
}
