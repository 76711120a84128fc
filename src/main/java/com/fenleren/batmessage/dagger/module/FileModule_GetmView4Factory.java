/*
 * Dagger Factory that supplies the group voice upload view by reading FileModule.getmView4 on
 * every get().
 */
package com.fenleren.batmessage.dagger.module;

import com.fenleren.data.presenter.filepresenter.UploadGVoicePresenter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class FileModule_GetmView4Factory
    implements Factory<UploadGVoicePresenter.uploadGroupVoiceView> {
  private final FileModule module;

  public FileModule_GetmView4Factory(FileModule module) {
    this.module = module;
  }

  @Override
  public UploadGVoicePresenter.uploadGroupVoiceView get() {
    // When setmView4 has not stored a view, the null from the module makes this throw a
    // NullPointerException instead of injecting null.
    return Preconditions.checkNotNull(
        module.getmView4(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<UploadGVoicePresenter.uploadGroupVoiceView> create(
      FileModule module) {
    return new FileModule_GetmView4Factory(module);
  }
}
