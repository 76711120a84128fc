/*
 * Adapts ForWardModule's view provider to Dagger's Factory interface: each get() delegates to the
 * module and refuses a null result.
 */
package com.fenleren.batmessage.dagger.module;

import com.fenleren.data.presenter.ChatListPresenter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ForWardModule_GetGeenDaoChatListPresenterViewFactory implements Factory<ChatListPresenter.View> {
  private final ForWardModule module;

  public ForWardModule_GetGeenDaoChatListPresenterViewFactory(ForWardModule module) {
    this.module = module;
  }

  @Override
  public ChatListPresenter.View get() {
    // A null view throws NullPointerException with this message. That happens when
    // setGeenDaoChatListPresenterView was never called on the module.
    return Preconditions.checkNotNull(module.getGeenDaoChatListPresenterView(), "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Binds a new factory to the given module; the factory keeps no value of its own.
   */
  public static Factory<ChatListPresenter.View> create(ForWardModule module) {
    return new ForWardModule_GetGeenDaoChatListPresenterViewFactory(module);
  }
}
