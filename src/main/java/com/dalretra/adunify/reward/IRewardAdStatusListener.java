/*
 * Callbacks from a shown reward ad, covering display, click, completion, reward, close and error.
 */
package com.dalretra.adunify.reward;

/**
 * Events of showing one reward ad.
 */
public interface IRewardAdStatusListener {
    void onAdShow();

    void onAdClicked();

    void onAdCompleted();

    void onAdReward();

    void onAdClosed();

    void onAdError(int errorCode, String errorMessage);
}
