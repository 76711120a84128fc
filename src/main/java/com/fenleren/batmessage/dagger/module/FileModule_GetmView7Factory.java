/*
 * Dagger Factory that supplies the user video upload view by reading FileModule.getmView7 on every
 * get().
 */
package com.fenleren.batmessage.dagger.module;

import com.fenleren.data.presenter.filepresenter.UploadUVideoPresenter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class FileModule_GetmView7Factory
    implements Factory<UploadUVideoPresenter.uploadUserVideoView> {
  private final FileModule module;

  public FileModule_GetmView7Factory(FileModule module) {
    this.module = module;
  }

  @Override
  public UploadUVideoPresenter.uploadUserVideoView get() {
    // An unset slot, meaning setmView7 was never called, gives null here, and checkNotNull throws
    // a NullPointerException rather than injecting it.
    return Preconditions.checkNotNull(
        module.getmView7(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<UploadUVideoPresenter.uploadUserVideoView> create(
      FileModule module) {
    return new FileModule_GetmView7Factory(module);
  }
}
