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

public class UploadGVoicePresenter extends BasePresenter {

    public static final String TYPE_PNG = "image/png";

    private Context mContext;
    private HttpApiService httpApiService;
    private uploadGroupVoiceView uploadGroupVoiceView;

    @Inject
    public UploadGVoicePresenter(Context mContext, HttpApiService httpApiService, uploadGroupVoiceView uploadGroupVoiceView) {
        this.mContext = mContext;
        this.httpApiService = httpApiService;
        this.uploadGroupVoiceView = uploadGroupVoiceView;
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

        RequestBody requestFile =
                RequestBody.create(MediaType.parse(TYPE_PNG), voiceFile);

        MultipartBody.Part body =
                MultipartBody.Part.createFormData("avatar", voiceFile.getName(), requestFile);
        httpApiService.requestuploadGroupVoice(body, token, uid).compose(RetrofitHelper.schedulersTransformer()).subscribe(
                new RxObserver<String>() {
                    @Override
                    public void Success(String userBean, String m) {
                        uploadGroupVoiceView.setuploadGroupVoiceSuccess(userBean);
                    }

                    @Override
                    public void error(int code, String m) {
                        uploadGroupVoiceView.setuploadGroupVoiceError(m);
                    }

                    @Override
                    public void FeedSuccess(Object object) {

                    }
                }

        );
    }

    public interface uploadGroupVoiceView extends BaseView {
        void setuploadGroupVoiceSuccess(String data);

        void setuploadGroupVoiceError(String m);
    }
}
