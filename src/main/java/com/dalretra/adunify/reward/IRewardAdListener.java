/*
 * Reports whether a reward ad load succeeded, or else its error code and message.
 */
package com.dalretra.adunify.reward;

/**
 * Result of loading reward ads for one ad unit ID.
 */
public interface IRewardAdListener {
    void onAdLoaded();

    void onAdFailed(int errorCode, String errorMessage);
}
