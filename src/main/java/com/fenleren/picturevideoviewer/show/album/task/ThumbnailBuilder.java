package com.fenleren.picturevideoviewer.show.album.task;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;

/**
 * Reads a video's size and length and saves a picture of its first frame, for sending videos:
 * the thumbnails go to the app's cache folder "AlbumThumbnail", named after the video path.
 */
public class ThumbnailBuilder {

    /** Longest side of a saved thumbnail. */
    private static final int THUMBNAIL_SIDE = 360;
    private static final int THUMBNAIL_QUALITY = 80;

    private final File cacheDir;

    public ThumbnailBuilder(Context context) {
        File base = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
        cacheDir = new File(base, "AlbumThumbnail");
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
    }

    /**
     * Information about the video at {@code path}: "thumbnail" (path of the first-frame picture),
     * "width" and "height" (pixels, as shown, i.e. after the video's rotation) and "duration"
     * (milliseconds), all Integer except the path. Null when the file cannot be read as a video.
     */
    public HashMap<String, Object> createVideoInfo(String path) {
        if (TextUtils.isEmpty(path) || !new File(path).isFile()) return null;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            int width = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            int height = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            int rotation = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
            int duration = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            if (rotation == 90 || rotation == 270) {
                int swap = width;
                width = height;
                height = swap;
            }
            Bitmap frame = retriever.getFrameAtTime(0, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
            String thumbnail = frame == null ? "" : save(frame, path);
            if (frame != null) {
                if (width == 0 || height == 0) {
                    width = frame.getWidth();
                    height = frame.getHeight();
                }
                frame.recycle();
            }
            HashMap<String, Object> info = new HashMap<>();
            info.put("thumbnail", thumbnail);
            info.put("width", width);
            info.put("height", height);
            info.put("duration", duration);
            return info;
        } catch (RuntimeException e) {
            return null;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
                // nothing to free
            }
        }
    }

    private static int parse(String value) {
        if (TextUtils.isEmpty(value)) return 0;
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Saves a scaled copy of the frame as JPEG; "" when it cannot be written. */
    private String save(Bitmap frame, String videoPath) {
        float scale = Math.min(1f, THUMBNAIL_SIDE / (float) Math.max(frame.getWidth(), frame.getHeight()));
        Bitmap scaled = scale < 1f
                ? Bitmap.createScaledBitmap(frame, Math.max(1, Math.round(frame.getWidth() * scale)),
                Math.max(1, Math.round(frame.getHeight() * scale)), true)
                : frame;
        File out = new File(cacheDir, Integer.toHexString(videoPath.hashCode()) + "_" + new File(videoPath).length() + ".jpg");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            scaled.compress(Bitmap.CompressFormat.JPEG, THUMBNAIL_QUALITY, stream);
            return out.getAbsolutePath();
        } catch (IOException e) {
            return "";
        } finally {
            if (scaled != frame) scaled.recycle();
        }
    }
}
