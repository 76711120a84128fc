package com.fenleren.picturevideoviewer.show.album;

import android.content.Context;
import android.widget.ImageView;

/**
 * Settings of the album: how it loads pictures ({@link AlbumLoader}). Made with
 * {@code AlbumConfig.newBuilder(context).setAlbumLoader(loader).build()}.
 */
public class AlbumConfig {

    private final Context context;
    private final AlbumLoader albumLoader;

    private AlbumConfig(Builder builder) {
        this.context = builder.context;
        this.albumLoader = builder.albumLoader != null ? builder.albumLoader : new DefaultLoader();
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public Context getContext() {
        return context;
    }

    public AlbumLoader getAlbumLoader() {
        return albumLoader;
    }

    public static final class Builder {
        private final Context context;
        private AlbumLoader albumLoader;

        private Builder(Context context) {
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }

        public Builder setAlbumLoader(AlbumLoader albumLoader) {
            this.albumLoader = albumLoader;
            return this;
        }

        public AlbumConfig build() {
            return new AlbumConfig(this);
        }
    }

    /** Used when no loader is given: decodes the file, sub-sampled to the asked size. */
    private static final class DefaultLoader implements AlbumLoader {
        @Override
        public void loadImage(ImageView imageView, String imagePath, int width, int height) {
            android.graphics.BitmapFactory.Options bounds = new android.graphics.BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            android.graphics.BitmapFactory.decodeFile(imagePath, bounds);
            int sample = 1;
            while (width > 0 && height > 0 && bounds.outWidth / (sample * 2) >= width
                    && bounds.outHeight / (sample * 2) >= height) {
                sample *= 2;
            }
            android.graphics.BitmapFactory.Options options = new android.graphics.BitmapFactory.Options();
            options.inSampleSize = sample;
            imageView.setImageBitmap(android.graphics.BitmapFactory.decodeFile(imagePath, options));
        }

        @Override
        public void loadAlbumFile(ImageView imageView, AlbumFile albumFile, int width, int height) {
            if (albumFile.getMediaType() == AlbumFile.TYPE_VIDEO && albumFile.getThumbPath() == null) {
                imageView.setImageBitmap(android.media.ThumbnailUtils.createVideoThumbnail(albumFile.getPath(),
                        android.provider.MediaStore.Images.Thumbnails.MINI_KIND));
                return;
            }
            String path = albumFile.getMediaType() == AlbumFile.TYPE_VIDEO && albumFile.getThumbPath() != null
                    ? albumFile.getThumbPath() : albumFile.getPath();
            loadImage(imageView, path, width, height);
        }
    }
}
