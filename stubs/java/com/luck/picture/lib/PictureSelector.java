// Stand-in for PictureSelector (com.luck.picture.lib.PictureSelector), used in place of the served v2.7.3 whose API lacks
// members the app calls. Only the members the app calls.
package com.luck.picture.lib;

import android.app.Activity;

import java.lang.ref.WeakReference;

/** Entry to the media gallery: {@code PictureSelector.create(activity).openGallery(type)...forResult(listener)}. */
public final class PictureSelector {

    private final WeakReference<Activity> activity;

    private PictureSelector(Activity activity) {
        this.activity = new WeakReference<>(activity);
    }

    public static PictureSelector create(Activity activity) {
        return new PictureSelector(activity);
    }

    /** A gallery of this kind of media (PictureMimeType.ofAll(), ofImage(), ...). */
    public PictureSelectionModel openGallery(int chooseMode) {
        return new PictureSelectionModel(this, chooseMode);
    }

    Activity getActivity() {
        return activity.get();
    }
}
