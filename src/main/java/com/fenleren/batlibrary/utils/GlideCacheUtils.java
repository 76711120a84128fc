package com.fenleren.batlibrary.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.bumptech.glide.Glide;
import com.fenleren.batlibrary.MyConfig;

import java.io.File;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * 类介绍:图片下载保存. Saves a picture that Glide loads (from its cache when it is there) into the
 * app's download folder (MyConfig.BAT_DOWNLOAD_DIR), then tells the listener on the main thread
 * the saved file's path, or null when it could not be saved.
 */
public class GlideCacheUtils {
    private static final String TAG = "GlideCacheUtils";

    public interface IDownloadState {
        void downloadState(String filePath);
    }

    private final Context mContext;
    private final Handler mMain = new Handler(Looper.getMainLooper());

    public GlideCacheUtils(Context context) {
        mContext = context != null ? context.getApplicationContext() : null;
    }

    public void execute(final String url, final IDownloadState listener) {
        if (mContext == null || TextUtils.isEmpty(url)) {
            notify(listener, null);
            return;
        }
        ThreadPoolUtil.execute(() -> {
            String saved = null;
            try {
                File cached = Glide.with(mContext).downloadOnly().load(url).submit().get();
                if (cached != null && cached.exists()) {
                    File dest = new File(MyConfig.BAT_DOWNLOAD_DIR, fileName(url));
                    if (FileUtil.getInstance().fileCopy_channel(cached.getPath(), dest.getPath())) {
                        saved = dest.getPath();
                    }
                }
            } catch (Exception e) {
                LogUtil.e(TAG, "execute::download error: " + e.getMessage());
            }
            LogUtil.d(TAG, "execute::saved to: " + saved);
            notify(listener, saved);
        });
    }

    private void notify(final IDownloadState listener, final String path) {
        if (listener != null) {
            mMain.post(() -> listener.downloadState(path));
        }
    }

    /** A name that stays the same for one url: md5 of the url plus its extension (jpg if none). */
    private static String fileName(String url) {
        String ext = MimeTypeMap.getFileExtensionFromUrl(url);
        if (TextUtils.isEmpty(ext)) {
            ext = "jpg";
        }
        String hash;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            hash = String.format("%032x", new BigInteger(1, md.digest(url.getBytes(StandardCharsets.UTF_8))));
        } catch (Exception e) {
            hash = String.valueOf(url.hashCode() & 0x7fffffff);
        }
        return hash + "." + ext;
    }
}
