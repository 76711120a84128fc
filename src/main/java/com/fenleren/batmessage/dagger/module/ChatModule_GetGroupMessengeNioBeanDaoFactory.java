/*
 * Dagger Factory that supplies the UserGroupChatMessageBeanDao by calling the matching ChatModule
 * provider on each get(), with the module as its only state.
 */
package com.fenleren.batmessage.dagger.module;

import com.fenleren.data.greendao.UserGroupChatMessageBeanDao;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ChatModule_GetGroupMessengeNioBeanDaoFactory
    implements Factory<UserGroupChatMessageBeanDao> {
  private final ChatModule module;

  public ChatModule_GetGroupMessengeNioBeanDaoFactory(ChatModule module) {
    this.module = module;
  }

  @Override
  public UserGroupChatMessageBeanDao get() {
    // The module's result is returned only if non-null; otherwise a NullPointerException with the
    // message below stops the injection on the spot.
    return Preconditions.checkNotNull(
        module.getGroupMessengeNioBeanDao(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<UserGroupChatMessageBeanDao> create(ChatModule module) {
    return new ChatModule_GetGroupMessengeNioBeanDaoFactory(module);
  }
}
