/*
 * Uploads an image for the user through UploadFilePresenter's three protected hooks. upload sends
 * the multipart file, token and uid to the user-image endpoint of the inherited httpApiService.
 * The result hooks forward the server's string or the error message to the injected
 * uploadUserImageView.
 */
package com.fenleren.data.presenter.filepresenter;

import android.content.Context;

import com.fenleren.batlibrary.bean.requestbean.BaseBean;
import com.fenleren.data.api.HttpApiService;
import com.fenleren.data.base.BaseView;

import javax.inject.Inject;

import io.reactivex.Observable;
import okhttp3.MultipartBody;

public class UploadUImagePresenter extends UploadFilePresenter {

    /**
     * Provided once by Dagger and called by both result hooks, so it must be non-null for the
     * presenter's lifetime.
     */
    private final uploadUserImageView uploadUserImageView;

    @Inject
    public UploadUImagePresenter(Context mContext, HttpApiService httpApiService, uploadUserImageView uploadUserImageView) {
        super(mContext, httpApiService);
        this.uploadUserImageView = uploadUserImageView;
    }

    @Override
    protected Observable<BaseBean<String>> upload(MultipartBody.Part body, String token, String uid) {
        return httpApiService.requestuploadUserImage(body, token, uid);
    }

    @Override
    protected void onUploaded(String data) {
        uploadUserImageView.setuploadUserImageSuccess(data);
    }

    @Override
    protected void onUploadError(String m) {
        uploadUserImageView.setuploadUserImageError(m);
    }

    /**
     * The screen implementing this gets the server's string on success, or a message on failure.
     */
    public interface uploadUserImageView extends BaseView {
        void setuploadUserImageSuccess(String data);

        void setuploadUserImageError(String m);
    }
}
