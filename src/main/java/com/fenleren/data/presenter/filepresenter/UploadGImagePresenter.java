/*
 * Uploads an image to a group through UploadFilePresenter's three protected hooks. upload sends
 * the multipart file, token and uid to the group-image endpoint of the inherited httpApiService.
 * The result hooks forward the server's string or the error message to the injected
 * uploadGroupImageView.
 */
package com.fenleren.data.presenter.filepresenter;

import android.content.Context;

import com.fenleren.batlibrary.bean.requestbean.BaseBean;
import com.fenleren.data.api.HttpApiService;
import com.fenleren.data.base.BaseView;

import javax.inject.Inject;

import io.reactivex.Observable;
import okhttp3.MultipartBody;

public class UploadGImagePresenter extends UploadFilePresenter {

    /**
     * Fixed by Dagger at construction and used by both result hooks, so it must stay non-null for
     * the presenter's lifetime.
     */
    private final uploadGroupImageView uploadGroupImageView;

    @Inject
    public UploadGImagePresenter(Context mContext, HttpApiService httpApiService, uploadGroupImageView uploadGroupImageView) {
        super(mContext, httpApiService);
        this.uploadGroupImageView = uploadGroupImageView;
    }

    @Override
    protected Observable<BaseBean<String>> upload(MultipartBody.Part body, String token, String uid) {
        return httpApiService.requestuploadGroupImage(body, token, uid);
    }

    @Override
    protected void onUploaded(String data) {
        uploadGroupImageView.setuploadGroupImageSuccess(data);
    }

    @Override
    protected void onUploadError(String m) {
        uploadGroupImageView.setuploadGroupImageError(m);
    }

    /**
     * Implemented by the screen, which receives the server's string on success or a message on
     * failure.
     */
    public interface uploadGroupImageView extends BaseView {
        void setuploadGroupImageSuccess(String data);

        void setuploadGroupImageError(String m);
    }
}
