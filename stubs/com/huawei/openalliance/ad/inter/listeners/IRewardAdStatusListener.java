// Stand-in for the vendor's reward ad show listener, which can't be had here.
package com.huawei.openalliance.ad.inter.listeners;

public interface IRewardAdStatusListener {
    void onRewarded();

    void onAdShown();

    void onAdClicked();

    void onAdCompleted();

    void onAdClosed();

    void onAdError(int errorCode, int reason);
}
