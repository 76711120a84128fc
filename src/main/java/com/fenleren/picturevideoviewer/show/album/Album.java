package com.fenleren.picturevideoviewer.show.album;

/**
 * Entry of the album: holds the {@link AlbumConfig} given at application start.
 */
public final class Album {

    private static AlbumConfig sAlbumConfig;

    private Album() {
    }

    /** Sets the album's settings (once, at start; later calls are ignored). */
    public static synchronized void initialize(AlbumConfig albumConfig) {
        if (sAlbumConfig == null) {
            sAlbumConfig = albumConfig;
        }
    }

    /** The settings given to initialize, or null before it. */
    public static synchronized AlbumConfig getAlbumConfig() {
        return sAlbumConfig;
    }
}
