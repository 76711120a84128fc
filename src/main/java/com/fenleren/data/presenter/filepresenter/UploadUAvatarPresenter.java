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

public class UploadUAvatarPresenter extends BasePresenter {

    public static final String TYPE_PNG = "image/png";

    private Context mContext;
    private HttpApiService httpApiService;
    private uploadUserAvatarView uploadUserAvatarView;

    @Inject
    public UploadUAvatarPresenter(Context mContext, HttpApiService httpApiService, uploadUserAvatarView uploadUserAvatarView) {
        this.mContext = mContext;
        this.httpApiService = httpApiService;
        this.uploadUserAvatarView = uploadUserAvatarView;
    }

    @Override
    public void attach() {

    }


    @Override
    public void detach() {

    }

    public void request(File avatarFile) {

        String token = SPUserUtils.getInstance().getToken();
        String uid = "" + SPUserUtils.getInstance().getUid();

        RequestBody requestFile =
                RequestBody.create(MediaType.parse(TYPE_PNG), avatarFile);

        MultipartBody.Part body =
                MultipartBody.Part.createFormData("avatar", avatarFile.getName(), requestFile);
        httpApiService.requestuploadUserAvatar(body, token, uid).compose(RetrofitHelper.schedulersTransformer()).subscribe(
                new RxObserver<String>() {
                    @Override
                    public void Success(String userBean, String m) {
                        uploadUserAvatarView.setUploadUserAvatarSuccess(userBean);
                    }

                    @Override
                    public void error(int code, String m) {
                        uploadUserAvatarView.setUploadUserAvatarError(m);
                    }

                    @Override
                    public void FeedSuccess(Object object) {

                    }
                }

        );
    }

    public interface uploadUserAvatarView extends BaseView {
        void setUploadUserAvatarSuccess(String data);

        void setUploadUserAvatarError(String m);
    }
}
