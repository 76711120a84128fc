/*
 * Dagger Factory that supplies the UserChatListBeanDao by calling ContactsModule's provider on
 * each get(), holding only the module.
 */
package com.fenleren.batmessage.dagger.module;

import com.fenleren.data.greendao.UserChatListBeanDao;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ContactsModule_GetUserChatListBeanDaoFactory
    implements Factory<UserChatListBeanDao> {
  private final ContactsModule module;

  public ContactsModule_GetUserChatListBeanDaoFactory(ContactsModule module) {
    this.module = module;
  }

  @Override
  public UserChatListBeanDao get() {
    // If the module's DAO lookup gives null, this throws a NullPointerException with the message
    // below instead of injecting null.
    return Preconditions.checkNotNull(
        module.getUserChatListBeanDao(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<UserChatListBeanDao> create(ContactsModule module) {
    return new ContactsModule_GetUserChatListBeanDaoFactory(module);
  }
}
