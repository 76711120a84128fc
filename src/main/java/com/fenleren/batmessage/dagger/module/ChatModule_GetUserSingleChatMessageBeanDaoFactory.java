/*
 * Dagger Factory that supplies the UserSingleChatMessageBeanDao by calling
 * ChatModule.getUserSingleChatMessageBeanDao on each get(), holding nothing but the module
 * reference.
 */
package com.fenleren.batmessage.dagger.module;

import com.fenleren.data.greendao.UserSingleChatMessageBeanDao;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ChatModule_GetUserSingleChatMessageBeanDaoFactory
    implements Factory<UserSingleChatMessageBeanDao> {
  private final ChatModule module;

  public ChatModule_GetUserSingleChatMessageBeanDaoFactory(ChatModule module) {
    this.module = module;
  }

  @Override
  public UserSingleChatMessageBeanDao get() {
    // checkNotNull passes a non-null DAO through and throws a NullPointerException with this
    // message for null, so an unavailable DAO surfaces during injection.
    return Preconditions.checkNotNull(
        module.getUserSingleChatMessageBeanDao(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<UserSingleChatMessageBeanDao> create(ChatModule module) {
    return new ChatModule_GetUserSingleChatMessageBeanDaoFactory(module);
  }
}
