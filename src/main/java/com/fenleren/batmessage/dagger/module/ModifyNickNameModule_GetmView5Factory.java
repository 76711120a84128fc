/*
 * Exposes ModifyNickNameModule's user-avatar upload view through a Factory that reads the module
 * on every get().
 */
package com.fenleren.batmessage.dagger.module;

import com.fenleren.data.presenter.filepresenter.UploadUAvatarPresenter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ModifyNickNameModule_GetmView5Factory implements Factory<UploadUAvatarPresenter.uploadUserAvatarView> {
  private final ModifyNickNameModule module;

  public ModifyNickNameModule_GetmView5Factory(ModifyNickNameModule module) {
    this.module = module;
  }

  @Override
  public UploadUAvatarPresenter.uploadUserAvatarView get() {
    // Reading before setmView5 has stored a view throws NullPointerException with this message.
    return Preconditions.checkNotNull(module.getmView5(), "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Ties a new factory to the module instance that later receives setmView5.
   */
  public static Factory<UploadUAvatarPresenter.uploadUserAvatarView> create(ModifyNickNameModule module) {
    return new ModifyNickNameModule_GetmView5Factory(module);
  }
}
