/*
 * Wires the activity's annotated views to their layout ids. The constructor looks up each required
 * view in the source view and casts it into the target field. The two buttons get click listeners
 * that forward to the activity's doClick. unbind releases all of it exactly once by nulling the
 * fields, detaching the listeners and dropping the target.
 */
package com.fenleren.batmessage.activity.setting;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.daimajia.numberprogressbar.NumberProgressBar;
import com.fenleren.batmessage.R;
import com.fenleren.batmessage.view.CustomTitleBar;

public class DownLoadApkActivity_ViewBinding implements Unbinder {
  private DownLoadApkActivity target;

  private View installView;

  private View downloadBtnView;

  public DownLoadApkActivity_ViewBinding(DownLoadApkActivity target) {
    // The one-argument form searches the activity's window decor view, so the layout must already
    // be set with setContentView.
    this(target, target.getWindow().getDecorView());
  }

  public DownLoadApkActivity_ViewBinding(final DownLoadApkActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws with the given description if the id is absent from the layout, so a
    // renamed or removed view fails at bind time rather than later.
    view = Utils.findRequiredView(source, R.id.download_btn, "field 'download_btn' and method 'doClick'");
    target.download_btn = Utils.castView(view, R.id.download_btn, "field 'download_btn'", LinearLayout.class);
    downloadBtnView = view;
    // DebouncingOnClickListener drops rapid repeat clicks, so a double tap cannot start two
    // downloads through doClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.doClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.install, "field 'mInstallBtn' and method 'doClick'");
    target.mInstallBtn = Utils.castView(view, R.id.install, "field 'mInstallBtn'", LinearLayout.class);
    installView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.doClick(p0);
      }
    });
    target.android_version = Utils.findRequiredViewAsType(source, R.id.android_version, "field 'android_version'", TextView.class);
    target.app_size = Utils.findRequiredViewAsType(source, R.id.app_size, "field 'app_size'", TextView.class);
    target.mNotify = Utils.findRequiredViewAsType(source, R.id.notify, "field 'mNotify'", TextView.class);
    target.mMainLL = Utils.findRequiredViewAsType(source, R.id.main_container, "field 'mMainLL'", LinearLayout.class);
    target.number_progress_bar = Utils.findRequiredViewAsType(source, R.id.number_progress_bar, "field 'number_progress_bar'", NumberProgressBar.class);
    target.download_tv = Utils.findRequiredViewAsType(source, R.id.download_tv, "field 'download_tv'", TextView.class);
    target.mLinkWeb = Utils.findRequiredViewAsType(source, R.id.link_web, "field 'mLinkWeb'", TextView.class);
    target.mUpdateText = Utils.findRequiredViewAsType(source, R.id.update_info, "field 'mUpdateText'", TextView.class);
    target.mExtraInfo = Utils.findRequiredViewAsType(source, R.id.extra_info, "field 'mExtraInfo'", TextView.class);
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", CustomTitleBar.class);
  }

  @Override
  public void unbind() {
    DownLoadApkActivity target = this.target;
    // A second unbind throws IllegalStateException because target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.download_btn = null;
    target.mInstallBtn = null;
    target.android_version = null;
    target.app_size = null;
    target.mNotify = null;
    target.mMainLL = null;
    target.number_progress_bar = null;
    target.download_tv = null;
    target.mLinkWeb = null;
    target.mUpdateText = null;
    target.mExtraInfo = null;
    target.titleBar = null;

    // The listeners are detached because they capture the activity; leaving them on the views
    // would keep it reachable.
    downloadBtnView.setOnClickListener(null);
    downloadBtnView = null;
    installView.setOnClickListener(null);
    installView = null;
  }
}
