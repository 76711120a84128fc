/*
 * Uploads a video to a group through UploadFilePresenter's three protected hooks. upload sends the
 * multipart file, token and uid to the group-video endpoint of the inherited httpApiService. The
 * two result hooks hand the server's string or the error message to the injected
 * uploadGroupVideoView.
 */
package com.fenleren.data.presenter.filepresenter;

import android.content.Context;

import com.fenleren.batlibrary.bean.requestbean.BaseBean;
import com.fenleren.data.api.HttpApiService;
import com.fenleren.data.base.BaseView;

import javax.inject.Inject;

import io.reactivex.Observable;
import okhttp3.MultipartBody;

public class UploadGVideoPresenter extends UploadFilePresenter {

    /**
     * Given once by Dagger and called from both result hooks, so it must be non-null for the
     * presenter's lifetime.
     */
    private final uploadGroupVideoView uploadGroupVideoView;

    @Inject
    public UploadGVideoPresenter(Context mContext, HttpApiService httpApiService, uploadGroupVideoView uploadGroupVideoView) {
        super(mContext, httpApiService);
        this.uploadGroupVideoView = uploadGroupVideoView;
    }

    @Override
    protected Observable<BaseBean<String>> upload(MultipartBody.Part body, String token, String uid) {
        return httpApiService.requestuploadGroupVideo(body, token, uid);
    }

    @Override
    protected void onUploaded(String data) {
        uploadGroupVideoView.setuploadGroupVideoSuccess(data);
    }

    @Override
    protected void onUploadError(String m) {
        uploadGroupVideoView.setuploadGroupVideoError(m);
    }

    /**
     * The screen implementing this gets the server's string on success or a message on failure.
     */
    public interface uploadGroupVideoView extends BaseView {
        void setuploadGroupVideoSuccess(String data);

        void setuploadGroupVideoError(String m);
    }
}
