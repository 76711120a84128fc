// Stand-in for PictureSelector (com.luck.picture.lib.listener.OnImageCompleteCallback), used in place of the
// served v2.7.3.
package com.luck.picture.lib.listener;

/** Told when an image engine starts and ends loading a picture. */
public interface OnImageCompleteCallback {
    void onShowLoading();

    void onHideLoading();
}
