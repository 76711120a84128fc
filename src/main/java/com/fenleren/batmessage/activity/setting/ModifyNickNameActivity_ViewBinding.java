/*
 * Wires ModifyNickNameActivity's edit field, title bar and prompt text to its fields by id, and
 * routes clicks on the finish button to its OnClick method. The one-argument constructor searches
 * from the window's decor view. unbind nulls the three fields and detaches the click listener, and
 * may run only once.
 */
package com.fenleren.batmessage.activity.setting;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenleren.batmessage.R;
import com.fenleren.batmessage.view.CustomTitleBar;

public class ModifyNickNameActivity_ViewBinding implements Unbinder {
  private ModifyNickNameActivity target;

  /**
   * Kept so that unbind can remove the click listener from the finish button.
   */
  private View finishBtnView;

  public ModifyNickNameActivity_ViewBinding(ModifyNickNameActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ModifyNickNameActivity_ViewBinding(final ModifyNickNameActivity target,
      View source) {
    this.target = target;

    View view;
    target.mModifyNickName = Utils.findRequiredViewAsType(source, R.id.modify_nick_name, "field 'mModifyNickName'", EditText.class);
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", CustomTitleBar.class);
    target.title_notify = Utils.findRequiredViewAsType(source, R.id.title_notify, "field 'title_notify'", TextView.class);
    view = Utils.findRequiredView(source, R.id.finish_btn, "method 'OnClick'");
    finishBtnView = view;
    // ButterKnife's debouncing listener ignores a click that arrives before the previous one has
    // been handled on the main thread, so a fast double tap sends one request.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    ModifyNickNameActivity target = this.target;
    // Once cleared there is no target, so a repeat call fails here instead of touching nulled
    // fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mModifyNickName = null;
    target.titleBar = null;
    target.title_notify = null;

    // Removing the listener drops the button's reference to the activity held by the anonymous
    // listener.
    finishBtnView.setOnClickListener(null);
    finishBtnView = null;
  }
}
