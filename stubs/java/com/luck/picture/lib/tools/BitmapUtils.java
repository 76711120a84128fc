// Stand-in for PictureSelector (com.luck.picture.lib.tools.BitmapUtils), used in place of the served v2.7.3 whose API lacks
// saveBitmapFile. Only the members the app calls.
package com.luck.picture.lib.tools;

import android.graphics.Bitmap;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/** Bitmap helpers. */
public class BitmapUtils {

    /**
     * Writes the bitmap to the file: PNG when the file name ends in .png, else JPEG at quality 100. A
     * failure is only logged; the file is then missing or incomplete.
     */
    public static void saveBitmapFile(Bitmap bitmap, File file) {
        if (bitmap == null || file == null) {
            return;
        }
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        Bitmap.CompressFormat format = file.getName().toLowerCase().endsWith(".png")
                ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        try (OutputStream out = new BufferedOutputStream(new FileOutputStream(file))) {
            bitmap.compress(format, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
