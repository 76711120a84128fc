package com.fenleren.batmessage.activity.cameara;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import com.fenleren.batlibrary.utils.AppManager;
import com.fenleren.batlibrary.utils.LogUtil;
import com.fenleren.batmessage.R;
import com.fenleren.batmessage.base.MvpActivity;
import com.fenleren.picturevideoviewer.show.album.task.ThumbnailBuilder;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.util.HashMap;

/**
 * Takes one photo or records one video for the chat and feed screens (started for result 208): the
 * user picks the device's camera app for either, which writes it into the app's cache, and the
 * screen returns it as a LocalMedia under "albumFile" (path, the same path as the Android 10 copy,
 * image/jpeg or video/mp4, size and dimensions; a video also its duration and its first frame as
 * the cover, the compress path). Cancelled, or without a camera app, it returns RESULT_CANCELED.
 */
public class CamearaActivity extends MvpActivity {
    private static final String TAG = "CamearaActivity";
    private static final int REQUEST_CAPTURE = 1;
    private static final String KEY_PATH = "photoPath";
    private static final String KEY_VIDEO_PATH = "videoPath";

    private String photoPath;
    private String videoPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            photoPath = savedInstanceState.getString(KEY_PATH);
            videoPath = savedInstanceState.getString(KEY_VIDEO_PATH);
            return;
        }
        File dir = new File(getCacheDir(), "camera");
        if (!dir.exists() && !dir.mkdirs()) {
            LogUtil.e(TAG, "onCreate::can not make " + dir);
        }
        File photo = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
        photoPath = photo.getAbsolutePath();
        File video = new File(dir, "VID_" + System.currentTimeMillis() + ".mp4");
        videoPath = video.getAbsolutePath();
        try {
            Intent capture = captureInto(MediaStore.ACTION_IMAGE_CAPTURE, photo);
            Intent record = captureInto(MediaStore.ACTION_VIDEO_CAPTURE, video);
            Intent chooser = Intent.createChooser(capture, null);
            chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{record});
            startActivityForResult(chooser, REQUEST_CAPTURE);
        } catch (ActivityNotFoundException | IllegalArgumentException e) {
            LogUtil.e(TAG, "onCreate::no camera: " + e);
            toastShow(getString(R.string.camera_no_app));
            setResult(RESULT_CANCELED);
            AppManager.getAppManager().finishActivity(this);
        }
    }

    /** The camera app's intent of the action, writing into the file. */
    private Intent captureInto(String action, File file) {
        Intent capture = new Intent(action);
        capture.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file));
        capture.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return capture;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(KEY_PATH, photoPath);
        outState.putString(KEY_VIDEO_PATH, videoPath);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_CAPTURE) {
            return;
        }
        File photo = photoPath == null ? null : new File(photoPath);
        File video = videoPath == null ? null : new File(videoPath);
        HashMap<String, Object> videoInfo = resultCode == RESULT_OK && video != null && video.length() > 0
                ? new ThumbnailBuilder(this).createVideoInfo(videoPath) : null;
        if (videoInfo != null) {
            LocalMedia media = new LocalMedia(videoPath, (Integer) videoInfo.get("duration"), PictureMimeType.ofVideo(), "video/mp4");
            media.setAndroidQToPath(videoPath);
            media.setRealPath(videoPath);
            media.setFileName(video.getName());
            media.setSize(video.length());
            media.setWidth((Integer) videoInfo.get("width"));
            media.setHeight((Integer) videoInfo.get("height"));
            media.setCompressPath((String) videoInfo.get("thumbnail"));
            setResult(RESULT_OK, new Intent().putExtra("albumFile", media));
        } else if (resultCode == RESULT_OK && photo != null && photo.exists() && photo.length() > 0) {
            setResult(RESULT_OK, new Intent().putExtra("albumFile", photoMedia(photo)));
        } else {
            setResult(RESULT_CANCELED);
        }
        AppManager.getAppManager().finishActivity(this);
    }

    /** The JPEG photo file as the screens take a picked photo: path (also the Android 10 copy's), type, size and dimensions. */
    public static LocalMedia photoMedia(File photo) {
        LocalMedia media = new LocalMedia();
        media.setPath(photo.getPath());
        media.setMimeType("image/jpeg");
        media.setChooseModel(1);
        media.setAndroidQToPath(photo.getPath());
        media.setRealPath(photo.getPath());
        media.setFileName(photo.getName());
        media.setSize(photo.length());
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(photo.getPath(), options);
        media.setWidth(options.outWidth);
        media.setHeight(options.outHeight);
        return media;
    }
}
