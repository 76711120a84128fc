/*
 * Turns GetGreenDaoMsgModule's view provider into a Factory whose get() reads the module's stored
 * view on demand.
 */
package com.fenleren.batmessage.dagger.module;

import com.fenleren.data.presenter.ChatMsgPresenter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class GetGreenDaoMsgModule_GetViewFactory implements Factory<ChatMsgPresenter.View> {
  private final GetGreenDaoMsgModule module;

  public GetGreenDaoMsgModule_GetViewFactory(GetGreenDaoMsgModule module) {
    this.module = module;
  }

  @Override
  public ChatMsgPresenter.View get() {
    // Throws NullPointerException with this message when setView was not called before the view
    // was requested.
    return Preconditions.checkNotNull(module.getView(), "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Creates a factory tied to this module instance, so later setView calls on it are seen.
   */
  public static Factory<ChatMsgPresenter.View> create(GetGreenDaoMsgModule module) {
    return new GetGreenDaoMsgModule_GetViewFactory(module);
  }
}
