/*
 * Binds NetWorkActivity's textView by id and attaches a debounced click listener to the back
 * button that calls the activity's onClick. The one-argument constructor searches from the
 * window's decor view. unbind clears the field and the listener and throws on a second call.
 */
package com.fenleren.batmessage.activity.setting;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenleren.batmessage.R;

public class NetWorkActivity_ViewBinding implements Unbinder {
  private NetWorkActivity target;

  /**
   * Holds the back button so that unbind can remove its listener later.
   */
  private View clickView;

  public NetWorkActivity_ViewBinding(NetWorkActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public NetWorkActivity_ViewBinding(final NetWorkActivity target, View source) {
    this.target = target;

    View view;
    target.textView = Utils.findRequiredViewAsType(source, R.id.textView, "field 'textView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.button_back, "method 'onClick'");
    clickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    NetWorkActivity target = this.target;
    // A cleared binding has no target, so a repeat call fails rather than touching nulled views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textView = null;

    // Detaching the listener releases the button's reference to the activity held by the anonymous
    // listener.
    clickView.setOnClickListener(null);
    clickView = null;
  }
}
