/*
 * Static cache of identifiers, so initialize must run before the getters, which return null until
 * then. It reads the Android id, IMEI and IMSI through DeviceInfo and loads or makes an
 * installation id. From the Android id's UTF-8 bytes it derives a name-based UUID, which is
 * version 3 and MD5 based.
 */
package com.galsavan.android.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.util.Log;

import java.nio.charset.Charset;
import java.util.UUID;

/**
 * Device identifiers, read once by initialize and then answered by the static getters.
 */
public class DeviceIds {
    private static final String TAG = "DeviceIds";
    private static final String PREFS_NAME = "device_ids";
    private static final String KEY_INSTALLATION_ID = "installation_id";

    /**
     * Each field is null when the platform gave no value or refused the request.
     */
    private static String androidId;
    private static String deviceId;
    private static String subscriberId;
    private static String installationId;
    private static String deviceUuid;

    public static void initialize(Context context) {
        // From Android 8.0 on, this value differs per app signing key and user.
        androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        deviceId = DeviceInfo.getImei(context);
        subscriberId = DeviceInfo.getImsi(context);
        installationId = loadInstallationId(context);
        // The device UUID is derived from the Android id, so it stays the same for this device
        // and app signing key. Without an Android id there is none.
        deviceUuid = null == androidId ? null : UUID.nameUUIDFromBytes(androidId.getBytes(Charset.forName("UTF-8"))).toString();
        Log.i(TAG, "# >>> [F] initialize: " + androidId + " - " + deviceUuid + " - " + installationId);
    }

    public static String getDeviceUuid() {
        return deviceUuid;
    }

    public static String getInstallationId() {
        return installationId;
    }

    public static String getAndroidId() {
        return androidId;
    }

    public static String getDeviceId() {
        return deviceId;
    }

    public static String getSubscriberId() {
        return subscriberId;
    }

    /**
     * A random UUID made on the first run and kept in the app's preferences.
     */
    private static String loadInstallationId(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String id = preferences.getString(KEY_INSTALLATION_ID, null);
        // A stored value is used as found, so the id stays the same across runs until the app data
        // is cleared.
        if (null == id) {
            id = UUID.randomUUID().toString();
            // commit writes synchronously, so the id is saved before it is returned.
            preferences.edit().putString(KEY_INSTALLATION_ID, id).commit();
        }
        return id;
    }
}
