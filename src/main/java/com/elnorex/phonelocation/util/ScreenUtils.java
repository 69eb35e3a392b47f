/*
 * Window and unit helpers: they colour the status bar and convert dp to pixels.
 */
package com.elnorex.phonelocation.util;

import android.app.Activity;
import android.content.Context;

public class ScreenUtils {

    public static void setStatusBar(Activity activity, int color) {
        activity.getWindow().setStatusBarColor(color);
    }

    public static int dp2px(Context context, float dp) {
        // Rounds to the nearest pixel: 10 dp at density 1.5 gives 15, and 3 dp gives 4.5, which
        // rounds to 5.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
