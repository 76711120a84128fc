/*
 * Uploads one local file for the current user and reports the outcome to a view. request() reads
 * the stored token and uid, wraps the file as a multipart part and sends it through HttpApiService
 * on an IO thread. The server's data string or error message is then delivered to
 * uploadUserVideoView on the Android main thread.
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
import java.net.URLConnection;

import javax.inject.Inject;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class UploadUVideoPresenter extends BasePresenter {

    public static final String TYPE_PNG = "image/png";

    private Context mContext;
    private HttpApiService httpApiService;
    private uploadUserVideoView uploadUserVideoView;

    @Inject
    public UploadUVideoPresenter(Context mContext, HttpApiService httpApiService, uploadUserVideoView uploadUserVideoView) {
        this.mContext = mContext;
        this.httpApiService = httpApiService;
        this.uploadUserVideoView = uploadUserVideoView;
    }

    @Override
    public void attach() {

    }


    @Override
    public void detach() {

    }

    /**
     * If the file name's extension maps to no known content type, guessContentTypeFromName returns
     * null and the part is sent as application/octet-stream instead.
     */
    public void request(File videoFile) {

        String token = SPUserUtils.getInstance().getToken();
        // Prefixing an empty string turns the uid into its string form, whatever type getUid
        // returns.
        String uid = "" + SPUserUtils.getInstance().getUid();

        String contentType = URLConnection.guessContentTypeFromName(videoFile.getName());
        RequestBody requestFile =
                RequestBody.create(MediaType.parse(contentType != null ? contentType : "application/octet-stream"), videoFile);

        // The form field is named avatar and carries the file's own name as the filename.
        MultipartBody.Part body =
                MultipartBody.Part.createFormData("avatar", videoFile.getName(), requestFile);
        httpApiService.requestuploadUserVideo(body, token, uid).compose(RetrofitHelper.schedulersTransformer()).subscribe(
                new RxObserver<String>() {
                    @Override
                    public void Success(String userBean, String m) {
                        uploadUserVideoView.setuploadUserVideoSuccess(userBean);
                    }

                    @Override
                    public void error(int code, String m) {
                        // Also reached for transport failures, which RxObserver reports with code
                        // 400; the code itself is not passed on to the view.
                        uploadUserVideoView.setuploadUserVideoError(m);
                    }

                    @Override
                    public void FeedSuccess(Object object) {

                    }
                }

        );
    }

    public interface uploadUserVideoView extends BaseView {
        void setuploadUserVideoSuccess(String data);

        void setuploadUserVideoError(String m);
    }
}
