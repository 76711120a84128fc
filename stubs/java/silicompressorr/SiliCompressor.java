// Stand-in for the app's silicompressorr module (silicompressorr.SiliCompressor), which is not published.
// Only the members the app calls, written from its call sites.
package silicompressorr;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Makes smaller copies of pictures and videos.
 * <p>
 * A picture is decoded scaled down to fit a box (816 x 612 by default, either orientation), turned upright
 * from its EXIF orientation and written as JPEG at quality 80.
 * <p>
 * A video is not re-encoded: this build has no video encoder to rely on, so {@link #compressVideo} copies
 * the file as it is into the destination folder and returns the copy's path. The size and bitrate asked for
 * are not applied.
 */
public class SiliCompressor {

    private static final float DEFAULT_MAX_WIDTH = 816f;
    private static final float DEFAULT_MAX_HEIGHT = 612f;
    private static final int JPEG_QUALITY = 80;

    private static volatile SiliCompressor singleton;
    private final Context context;

    private SiliCompressor(Context context) {
        this.context = context;
    }

    public static SiliCompressor with(Context context) {
        if (singleton == null) {
            synchronized (SiliCompressor.class) {
                if (singleton == null) {
                    singleton = new SiliCompressor(context.getApplicationContext() != null
                            ? context.getApplicationContext() : context);
                }
            }
        }
        return singleton;
    }

    /**
     * Compresses the picture at {@code filePath} (a path or a content:// / file:// URI) into
     * {@code destination}/{@code fileName}.
     *
     * @return the compressed file's path, or null when the picture cannot be read or written
     */
    public String compress(String filePath, File destination, String fileName) {
        return compress(filePath, destination, fileName, DEFAULT_MAX_WIDTH, DEFAULT_MAX_HEIGHT);
    }

    /** As {@link #compress(String, File, String)}, the picture fitted into maxWidth x maxHeight. */
    public String compress(String filePath, File destination, String fileName, float maxWidth, float maxHeight) {
        if (filePath == null || destination == null || fileName == null) {
            return null;
        }
        try {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            try (InputStream in = open(filePath)) {
                BitmapFactory.decodeStream(in, null, bounds);
            }
            if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
                return null;
            }
            float boxLong = Math.max(maxWidth, maxHeight);
            float boxShort = Math.min(maxWidth, maxHeight);
            boolean landscape = bounds.outWidth >= bounds.outHeight;
            float boxWidth = landscape ? boxLong : boxShort;
            float boxHeight = landscape ? boxShort : boxLong;
            float scale = Math.min(1f, Math.min(boxWidth / bounds.outWidth, boxHeight / bounds.outHeight));

            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = sampleSize(bounds.outWidth, bounds.outHeight,
                    Math.round(bounds.outWidth * scale), Math.round(bounds.outHeight * scale));
            Bitmap decoded;
            try (InputStream in = open(filePath)) {
                decoded = BitmapFactory.decodeStream(in, null, options);
            }
            if (decoded == null) {
                return null;
            }
            int targetWidth = Math.max(1, Math.round(bounds.outWidth * scale));
            int targetHeight = Math.max(1, Math.round(bounds.outHeight * scale));
            Matrix matrix = new Matrix();
            matrix.postScale(targetWidth / (float) decoded.getWidth(), targetHeight / (float) decoded.getHeight());
            int rotation = rotationOf(filePath);
            if (rotation != 0) {
                matrix.postRotate(rotation);
            }
            Bitmap result = Bitmap.createBitmap(decoded, 0, 0, decoded.getWidth(), decoded.getHeight(), matrix, true);
            if (result != decoded) {
                decoded.recycle();
            }
            if (!destination.exists() && !destination.mkdirs() && !destination.isDirectory()) {
                return null;
            }
            File out = new File(destination, fileName);
            try (OutputStream os = new FileOutputStream(out)) {
                if (!result.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, os)) {
                    return null;
                }
            } finally {
                result.recycle();
            }
            return out.getAbsolutePath();
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    /**
     * Copies the video as it is (no re-encoding, see the class comment) into {@code destinationDir}.
     *
     * @return the copy's path, or "" when the video cannot be read or written
     */
    public String compressVideo(Uri videoUri, String destinationDir, int outWidth, int outHeight, int bitrate) {
        if (videoUri == null || destinationDir == null) {
            return "";
        }
        File dir = new File(destinationDir);
        if (!dir.exists() && !dir.mkdirs() && !dir.isDirectory()) {
            return "";
        }
        String name = videoUri.getLastPathSegment();
        String extension = ".mp4";
        if (name != null && name.lastIndexOf('.') > 0) {
            extension = name.substring(name.lastIndexOf('.'));
        }
        File out = new File(dir, "VIDEO_" + System.currentTimeMillis() + extension);
        try (InputStream in = context.getContentResolver().openInputStream(videoUri);
             OutputStream os = new FileOutputStream(out)) {
            if (in == null) {
                return "";
            }
            byte[] buffer = new byte[64 * 1024];
            int read;
            while ((read = in.read(buffer)) != -1) {
                os.write(buffer, 0, read);
            }
        } catch (IOException | RuntimeException e) {
            out.delete();
            return "";
        }
        return out.getAbsolutePath();
    }

    private InputStream open(String filePath) throws IOException {
        if (filePath.startsWith("content://") || filePath.startsWith("file://")) {
            InputStream in = context.getContentResolver().openInputStream(Uri.parse(filePath));
            if (in == null) {
                throw new IOException("cannot open " + filePath);
            }
            return in;
        }
        return new FileInputStream(filePath);
    }

    private int rotationOf(String filePath) {
        try (InputStream in = open(filePath)) {
            int orientation = new ExifInterface(in).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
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
        } catch (IOException | RuntimeException e) {
            return 0;
        }
    }

    private static int sampleSize(int width, int height, int reqWidth, int reqHeight) {
        int inSampleSize = 1;
        while (width / (inSampleSize * 2) >= reqWidth && height / (inSampleSize * 2) >= reqHeight) {
            inSampleSize *= 2;
        }
        return inSampleSize;
    }
}
