/*
 * Dagger Factory that supplies the user voice upload view by reading FileModule.getmView8 on every
 * get().
 */
package com.fenleren.batmessage.dagger.module;

import com.fenleren.data.presenter.filepresenter.UploadUVoicePresenter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class FileModule_GetmView8Factory
    implements Factory<UploadUVoicePresenter.uploadUserVoiceView> {
  private final FileModule module;

  public FileModule_GetmView8Factory(FileModule module) {
    this.module = module;
  }

  @Override
  public UploadUVoicePresenter.uploadUserVoiceView get() {
    // If setmView8 stored nothing, getmView8 returns null and this check throws a
    // NullPointerException with the message below.
    return Preconditions.checkNotNull(
        module.getmView8(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<UploadUVoicePresenter.uploadUserVoiceView> create(
      FileModule module) {
    return new FileModule_GetmView8Factory(module);
  }
}
