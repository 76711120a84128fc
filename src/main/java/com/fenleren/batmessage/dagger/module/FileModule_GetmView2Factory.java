/*
 * Dagger Factory that supplies the group image upload view by reading FileModule.getmView2 on
 * every get().
 */
package com.fenleren.batmessage.dagger.module;

import com.fenleren.data.presenter.filepresenter.UploadGImagePresenter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class FileModule_GetmView2Factory
    implements Factory<UploadGImagePresenter.uploadGroupImageView> {
  private final FileModule module;

  public FileModule_GetmView2Factory(FileModule module) {
    this.module = module;
  }

  @Override
  public UploadGImagePresenter.uploadGroupImageView get() {
    // A non-null view passes through unchanged, while a slot left unset by setmView2 makes this
    // throw a NullPointerException with the message below.
    return Preconditions.checkNotNull(
        module.getmView2(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<UploadGImagePresenter.uploadGroupImageView> create(
      FileModule module) {
    return new FileModule_GetmView2Factory(module);
  }
}
