/*
 * Finds the photo view, title bar and progress bar in the activity's view tree and stores them on
 * HeadPreviewActivity. unbind sets them to null and throws IllegalStateException if it is called a
 * second time.
 */
package com.fenleren.batmessage.activity;

import android.view.View;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mopub.mobileads.R;
import com.fenleren.batmessage.view.CustomTitleBar;
import com.fenleren.picturevideoviewer.show.library.PhotoView;

public class HeadPreviewActivity_ViewBinding implements Unbinder {
  private HeadPreviewActivity target;

  /**
   * Uses the decor view, so these lookups succeed only after setContentView has put the ids into
   * the window.
   */
  public HeadPreviewActivity_ViewBinding(HeadPreviewActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public HeadPreviewActivity_ViewBinding(HeadPreviewActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view's type does not match the class given.
    target.photoView = Utils.findRequiredViewAsType(source, com.fenleren.batmessage.R.id.photo_view, "field 'photoView'", PhotoView.class);
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", CustomTitleBar.class);
    target.loading_pb = Utils.findRequiredViewAsType(source, com.fenleren.batmessage.R.id.loading_pb, "field 'loading_pb'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    HeadPreviewActivity target = this.target;
    // A null target means unbind has already run.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.photoView = null;
    target.titleBar = null;
    target.loading_pb = null;
  }
}
