// Stand-in for the app's silicompressorr module (silicompressorr.FileUtils), which is not published.
// Only the members the app calls, written from its call sites.
package silicompressorr;

import android.net.Uri;

import java.io.File;

/** File helpers of the compressor. */
public class FileUtils {

    /** The file:// URI of a file, or null for no file. */
    public static Uri getUri(File file) {
        return file == null ? null : Uri.fromFile(file);
    }
}
