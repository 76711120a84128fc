/*
 * Copies an existing file into a public Pictures subfolder and asks the media scanner to index the
 * copy so gallery apps can list it. saveFileToAlbum drives the flow: it validates the path,
 * creates the folder, copies through copyFile, and scans only after a successful copy. copyFile
 * streams the bytes and closes both streams again through closeQuietly.
 */
package com.fenleren.batmessage.utils;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.text.TextUtils;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class VideoUpdateUtils {
    /**
     * Computed once when the class loads, from the public Pictures directory plus a fixed
     * subfolder name.
     */
    private static final String rootPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + File.separator + "com.fenleren.batmessenger";

    /**
     * Returns "save fail" for an empty path, a missing file or a failed copy, and otherwise the
     * destination path.
     */
    public static String saveFileToAlbum(Context context, String filePath) {
        if (TextUtils.isEmpty(filePath))
            return "save fail";

        File f = new File(filePath);
        if (!f.exists())
            return "save fail";

        createDirIfNotExist();
        // The copy keeps the source file name, so saving another file with the same name
        // overwrites the earlier copy.
        File saveFile = new File(rootPath + '/' + f.getName());
        if (!copyFile(f, saveFile))
            return "save fail";
        // Passing no MIME types and no callback lets the media store infer the type from the file.
        MediaScannerConnection.scanFile(context, new String[]{saveFile.getPath()}, null, null);
        return saveFile.getPath();
    }

    private static void createDirIfNotExist() {
        File pictureDirectory = new File(rootPath);
        if (!pictureDirectory.exists()) {
            try {
                pictureDirectory.mkdirs();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private static boolean copyFile(File resource, File dest) {
        // When source and destination are the same path, no copy is made and true is returned,
        // because opening the destination for writing would truncate the source.
        if (!resource.getAbsolutePath().equals(dest.getAbsolutePath())) {
            InputStream isFrom = null;
            FileOutputStream osTo = null;
            try {
                isFrom = new FileInputStream(resource);
                osTo = new FileOutputStream(dest);
                byte[] buff = new byte[1024];
                int len;
                // read returns -1 only at end of stream, which ends the loop; the 1024-byte buffer
                // bounds each write.
                while ((len = isFrom.read(buff)) >= 0)
                    osTo.write(buff, 0, len);

                isFrom.close();
                osTo.close();
            } catch (IOException e) {
                e.printStackTrace();
                // A partial copy is not left in the album.
                if (osTo != null)
                    dest.delete();
                return false;
            } finally {
                closeQuietly(isFrom);
                closeQuietly(osTo);
            }
        }
        return true;
    }

    private static void closeQuietly(Closeable c) {
        // Null is skipped because a stream constructor may have thrown before the variable was
        // assigned.
        if (c == null)
            return;
        try {
            c.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
