/*
 * Wires ChatMsgPresenter into both ChatActivity and GroupChatActivity from GetGreenDaoMsgModule.
 * The module's view factory is wrapped in DoubleCheck so it is called once per component. That
 * view is handed to the presenter factory, and the single presenter provider backs two members
 * injectors, one per activity type. All providers are created once in initialize during
 * construction, and the two inject overloads just delegate. builder() demands an AppComponent and
 * creates a default module if none was set.
 */
package com.fenleren.batmessage.dagger.component;

import com.fenleren.batmessage.activity.ChatActivity;
import com.fenleren.batmessage.activity.ChatActivity_MembersInjector;
import com.fenleren.batmessage.activity.GroupChatActivity;
import com.fenleren.batmessage.activity.GroupChatActivity_MembersInjector;
import com.fenleren.batmessage.dagger.module.GetGreenDaoMsgModule;
import com.fenleren.batmessage.dagger.module.GetGreenDaoMsgModule_GetViewFactory;
import com.fenleren.data.presenter.ChatMsgPresenter;
import com.fenleren.data.presenter.ChatMsgPresenter_Factory;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.MembersInjectors;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerGetGreenDaoMsgComponent implements GetGreenDaoMsgComponent {
  /**
   * Shared by both activity injectors through the presenter provider, so presenters for a chat and
   * a group chat injected by the same component hold the same cached view.
   */
  private Provider<ChatMsgPresenter.View> getViewProvider;

  private Provider<ChatMsgPresenter> chatMsgPresenterProvider;

  private MembersInjector<ChatActivity> chatActivityMembersInjector;

  private MembersInjector<GroupChatActivity> groupChatActivityMembersInjector;

  private DaggerGetGreenDaoMsgComponent(Builder builder) {
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  private void initialize(final Builder builder) {

    // Must be built first because chatMsgPresenterProvider below takes it as an argument.
    this.getViewProvider =
        DoubleCheck.provider(GetGreenDaoMsgModule_GetViewFactory.create(builder.getGreenDaoMsgModule));

    this.chatMsgPresenterProvider =
        ChatMsgPresenter_Factory.create(
            MembersInjectors.<ChatMsgPresenter>noOp(), getViewProvider);

    // Both injectors are built from the same presenter provider; the two activities differ only in
    // which injector is used.
    this.chatActivityMembersInjector =
        ChatActivity_MembersInjector.create(chatMsgPresenterProvider);

    this.groupChatActivityMembersInjector =
        GroupChatActivity_MembersInjector.create(chatMsgPresenterProvider);
  }

  @Override
  public void inject(ChatActivity chatActivity) {
    chatActivityMembersInjector.injectMembers(chatActivity);
  }

  @Override
  public void inject(GroupChatActivity groupChatActivity) {
    groupChatActivityMembersInjector.injectMembers(groupChatActivity);
  }

  public static final class Builder {
    private AppComponent appComponent;

    private GetGreenDaoMsgModule getGreenDaoMsgModule;

    private Builder() {}

    /**
     * Sets up a default module when one is absent, then rejects a missing AppComponent with an
     * IllegalStateException naming that type.
     */
    public GetGreenDaoMsgComponent build() {
      if (getGreenDaoMsgModule == null) {
        this.getGreenDaoMsgModule = new GetGreenDaoMsgModule();
      }
      if (appComponent == null) {
        throw new IllegalStateException(AppComponent.class.getCanonicalName() + " must be set");
      }
      return new DaggerGetGreenDaoMsgComponent(this);
    }

    public Builder getGreenDaoMsgModule(GetGreenDaoMsgModule getGreenDaoMsgModule) {
      // Null is rejected with NullPointerException; to use the default, skip calling this method.
      this.getGreenDaoMsgModule = Preconditions.checkNotNull(getGreenDaoMsgModule);
      return this;
    }

    public Builder appComponent(AppComponent appComponent) {
      this.appComponent = Preconditions.checkNotNull(appComponent);
      return this;
    }
  }
}
