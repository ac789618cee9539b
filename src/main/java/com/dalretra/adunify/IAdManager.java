/*
 * Contract that every ad network module meets so AdUnifyManager can drive it without knowing the
 * network. It covers one init with the parameters provider, loading and showing reward ads, and
 * activity life-cycle hooks and back-press handling for the implementation to react to.
 */
package com.dalretra.adunify;

import android.app.Activity;
import android.os.Bundle;

import com.dalretra.adunify.reward.IRewardAdListener;
import com.dalretra.adunify.reward.IRewardAdStatusListener;

/**
 * One ad network's implementation. AdUnifyManager creates it by class name through a public
 * (Application) constructor.
 */
public interface IAdManager {
    /**
     * AdUnifyManager calls this once, right after construction.
     */
    void init(IParametersProvider parameters);

    void loadRewardAd(Activity activity, String adId, IRewardAdListener listener);

    void showRewardAd(Activity activity, String adId, IRewardAdStatusListener listener);

    void onCreate(Activity activity, Bundle savedInstanceState);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onDestroy(Activity activity);

    /**
     * Returns true when the back press was consumed.
     */
    boolean onBackPressed(Activity activity);
}
