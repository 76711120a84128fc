/*
 * Dagger module holding one user image-upload view that callers set through setView1 before
 * injection.
 */
package com.fenleren.batmessage.dagger.module;

import com.fenleren.batmessage.annotation;
import com.fenleren.data.presenter.filepresenter.UploadUImagePresenter;

import dagger.Provides;

@dagger.Module
public class FeebBackModule {
    private UploadUImagePresenter.uploadUserImageView uploadUserImageView;

    @annotation.ActivityScope
    @Provides
    public UploadUImagePresenter.uploadUserImageView getView1() {
        return uploadUserImageView;
    }

    /**
     * Without this call getView1 returns null and FeebBackModule_GetView1Factory throws when the
     * view is requested.
     */
    public void setView1(UploadUImagePresenter.uploadUserImageView uploadUserImageView) {
        this.uploadUserImageView = uploadUserImageView;
    }

}
