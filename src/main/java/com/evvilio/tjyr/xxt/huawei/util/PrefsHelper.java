/*
 * Lazily created singleton over a private SharedPreferences file that stores two flags, protocol
 * acceptance and no-tips. Both default to false. Each setter writes synchronously with commit, so
 * a read right after a set sees the new value.
 */
package com.evvilio.tjyr.xxt.huawei.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsHelper {
    private static PrefsHelper instance;
    private SharedPreferences preferences;

    public static synchronized PrefsHelper getInstance(Context context) {
        if (instance == null) {
            // The first caller's context opens the preferences file, and later calls reuse that
            // instance whatever context they pass.
            instance = new PrefsHelper(context);
        }
        return instance;
    }

    private PrefsHelper(Context context) {
        preferences = context.getSharedPreferences("HiAdDemoSharedPreferences", Context.MODE_PRIVATE);
    }

    public void setProtocolAccepted(boolean accepted) {
        preferences.edit().putBoolean("protocol", accepted).commit();
    }

    public boolean isProtocolAccepted() {
        return preferences.getBoolean("protocol", false);
    }

    public void setNoTipsEnabled(boolean enabled) {
        preferences.edit().putBoolean("notips", enabled).commit();
    }

    public boolean isNoTipsEnabled() {
        return preferences.getBoolean("notips", false);
    }
}
