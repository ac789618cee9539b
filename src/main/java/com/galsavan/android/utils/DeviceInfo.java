/*
 * Static reads of build, telephony, network and Wi-Fi details. Each call that needs a permission
 * catches SecurityException and logs it as a warning. The class-level SuppressLint silences lint's
 * permission and hardware id checks for every method.
 */
package com.galsavan.android.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;

/**
 * Device details read from the platform. A value the platform refuses (no permission) is null.
 */
@SuppressLint({"MissingPermission", "HardwareIds"})
public class DeviceInfo {
    private static final String TAG = "DeviceInfo";

    public static String getOsVersion() {
        // RELEASE is the user-visible version text, such as "13". getSdkVersion gives the API
        // level number.
        return Build.VERSION.RELEASE;
    }

    public static int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getPhoneNumber(Context context) {
        try {
            // Needs a phone state or phone numbers permission. The result can be null or empty
            // when the SIM stores no number.
            return getTelephonyManager(context).getLine1Number();
        } catch (SecurityException e) {
            Log.w(TAG, "# >>> [F] getPhoneNumber refused: " + e.getMessage());
            return null;
        }
    }

    /**
     * The IMEI from Android 8.0 on, the device id (IMEI or MEID) before.
     */
    public static String getImei(Context context) {
        try {
            TelephonyManager telephonyManager = getTelephonyManager(context);
            // getImei exists only from API 26, so this check keeps older devices on getDeviceId.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // From Android 10, apps without a privileged permission get a SecurityException
                // here, which the catch turns into null.
                return telephonyManager.getImei();
            }
            return telephonyManager.getDeviceId();
        } catch (SecurityException e) {
            Log.w(TAG, "# >>> [F] getImei refused: " + e.getMessage());
            return null;
        }
    }

    public static String getImsi(Context context) {
        try {
            return getTelephonyManager(context).getSubscriberId();
        } catch (SecurityException e) {
            Log.w(TAG, "# >>> [F] getImsi refused: " + e.getMessage());
            return null;
        }
    }

    /**
     * The active network's type name, such as "WIFI" or "MOBILE"; null when no network is active.
     */
    public static String getNetworkType(Context context) {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            return null == networkInfo ? null : networkInfo.getTypeName();
        } catch (SecurityException e) {
            Log.w(TAG, "# >>> [F] getNetworkType refused: " + e.getMessage());
            return null;
        }
    }

    public static String getWifiMacAddress(Context context) {
        try {
            // Uses the application context, because getting WifiManager from an activity context
            // can leak the activity on older releases.
            WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            // From Android 6.0, this gives a constant placeholder address rather than the hardware
            // one.
            return null == wifiInfo ? null : wifiInfo.getMacAddress();
        } catch (SecurityException e) {
            Log.w(TAG, "# >>> [F] getWifiMacAddress refused: " + e.getMessage());
            return null;
        }
    }

    /**
     * Null or blank becomes "", anything else is trimmed.
     */
    public static String normalizeId(String id) {
        // For example, " a1 " gives "a1".
        return null == id ? "" : id.trim();
    }

    private static TelephonyManager getTelephonyManager(Context context) {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }
}
