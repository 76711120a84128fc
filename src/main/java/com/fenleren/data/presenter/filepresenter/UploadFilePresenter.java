/*
 * Uploads a single file as one multipart form part and passes the outcome to a subclass. request
 * reads the signed-in user's token and uid from SPUserUtils, builds the part from the file and
 * hands it to the abstract upload method, which each subclass points at its own endpoint. The
 * response's data string goes to onUploaded and an error's message goes to onUploadError. attach
 * and detach do nothing.
 */
package com.fenleren.data.presenter.filepresenter;

import android.content.Context;

import com.fenleren.batlibrary.bean.requestbean.BaseBean;
import com.fenleren.batlibrary.utils.SPUserUtils;
import com.fenleren.data.api.HttpApiService;
import com.fenleren.data.base.BasePresenter;
import com.fenleren.data.retrofit.RetrofitHelper;
import com.fenleren.data.retrofit.RxObserver;

import java.io.File;
import java.net.URLConnection;

import io.reactivex.Observable;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * Uploads one file as the multipart part "avatar" with the signed-in user's token and uid, and
 * hands the stored file's address (or the error message) to the subclass's view. Shared by the
 * Upload*Presenters added beside the first commit's UploadUVideoPresenter/UploadUVoicePresenter.
 */
public abstract class UploadFilePresenter extends BasePresenter {

    /**
     * Content type sent for every file whose name does not map to a video type.
     */
    public static final String TYPE_PNG = "image/png";

    protected final Context mContext;
    protected final HttpApiService httpApiService;

    protected UploadFilePresenter(Context mContext, HttpApiService httpApiService) {
        this.mContext = mContext;
        this.httpApiService = httpApiService;
    }

    @Override
    public void attach() {

    }

    @Override
    public void detach() {

    }

    /** The upload call of this presenter's endpoint. */
    protected abstract Observable<BaseBean<String>> upload(MultipartBody.Part body, String token, String uid);

    protected abstract void onUploaded(String data);

    protected abstract void onUploadError(String m);

    /**
     * file must be non-null. Its name is used both to guess the content type and as the part's
     * file name.
     */
    public void request(File file) {

        String token = SPUserUtils.getInstance().getToken();
        // Concatenating with an empty string turns the uid into text for the upload call.
        String uid = "" + SPUserUtils.getInstance().getUid();

        // URLConnection guesses from the file name alone and returns null when it knows no type
        // for it.
        String contentType = URLConnection.guessContentTypeFromName(file.getName());
        // A guess starting with video/ is kept. Any other guess, or null for a name with no known
        // extension, is replaced by image/png.
        RequestBody requestFile =
                RequestBody.create(MediaType.parse(contentType != null && contentType.startsWith("video/") ? contentType : TYPE_PNG), file);

        // The form field name is avatar for every subclass.
        MultipartBody.Part body =
                MultipartBody.Part.createFormData("avatar", file.getName(), requestFile);
        upload(body, token, uid).compose(RetrofitHelper.schedulersTransformer()).subscribe(
                new RxObserver<String>() {
                    @Override
                    public void Success(String data, String m) {
                        // Only the data string is passed on; the message argument is dropped.
                        onUploaded(data);
                    }

                    @Override
                    public void error(int code, String m) {
                        // The numeric code is dropped, and only the message reaches the subclass.
                        onUploadError(m);
                    }

                    // Left empty, so this callback has no effect here.
                    @Override
                    public void FeedSuccess(Object object) {

                    }
                }

        );
    }
}
