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

public class UploadGVideoPresenter extends BasePresenter {

    public static final String TYPE_PNG = "image/png";

    private Context mContext;
    private HttpApiService httpApiService;
    private uploadGroupVideoView uploadGroupVideoView;

    @Inject
    public UploadGVideoPresenter(Context mContext, HttpApiService httpApiService, uploadGroupVideoView uploadGroupVideoView) {
        this.mContext = mContext;
        this.httpApiService = httpApiService;
        this.uploadGroupVideoView = uploadGroupVideoView;
    }

    @Override
    public void attach() {

    }


    @Override
    public void detach() {

    }

    public void request(File videoFile) {

        String token = SPUserUtils.getInstance().getToken();
        String uid = "" + SPUserUtils.getInstance().getUid();

        RequestBody requestFile =
                RequestBody.create(MediaType.parse(TYPE_PNG), videoFile);

        MultipartBody.Part body =
                MultipartBody.Part.createFormData("avatar", videoFile.getName(), requestFile);
        httpApiService.requestuploadGroupVideo(body, token, uid).compose(RetrofitHelper.schedulersTransformer()).subscribe(
                new RxObserver<String>() {
                    @Override
                    public void Success(String userBean, String m) {
                        uploadGroupVideoView.setuploadGroupVideoSuccess(userBean);
                    }

                    @Override
                    public void error(int code, String m) {
                        uploadGroupVideoView.setuploadGroupVideoError(m);
                    }

                    @Override
                    public void FeedSuccess(Object object) {

                    }
                }

        );
    }

    public interface uploadGroupVideoView extends BaseView {
        void setuploadGroupVideoSuccess(String data);

        void setuploadGroupVideoError(String m);
    }
}
