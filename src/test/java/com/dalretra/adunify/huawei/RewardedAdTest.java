/*
 * Drives the rewarded-ad path through SDKBridge as the game script does and checks the events the
 * bridge sends back, read through GameHarness.events. RewardAdLoader's static setters choose the
 * error code and ads map the next load will see. Ad is a hand-made IRewardAd that only counts its
 * shows. Each load and show is followed by GameHarness.settle so queued work has run before any
 * assertion.
 */
package com.dalretra.adunify.huawei;

import static org.cocos2dx.javascript.GameHarness.events;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.huawei.openalliance.ad.inter.RewardAdLoader;
import com.huawei.openalliance.ad.inter.data.IRewardAd;
import com.huawei.openalliance.ad.inter.listeners.IRewardAdStatusListener;

import org.cocos2dx.javascript.GameHarness;
import org.cocos2dx.javascript.SDKBridge;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class RewardedAdTest {

    private final SDKBridge bridge = SDKBridge.getInstance();

    @Before
    public void setUp() throws Exception {
        // A fresh game start before each test; each test expects its own first event at index 0.
        GameHarness.startGame();
    }

    @Test
    public void loadReportsLoadedOrTheSdkErrorAndRefusesAnEmptyId() throws Exception {
        load("u1");
        assertEquals("u1", events("JD_ON_REWARDED_AD_LOADED").get(0).getString("id"));

        // The error code set here applies to the next load, and the failure event carries it
        // together with a fixed reason text.
        RewardAdLoader.setNextErrorCode(900);
        load("u1");
        JSONObject failed = events("JD_ON_REWARDED_AD_FAILED_TO_LOAD").get(0);
        assertEquals(900, failed.getInt("error"));
        assertEquals("没有获取到广告", failed.getString("reason"));

        // An empty id sends neither event, so the counts stay at one loaded and one failed.
        load("");
        assertEquals(1, events("JD_ON_REWARDED_AD_LOADED").size());
        assertEquals(1, events("JD_ON_REWARDED_AD_FAILED_TO_LOAD").size());
    }

    @Test
    public void showPlaysTheLoadedAdInOrderOrFailsWithNothingCached() throws Exception {
        show("u2");
        // With nothing loaded for the id, show fails with error -1.
        assertEquals(-1, events("JD_ON_REWARDED_AD_FAILED_TO_SHOW").get(0).getInt("error"));

        load("u2");
        show("u2");
        StringBuilder log = new StringBuilder();
        // The order is checked in the bridge's log of evaluated scripts, since each event is sent
        // as a script string. Each action must appear later than the one before it.
        ShadowLog.getLogsForTag("Cocos2dxJavascriptJavaBridge").forEach(item -> log.append(item.msg));
        int at = -1;
        for (String action : new String[]{"JD_ON_REWARDED_AD_OPENED", "JD_ON_REWARDED_VIDEO_AD_PLAY_END",
                "JD_ON_USER_EARNED_REWARD", "JD_ON_REWARDED_AD_CLOSED"}) {
            assertTrue(action, log.indexOf(action) > at);
            at = log.indexOf(action);
        }
        assertEquals("u2", events("JD_ON_USER_EARNED_REWARD").get(0).getString("id"));
    }

    @Test
    public void showTakesTheOldestUsableAdOnceSkippingExpiredAndInvalidOnes() throws Exception {
        Ad expired = new Ad(true, true), invalid = new Ad(false, false), usable = new Ad(false, true);
        RewardAdLoader.setNextAdsMap(Collections.singletonMap("u3", Arrays.asList(expired, invalid, usable)));
        load("u3");
        load("u3");

        // The first show passes over the expired ad and the invalid one and plays the usable one.
        show("u3");
        assertEquals(0, expired.shown + invalid.shown);
        assertEquals(1, usable.shown);
        // The usable ad is not shown again and no second open event is sent, so an ad that has
        // played leaves the cache.
        show("u3");
        assertEquals(1, usable.shown);
        assertEquals(1, events("JD_ON_REWARDED_AD_OPENED").size());
        // With nothing usable left, the third show fails with -1.
        show("u3");
        assertEquals(-1, events("JD_ON_REWARDED_AD_FAILED_TO_SHOW").get(0).getInt("error"));
    }

    @Test
    public void emptyAdsMapOrNoListForTheIdFailsWithMinus2OrMinus3() throws Exception {
        // An empty map makes the load fail with -2; a map without the requested id, as in the
        // second load, gives -3.
        RewardAdLoader.setNextAdsMap(Collections.emptyMap());
        load("u4");
        RewardAdLoader.setNextAdsMap(Collections.singletonMap("other", Arrays.asList(new Ad(false, true))));
        load("u4");
        assertEquals(-2, events("JD_ON_REWARDED_AD_FAILED_TO_LOAD").get(0).getInt("error"));
        assertEquals(-3, events("JD_ON_REWARDED_AD_FAILED_TO_LOAD").get(1).getInt("error"));
        assertEquals(0, events("JD_ON_REWARDED_AD_LOADED").size());
    }

    private void load(String id) {
        bridge.loadRewardedAd(id);
        // Lets the bridge's queued work finish before the test reads events.
        GameHarness.settle();
    }

    private void show(String id) {
        bridge.showRewardedVideo(id);
        GameHarness.settle();
    }

    /** An ad of the given state that only counts its shows. */
    private static class Ad implements IRewardAd {
        /**
         * Fixed state read by the bridge's checks; shown is the only field that changes.
         */
        final boolean expired, valid;
        int shown;

        Ad(boolean expired, boolean valid) {
            this.expired = expired;
            this.valid = valid;
        }

        public void setMute(boolean mute) {}

        public boolean isExpired() { return expired; }

        public boolean isValid() { return valid; }

        /**
         * Counts the call and does nothing else; the listener it is given is never called.
         */
        public void show(Activity activity, IRewardAdStatusListener listener) { shown++; }
    }
}
