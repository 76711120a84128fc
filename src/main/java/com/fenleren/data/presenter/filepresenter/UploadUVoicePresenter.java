/*
 * Uploads one local file for the current user and passes the result to uploadUserVoiceView.
 * request() reads the stored token and uid, wraps the file as a multipart part and sends it
 * through HttpApiService, with the work on an IO thread. The view is then called on the Android
 * main thread with either the server's data string or its error message.
 */
package com.fenleren.data.presenter.filepresenter;

import android.content.Context;

import com.fenleren.batlibrary.utils.SPUserUtils;
import com.fenleren.data.api.HttpApiService;
import com.fenleren.data.base.BasePresenter;
import com.fenleren.data.base.BaseView;
import com.fenleren.data.retrofit.RetrofitHelper;
import com.fenleren.data.retrofit.RxObserver;

import java.io.File;

import javax.inject.Inject;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class UploadUVoicePresenter extends BasePresenter {

    public static final String TYPE_PNG = "image/png";

    private Context mContext;
    private HttpApiService httpApiService;
    private UploadUVoicePresenter.uploadUserVoiceView uploadUserVoiceView;

    @Inject
    public UploadUVoicePresenter(Context mContext, HttpApiService httpApiService, UploadUVoicePresenter.uploadUserVoiceView uploadUserVoiceView) {
        this.mContext = mContext;
        this.httpApiService = httpApiService;
        this.uploadUserVoiceView = uploadUserVoiceView;
    }

    @Override
    public void attach() {

    }


    @Override
    public void detach() {

    }

    public void request(File voiceFile) {

        String token = SPUserUtils.getInstance().getToken();
        String uid = "" + SPUserUtils.getInstance().getUid();

        // The part's media type is always the TYPE_PNG constant; it is not derived from the file.
        RequestBody requestFile =
                RequestBody.create(MediaType.parse(TYPE_PNG), voiceFile);

        // The form field is named avatar, and the file's own name goes out as the filename.
        MultipartBody.Part body =
                MultipartBody.Part.createFormData("avatar", voiceFile.getName(), requestFile);
        httpApiService.requestuploadUserVoice(body, token, uid).compose(RetrofitHelper.schedulersTransformer()).subscribe(
                new RxObserver<String>() {
                    @Override
                    public void Success(String userBean, String m) {
                        uploadUserVoiceView.setuploadUserVoiceSuccess(userBean);
                    }

                    @Override
                    public void error(int code, String m) {
                        // Also reached for transport failures, which RxObserver reports with code
                        // 400; the code itself is not passed on to the view.
                        uploadUserVoiceView.setuploadUserVoiceError(m);
                    }

                    @Override
                    public void FeedSuccess(Object object) {

                    }
                }

        );
    }

    public interface uploadUserVoiceView extends BaseView {
        void setuploadUserVoiceSuccess(String data);

        void setuploadUserVoiceError(String m);
    }
}
