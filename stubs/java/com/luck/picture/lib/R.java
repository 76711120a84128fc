// Stand-in for PictureSelector's resource ids (com.luck.picture.lib.R, which aapt generates from the served
// AAR). That AAR is replaced by stand-ins, so its resources are absent: the ids the app names point at
// framework drawables.
package com.luck.picture.lib;

/** The library resource ids the app names. */
public final class R {

    private R() {
    }

    public static final class drawable {
        /** Placeholder of a picture still loading: the framework's gallery icon. */
        public static final int picture_image_placeholder = android.R.drawable.ic_menu_gallery;

        private drawable() {
        }
    }
}
