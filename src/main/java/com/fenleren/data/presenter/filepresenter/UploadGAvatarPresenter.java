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

public class UploadGAvatarPresenter extends BasePresenter {

    public static final String TYPE_PNG = "image/png";

    private Context mContext;
    private HttpApiService httpApiService;
    private uploadGroupAvatarView uploadGroupAvatarView;

    @Inject
    public UploadGAvatarPresenter(Context mContext, HttpApiService httpApiService, uploadGroupAvatarView uploadGroupAvatarView) {
        this.mContext = mContext;
        this.httpApiService = httpApiService;
        this.uploadGroupAvatarView = uploadGroupAvatarView;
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
        httpApiService.requestuploadGroupAvatar(body, token, uid).compose(RetrofitHelper.schedulersTransformer()).subscribe(
                new RxObserver<String>() {
                    @Override
                    public void Success(String userBean, String m) {
                        uploadGroupAvatarView.setUploadGroupAvatarSuccess(userBean);
                    }

                    @Override
                    public void error(int code, String m) {
                        uploadGroupAvatarView.setUploadGroupAvatarError(m);
                    }

                    @Override
                    public void FeedSuccess(Object object) {

                    }
                }

        );
    }

    public interface uploadGroupAvatarView extends BaseView {
        void setUploadGroupAvatarSuccess(String data);

        void setUploadGroupAvatarError(String m);
    }
}
