// Stand-in for PictureSelector (com.luck.picture.lib.PictureSelectionModel), used in place of the served v2.7.3.
// Only the members the app calls.
package com.luck.picture.lib;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.StringRes;

import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;

/**
 * The gallery's settings, then {@link #forResult}. The gallery browses the device's media store, which this
 * build does not provide: forResult picks nothing and tells the listener so (onCancel, on the main thread),
 * as when the user leaves the gallery without a choice. The settings are kept for a gallery that would.
 */
public class PictureSelectionModel {

    private final PictureSelector selector;
    private final int chooseMode;
    private ImageEngine imageEngine;
    private int titleRes;
    private int maxSelectNum = 9;
    private int maxVideoSelectNum = 1;
    private int imageSpanCount = 4;
    private boolean returnEmpty;
    private int selectionMode = 2;
    private boolean camera = true;
    private boolean zoomAnim = true;
    private boolean compress;
    private boolean gif;
    private boolean withVideoImage;
    private int cutOutQuality = 90;
    private int minimumCompressSize = 100;

    PictureSelectionModel(PictureSelector selector, int chooseMode) {
        this.selector = selector;
        this.chooseMode = chooseMode;
    }

    public PictureSelectionModel loadImageEngine(ImageEngine engine) {
        this.imageEngine = engine;
        return this;
    }

    public PictureSelectionModel titleRes(@StringRes int titleRes) {
        this.titleRes = titleRes;
        return this;
    }

    public PictureSelectionModel maxSelectNum(int maxSelectNum) {
        this.maxSelectNum = maxSelectNum;
        return this;
    }

    public PictureSelectionModel maxVideoSelectNum(int maxVideoSelectNum) {
        this.maxVideoSelectNum = maxVideoSelectNum;
        return this;
    }

    public PictureSelectionModel imageSpanCount(int imageSpanCount) {
        this.imageSpanCount = imageSpanCount;
        return this;
    }

    /** Whether the done button works with nothing selected. */
    public PictureSelectionModel isReturnEmpty(boolean returnEmpty) {
        this.returnEmpty = returnEmpty;
        return this;
    }

    /** PictureConfig.SINGLE or MULTIPLE. */
    public PictureSelectionModel selectionMode(int selectionMode) {
        this.selectionMode = selectionMode;
        return this;
    }

    public PictureSelectionModel isCamera(boolean camera) {
        this.camera = camera;
        return this;
    }

    public PictureSelectionModel isZoomAnim(boolean zoomAnim) {
        this.zoomAnim = zoomAnim;
        return this;
    }

    public PictureSelectionModel compress(boolean compress) {
        this.compress = compress;
        return this;
    }

    public PictureSelectionModel isGif(boolean gif) {
        this.gif = gif;
        return this;
    }

    /** Whether pictures and videos can be picked together. */
    public PictureSelectionModel isWithVideoImage(boolean withVideoImage) {
        this.withVideoImage = withVideoImage;
        return this;
    }

    public PictureSelectionModel cutOutQuality(int cutOutQuality) {
        this.cutOutQuality = cutOutQuality;
        return this;
    }

    /** Pictures below this many KB are not compressed. */
    public PictureSelectionModel minimumCompressSize(int minimumCompressSize) {
        this.minimumCompressSize = minimumCompressSize;
        return this;
    }

    /** Opens the gallery; see the class comment: nothing is picked and the listener's onCancel runs. */
    public void forResult(OnResultCallbackListener<LocalMedia> listener) {
        Activity activity = selector.getActivity();
        if (listener == null || activity == null || activity.isFinishing()) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(listener::onCancel);
    }
}
