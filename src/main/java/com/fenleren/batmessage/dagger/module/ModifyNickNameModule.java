/*
 * Provides the nickname screen with a user-avatar upload view supplied by the caller and a
 * group-info DAO from the shared GreenDaoHelper session. Each provider carries the activity scope,
 * so a scoped component caches its first result.
 */
package com.fenleren.batmessage.dagger.module;

import com.fenleren.batmessage.annotation;
import com.fenleren.data.greendao.UserGroupInfoBeanDao;
import com.fenleren.data.presenter.filepresenter.UploadUAvatarPresenter;
import com.fenleren.data.sql.GreenDaoHelper;

import dagger.Provides;

@dagger.Module
public class ModifyNickNameModule {

    /**
     * Null until setmView5 is called; getmView5 returns it unchanged.
     */
    private UploadUAvatarPresenter.uploadUserAvatarView uploadUserAvatarView;

    /**
     * Call this before the component resolves the view binding.
     */
    public void setmView5(UploadUAvatarPresenter.uploadUserAvatarView uploadUserAvatarView) {
        this.uploadUserAvatarView = uploadUserAvatarView;
    }

    @annotation.ActivityScope
    @Provides
    public UploadUAvatarPresenter.uploadUserAvatarView getmView5() {
        return uploadUserAvatarView;
    }

    @annotation.ActivityScope
    @Provides
    public UserGroupInfoBeanDao getGroupInfoBeanDao() {
        // Same lookup path as GetGroupInfoAndMoreModule, through the helper singleton's session.
        return GreenDaoHelper.getSingleTon().getmDaoSession().getUserGroupInfoBeanDao();
    }

}
