package com.fenleren.picturevideoviewer.show.ui;

/**
 * Implemented by a viewer activity whose pages may want the back key first: each page registers
 * itself when it starts ({@link BackHandledFragment}).
 */
public interface BackHandledInterface {
    void setSelectedFragment(BackHandledFragment backHandledFragment);
}
