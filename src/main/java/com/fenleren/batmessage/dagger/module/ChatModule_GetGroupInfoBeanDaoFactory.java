/*
 * Dagger Factory that supplies the UserGroupInfoBeanDao by asking its ChatModule on every get()
 * call, keeping only the module reference.
 */
package com.fenleren.batmessage.dagger.module;

import com.fenleren.data.greendao.UserGroupInfoBeanDao;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ChatModule_GetGroupInfoBeanDaoFactory
    implements Factory<UserGroupInfoBeanDao> {
  private final ChatModule module;

  public ChatModule_GetGroupInfoBeanDaoFactory(ChatModule module) {
    this.module = module;
  }

  @Override
  public UserGroupInfoBeanDao get() {
    // A null DAO from the module makes checkNotNull throw a NullPointerException with this message
    // rather than passing null on to the injected field.
    return Preconditions.checkNotNull(
        module.getGroupInfoBeanDao(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<UserGroupInfoBeanDao> create(ChatModule module) {
    return new ChatModule_GetGroupInfoBeanDaoFactory(module);
  }
}
