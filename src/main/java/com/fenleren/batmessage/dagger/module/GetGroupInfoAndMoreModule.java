/*
 * Provides the group-info screen with a group-avatar upload view stored by the caller and a
 * group-info DAO taken from the shared GreenDaoHelper session. Both bindings carry the activity
 * scope, so a scoped component keeps the first result it gets.
 */
package com.fenleren.batmessage.dagger.module;

import com.fenleren.batmessage.annotation;
import com.fenleren.data.greendao.UserGroupInfoBeanDao;
import com.fenleren.data.presenter.filepresenter.UploadGAvatarPresenter;
import com.fenleren.data.sql.GreenDaoHelper;

import dagger.Provides;

@dagger.Module
public class GetGroupInfoAndMoreModule {

    private UploadGAvatarPresenter.uploadGroupAvatarView uploadGroupAvatarView;

    /**
     * Sets the value that getView3 later returns; call it before the component is built or used.
     */
    public void setView3(UploadGAvatarPresenter.uploadGroupAvatarView view3) {
        uploadGroupAvatarView = view3;
    }

    @annotation.ActivityScope
    @Provides
    public UploadGAvatarPresenter.uploadGroupAvatarView getView3() {
        return uploadGroupAvatarView;
    }

    @annotation.ActivityScope
    @Provides
    public UserGroupInfoBeanDao getGroupInfoBeanDao() {
        // Looked up through the singleton helper each time the method runs, not stored on the
        // module.
        return GreenDaoHelper.getSingleTon().getmDaoSession().getUserGroupInfoBeanDao();
    }

}
