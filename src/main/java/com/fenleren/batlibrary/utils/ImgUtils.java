package com.fenleren.batlibrary.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;

/**
 * 类介绍:图片工具. Size of a picture, compression of a picture before it is sent or stored, and
 * taking a photo with the camera app.
 */
public class ImgUtils {
    private static final String TAG = "ImgUtils";
    /** Longest side, in px, of a compressed picture. */
    private static final int MAX_SIDE = 1280;
    /** JPEG quality of a compressed picture. */
    private static final int QUALITY = 80;

    private ImgUtils() {
    }

    /**
     * Width ("w") and height ("h") of the picture as it is shown, that is after the rotation its
     * EXIF data asks for. Both are 0 when the file cannot be read.
     */
    public static HashMap<String, Integer> getImgInfo(String path) {
        HashMap<String, Integer> info = new HashMap<>();
        int w = 0;
        int h = 0;
        if (!TextUtils.isEmpty(path)) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            w = Math.max(options.outWidth, 0);
            h = Math.max(options.outHeight, 0);
            int degree = readDegree(path);
            if (degree == 90 || degree == 270) {
                int t = w;
                w = h;
                h = t;
            }
        }
        info.put("w", w);
        info.put("h", h);
        return info;
    }

    /**
     * Writes the picture at srcPath to target as a JPEG of at most {@value #MAX_SIDE} px on its
     * longer side, turned upright. Returns the target's path, or "" when the picture could not be
     * read or written.
     */
    public static String compressionPicture(Context context, String srcPath, File target) {
        if (TextUtils.isEmpty(srcPath) || target == null || !new File(srcPath).isFile()) {
            LogUtil.e(TAG, "compressionPicture::no source " + srcPath);
            return "";
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(srcPath, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            LogUtil.e(TAG, "compressionPicture::not a picture " + srcPath);
            return "";
        }
        int sample = 1;
        int longer = Math.max(options.outWidth, options.outHeight);
        while (longer / (sample * 2) >= MAX_SIDE) {
            sample *= 2;
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(srcPath, options);
        if (bitmap == null) {
            LogUtil.e(TAG, "compressionPicture::cannot decode " + srcPath);
            return "";
        }
        Bitmap out = bitmap;
        Matrix matrix = new Matrix();
        int side = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (side > MAX_SIDE) {
            float scale = (float) MAX_SIDE / side;
            matrix.postScale(scale, scale);
        }
        int degree = readDegree(srcPath);
        if (degree != 0) {
            matrix.postRotate(degree);
        }
        if (!matrix.isIdentity()) {
            out = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }
        File parent = target.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try (FileOutputStream fos = new FileOutputStream(target)) {
            if (!out.compress(Bitmap.CompressFormat.JPEG, QUALITY, fos)) {
                LogUtil.e(TAG, "compressionPicture::compress failed");
                return "";
            }
        } catch (IOException e) {
            LogUtil.e(TAG, "compressionPicture error: " + e.getMessage());
            return "";
        } finally {
            if (out != bitmap) {
                out.recycle();
            }
            bitmap.recycle();
        }
        return target.getAbsolutePath();
    }

    /**
     * Opens the camera app to take a photo into the file; the result comes to the activity's
     * onActivityResult under requestCode. The file is shared through the app's FileProvider
     * (authority: package name + ".fileprovider").
     */
    public static void useCamera(Activity activity, File file, int requestCode) {
        if (activity == null || file == null) {
            return;
        }
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        try {
            Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            activity.startActivityForResult(intent, requestCode);
        } catch (Exception e) {
            // No camera app, or the file lies outside the provider's paths.
            LogUtil.e(TAG, "useCamera error: " + e.getMessage());
        }
    }

    private static int readDegree(String path) {
        try {
            ExifInterface exif = new ExifInterface(path);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }
}
