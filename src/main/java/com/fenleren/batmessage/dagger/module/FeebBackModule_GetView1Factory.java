/*
 * Dagger Factory that hands out the upload view stored in its FeebBackModule, reading getView1 on
 * each get().
 */
package com.fenleren.batmessage.dagger.module;

import com.fenleren.data.presenter.filepresenter.UploadUImagePresenter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class FeebBackModule_GetView1Factory
    implements Factory<UploadUImagePresenter.uploadUserImageView> {
  private final FeebBackModule module;

  public FeebBackModule_GetView1Factory(FeebBackModule module) {
    this.module = module;
  }

  @Override
  public UploadUImagePresenter.uploadUserImageView get() {
    // checkNotNull lets a stored view through and throws a NullPointerException with this message
    // when setView1 was never called.
    return Preconditions.checkNotNull(
        module.getView1(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<UploadUImagePresenter.uploadUserImageView> create(
      FeebBackModule module) {
    return new FeebBackModule_GetView1Factory(module);
  }
}
