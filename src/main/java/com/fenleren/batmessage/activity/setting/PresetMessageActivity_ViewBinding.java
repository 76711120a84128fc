/*
 * Binds PresetMessageActivity's title bar, input and submit button from a view tree, by default
 * the activity's decor view. Submit clicks go through a debouncing listener to the activity's
 * onClick. unbind clears the fields and the click listener, and throws if it is called a second
 * time.
 */
package com.fenleren.batmessage.activity.setting;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenleren.batmessage.R;
import com.fenleren.batmessage.view.CustomTitleBar;

public class PresetMessageActivity_ViewBinding implements Unbinder {
  private PresetMessageActivity target;

  /**
   * Keeps the submit button so that unbind can remove the click listener from it.
   */
  private View view7f0a06a1;

  public PresetMessageActivity_ViewBinding(PresetMessageActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public PresetMessageActivity_ViewBinding(final PresetMessageActivity target, View source) {
    this.target = target;

    View view;
    target.editEt = Utils.findRequiredViewAsType(source, R.id.editEt, "field 'editEt'", EditText.class);
    // Looked up once and used both for the field and for the listener; a missing view makes
    // findRequiredView throw.
    view = Utils.findRequiredView(source, R.id.submitBt, "field 'submitBt' and method 'onClick'");
    target.submitBt = Utils.castView(view, R.id.submitBt, "field 'submitBt'", Button.class);
    view7f0a06a1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", CustomTitleBar.class);
  }

  @Override
  public void unbind() {
    PresetMessageActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.editEt = null;
    target.submitBt = null;
    target.titleBar = null;

    view7f0a06a1.setOnClickListener(null);
    view7f0a06a1 = null;
  }
}
