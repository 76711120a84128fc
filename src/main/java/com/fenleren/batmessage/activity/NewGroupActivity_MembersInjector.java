/*
 * Fills NewGroupActivity's uploadGAvatarPresenter field from a Provider. injectMembers asks the
 * provider for an instance on each call and throws NullPointerException for a null activity. The
 * static helper makes the same assignment without that null check.
 */
package com.fenleren.batmessage.activity;

import com.fenleren.data.presenter.filepresenter.UploadGAvatarPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class NewGroupActivity_MembersInjector implements MembersInjector<NewGroupActivity> {
    private final Provider<UploadGAvatarPresenter> uploadGAvatarPresenterProvider;

    public NewGroupActivity_MembersInjector(Provider<UploadGAvatarPresenter> uploadGAvatarPresenterProvider) {
        this.uploadGAvatarPresenterProvider = uploadGAvatarPresenterProvider;
    }

    public static MembersInjector<NewGroupActivity> create(Provider<UploadGAvatarPresenter> uploadGAvatarPresenterProvider) {
        return new NewGroupActivity_MembersInjector(uploadGAvatarPresenterProvider) ;
    }

    @Override
    public void injectMembers(NewGroupActivity instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        } else {
            // The field is assigned directly, so it must stay non-private in NewGroupActivity.
            instance.uploadGAvatarPresenter = uploadGAvatarPresenterProvider.get();
        }
    }

    public static void injectUploadGAvatarPresenter(NewGroupActivity instance, Provider<UploadGAvatarPresenter> uploadGAvatarPresenterProvider) {
        instance.uploadGAvatarPresenter = uploadGAvatarPresenterProvider.get();
    }
}
