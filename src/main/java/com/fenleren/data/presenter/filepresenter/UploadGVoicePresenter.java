/*
 * Uploads a voice file to a group through UploadFilePresenter's three protected hooks. upload
 * sends the multipart file, token and uid to the group-voice endpoint of the inherited
 * httpApiService. The result hooks pass the server's string or the error message to the injected
 * uploadGroupVoiceView.
 */
package com.fenleren.data.presenter.filepresenter;

import android.content.Context;

import com.fenleren.batlibrary.bean.requestbean.BaseBean;
import com.fenleren.data.api.HttpApiService;
import com.fenleren.data.base.BaseView;

import javax.inject.Inject;

import io.reactivex.Observable;
import okhttp3.MultipartBody;

public class UploadGVoicePresenter extends UploadFilePresenter {

    /**
     * Given once by Dagger and called from both result hooks, so it must be non-null for the
     * presenter's lifetime.
     */
    private final uploadGroupVoiceView uploadGroupVoiceView;

    @Inject
    public UploadGVoicePresenter(Context mContext, HttpApiService httpApiService, uploadGroupVoiceView uploadGroupVoiceView) {
        super(mContext, httpApiService);
        this.uploadGroupVoiceView = uploadGroupVoiceView;
    }

    @Override
    protected Observable<BaseBean<String>> upload(MultipartBody.Part body, String token, String uid) {
        return httpApiService.requestuploadGroupVoice(body, token, uid);
    }

    @Override
    protected void onUploaded(String data) {
        uploadGroupVoiceView.setuploadGroupVoiceSuccess(data);
    }

    @Override
    protected void onUploadError(String m) {
        uploadGroupVoiceView.setuploadGroupVoiceError(m);
    }

    /**
     * The screen implementing this gets the server's string on success or a message on failure.
     */
    public interface uploadGroupVoiceView extends BaseView {
        void setuploadGroupVoiceSuccess(String data);

        void setuploadGroupVoiceError(String m);
    }
}
