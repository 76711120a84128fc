/*
 * Binds the back control of NewSecretChatActivity so that a tap reaches the activity's onClick,
 * and removes that binding again. The one-argument constructor looks up views in the window's
 * decor view, and unbind may run only once after construction.
 */
package com.fenleren.batmessage.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenleren.batmessage.R;

public class NewSecretChatActivity_ViewBinding implements Unbinder {
  private NewSecretChatActivity target;

  private View moblieContactBackView;

  public NewSecretChatActivity_ViewBinding(NewSecretChatActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public NewSecretChatActivity_ViewBinding(final NewSecretChatActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.moblie_contact_back, "method 'onClick'");
    moblieContactBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // A second unbind throws, because the first one already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    moblieContactBackView.setOnClickListener(null);
    moblieContactBackView = null;
  }
}
