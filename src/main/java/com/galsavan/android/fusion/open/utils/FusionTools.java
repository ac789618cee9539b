/*
 * Connectivity check built on the platform ConnectivityManager, which needs the network state
 * permission.
 */
package com.galsavan.android.fusion.open.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Device state helpers for the plug-ins.
 */
public class FusionTools {

    /**
     * True when there is an active, connected network.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // getActiveNetworkInfo is null when no network is active, which gives false. A network
        // that is still connecting also gives false.
        return info != null && info.isConnected();
    }
}
