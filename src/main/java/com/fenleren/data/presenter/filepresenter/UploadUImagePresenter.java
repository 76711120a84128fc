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

public class UploadUImagePresenter extends BasePresenter {

    public static final String TYPE_PNG = "image/png";

    private Context mContext;
    private HttpApiService httpApiService;
    private uploadUserImageView uploadUserImageView;

    @Inject
    public UploadUImagePresenter(Context mContext, HttpApiService httpApiService, uploadUserImageView uploadUserImageView) {
        this.mContext = mContext;
        this.httpApiService = httpApiService;
        this.uploadUserImageView = uploadUserImageView;
    }

    @Override
    public void attach() {

    }


    @Override
    public void detach() {

    }

    public void request(File imageFile) {

        String token = SPUserUtils.getInstance().getToken();
        String uid = "" + SPUserUtils.getInstance().getUid();

        RequestBody requestFile =
                RequestBody.create(MediaType.parse(TYPE_PNG), imageFile);

        MultipartBody.Part body =
                MultipartBody.Part.createFormData("avatar", imageFile.getName(), requestFile);
        httpApiService.requestuploadUserImage(body, token, uid).compose(RetrofitHelper.schedulersTransformer()).subscribe(
                new RxObserver<String>() {
                    @Override
                    public void Success(String userBean, String m) {
                        uploadUserImageView.setuploadUserImageSuccess(userBean);
                    }

                    @Override
                    public void error(int code, String m) {
                        uploadUserImageView.setuploadUserImageError(m);
                    }

                    @Override
                    public void FeedSuccess(Object object) {

                    }
                }

        );
    }

    public interface uploadUserImageView extends BaseView {
        void setuploadUserImageSuccess(String data);

        void setuploadUserImageError(String m);
    }
}
