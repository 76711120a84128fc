// Stand-in for PictureSelector (com.luck.picture.lib.listener.OnResultCallbackListener), used in place of the served v2.7.3.
package com.luck.picture.lib.listener;

import java.util.List;

/** Gets what the user picked in the gallery, or that nothing was picked. */
public interface OnResultCallbackListener<T> {
    void onResult(List<T> result);

    void onCancel();
}
