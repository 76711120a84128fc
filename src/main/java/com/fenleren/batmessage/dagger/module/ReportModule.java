/*
 * Holds a group-image upload view supplied by the caller and offers it as an activity-scoped
 * Dagger binding for the report screen.
 */
package com.fenleren.batmessage.dagger.module;

import com.fenleren.batmessage.annotation;
import com.fenleren.data.presenter.filepresenter.UploadGImagePresenter;

import dagger.Provides;

@dagger.Module
public class ReportModule {
    private UploadGImagePresenter.uploadGroupImageView uploadGroupImageView;

    /**
     * Must be called on the module before the component resolves the view.
     */
    public void setmView1(UploadGImagePresenter.uploadGroupImageView uploadGroupImageView) {
        this.uploadGroupImageView = uploadGroupImageView;
    }

    @annotation.ActivityScope
    @Provides
    public UploadGImagePresenter.uploadGroupImageView getmView1() {
        return uploadGroupImageView;
    }
}
