package com.fenleren.batmessage.activity.cameara;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import com.fenleren.batlibrary.utils.AppManager;
import com.fenleren.batlibrary.utils.LogUtil;
import com.fenleren.batmessage.R;
import com.fenleren.batmessage.base.MvpActivity;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;

/**
 * Takes one photo for the chat and feed screens (started for result 208): the device's camera app
 * writes it into the app's cache, and the screen returns it as a LocalMedia under "albumFile"
 * (path, the same path as the Android 10 copy, image/jpeg, size and dimensions). Cancelled, or
 * without a camera app, it returns RESULT_CANCELED.
 */
public class CamearaActivity extends MvpActivity {
    private static final String TAG = "CamearaActivity";
    private static final int REQUEST_CAPTURE = 1;
    private static final String KEY_PATH = "photoPath";

    private String photoPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            photoPath = savedInstanceState.getString(KEY_PATH);
            return;
        }
        File dir = new File(getCacheDir(), "camera");
        if (!dir.exists() && !dir.mkdirs()) {
            LogUtil.e(TAG, "onCreate::can not make " + dir);
        }
        File photo = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
        photoPath = photo.getAbsolutePath();
        try {
            Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", photo);
            Intent capture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            capture.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            capture.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivityForResult(capture, REQUEST_CAPTURE);
        } catch (ActivityNotFoundException | IllegalArgumentException e) {
            LogUtil.e(TAG, "onCreate::no camera: " + e);
            toastShow(getString(R.string.camera_no_app));
            setResult(RESULT_CANCELED);
            AppManager.getAppManager().finishActivity(this);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(KEY_PATH, photoPath);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_CAPTURE) {
            return;
        }
        File photo = photoPath == null ? null : new File(photoPath);
        if (resultCode == RESULT_OK && photo != null && photo.exists() && photo.length() > 0) {
            LocalMedia media = new LocalMedia();
            media.setPath(photoPath);
            media.setMimeType("image/jpeg");
            media.setChooseModel(1);
            media.setAndroidQToPath(photoPath);
            media.setRealPath(photoPath);
            media.setFileName(photo.getName());
            media.setSize(photo.length());
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(photoPath, options);
            media.setWidth(options.outWidth);
            media.setHeight(options.outHeight);
            Intent result = new Intent();
            result.putExtra("albumFile", media);
            setResult(RESULT_OK, result);
        } else {
            setResult(RESULT_CANCELED);
        }
        AppManager.getAppManager().finishActivity(this);
    }
}
