/*
 * Each static method reads one device detail for a given context. getIMSI and getOperator turn an
 * empty answer into null, and the other methods return what LazyDevice gives unchanged.
 */
package org.cocos2dx.javascript;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.galsavan.android.utils.LazyDevice;

/**
 * Device details for SDKBridge. Most calls hand on to LazyDevice. A value the device does not give
 * is returned as null, so the bridge sends its data as {}.
 */
public class AndroidUtil {
    /**
     * The IMEI when the phone permission is granted and the device has one, otherwise "".
     */
    public static String getDeviceID(Context context) {
        return LazyDevice.getInstance().getIMEI(context);
    }

    /**
     * The OAID that the identifier service gave, or null while it has not answered.
     */
    public static String getOAID(Context context) {
        // The context is not used; the value is whatever LazyDevice has stored so far.
        return LazyDevice.getInstance().getOAID();
    }

    public static String getIMSI(Context context) {
        String imsi = LazyDevice.getInstance().getIMSI(context);
        return TextUtils.isEmpty(imsi) ? null : imsi;
    }

    public static String getOperator(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Unlike the other methods, this asks TelephonyManager directly, and an empty name becomes
        // null.
        String operator = telephonyManager.getNetworkOperatorName();
        return TextUtils.isEmpty(operator) ? null : operator;
    }

    public static String getNetworkType(Context context) {
        return LazyDevice.getInstance().getNetworkType(context);
    }
}
