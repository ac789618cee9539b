/*
 * FusionSDK forwards resume, pause and destroy to the single instance set with
 * setActivityCallback.
 */
package com.galsavan.android.fusion.open.helper;

/**
 * Activity life-cycle callback a plug-in registers with FusionSDK. Override what is needed.
 */
public class ActivityCallbackHelper {

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }
}
