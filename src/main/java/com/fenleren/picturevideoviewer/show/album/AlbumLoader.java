package com.fenleren.picturevideoviewer.show.album;

import android.widget.ImageView;

/**
 * <p>Use this loader to load image.</p>
 */
public interface AlbumLoader {

    /**
     * Load image.
     *
     * @param imageView imageView.
     * @param imagePath image path.
     * @param width     resize width.
     * @param height    resize height.
     */
    void loadImage(ImageView imageView, String imagePath, int width, int height);

    /**
     * Load album file.
     *
     * @param imageView imageView.
     * @param albumFile album file.
     * @param width     resize width.
     * @param height    resize height.
     */
    void loadAlbumFile(ImageView imageView, AlbumFile albumFile, int width, int height);

}
