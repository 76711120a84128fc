package com.fenleren.batmessage.dagger.component;

import com.fenleren.batmessage.activity.ChatActivity;
import com.fenleren.batmessage.activity.ChatActivity_MembersInjector;
import com.fenleren.batmessage.dagger.module.ChatModule;
import com.fenleren.batmessage.dagger.module.ChatModule_GetViewFactory;
import com.fenleren.data.presenter.ChatMsgPresenter;
import com.fenleren.data.presenter.ChatMsgPresenter_Factory;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.MembersInjectors;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Connects ChatActivity to a ChatMsgPresenter whose view comes from ChatModule. The module's DAO
 * bindings are not needed by anything this component injects, so they are not wired.
 */
public final class DaggerChatComponent implements ChatComponent {
  private Provider<ChatMsgPresenter.View> getViewProvider;

  private Provider<ChatMsgPresenter> chatMsgPresenterProvider;

  private MembersInjector<ChatActivity> chatActivityMembersInjector;

  private DaggerChatComponent(Builder builder) {
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  private void initialize(final Builder builder) {

    // The view is activity-scoped: the first one the module returns is kept by this component.
    this.getViewProvider = DoubleCheck.provider(ChatModule_GetViewFactory.create(builder.chatModule));

    // Not cached: each injection builds a new presenter around the shared view.
    this.chatMsgPresenterProvider =
        ChatMsgPresenter_Factory.create(MembersInjectors.<ChatMsgPresenter>noOp(), getViewProvider);

    this.chatActivityMembersInjector = ChatActivity_MembersInjector.create(chatMsgPresenterProvider);
  }

  @Override
  public void inject(ChatActivity chatActivity) {
    chatActivityMembersInjector.injectMembers(chatActivity);
  }

  public static final class Builder {
    private ChatModule chatModule;

    private AppComponent appComponent;

    private Builder() {}

    public ChatComponent build() {
      // A module left unset gets a default instance; appComponent has none.
      if (chatModule == null) {
        this.chatModule = new ChatModule();
      }
      if (appComponent == null) {
        throw new IllegalStateException(AppComponent.class.getCanonicalName() + " must be set");
      }
      return new DaggerChatComponent(this);
    }

    public Builder chatModule(ChatModule chatModule) {
      this.chatModule = Preconditions.checkNotNull(chatModule);
      return this;
    }

    public Builder appComponent(AppComponent appComponent) {
      this.appComponent = Preconditions.checkNotNull(appComponent);
      return this;
    }
  }
}
