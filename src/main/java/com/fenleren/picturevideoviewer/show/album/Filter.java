package com.fenleren.picturevideoviewer.show.album;

/**
 * Tests one item of type T and returns a boolean result.
 */
public interface Filter<T> {

    /**
     * Filter data.
     *
     * @param attributes data.
     */
    boolean filter(T attributes);

}
