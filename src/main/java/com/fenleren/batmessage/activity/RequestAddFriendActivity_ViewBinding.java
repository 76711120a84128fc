/*
 * Looks up the activity's text box and title bar by resource id and assigns them to its fields. A
 * view that is missing or of the wrong type throws at once. unbind clears both fields.
 */
package com.fenleren.batmessage.activity;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenleren.batmessage.R;
import com.fenleren.batmessage.view.CustomTitleBar;

public class RequestAddFriendActivity_ViewBinding implements Unbinder {
  private RequestAddFriendActivity target;

  public RequestAddFriendActivity_ViewBinding(RequestAddFriendActivity target) {
    // Searches from the window's decor view, which holds the whole content layout.
    this(target, target.getWindow().getDecorView());
  }

  public RequestAddFriendActivity_ViewBinding(RequestAddFriendActivity target, View source) {
    this.target = target;

    target.mSendMsg = Utils.findRequiredViewAsType(source, R.id.send_msg, "field 'mSendMsg'", EditText.class);
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", CustomTitleBar.class);
  }

  @Override
  public void unbind() {
    RequestAddFriendActivity target = this.target;
    // Because target is nulled on the first call, a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSendMsg = null;
    target.titleBar = null;
  }
}
