/*
 * Stand-in for the phone's device identifier (OAID) service, which can't be had here: the real
 * service hands out the open anonymous device id (OAID) and, where the device supports them, the
 * VAID and AAID. This one answers on its own thread with an OAID made once for this install and
 * kept in the app's preferences, and gives no VAID or AAID.
 */
package identifier.service;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class IdentifierService {
    private static final String PREFS_NAME = "identifier_service";
    private static final String KEY_OAID = "oaid";

    public interface Listener {
        /**
         * Called on the service's thread. An id the device does not give is null.
         */
        void onIds(String oaid, String vaid, String aaid);
    }

    public static void requestIds(Context context, final Listener listener) {
        final Context appContext = context.getApplicationContext();
        new Thread(new Runnable() {
            @Override
            public void run() {
                listener.onIds(getOaid(appContext), null, null);
            }
        }).start();
    }

    /**
     * Made on the first request and kept, so every later request gives the same OAID.
     */
    private static synchronized String getOaid(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String oaid = preferences.getString(KEY_OAID, null);
        if (null == oaid) {
            oaid = UUID.randomUUID().toString();
            preferences.edit().putString(KEY_OAID, oaid).commit();
        }
        return oaid;
    }
}
