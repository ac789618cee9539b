// Stand-in for the vendor's ad SDK entry point, which can't be had here: it only logs the log
// setup and keeps the personalised-ads switch in memory.
package com.huawei.openalliance.ad.inter;

import android.content.Context;
import android.util.Log;

public class HiAd {
    private static final String TAG = "HiAd";

    private static HiAd instance;

    private boolean enableUserInfo;

    /**
     * Created once per process. The context is not used.
     */
    public static synchronized HiAd getInstance(Context context) {
        if (instance == null) {
            instance = new HiAd();
        }
        return instance;
    }

    private HiAd() {
    }

    public void initLog(boolean enable, int level) {
        Log.i(TAG, "# >>> initLog, enable:" + enable + ", level:" + level);
    }

    /**
     * Turns personalised ads on or off.
     */
    public void enableUserInfo(boolean enable) {
        enableUserInfo = enable;
    }

    /**
     * For tests: the last value given to enableUserInfo.
     */
    public boolean isEnableUserInfo() {
        return enableUserInfo;
    }
}
