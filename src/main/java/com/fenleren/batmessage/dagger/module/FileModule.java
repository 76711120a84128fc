/*
 * Dagger module that stores seven upload views, four for group media and three for user media,
 * each set from outside through its own setter and handed out through a paired activity-scoped
 * provider. Each slot is independent: setting one leaves the others untouched, and every provider
 * returns exactly what its setter stored.
 */
package com.fenleren.batmessage.dagger.module;

import com.fenleren.batmessage.annotation;
import com.fenleren.data.presenter.filepresenter.UploadGAvatarPresenter;
import com.fenleren.data.presenter.filepresenter.UploadGImagePresenter;
import com.fenleren.data.presenter.filepresenter.UploadGVideoPresenter;
import com.fenleren.data.presenter.filepresenter.UploadGVoicePresenter;
import com.fenleren.data.presenter.filepresenter.UploadUImagePresenter;
import com.fenleren.data.presenter.filepresenter.UploadUVideoPresenter;
import com.fenleren.data.presenter.filepresenter.UploadUVoicePresenter;

import dagger.Provides;

@dagger.Module
public class FileModule {
    //群聊
    private UploadGAvatarPresenter.uploadGroupAvatarView uploadGroupAvatarView;
    /**
     * Each of these fields stays null until its setter runs, and the matching FileModule factory
     * rejects a null with a NullPointerException when that view is requested.
     */
    private UploadGImagePresenter.uploadGroupImageView uploadGroupImageView;
    private UploadGVideoPresenter.uploadGroupVideoView uploadGroupVideoView;
    private UploadGVoicePresenter.uploadGroupVoiceView uploadGroupVoiceView;
    //个人
    private UploadUImagePresenter.uploadUserImageView uploadUserImageView;
    private UploadUVideoPresenter.uploadUserVideoView uploadUserVideoView;
    private UploadUVoicePresenter.uploadUserVoiceView uploadUserVoiceView;

    /**
     * Providers pair with setters by number, getmView1 returning what setmView1 stored, so an
     * activity must call the setter for every view it injects before calling inject.
     */
    @annotation.ActivityScope
    @Provides
    public UploadGAvatarPresenter.uploadGroupAvatarView getmView1() {
        return uploadGroupAvatarView;
    }

    /**
     * A later call replaces the earlier view, so only the most recent one reaches an injection
     * that runs after it.
     */
    public void setmView1(UploadGAvatarPresenter.uploadGroupAvatarView uploadGroupAvatarView) {
        this.uploadGroupAvatarView = uploadGroupAvatarView;
    }

    @annotation.ActivityScope
    @Provides
    public UploadGImagePresenter.uploadGroupImageView getmView2() {
        return uploadGroupImageView;
    }

    public void setmView2(UploadGImagePresenter.uploadGroupImageView uploadGroupImageView) {
        this.uploadGroupImageView = uploadGroupImageView;
    }

    @annotation.ActivityScope
    @Provides
    public UploadGVideoPresenter.uploadGroupVideoView getmView3() {
        return uploadGroupVideoView;
    }

    public void setmView3(UploadGVideoPresenter.uploadGroupVideoView uploadGroupVideoView) {
        this.uploadGroupVideoView = uploadGroupVideoView;
    }

    @annotation.ActivityScope
    @Provides
    public UploadGVoicePresenter.uploadGroupVoiceView getmView4() {
        return uploadGroupVoiceView;
    }

    public void setmView4(UploadGVoicePresenter.uploadGroupVoiceView uploadGroupVoiceView) {
        this.uploadGroupVoiceView = uploadGroupVoiceView;
    }

    /**
     * The number in each getter name also appears in its factory class name, for example getmView6
     * is read by FileModule_GetmView6Factory, so renaming one means updating the other.
     */
    @annotation.ActivityScope
    @Provides
    public UploadUImagePresenter.uploadUserImageView getmView6() {
        return uploadUserImageView;
    }

    public void setmView6(UploadUImagePresenter.uploadUserImageView uploadUserImageView) {
        this.uploadUserImageView = uploadUserImageView;
    }

    @annotation.ActivityScope
    @Provides
    public UploadUVideoPresenter.uploadUserVideoView getmView7() {
        return uploadUserVideoView;
    }

    public void setmView7(UploadUVideoPresenter.uploadUserVideoView uploadUserVideoView) {
        this.uploadUserVideoView = uploadUserVideoView;
    }

    @annotation.ActivityScope
    @Provides
    public UploadUVoicePresenter.uploadUserVoiceView getmView8() {
        return uploadUserVoiceView;
    }

    public void setmView8(UploadUVoicePresenter.uploadUserVoiceView uploadUserVoiceView) {
        this.uploadUserVoiceView = uploadUserVoiceView;
    }


}
