package com.prinenix.laoweiread.utils;

import android.content.Context;

/**
 * Size conversions for the dialogs.
 */
public class AppUtils {

    /** dp to px at the context's screen density, rounded to the nearest pixel. */
    public static int dpToPx(Context context, int dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }
}
