/*
 * Wraps GetGroupInfoAndMoreModule's DAO provider as a Factory that delegates to the module and
 * forbids a null DAO.
 */
package com.fenleren.batmessage.dagger.module;

import com.fenleren.data.greendao.UserGroupInfoBeanDao;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class GetGroupInfoAndMoreModule_GetGroupInfoBeanDaoFactory implements Factory<UserGroupInfoBeanDao> {
  private final GetGroupInfoAndMoreModule module;

  public GetGroupInfoAndMoreModule_GetGroupInfoBeanDaoFactory(GetGroupInfoAndMoreModule module) {
    this.module = module;
  }

  @Override
  public UserGroupInfoBeanDao get() {
    // A null DAO from the helper's session turns into a NullPointerException carrying this
    // message.
    return Preconditions.checkNotNull(module.getGroupInfoBeanDao(), "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Static constructor wrapper binding the factory to the given module.
   */
  public static Factory<UserGroupInfoBeanDao> create(GetGroupInfoAndMoreModule module) {
    return new GetGroupInfoAndMoreModule_GetGroupInfoBeanDaoFactory(module);
  }
}
