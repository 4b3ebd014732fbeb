/* Replacement (stubs/) for the AndroidAutoSize library, which no reachable registry serves: only the members the app calls. */
package me.jessyan.autosize;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;

import me.jessyan.autosize.internal.CustomAdapt;

/**
 * Sets the density of a page's DisplayMetrics so that the design size (in dp) fills the screen.
 */
public final class AutoSize {

    private static final String TAG = "AutoSize";

    private AutoSize() {
    }

    /** Starts adapting every activity (and CustomAdapt fragment) of the application. */
    public static void initCompatMultiProcess(Context context) {
        AutoSizeConfig.getInstance().init((Application) context.getApplicationContext());
    }

    /** Adapts with the design width or height from the config (manifest meta-data). */
    public static void autoConvertDensityOfGlobal(Activity activity) {
        AutoSizeConfig config = AutoSizeConfig.getInstance();
        if (config.isBaseOnWidth()) {
            autoConvertDensity(activity, config.getDesignWidthInDp(), true);
        } else {
            autoConvertDensity(activity, config.getDesignHeightInDp(), false);
        }
    }

    public static void autoConvertDensityOfCustomAdapt(Activity activity, CustomAdapt customAdapt) {
        float size = customAdapt.getSizeInDp();
        if (size <= 0) {
            AutoSizeConfig config = AutoSizeConfig.getInstance();
            size = customAdapt.isBaseOnWidth() ? config.getDesignWidthInDp() : config.getDesignHeightInDp();
        }
        autoConvertDensity(activity, size, customAdapt.isBaseOnWidth());
    }

    /**
     * density = screen size in px / design size in dp, applied to the activity's and the
     * application's DisplayMetrics.
     */
    public static void autoConvertDensity(Activity activity, float sizeInDp, boolean isBaseOnWidth) {
        AutoSizeConfig config = AutoSizeConfig.getInstance();
        if (activity == null || sizeInDp <= 0 || !config.isInitialized()) {
            return;
        }
        int screenPx = isBaseOnWidth ? config.getScreenWidth() : config.getScreenHeight();
        if (screenPx <= 0) {
            return;
        }
        float density = screenPx / sizeInDp;
        float scaledDensity = config.isExcludeFontScale() ? density
                : density * (config.getInitScaledDensity() / config.getInitDensity());
        int densityDpi = (int) (density * DisplayMetrics.DENSITY_DEFAULT);
        apply(activity.getResources().getDisplayMetrics(), density, scaledDensity, densityDpi);
        apply(config.getApplication().getResources().getDisplayMetrics(), density, scaledDensity, densityDpi);
        if (config.isLog()) {
            Log.d(TAG, activity.getClass().getSimpleName() + " density=" + density + " scaledDensity=" + scaledDensity
                    + " densityDpi=" + densityDpi + " (" + (isBaseOnWidth ? "width " : "height ") + sizeInDp + "dp)");
        }
    }

    private static void apply(DisplayMetrics metrics, float density, float scaledDensity, int densityDpi) {
        metrics.density = density;
        metrics.scaledDensity = scaledDensity;
        metrics.densityDpi = densityDpi;
    }
}
