package com.fenleren.batlibrary.utils;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.sdk.android.oss.OSS;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Uploads and downloads of feed, cover and chat media in the buckets of the media storage
 * (S3CommonHelper: plain HTTP PUT/GET at <storage url><bucket>/<key>). The OSS client the callers
 * hand in is not needed for that and may be null.
 * <p>
 * Results go to the one listener set (IOSSFileRquest), on the main thread:
 * oss_success(doubleImage, key, type) with the object key after an upload and the local file's
 * path after a download; oss_error(upload, code, message) with code 1 when the transfer cannot
 * start (no file, no key), 2 when the storage refuses it (message from the storage), 3 on a
 * network failure.
 */
public class S3OSSHelper {
    private static final String TAG = "S3OSSHelper";
    /**
     * The bucket of feed media when the user's settings name none (SPUserUtils.getS3Bucket).
     */
    public static final String FEED_BUCKET = "bat-feed";
    /**
     * The bucket of covers, avatars and stories (uploadCoverWithTransferUtility).
     */
    public static final String COVER_BUCKET = "bat-cover";
    public static final int ERROR_START = 1;
    public static final int ERROR_SERVER = 2;
    public static final int ERROR_NETWORK = 3;

    private static volatile S3OSSHelper s3OSSHelper;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private IOSSFileRquest fileRquestLisener;

    public interface IOSSFileRquest {
        /**
         * @param doubleImage a picture sent with its thumbnail: key is "original@@thumbnail"
         * @param key         the object key (upload) or the local file's path (download)
         * @param type        the type the transfer was started with
         */
        void oss_success(boolean doubleImage, String key, int type);

        void oss_error(boolean upload, int error_code, String error_msg);
    }

    public static S3OSSHelper getInstance() {
        if (s3OSSHelper == null) {
            synchronized (S3OSSHelper.class) {
                if (s3OSSHelper == null) {
                    s3OSSHelper = new S3OSSHelper();
                }
            }
        }
        return s3OSSHelper;
    }

    private S3OSSHelper() {
    }

    public void setFileRquestLisener(IOSSFileRquest fileRquestLisener) {
        this.fileRquestLisener = fileRquestLisener;
    }

    public void removeLisener() {
        this.fileRquestLisener = null;
    }

    /**
     * The url of the object key in bucket; "default" when there is no key. A key that is already
     * an http(s) url comes back as it is.
     */
    public String getOssUrl(OSS client, String key, String bucket) {
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(key.trim())) {
            return "default";
        }
        return S3CommonHelper.getInstance().objectUrl(bucket, key.trim());
    }

    /**
     * Downloads a picture (fileType 0) or video (1) into the local media cache. downKey is the
     * media's url with ".png" (pictures) or ".mp4" (videos) added, the key
     * S3CommonHelper.findLocalMediaFileByUrl finds the file by. The transfer is listed in
     * downLoadList (downKey to start time) while it runs.
     */
    public void downloadWithTransferUtility(OSS client, String downKey, ConcurrentHashMap<String, Long> downLoadList,
                                            int fileType, String bucket) {
        String suffix = fileType == S3CommonHelper.TYPE_PICTURE ? ".png" : ".mp4";
        String remote = null != downKey && downKey.endsWith(suffix) ? downKey.substring(0, downKey.length() - suffix.length()) : downKey;
        download(downKey, remote, downLoadList, fileType, bucket);
    }

    /**
     * Downloads a feed's media into the local media cache (the type from its extension).
     *
     * @param addedMp4 downKey is the media's url with ".mp4" added (else downKey is the url or key)
     */
    public void downloadWithTransferUtility(OSS client, String downKey, ConcurrentHashMap<String, Long> downLoadList,
                                            boolean addedMp4, String bucket) {
        String remote = addedMp4 && null != downKey && downKey.endsWith(".mp4") ? downKey.substring(0, downKey.length() - 4) : downKey;
        download(downKey, remote, downLoadList, null == downKey ? S3CommonHelper.TYPE_VIDEO : S3CommonHelper.typeOf(downKey), bucket);
    }

    private void download(final String downKey, final String remote, final ConcurrentHashMap<String, Long> downLoadList,
                          final int fileType, final String bucket) {
        if (TextUtils.isEmpty(downKey) || TextUtils.isEmpty(remote)) {
            notifyError(false, ERROR_START, "no download key");
            return;
        }
        if (null != downLoadList) {
            if (downLoadList.putIfAbsent(downKey, System.currentTimeMillis()) != null) {
                LogUtil.d(TAG, "download already running: " + downKey);
                return;
            }
        }
        ThreadPoolUtil.execute(() -> {
            S3CommonHelper common = S3CommonHelper.getInstance();
            File target = common.findLocalMediaFileByUrl(downKey, fileType, TAG);
            String url = common.objectUrl(bucket, remote);
            try {
                common.download(url, target);
                LogUtil.d(TAG, "downloaded " + url + " to " + target.getPath());
                notifySuccess(false, target.getPath(), fileType);
            } catch (S3CommonHelper.HttpException e) {
                LogUtil.e(TAG, e.getMessage());
                notifyError(false, ERROR_SERVER, e.getMessage());
            } catch (IOException e) {
                LogUtil.e(TAG, "download " + url + " error: " + e);
                notifyError(false, ERROR_NETWORK, String.valueOf(e.getMessage()));
            } finally {
                if (null != downLoadList) {
                    downLoadList.remove(downKey);
                }
            }
        });
    }

    /**
     * Uploads a feed media file to key in the feed bucket.
     *
     * @param type        1 picture, 2 voice, 3 video; handed back in oss_success
     * @param doubleImage handed back in oss_success
     */
    public void uploadWithTransferUtility(OSS client, String filePath, int type, String key, boolean doubleImage) {
        upload(feedBucket(), filePath, type, key, doubleImage);
    }

    /**
     * Uploads a cover, avatar (type 1) or story video (type 3) to key in the cover bucket.
     */
    public void uploadCoverWithTransferUtility(OSS client, String filePath, int type, String key, boolean doubleImage) {
        upload(COVER_BUCKET, filePath, type, key, doubleImage);
    }

    /**
     * Uploads a feed picture, with its thumbnail when imagePath and key hold two entries joined by
     * "@@" (original@@thumbnail): oss_success then has doubleImage true and the joined key.
     */
    public void handleImageUploadLogic(OSS client, String imagePath, int type, String key) {
        if (TextUtils.isEmpty(imagePath) || TextUtils.isEmpty(key)) {
            notifyError(true, ERROR_START, "no file to upload");
            return;
        }
        final String[] paths = imagePath.split("@@");
        final String[] keys = key.split("@@");
        if (paths.length != keys.length) {
            notifyError(true, ERROR_START, "files and keys do not match");
            return;
        }
        final boolean doubleImage = keys.length == 2;
        ThreadPoolUtil.execute(() -> {
            for (int i = 0; i < keys.length; i++) {
                if (!putFile(feedBucket(), paths[i], type, keys[i])) {
                    return;
                }
            }
            notifySuccess(doubleImage, key, type);
        });
    }

    private static String feedBucket() {
        String bucket = SPUserUtils.getInstance().getS3Bucket();
        return TextUtils.isEmpty(bucket) ? FEED_BUCKET : bucket;
    }

    private void upload(final String bucket, final String filePath, final int type, final String key, final boolean doubleImage) {
        if (TextUtils.isEmpty(filePath) || TextUtils.isEmpty(key)) {
            notifyError(true, ERROR_START, "no file to upload");
            return;
        }
        ThreadPoolUtil.execute(() -> {
            if (putFile(bucket, filePath, type, key)) {
                notifySuccess(doubleImage, key, type);
            }
        });
    }

    /**
     * PUTs one file; a picture (type 1) or video (type 3) is also kept in the local media cache
     * under the key it is downloaded by. On failure oss_error is sent and false returned.
     */
    private boolean putFile(String bucket, String filePath, int type, String key) {
        File file = new File(filePath);
        if (!file.isFile()) {
            LogUtil.e(TAG, "upload: no file " + filePath);
            notifyError(true, ERROR_START, "file not exist");
            return false;
        }
        S3CommonHelper common = S3CommonHelper.getInstance();
        String url = common.objectUrl(bucket, key);
        try {
            common.upload(file, url);
            LogUtil.d(TAG, "uploaded " + filePath + " to " + url);
        } catch (S3CommonHelper.HttpException e) {
            LogUtil.e(TAG, e.getMessage());
            notifyError(true, ERROR_SERVER, e.getMessage());
            return false;
        } catch (IOException e) {
            LogUtil.e(TAG, "upload " + url + " error: " + e);
            notifyError(true, ERROR_NETWORK, String.valueOf(e.getMessage()));
            return false;
        }
        if (type == 1 || type == 3) {
            int fileType = type == 1 ? S3CommonHelper.TYPE_PICTURE : S3CommonHelper.TYPE_VIDEO;
            File local = common.findLocalMediaFileByUrl(url + (type == 1 ? ".png" : ".mp4"), fileType, TAG);
            copy(file, local);
        }
        return true;
    }

    private static void copy(File from, File to) {
        File tmp = new File(to.getPath() + ".part");
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(tmp)) {
            byte[] buffer = new byte[64 * 1024];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            LogUtil.e(TAG, "cache copy error: " + e);
            tmp.delete();
            return;
        }
        if (!tmp.renameTo(to)) {
            tmp.delete();
        }
    }

    private void notifySuccess(final boolean doubleImage, final String key, final int type) {
        mainHandler.post(() -> {
            IOSSFileRquest listener = fileRquestLisener;
            if (null != listener) {
                listener.oss_success(doubleImage, key, type);
            }
        });
    }

    private void notifyError(final boolean upload, final int code, final String msg) {
        mainHandler.post(() -> {
            IOSSFileRquest listener = fileRquestLisener;
            if (null != listener) {
                listener.oss_error(upload, code, msg);
            }
        });
    }
}
