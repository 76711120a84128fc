// Stand-in for AndroidAutoSize (me.jessyan.autosize.external.ExternalAdaptInfo), which Maven Central does not
// serve. Only the members the app calls, written from its call sites.
package me.jessyan.autosize.external;

/** The design size one (outside) activity is laid out for: its width or its height, in dp. */
public class ExternalAdaptInfo {

    private final boolean isBaseOnWidth;
    private final float sizeInDp;

    public ExternalAdaptInfo(boolean isBaseOnWidth, float sizeInDp) {
        this.isBaseOnWidth = isBaseOnWidth;
        this.sizeInDp = sizeInDp;
    }

    public boolean isBaseOnWidth() {
        return isBaseOnWidth;
    }

    public float getSizeInDp() {
        return sizeInDp;
    }
}
