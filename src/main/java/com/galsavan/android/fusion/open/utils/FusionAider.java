/*
 * Static helpers only; restartApp relaunches the current package.
 */
package com.galsavan.android.fusion.open.utils;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

/**
 * App level helpers for the plug-ins.
 */
public class FusionAider {

    private static final String TAG = "FusionAider";

    /**
     * Starts the app again from its launch activity and finishes this one.
     */
    public static void restartApp(Activity activity) {
        Log.i(TAG, "# >>> restartApp");
        // Null when the package has no launcher activity. In that case the activity is finished
        // without any restart.
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
        if (intent != null) {
            // NEW_TASK with CLEAR_TOP starts the launch screen and clears any activities above an
            // existing instance of it in its task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activity.startActivity(intent);
        }
        activity.finish();
    }
}
