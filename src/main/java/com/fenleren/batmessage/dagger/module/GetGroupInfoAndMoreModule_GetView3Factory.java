/*
 * Exposes GetGroupInfoAndMoreModule's stored group-avatar upload view as a Factory. Each get()
 * reads the module field at call time.
 */
package com.fenleren.batmessage.dagger.module;

import com.fenleren.data.presenter.filepresenter.UploadGAvatarPresenter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class GetGroupInfoAndMoreModule_GetView3Factory implements Factory<UploadGAvatarPresenter.uploadGroupAvatarView> {
  private final GetGroupInfoAndMoreModule module;

  public GetGroupInfoAndMoreModule_GetView3Factory(GetGroupInfoAndMoreModule module) {
    this.module = module;
  }

  @Override
  public UploadGAvatarPresenter.uploadGroupAvatarView get() {
    // Fails with NullPointerException and this message if setView3 was not called before the view
    // is resolved.
    return Preconditions.checkNotNull(module.getView3(), "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Returns a factory bound to the given module instance, so a later setView3 call on that same
   * module is still seen.
   */
  public static Factory<UploadGAvatarPresenter.uploadGroupAvatarView> create(GetGroupInfoAndMoreModule module) {
    return new GetGroupInfoAndMoreModule_GetView3Factory(module);
  }
}
