package com.fenleren.picturevideoviewer.show.album;

/**
 * <p>Action callback.</p>
 */
public interface Action<T> {

    /**
     * Perform the action.
     *
     * @param position position.
     * @param t        data.
     */
    void onAction(int position, T t);

}
