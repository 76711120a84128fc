/*
 * Stores a group-avatar upload view supplied by the caller and returns it as an activity-scoped
 * binding. Nothing is built here; the provider only returns the stored reference.
 */
package com.fenleren.batmessage.dagger.module;

import com.fenleren.batmessage.annotation;
import com.fenleren.data.presenter.filepresenter.UploadGAvatarPresenter;

import dagger.Provides;

@dagger.Module
public class UpdateAvatarModule {

    private UploadGAvatarPresenter.uploadGroupAvatarView uploadGroupAvatarView;

    /**
     * Must run before the component requests the view; otherwise the provider returns null.
     */
    public void setUploadGroupAvatarView(UploadGAvatarPresenter.uploadGroupAvatarView uploadGroupAvatarView) {
        this.uploadGroupAvatarView = uploadGroupAvatarView;
    }

    @annotation.ActivityScope
    @Provides
    public UploadGAvatarPresenter.uploadGroupAvatarView getUploadGroupAvatarView() {
        return uploadGroupAvatarView;
    }

}
