/*
 * Adapts ForWardModule's DAO provider to a Factory, delegating each get() to the module and
 * rejecting null.
 */
package com.fenleren.batmessage.dagger.module;

import com.fenleren.data.greendao.UserChatListBeanDao;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ForWardModule_GetUserChatListBeanDaoFactory implements Factory<UserChatListBeanDao> {
  private final ForWardModule module;

  public ForWardModule_GetUserChatListBeanDaoFactory(ForWardModule module) {
    this.module = module;
  }

  @Override
  public UserChatListBeanDao get() {
    // Each call re-runs the module method, which looks the DAO up again through the GreenDaoHelper
    // singleton's session.
    return Preconditions.checkNotNull(module.getUserChatListBeanDao(), "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Pairs a new factory with the given module instance.
   */
  public static Factory<UserChatListBeanDao> create(ForWardModule module) {
    return new ForWardModule_GetUserChatListBeanDaoFactory(module);
  }
}
