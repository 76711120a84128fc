/*
 * Binds BatGeneralTipsDialog's title, tips, rlDialog and cancel fields and routes clicks on cancel
 * and sure to onViewClicked. ButterKnife.bind in the dialog creates it, with the content view as
 * the source. sure is looked up only to attach its click handler, so it has no field. A missing or
 * mistyped view makes the required lookups throw, and unbind() clears everything and may be called
 * once.
 */
package com.fenleren.batmessage.view.dialog;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenleren.batmessage.R;

public class BatGeneralTipsDialog_ViewBinding implements Unbinder {
  private BatGeneralTipsDialog target;

  private View cancelClickView;

  private View sureClickView;

  public BatGeneralTipsDialog_ViewBinding(BatGeneralTipsDialog target) {
    // The decor view holds the dialog's content only after setContentView.
    this(target, target.getWindow().getDecorView());
  }

  public BatGeneralTipsDialog_ViewBinding(final BatGeneralTipsDialog target, View source) {
    this.target = target;

    View view;
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.tips = Utils.findRequiredViewAsType(source, R.id.tips, "field 'tips'", TextView.class);
    // rlDialog is bound as a field only, and taps on it are not handled here.
    target.rlDialog = Utils.findRequiredViewAsType(source, R.id.rlDialog, "field 'rlDialog'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.cancel, "field 'cancel' and method 'onViewClicked'");
    target.cancel = Utils.castView(view, R.id.cancel, "field 'cancel'", TextView.class);
    cancelClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.sure, "method 'onViewClicked'");
    sureClickView = view;
    // Debounced like cancel, so rapid repeat taps do not call choosesSure several times.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    BatGeneralTipsDialog target = this.target;
    // Prevents clearing the bindings twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.tips = null;
    target.rlDialog = null;
    target.cancel = null;

    cancelClickView.setOnClickListener(null);
    cancelClickView = null;
    sureClickView.setOnClickListener(null);
    sureClickView = null;
  }
}
