// Stand-in for BasePopup 1.x (razerdp.util.UIHelper), which Maven Central does not serve in its 1.x API.
// Only the members the app calls, written from its call sites.
package razerdp.util;

import android.content.Context;

/** Screen measures. */
public class UIHelper {

    /** The screen width in pixels. */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /** The screen height in pixels. */
    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
