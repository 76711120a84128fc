// Stand-in for the app's crop helper module (utils.UcropUtils), which is not published.
// Only the members the app calls, written from its call sites.
package utils;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.yalantis.ucrop.UCrop;

import java.io.File;

/** Starts the crop screen for a picture and turns the URIs it returns into file paths. */
public class UcropUtils {

    /** Crops the picture at this file path; the result comes to onActivityResult with UCrop.REQUEST_CROP. */
    public static void startCropBgActivity(Activity activity, String path) {
        if (path == null) {
            return;
        }
        startCropBgActivity(activity, Uri.fromFile(new File(path)));
    }

    /** Crops the picture at this URI into a new file in the app's cache folder. */
    public static void startCropBgActivity(Activity activity, Uri source) {
        if (activity == null || source == null) {
            return;
        }
        File destination = new File(activity.getCacheDir(), "crop_" + System.currentTimeMillis() + ".jpg");
        UCrop.of(source, Uri.fromFile(destination)).start(activity);
    }

    /** The file path of a file:// URI, or of a content:// URI the media store knows; else null. */
    public static String getRealFilePath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        String scheme = uri.getScheme();
        if (scheme == null || ContentResolver.SCHEME_FILE.equals(scheme)) {
            return uri.getPath();
        }
        if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            String[] projection = {MediaStore.Images.ImageColumns.DATA};
            try (Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                    if (index > -1) {
                        return cursor.getString(index);
                    }
                }
            } catch (RuntimeException ignored) {
                // a provider without a DATA column: no path
            }
        }
        return null;
    }
}
