/*
 * Binds SetPresetMessageActivity's message field, counter and title bar from the layout, and
 * clears them in unbind. No click listeners are set here, because the activity handles taps
 * through the title bar's own listener. The one-argument constructor uses the window's decor view,
 * so setContentView must already have run. Each lookup throws if its id is missing or the view has
 * another type.
 */
package com.fenleren.batmessage.activity.setting;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenleren.batmessage.R;
import com.fenleren.batmessage.view.CustomTitleBar;

public class SetPresetMessageActivity_ViewBinding implements Unbinder {
  private SetPresetMessageActivity target;

  public SetPresetMessageActivity_ViewBinding(SetPresetMessageActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public SetPresetMessageActivity_ViewBinding(SetPresetMessageActivity target, View source) {
    this.target = target;

    target.messageTv = Utils.findRequiredViewAsType(source, R.id.messageTv, "field 'messageTv'", EditText.class);
    target.numberTv = Utils.findRequiredViewAsType(source, R.id.numberTv, "field 'numberTv'", TextView.class);
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", CustomTitleBar.class);
  }

  @Override
  public void unbind() {
    SetPresetMessageActivity target = this.target;
    // Unbinding twice throws, because target is nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.messageTv = null;
    target.numberTv = null;
    target.titleBar = null;
  }
}
