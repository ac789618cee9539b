/*
 * Adapts the Huawei HiAd reward-ad SDK to the IAdManager interface. loadRewardAd asks the SDK for
 * ads for one ad unit, mutes each ad it gets back and queues it under that unit's id. showRewardAd
 * takes the oldest queue entry that is still valid and forwards the SDK's playback callbacks to
 * the caller's status listener. adQueues is the only state that loading and showing share, and it
 * is touched only while synchronized on this instance. A show succeeds only after a load for the
 * same id has queued a usable ad; the lifecycle hooks do nothing.
 */
package com.dalretra.adunify.huawei;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import com.huawei.openalliance.ad.inter.HiAd;
import com.huawei.openalliance.ad.inter.RewardAdLoader;
import com.huawei.openalliance.ad.inter.data.IRewardAd;
import com.huawei.openalliance.ad.inter.listeners.RewardAdListener;
import com.dalretra.adunify.IAdManager;
import com.dalretra.adunify.IParametersProvider;
import com.dalretra.adunify.reward.IRewardAdListener;
import com.dalretra.adunify.reward.IRewardAdStatusListener;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;

public class HuaweiAdManager implements IAdManager {
    private static final String TAG = "HuaweiAdManager";

    private Application application;
    /**
     * Maps an ad unit id to a FIFO queue of ads that have loaded but not yet been taken for
     * showing; it is read and written only inside synchronized(this) blocks.
     */
    private Map<String, Queue<IRewardAd>> adQueues;

    public HuaweiAdManager(Application application) {
        this.application = application;
        adQueues = new HashMap<>();
    }

    @Override
    public void init(IParametersProvider parameters) {
        // The parameters are ignored; initialisation here only switches on SDK logging at INFO
        // level.
        HiAd.getInstance(application).initLog(true, Log.INFO);
    }

    @Override
    public void loadRewardAd(Activity activity, String adId, IRewardAdListener listener) {
        // Wraps the single id in a one-element array, so the loader requests only that unit and
        // adUnitIds[0] equals adId.
        loadRewardAds(activity, new String[]{adId}, listener);
    }

    @Override
    public void showRewardAd(Activity activity, String adId, IRewardAdStatusListener listener) {
        showRewardAdInternal(activity, adId, listener);
    }

    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {}

    @Override
    public void onResume(Activity activity) {}

    @Override
    public void onPause(Activity activity) {}

    @Override
    public void onDestroy(Activity activity) {}

    @Override
    public boolean onBackPressed(Activity activity) {
        return false;
    }

    private void loadRewardAds(final Activity activity, String[] adUnitIds,
                               final IRewardAdListener listener) {
        // An empty array fails at once with the local code -1 before any SDK call. Local failures
        // use -1, -2 and -3, while SDK failures pass on the SDK's own codes.
        if (adUnitIds.length <= 0) {
            listener.onAdFailed(-1, "广告ID为空");
            return;
        }
        // Only ads returned under this first id are cached; entries the SDK returns under any
        // other key are ignored.
        final String adId = adUnitIds[0];
        HiAd.getInstance(activity).enableUserInfo(true);
        // The listener is attached before loadAds runs, so no callback from the request can arrive
        // without a handler.
        RewardAdLoader rewardAdLoader = new RewardAdLoader(activity, adUnitIds);
        rewardAdLoader.setListener(new RewardAdListener() {
            @Override
            public void onAdsLoaded(Map<String, List<IRewardAd>> rewardAdsMap) {
                // Reports -2 for a null or empty result map and -3 when the map has no non-empty
                // list for adId; in either case nothing is cached.
                if (rewardAdsMap == null || rewardAdsMap.isEmpty()) {
                    Log.w(TAG, "# >>> [A] checkAdMap failed, ad.size: " + (rewardAdsMap == null ? null : rewardAdsMap.size()));
                    listener.onAdFailed(-2, "广告为空");
                    return;
                }
                List<IRewardAd> rewardAdList = rewardAdsMap.get(adId);
                if (rewardAdList == null || rewardAdList.isEmpty()) {
                    Log.w(TAG, "# >>> [A] addRewardAdView, rewardAdList is empty");
                    listener.onAdFailed(-3, "广告列表为空");
                    return;
                }
                Log.i(TAG, "# >>> [A] addRewardAdView, ad.id:" + adId + ", ad.size:" + rewardAdList.size());
                // Every ad is muted and queued before onAdLoaded fires, so a caller that shows
                // from inside onAdLoaded already finds the ads in the queue.
                for (IRewardAd rewardAd : rewardAdList) {
                    rewardAd.setMute(true);
                    cacheAd(adId, rewardAd);
                }
                listener.onAdLoaded();
            }

            @Override
            public void onAdFailed(int errorCode) {
                String errorMsg = getErrorMessage(errorCode);
                Log.e(TAG, "# >>> [A] RewardAdListener.onAdFailed, code:" + errorCode + ", " + errorMsg);
                listener.onAdFailed(errorCode, errorMsg);
            }
        });
        rewardAdLoader.loadAds(4, false);
    }

    private void showRewardAdInternal(final Activity activity, String adId, final IRewardAdStatusListener listener) {
        // The ad is removed from the queue before show is called, so it is never handed out twice,
        // even if playback then fails.
        final IRewardAd rewardAd = pollAd(adId);
        if (rewardAd == null) {
            listener.onAdError(-1, "广告为空、过期或失效");
            return;
        }
        rewardAd.show(activity, new com.huawei.openalliance.ad.inter.listeners.IRewardAdStatusListener() {
            @Override
            public void onRewarded() {
                listener.onAdReward();
            }

            @Override
            public void onAdShown() {
                listener.onAdShow();
            }

            @Override
            public void onAdClicked() {
                listener.onAdClicked();
            }

            @Override
            public void onAdCompleted() {
                listener.onAdCompleted();
            }

            @Override
            public void onAdClosed() {
                listener.onAdClosed();
            }

            @Override
            public void onAdError(int errorCode, int reason) {
                // The SDK's integer reason becomes text to fit the String parameter; for example,
                // reason 3 is passed on as "3".
                listener.onAdError(errorCode, reason + "");
            }
        });
    }

    private void cacheAd(String adId, IRewardAd rewardAd) {
        // The containsKey and null checks also cover an id that maps to null: that entry is
        // replaced by a fresh queue. For example, the first ad for "x" creates [a], and a second
        // ad appends to give [a, b].
        synchronized (this) {
            if (adQueues.containsKey(adId)) {
                Queue<IRewardAd> rewardAdQueue = adQueues.get(adId);
                if (rewardAdQueue != null) {
                    rewardAdQueue.offer(rewardAd);
                    return;
                }
            }
            adQueues.remove(adId);
            Queue<IRewardAd> rewardAdQueue = new LinkedList<>();
            rewardAdQueue.offer(rewardAd);
            adQueues.put(adId, rewardAdQueue);
        }
    }

    private IRewardAd pollAd(String adId) {
        synchronized (this) {
            Queue<IRewardAd> rewardAdQueue = adQueues.get(adId);
            if (rewardAdQueue == null) {
                return null;
            }
            // Expired or invalid ads are dropped from the head until a usable one appears. For
            // example, [expired, valid1, valid2] returns valid1 and leaves [valid2]. When the
            // queue runs out, it stays in the map empty and null is returned.
            while (rewardAdQueue.size() > 0) {
                IRewardAd rewardAd = rewardAdQueue.poll();
                if (rewardAd != null && !rewardAd.isExpired() && rewardAd.isValid()) {
                    return rewardAd;
                }
            }
            return null;
        }
    }

    private String getErrorMessage(int resultCode) {
        // Turns HiAd error codes into readable messages for the listener; any code not listed gets
        // the default text, so new codes still produce a message.
        switch (resultCode) {
            case 901:
                return "广告正在请求中，不能重复发起请求";
            case 900:
                return "没有获取到广告";
            case 902:
                return "广告ID不能为空";
            case 499:
                return "其他错误，请联系PPS服务人员";
            case 1001:
                return "android api版本不在广告支持范围内";
            default:
                return "未知错误";
        }
    }
}
