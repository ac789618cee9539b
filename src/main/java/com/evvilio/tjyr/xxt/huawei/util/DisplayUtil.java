/*
 * Reads screen metrics from the default display, and uses them for screen width and for
 * dp-to-pixel conversion.
 */
package com.evvilio.tjyr.xxt.huawei.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class DisplayUtil {
    public static DisplayMetrics getDisplayMetrics(Context context) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        // A null context or a missing window service yields a fresh DisplayMetrics with default
        // fields instead of throwing.
        if (context != null) {
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            if (wm != null) {
                wm.getDefaultDisplay().getMetrics(displayMetrics);
            }
        }
        return displayMetrics;
    }

    public static int getScreenWidth(Context context) {
        return getDisplayMetrics(context).widthPixels;
    }

    /**
     * Multiplies by the display density; for example, 16 dp at density 2.0 gives 32.0 px.
     */
    public static float dpToPx(Context context, int dp) {
        DisplayMetrics displayMetrics = getDisplayMetrics(context);
        return dp * displayMetrics.density;
    }
}
