/*
 * Puts an activity's window into full-screen sticky immersive mode by setting system UI flags on
 * its decor view.
 */
package com.galsavan.android.utils;

import android.app.Activity;
import android.view.View;

public class HideVirtualButtonUtil {
    /**
     * Hides the navigation bar and status bar in sticky immersive mode, so a swipe shows them only
     * for a moment.
     */
    public static void hide(Activity activity) {
        View decorView = activity.getWindow().getDecorView();
        // The three LAYOUT_ flags lay content out as if the bars were absent, so it does not shift
        // when a swipe briefly shows them. The call sets the whole flag value, so earlier flags on
        // this view are replaced, not added to.
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }
}
