/*
 * Wraps ModifyNickNameModule's DAO provider in a Factory that delegates each get() and rejects
 * null.
 */
package com.fenleren.batmessage.dagger.module;

import com.fenleren.data.greendao.UserGroupInfoBeanDao;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ModifyNickNameModule_GetGroupInfoBeanDaoFactory implements Factory<UserGroupInfoBeanDao> {
  private final ModifyNickNameModule module;

  public ModifyNickNameModule_GetGroupInfoBeanDaoFactory(ModifyNickNameModule module) {
    this.module = module;
  }

  @Override
  public UserGroupInfoBeanDao get() {
    // Throws NullPointerException with this message when the session returns no DAO.
    return Preconditions.checkNotNull(module.getGroupInfoBeanDao(), "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Builds a factory bound to the given module; it caches nothing, and scoping is left to the
   * component.
   */
  public static Factory<UserGroupInfoBeanDao> create(ModifyNickNameModule module) {
    return new ModifyNickNameModule_GetGroupInfoBeanDaoFactory(module);
  }
}
