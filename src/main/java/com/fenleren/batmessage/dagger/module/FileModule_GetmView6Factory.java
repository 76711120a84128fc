/*
 * Dagger Factory that supplies the user image upload view by reading FileModule.getmView6 on every
 * get().
 */
package com.fenleren.batmessage.dagger.module;

import com.fenleren.data.presenter.filepresenter.UploadUImagePresenter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class FileModule_GetmView6Factory
    implements Factory<UploadUImagePresenter.uploadUserImageView> {
  private final FileModule module;

  public FileModule_GetmView6Factory(FileModule module) {
    this.module = module;
  }

  @Override
  public UploadUImagePresenter.uploadUserImageView get() {
    // Returns the stored view if present, and otherwise throws a NullPointerException with this
    // message because setmView6 was never called.
    return Preconditions.checkNotNull(
        module.getmView6(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<UploadUImagePresenter.uploadUserImageView> create(
      FileModule module) {
    return new FileModule_GetmView6Factory(module);
  }
}
