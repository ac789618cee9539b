// Stand-in for the vendor's reward ad load listener, which can't be had here.
package com.huawei.openalliance.ad.inter.listeners;

import com.huawei.openalliance.ad.inter.data.IRewardAd;

import java.util.List;
import java.util.Map;

public interface RewardAdListener {
    /**
     * Loaded ads keyed by ad unit ID.
     */
    void onAdsLoaded(Map<String, List<IRewardAd>> rewardAdsMap);

    void onAdFailed(int errorCode);
}
