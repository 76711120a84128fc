/*
 * Looks up the PresetPromptActivity layout's views by id and stores them in the activity's fields.
 * Clicks on add_new and moreLL go to the activity's OnClick through debouncing listeners. unbind
 * reverses this by clearing the fields and both listeners. The one-argument constructor searches
 * from the window's decor view, so the activity's content view must be set before binding.
 */
package com.fenleren.batmessage.activity.setting;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenleren.batmessage.R;
import com.fenleren.batmessage.view.CustomTitleBar;

public class PresetPromptActivity_ViewBinding implements Unbinder {
  private PresetPromptActivity target;

  /**
   * Kept only so unbind can detach the click listener. The activity's own moreLL field is nulled
   * separately.
   */
  private View moreLLView;

  private View addNewView;

  @UiThread
  public PresetPromptActivity_ViewBinding(PresetPromptActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PresetPromptActivity_ViewBinding(final PresetPromptActivity target, View source) {
    this.target = target;

    View view;
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    // One lookup both fills the add_new field and receives the click listener. The description
    // string names both uses so a missing view produces a specific error.
    view = Utils.findRequiredView(source, R.id.add_new, "field 'add_new' and method 'OnClick'");
    target.add_new = Utils.castView(view, R.id.add_new, "field 'add_new'", TextView.class);
    addNewView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.moreLL, "field 'moreLL' and method 'OnClick'");
    target.moreLL = Utils.castView(view, R.id.moreLL, "field 'moreLL'", LinearLayout.class);
    moreLLView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    // addLL and titleBar are bound for field access only and get no listener here.
    target.addLL = Utils.findRequiredViewAsType(source, R.id.addLL, "field 'addLL'", LinearLayout.class);
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", CustomTitleBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PresetPromptActivity target = this.target;
    // target doubles as the bound flag, so a second unbind fails here instead of touching
    // already-cleared views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.add_new = null;
    target.moreLL = null;
    target.addLL = null;
    target.titleBar = null;

    moreLLView.setOnClickListener(null);
    moreLLView = null;
    addNewView.setOnClickListener(null);
    addNewView = null;
  }
}
