/*
 * Builds a ForwardActivity injector from ForWardModule. The module's view factory is wrapped so it
 * runs at most once per component, that single view feeds the ChatListPresenter factory, and the
 * presenter provider feeds the activity's members injector. All wiring is set up once in the
 * constructor through initialize, so inject only delegates. A component is obtained through
 * builder(), which requires an AppComponent and supplies a default ForWardModule when none is
 * given.
 */
package com.fenleren.batmessage.dagger.component;

import com.fenleren.batmessage.activity.ForwardActivity;
import com.fenleren.batmessage.activity.ForwardActivity_MembersInjector;
import com.fenleren.batmessage.dagger.module.ForWardModule;
import com.fenleren.batmessage.dagger.module.ForWardModule_GetGeenDaoChatListPresenterViewFactory;
import com.fenleren.data.presenter.ChatListPresenter;
import com.fenleren.data.presenter.ChatListPresenter_Factory;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.MembersInjectors;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerForWardComponent implements ForWardComponent {
  /**
   * Cached by DoubleCheck, so every presenter built by this component receives the same view
   * instance.
   */
  private Provider<ChatListPresenter.View> getGeenDaoChatListPresenterViewProvider;

  private Provider<ChatListPresenter> chatListPresenterProvider;

  private MembersInjector<ForwardActivity> forwardActivityMembersInjector;

  private DaggerForWardComponent(Builder builder) {
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Order matters: each provider is passed into the next, so the view provider must exist before
   * the presenter factory is created, and the presenter provider before the injector.
   */
  private void initialize(final Builder builder) {

    this.getGeenDaoChatListPresenterViewProvider =
        DoubleCheck.provider(
            ForWardModule_GetGeenDaoChatListPresenterViewFactory.create(builder.forWardModule));

    this.chatListPresenterProvider =
        ChatListPresenter_Factory.create(
            MembersInjectors.<ChatListPresenter>noOp(), getGeenDaoChatListPresenterViewProvider);

    this.forwardActivityMembersInjector = ForwardActivity_MembersInjector.create(chatListPresenterProvider);
  }

  @Override
  public void inject(ForwardActivity forwardActivity) {
    forwardActivityMembersInjector.injectMembers(forwardActivity);
  }

  public static final class Builder {
    private AppComponent appComponent;

    private ForWardModule forWardModule;

    private Builder() {}

    /**
     * The module is optional and defaulted; AppComponent is mandatory, and a missing one fails
     * here with IllegalStateException rather than later.
     */
    public ForWardComponent build() {
      if (forWardModule == null) {
        this.forWardModule = new ForWardModule();
      }
      if (appComponent == null) {
        throw new IllegalStateException(AppComponent.class.getCanonicalName() + " must be set");
      }
      return new DaggerForWardComponent(this);
    }

    public Builder forWardModule(ForWardModule forWardModule) {
      // Passing null throws NullPointerException at once instead of being treated as "use the
      // default module".
      this.forWardModule = Preconditions.checkNotNull(forWardModule);
      return this;
    }

    public Builder appComponent(AppComponent appComponent) {
      this.appComponent = Preconditions.checkNotNull(appComponent);
      return this;
    }
  }
}
