/*
 * Dagger Factory that supplies the group video upload view by reading FileModule.getmView3 on
 * every get().
 */
package com.fenleren.batmessage.dagger.module;

import com.fenleren.data.presenter.filepresenter.UploadGVideoPresenter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class FileModule_GetmView3Factory
    implements Factory<UploadGVideoPresenter.uploadGroupVideoView> {
  private final FileModule module;

  public FileModule_GetmView3Factory(FileModule module) {
    this.module = module;
  }

  @Override
  public UploadGVideoPresenter.uploadGroupVideoView get() {
    // A slot left unset by setmView3 yields null here, which checkNotNull turns into a
    // NullPointerException carrying the message below.
    return Preconditions.checkNotNull(
        module.getmView3(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<UploadGVideoPresenter.uploadGroupVideoView> create(
      FileModule module) {
    return new FileModule_GetmView3Factory(module);
  }
}
