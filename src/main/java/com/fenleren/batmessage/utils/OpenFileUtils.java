/*
 * Opens a received file in another app through a chooser. init stores the context weakly and must
 * be called before openFile. The string overload rejects an empty path before wrapping it in a
 * File. The file is exposed through a FileProvider content URI with read permission, and its MIME
 * type comes from its extension. A missing file or a missing app shows a toast while the context
 * is alive; a missing context only logs.
 */
package com.fenleren.batmessage.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import com.fenleren.batlibrary.utils.LogUtil;
import com.fenleren.batmessage.R;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Locale;

/**
 * 用系统中的其他应用打开文件 (聊天中收到的文件)
 */
public class OpenFileUtils {
    private static final String TAG = "OpenFileUtils";

    private static volatile OpenFileUtils openFileUtils;

    /**
     * Starts empty so openFile before init finds no context. The reference is weak so the
     * singleton does not keep a closed screen alive.
     */
    private WeakReference<Context> mContext = new WeakReference<>(null);

    public static OpenFileUtils getInstance() {
        if (openFileUtils == null) {
            synchronized (OpenFileUtils.class) {
                if (openFileUtils == null) {
                    openFileUtils = new OpenFileUtils();
                }
            }
        }
        return openFileUtils;
    }

    private OpenFileUtils() {
    }

    /**
     * The context the file is opened from (the screen on display).
     */
    public OpenFileUtils init(Context context) {
        this.mContext = new WeakReference<>(context);
        return this;
    }

    public void openFile(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            showToast(R.string.file_not_found);
            return;
        }
        openFile(new File(filePath));
    }

    /**
     * Opens the file with an app that shows its type (from its extension); a chooser when several can.
     */
    public void openFile(File file) {
        Context context = mContext.get();
        if (null == context) {
            LogUtil.e(TAG, "openFile: init was not called");
            return;
        }
        if (null == file || !file.isFile()) {
            showToast(R.string.file_not_found);
            return;
        }
        // The authority is the package name plus ".fileprovider", which has to match the app's
        // declared provider. getUriForFile throws when the file lies outside that provider's
        // configured paths.
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, getMimeType(file.getName()));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // A non-Activity context has no task to launch into, so both the target intent and the
        // chooser get FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        Intent chooser = Intent.createChooser(intent, file.getName());
        if (!(context instanceof Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(chooser);
        } catch (ActivityNotFoundException e) {
            LogUtil.e(TAG, "openFile: no app for " + file.getName());
            showToast(R.string.no_app_to_open_file);
        }
    }

    /**
     * MIME type by extension; any type when the extension is unknown.
     */
    private static String getMimeType(String fileName) {
        int dot = fileName.lastIndexOf('.');
        if (dot >= 0 && dot < fileName.length() - 1) {
            String ext = fileName.substring(dot + 1).toLowerCase(Locale.ROOT);
            String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
            if (!TextUtils.isEmpty(type)) {
                return type;
            }
        }
        return "*/*";
    }

    private void showToast(int resId) {
        Context context = mContext.get();
        if (null != context) {
            ToastUtil.showShort(context, context.getString(resId));
        }
    }
}
