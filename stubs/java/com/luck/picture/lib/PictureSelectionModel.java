// Stand-in for PictureSelector (com.luck.picture.lib.PictureSelectionModel), used in place of the served v2.7.3.
// Only the members the app calls.
package com.luck.picture.lib;

import android.app.Activity;
import android.content.Intent;

import androidx.annotation.StringRes;

import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;

import java.util.List;

/**
 * The gallery's settings, then {@link #forResult}, which opens {@link GalleryActivity}: the device's pictures
 * and videos of the chosen kind, newest first, to pick from. The gallery obeys the kind, the limits, single or
 * multiple choice, GIFs or not, pictures with videos or not, and whether "done" works with nothing picked; it
 * has no camera tile and hands the files over as they are (no compressing, no zoom animation), so
 * isCamera, isZoomAnim, compress, cutOutQuality and minimumCompressSize change nothing.
 */
public class PictureSelectionModel {

    /** The request whose gallery is open, kept until the gallery answers (its screen may be made anew). */
    private static PictureSelectionModel open;

    private final PictureSelector selector;
    private final int chooseMode;
    private ImageEngine imageEngine;
    private int titleRes;
    private int maxSelectNum = 9;
    private int maxVideoSelectNum = 1;
    private int imageSpanCount = 4;
    private boolean returnEmpty;
    private int selectionMode = PictureConfig.MULTIPLE;
    private boolean gif;
    private boolean withVideoImage;
    private OnResultCallbackListener<LocalMedia> listener;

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

    /** Whether the done button works with nothing selected (the listener then gets an empty list). */
    public PictureSelectionModel isReturnEmpty(boolean returnEmpty) {
        this.returnEmpty = returnEmpty;
        return this;
    }

    /** PictureConfig.SINGLE (a tap picks and answers) or MULTIPLE. */
    public PictureSelectionModel selectionMode(int selectionMode) {
        this.selectionMode = selectionMode;
        return this;
    }

    /** No camera tile in this gallery. */
    public PictureSelectionModel isCamera(boolean camera) {
        return this;
    }

    public PictureSelectionModel isZoomAnim(boolean zoomAnim) {
        return this;
    }

    /** The files are handed over as they are. */
    public PictureSelectionModel compress(boolean compress) {
        return this;
    }

    /** Whether GIF pictures are shown. */
    public PictureSelectionModel isGif(boolean gif) {
        this.gif = gif;
        return this;
    }

    /**
     * Whether pictures and videos can be picked together (up to maxSelectNum in all); if not, the first pick
     * sets the kind: up to maxSelectNum pictures or maxVideoSelectNum videos.
     */
    public PictureSelectionModel isWithVideoImage(boolean withVideoImage) {
        this.withVideoImage = withVideoImage;
        return this;
    }

    public PictureSelectionModel cutOutQuality(int cutOutQuality) {
        return this;
    }

    public PictureSelectionModel minimumCompressSize(int minimumCompressSize) {
        return this;
    }

    /** Opens the gallery; the listener gets the picks (onResult) or the user's leaving it (onCancel). */
    public void forResult(OnResultCallbackListener<LocalMedia> listener) {
        Activity activity = selector.getActivity();
        if (listener == null || activity == null || activity.isFinishing()) {
            return;
        }
        this.listener = listener;
        open = this;
        activity.startActivity(new Intent(activity, GalleryActivity.class));
    }

    /** The request the gallery serves, or null when none waits. */
    static PictureSelectionModel open() {
        return open;
    }

    /** Tells the listener what was picked (or that nothing was: null) and lets the request go. */
    void answer(List<LocalMedia> picked) {
        OnResultCallbackListener<LocalMedia> waiting = listener;
        listener = null;
        if (open == this) {
            open = null;
        }
        if (waiting == null) {
            return;
        }
        if (picked == null) {
            waiting.onCancel();
        } else {
            waiting.onResult(picked);
        }
    }

    /** Whether the gallery lists a file of this MIME type. */
    boolean shows(String mimeType, String fileName) {
        boolean image = PictureMimeType.eqImage(mimeType);
        boolean video = PictureMimeType.eqVideo(mimeType);
        if (image && !gif && fileName.toLowerCase().endsWith(".gif")) {
            return false;
        }
        if (chooseMode == PictureMimeType.ofImage()) {
            return image;
        }
        if (chooseMode == PictureMimeType.ofVideo()) {
            return video;
        }
        return image || video;
    }

    /** Whether one more item of this MIME type may join the picks (of these MIME types). */
    boolean allows(List<String> picked, String mimeType) {
        boolean video = PictureMimeType.eqVideo(mimeType);
        if (withVideoImage) {
            return picked.size() < maxSelectNum;
        }
        if (!picked.isEmpty() && PictureMimeType.eqVideo(picked.get(0)) != video) {
            return false;
        }
        return picked.size() < (video ? maxVideoSelectNum : maxSelectNum);
    }

    boolean single() {
        return selectionMode == PictureConfig.SINGLE;
    }

    boolean returnsEmpty() {
        return returnEmpty;
    }

    int titleRes() {
        return titleRes;
    }

    int spanCount() {
        return Math.max(1, imageSpanCount);
    }

    ImageEngine imageEngine() {
        return imageEngine;
    }
}
