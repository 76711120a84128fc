package com.fenleren.batlibrary.utils;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Downloads of feed media stored under full urls (the media host), through the media storage's
 * plain HTTP GET (S3CommonHelper). The TransferUtility the callers hand in is not needed and may be
 * null.
 * <p>
 * Results go to the one listener set (IAWSFileRquest), on the main thread: aws_success with the
 * local file's path; aws_error(upload, code, message) with code 1 when the download cannot start,
 * 2 when the storage refuses it, 3 on a network failure.
 */
public class S3AwsHelper {
    private static final String TAG = "S3AwsHelper";
    /**
     * The bucket a key that is not a url is read from.
     */
    public static final String DEFAULT_BUCKET = "batmessenger";

    private static volatile S3AwsHelper s3AwsHelper;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private IAWSFileRquest fileRquestLisener;

    public interface IAWSFileRquest {
        /**
         * @param key the local file's path
         */
        void aws_success(boolean doubleImage, String key);

        void aws_error(boolean upload, int error_code, String error_msg);
    }

    public static S3AwsHelper getInstance() {
        if (s3AwsHelper == null) {
            synchronized (S3AwsHelper.class) {
                if (s3AwsHelper == null) {
                    s3AwsHelper = new S3AwsHelper();
                }
            }
        }
        return s3AwsHelper;
    }

    private S3AwsHelper() {
    }

    public void setFileRquestLisener(IAWSFileRquest fileRquestLisener) {
        this.fileRquestLisener = fileRquestLisener;
    }

    public void removeLisener() {
        this.fileRquestLisener = null;
    }

    /**
     * Downloads a feed's media into the local media cache (S3CommonHelper.findLoaclMediaFileByUrl
     * finds it by downKey). The transfer is listed in downLoadList while it runs.
     *
     * @param addedMp4 downKey is the media's url with ".mp4" added (else downKey is the url)
     */
    public void downloadWithTransferUtility(TransferUtility transferUtility, final String downKey,
                                            final ConcurrentHashMap<String, Long> downLoadList, boolean addedMp4) {
        if (TextUtils.isEmpty(downKey)) {
            notifyError(S3OSSHelper.ERROR_START, "no download key");
            return;
        }
        final String remote = addedMp4 && downKey.endsWith(".mp4") ? downKey.substring(0, downKey.length() - 4) : downKey;
        if (null != downLoadList && downLoadList.putIfAbsent(downKey, System.currentTimeMillis()) != null) {
            LogUtil.d(TAG, "download already running: " + downKey);
            return;
        }
        ThreadPoolUtil.execute(() -> {
            S3CommonHelper common = S3CommonHelper.getInstance();
            File target = common.findLoaclMediaFileByUrl(downKey, TAG);
            String url = common.objectUrl(DEFAULT_BUCKET, remote);
            try {
                common.download(url, target);
                LogUtil.d(TAG, "downloaded " + url + " to " + target.getPath());
                notifySuccess(target.getPath());
            } catch (S3CommonHelper.HttpException e) {
                LogUtil.e(TAG, e.getMessage());
                notifyError(S3OSSHelper.ERROR_SERVER, e.getMessage());
            } catch (IOException e) {
                LogUtil.e(TAG, "download " + url + " error: " + e);
                notifyError(S3OSSHelper.ERROR_NETWORK, String.valueOf(e.getMessage()));
            } finally {
                if (null != downLoadList) {
                    downLoadList.remove(downKey);
                }
            }
        });
    }

    private void notifySuccess(final String key) {
        mainHandler.post(() -> {
            IAWSFileRquest listener = fileRquestLisener;
            if (null != listener) {
                listener.aws_success(false, key);
            }
        });
    }

    private void notifyError(final int code, final String msg) {
        mainHandler.post(() -> {
            IAWSFileRquest listener = fileRquestLisener;
            if (null != listener) {
                listener.aws_error(false, code, msg);
            }
        });
    }
}
