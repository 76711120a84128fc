/*
 * Dagger Factory that supplies the group avatar upload view by reading FileModule.getmView1 on
 * every get(), keeping only the module.
 */
package com.fenleren.batmessage.dagger.module;

import com.fenleren.data.presenter.filepresenter.UploadGAvatarPresenter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class FileModule_GetmView1Factory
    implements Factory<UploadGAvatarPresenter.uploadGroupAvatarView> {
  private final FileModule module;

  public FileModule_GetmView1Factory(FileModule module) {
    this.module = module;
  }

  @Override
  public UploadGAvatarPresenter.uploadGroupAvatarView get() {
    // If setmView1 was never called the module returns null, and checkNotNull throws a
    // NullPointerException with this message.
    return Preconditions.checkNotNull(
        module.getmView1(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<UploadGAvatarPresenter.uploadGroupAvatarView> create(
      FileModule module) {
    return new FileModule_GetmView1Factory(module);
  }
}
