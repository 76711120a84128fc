// Stand-in for AndroidAutoSize (me.jessyan.autosize.AutoSize), which Maven Central does not serve.
// Only the members the app calls, written from its call sites.
package me.jessyan.autosize;

import android.app.Activity;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import me.jessyan.autosize.external.ExternalAdaptInfo;

/**
 * Scales an activity's density so that the design width (or height) in dp fills the screen, or gives it
 * back the device's own density.
 */
public final class AutoSize {

    private AutoSize() {
    }

    /**
     * Adapts the activity to the app's design width (manifest meta-data design_width_in_dp), or to the
     * design size registered for its class with the ExternalAdaptManager. No design size: nothing changes.
     */
    public static void autoConvertDensityOfGlobal(Activity activity) {
        AutoSizeConfig config = AutoSizeConfig.getInstance();
        config.initIfNeeded(activity);
        ExternalAdaptInfo info = config.getExternalAdaptManager().getExternalAdaptInfoOfActivity(activity.getClass());
        if (info != null) {
            autoConvertDensity(activity, info.getSizeInDp(), info.isBaseOnWidth());
        } else if (config.getDesignWidthInDp() > 0) {
            autoConvertDensity(activity, config.getDesignWidthInDp(), true);
        }
    }

    /** Sets the density so that {@code sizeInDp} spans the screen's width (or height). */
    public static void autoConvertDensity(Activity activity, float sizeInDp, boolean isBaseOnWidth) {
        AutoSizeConfig config = AutoSizeConfig.getInstance();
        config.initIfNeeded(activity);
        if (sizeInDp <= 0) {
            return;
        }
        int screenSize = isBaseOnWidth ? config.getScreenWidth() : config.getScreenHeight();
        if (screenSize <= 0) {
            return;
        }
        float density = screenSize / sizeInDp;
        float scale = config.getInitDensity() > 0 ? config.getInitScaledDensity() / config.getInitDensity() : 1f;
        apply(activity, density, (int) (density * 160), density * scale);
    }

    /** Gives the activity the device's own density again. */
    public static void cancelAdapt(Activity activity) {
        AutoSizeConfig config = AutoSizeConfig.getInstance();
        config.initIfNeeded(activity);
        DisplayMetrics system = Resources.getSystem().getDisplayMetrics();
        float density = config.getInitDensity() > 0 ? config.getInitDensity() : system.density;
        int densityDpi = config.getInitDensityDpi() > 0 ? config.getInitDensityDpi() : system.densityDpi;
        float scaledDensity = config.getInitScaledDensity() > 0 ? config.getInitScaledDensity() : system.scaledDensity;
        apply(activity, density, densityDpi, scaledDensity);
    }

    private static void apply(Activity activity, float density, int densityDpi, float scaledDensity) {
        set(activity.getResources().getDisplayMetrics(), density, densityDpi, scaledDensity);
        if (activity.getApplication() != null) {
            set(activity.getApplication().getResources().getDisplayMetrics(), density, densityDpi, scaledDensity);
        }
    }

    private static void set(DisplayMetrics metrics, float density, int densityDpi, float scaledDensity) {
        metrics.density = density;
        metrics.densityDpi = densityDpi;
        metrics.scaledDensity = scaledDensity;
    }
}
