/*
 * Loads album pictures into an ImageView through Glide, cropped to fill the view. loadAlbumFile
 * only chooses which path to load and then goes through loadImage.
 */
package com.fenleren.batmessage.glide;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.fenleren.picturevideoviewer.show.album.AlbumFile;
import com.fenleren.picturevideoviewer.show.album.AlbumLoader;

/**
 * The album's picture loader, with Glide: centre-cropped thumbnails of the asked size (for videos,
 * a frame of the video).
 */
public class GlideAlbumLoader implements AlbumLoader {

    @Override
    public void loadImage(ImageView imageView, String imagePath, int width, int height) {
        RequestOptions options = new RequestOptions().centerCrop().diskCacheStrategy(DiskCacheStrategy.RESOURCE);
        // A width or height of zero or less skips the override, so Glide sizes the picture by the
        // view instead.
        if (width > 0 && height > 0) {
            options = options.override(width, height);
        }
        Glide.with(imageView.getContext()).load(imagePath).apply(options).into(imageView);
    }

    @Override
    public void loadAlbumFile(ImageView imageView, AlbumFile albumFile, int width, int height) {
        // A video with a thumbnail path loads that thumbnail. Any other file, including a video
        // without a thumbnail path, loads its own path.
        String path = albumFile.getMediaType() == AlbumFile.TYPE_VIDEO && albumFile.getThumbPath() != null
                ? albumFile.getThumbPath() : albumFile.getPath();
        loadImage(imageView, path, width, height);
    }
}
