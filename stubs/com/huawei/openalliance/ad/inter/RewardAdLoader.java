// Stand-in for the vendor's reward ad loader, which can't be had here: no ad service is asked.
// It answers on the main looper with one blank placeholder ad per requested ad unit ID, or with
// the error code or ads map a test set for the next answer.
package com.huawei.openalliance.ad.inter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.huawei.openalliance.ad.inter.data.IRewardAd;
import com.huawei.openalliance.ad.inter.listeners.IRewardAdStatusListener;
import com.huawei.openalliance.ad.inter.listeners.RewardAdListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RewardAdLoader {
    private static final String TAG = "RewardAdLoader";

    /**
     * Null means the next load succeeds.
     */
    private static Integer nextErrorCode;

    /**
     * Null means the next load answers with placeholder ads.
     */
    private static Map<String, List<IRewardAd>> nextAdsMap;

    private String[] adUnitIds;
    private RewardAdListener listener;

    public RewardAdLoader(Context context, String[] adUnitIds) {
        this.adUnitIds = adUnitIds;
    }

    /**
     * Only tests call this: the next loadAds, on any loader, fails with this code.
     */
    public static void setNextErrorCode(int errorCode) {
        nextErrorCode = errorCode;
    }

    /**
     * Only tests call this: the next loadAds, on any loader, answers with this map as it is.
     */
    public static void setNextAdsMap(Map<String, List<IRewardAd>> rewardAdsMap) {
        nextAdsMap = rewardAdsMap;
    }

    public void setListener(RewardAdListener listener) {
        this.listener = listener;
    }

    /**
     * Both arguments are ignored here.
     */
    public void loadAds(int type, boolean flag) {
        final Integer errorCode = nextErrorCode;
        nextErrorCode = null;
        final Map<String, List<IRewardAd>> adsMap = nextAdsMap;
        nextAdsMap = null;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (errorCode != null) {
                    Log.i(TAG, "# >>> loadAds failed, code:" + errorCode);
                    listener.onAdFailed(errorCode);
                    return;
                }
                if (adsMap != null) {
                    listener.onAdsLoaded(adsMap);
                    return;
                }
                Map<String, List<IRewardAd>> rewardAdsMap = new HashMap<>();
                for (String adUnitId : adUnitIds) {
                    List<IRewardAd> rewardAdList = new ArrayList<>();
                    rewardAdList.add(new PlaceholderRewardAd());
                    rewardAdsMap.put(adUnitId, rewardAdList);
                }
                Log.i(TAG, "# >>> loadAds, ad.size:" + rewardAdsMap.size());
                listener.onAdsLoaded(rewardAdsMap);
            }
        });
    }

    /**
     * A blank ad that never expires. Showing it reports shown, completed, rewarded and closed in
     * turn, and after that it is no longer valid.
     */
    private static class PlaceholderRewardAd implements IRewardAd {
        private boolean valid = true;

        @Override
        public void setMute(boolean mute) {
            // A blank ad has no sound.
        }

        @Override
        public boolean isExpired() {
            return false;
        }

        @Override
        public boolean isValid() {
            return valid;
        }

        @Override
        public void show(Activity activity, IRewardAdStatusListener listener) {
            // All four callbacks run synchronously inside show, whereas a real reward ad reports
            // them over time as the user watches and closes it.
            listener.onAdShown();
            listener.onAdCompleted();
            listener.onRewarded();
            listener.onAdClosed();
            valid = false;
        }
    }
}
