/*
 * Uploads a group avatar by filling in the three protected hooks of UploadFilePresenter. upload
 * sends the multipart file, token and uid to the group-avatar endpoint of the inherited
 * httpApiService. The two result hooks pass the server's string or the error message on to the
 * injected uploadGroupAvatarView.
 */
package com.fenleren.data.presenter.filepresenter;

import android.content.Context;

import com.fenleren.batlibrary.bean.requestbean.BaseBean;
import com.fenleren.data.api.HttpApiService;
import com.fenleren.data.base.BaseView;

import javax.inject.Inject;

import io.reactivex.Observable;
import okhttp3.MultipartBody;

public class UploadGAvatarPresenter extends UploadFilePresenter {

    /**
     * Set once by Dagger at construction and called by both result hooks, so it has to be non-null
     * for as long as the presenter lives.
     */
    private final uploadGroupAvatarView uploadGroupAvatarView;

    @Inject
    public UploadGAvatarPresenter(Context mContext, HttpApiService httpApiService, uploadGroupAvatarView uploadGroupAvatarView) {
        super(mContext, httpApiService);
        this.uploadGroupAvatarView = uploadGroupAvatarView;
    }

    @Override
    protected Observable<BaseBean<String>> upload(MultipartBody.Part body, String token, String uid) {
        return httpApiService.requestuploadGroupAvatar(body, token, uid);
    }

    @Override
    protected void onUploaded(String data) {
        uploadGroupAvatarView.setUploadGroupAvatarSuccess(data);
    }

    @Override
    protected void onUploadError(String m) {
        uploadGroupAvatarView.setUploadGroupAvatarError(m);
    }

    /**
     * A screen implementing this gets the string from the server's result on success, and a
     * message on failure.
     */
    public interface uploadGroupAvatarView extends BaseView {
        void setUploadGroupAvatarSuccess(String data);

        void setUploadGroupAvatarError(String m);
    }
}
