/*
 * Uploads the user's own avatar through UploadFilePresenter's three protected hooks. upload sends
 * the multipart file, token and uid to the user-avatar endpoint of the inherited httpApiService.
 * The two result hooks forward the server's string or the error message to the injected
 * uploadUserAvatarView.
 */
package com.fenleren.data.presenter.filepresenter;

import android.content.Context;

import com.fenleren.batlibrary.bean.requestbean.BaseBean;
import com.fenleren.data.api.HttpApiService;
import com.fenleren.data.base.BaseView;

import javax.inject.Inject;

import io.reactivex.Observable;
import okhttp3.MultipartBody;

public class UploadUAvatarPresenter extends UploadFilePresenter {

    /**
     * Set once by Dagger and used by both result hooks, so it must remain non-null while the
     * presenter is in use.
     */
    private final uploadUserAvatarView uploadUserAvatarView;

    @Inject
    public UploadUAvatarPresenter(Context mContext, HttpApiService httpApiService, uploadUserAvatarView uploadUserAvatarView) {
        super(mContext, httpApiService);
        this.uploadUserAvatarView = uploadUserAvatarView;
    }

    @Override
    protected Observable<BaseBean<String>> upload(MultipartBody.Part body, String token, String uid) {
        return httpApiService.requestuploadUserAvatar(body, token, uid);
    }

    @Override
    protected void onUploaded(String data) {
        uploadUserAvatarView.setUploadUserAvatarSuccess(data);
    }

    @Override
    protected void onUploadError(String m) {
        uploadUserAvatarView.setUploadUserAvatarError(m);
    }

    /**
     * A screen implementing this receives the server's string after a successful upload, or a
     * message when it fails.
     */
    public interface uploadUserAvatarView extends BaseView {
        void setUploadUserAvatarSuccess(String data);

        void setUploadUserAvatarError(String m);
    }
}
