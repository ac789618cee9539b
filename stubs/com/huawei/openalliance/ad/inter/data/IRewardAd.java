// Stand-in for the vendor's loaded reward ad, which can't be had here: only the calls the ad
// manager makes.
package com.huawei.openalliance.ad.inter.data;

import android.app.Activity;

import com.huawei.openalliance.ad.inter.listeners.IRewardAdStatusListener;

public interface IRewardAd {
    void setMute(boolean mute);

    boolean isExpired();

    boolean isValid();

    void show(Activity activity, IRewardAdStatusListener listener);
}
