/*
 * Hides the identifier service request behind the small AppIdsUpdater interface, so callers depend
 * only on that callback.
 */
package com.galsavan.android.common;

import android.content.Context;
import android.util.Log;

import identifier.service.IdentifierService;

/**
 * Asks the device's identifier service for the OAID, VAID and AAID. The answer comes
 * asynchronously, on the service's thread.
 */
public class MiitHelper {
    private static final String TAG = "MiitHelper";

    public interface AppIdsUpdater {
        void onIdsAvail(String oaid, String vaid, String aaid);
    }

    public static void getDeviceIds(Context context, final AppIdsUpdater appIdsUpdater) {
        Log.i(TAG, "# >>> [F] getDeviceIds");
        IdentifierService.requestIds(context, new IdentifierService.Listener() {
            @Override
            public void onIds(String oaid, String vaid, String aaid) {
                // The three ids are passed on unchanged. Because this runs on the service's
                // thread, a caller that touches views must move to the main thread itself.
                appIdsUpdater.onIdsAvail(oaid, vaid, aaid);
            }
        });
    }
}
