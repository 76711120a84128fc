/*
 * Turns UpdateAvatarModule's view provider into a Factory. Each get() reads the module's field
 * when called, so the setter order matters rather than the factory's creation time.
 */
package com.fenleren.batmessage.dagger.module;

import com.fenleren.data.presenter.filepresenter.UploadGAvatarPresenter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class UpdateAvatarModule_GetUploadGroupAvatarViewFactory implements Factory<UploadGAvatarPresenter.uploadGroupAvatarView> {
  private final UpdateAvatarModule module;

  public UpdateAvatarModule_GetUploadGroupAvatarViewFactory(UpdateAvatarModule module) {
    this.module = module;
  }

  @Override
  public UploadGAvatarPresenter.uploadGroupAvatarView get() {
    // A view that was never set on the module makes this throw NullPointerException with the
    // message shown.
    return Preconditions.checkNotNull(module.getUploadGroupAvatarView(), "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Wraps the given module in a new factory; repeated calls produce separate factories over the
   * same module.
   */
  public static Factory<UploadGAvatarPresenter.uploadGroupAvatarView> create(UpdateAvatarModule module) {
    return new UpdateAvatarModule_GetUploadGroupAvatarViewFactory(module);
  }
}
