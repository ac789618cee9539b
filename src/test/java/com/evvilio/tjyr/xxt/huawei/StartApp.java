/*
 * Walks the whole path a user takes, with each stage built from the intent the stage before it
 * started: launcher, consent screen, permission grant, launcher again, then the game. Robolectric
 * only records started intents, so each next activity is built by hand from the recorded one. The
 * game part then makes the bridge calls in the order a script would. settle runs between them, so
 * each answer is logged before the next step heading. Nothing is asserted; a stage that fails to
 * start shows up as an exception on a null intent.
 */
package com.evvilio.tjyr.xxt.huawei;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.evvilio.tjyr.xxt.huawei.res.ResIds;
import com.huawei.protocol.ProtocolActivity;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.SDKBridge;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

/**
 * Starts the app in Robolectric as a user would, then plays the game script's part: every SDKBridge
 * call in turn. Logs, and so every script sent through evalString, go to standard output. Not a
 * test: run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        // Also prints every Log call to standard output as it is made.
        ShadowLog.stream = System.out;
        Application app = RuntimeEnvironment.getApplication();
        // The device: a SIM with an operator.
        TelephonyManager telephony = app.getSystemService(TelephonyManager.class);
        // These are set before launch, so the later operator and IMSI lookups have values to
        // return.
        shadowOf(telephony).setNetworkOperatorName("China Mobile");
        shadowOf(telephony).setSubscriberId("460001234567890");

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        step("launcher intent opens " + launch.getComponent().getClassName());
        Robolectric.buildActivity(AdviceActivity.class, launch).setup();

        Intent next = shadowOf(app).getNextStartedActivity();
        step("first launch goes to " + next.getComponent().getClassName());
        ProtocolActivity protocol = Robolectric.buildActivity(ProtocolActivity.class, next).setup().get();

        step("consent dialog: tick the box, press OK");
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(ResIds.IdRes.prompt_check_box).performClick();
        dialog.findViewById(ResIds.IdRes.base_okBtn).performClick();

        ShadowActivity.PermissionsRequest request = shadowOf(protocol).getLastRequestedPermission();
        step("permission asked: " + String.join(", ", request.requestedPermissions) + "; grant it");
        // The grant is also made in the shadow application so later permission checks see it;
        // delivering the result alone would not change them.
        shadowOf(app).grantPermissions(request.requestedPermissions);
        protocol.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});

        next = shadowOf(app).getNextStartedActivity();
        step("consent done, back to " + next.getComponent().getClassName() + "; wait 3 s");
        // The launcher is built again from the intent the consent screen sent, and the
        // three-second idle lets its delayed start run.
        Robolectric.buildActivity(AdviceActivity.class, next).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        next = shadowOf(app).getNextStartedActivity();
        step("splash opens " + next.getComponent().getClassName());
        AppActivity game = Robolectric.buildActivity(AppActivity.class, next).setup().get();
        // The device is on Wi-Fi.
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        // The type name is set by reflection because the network type the bridge reports is
        // expected to be this name.
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        // Set on the game activity's ConnectivityManager after the activity exists and before
        // getNetworkType is called.
        shadowOf(game.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(wifi);

        SDKBridge bridge = SDKBridge.getInstance();
        step("script: init()");
        bridge.init();
        settle();
        step("script: login()");
        bridge.login();
        settle();
        step("script: submitExtraData(...)");
        // The data goes in as the script's JSON, with every value a string.
        bridge.submitExtraData("{\"dataType\":\"3\",\"roleID\":\"r1\",\"roleName\":\"Hero\",\"roleLevel\":\"12\","
                + "\"serverID\":\"s1\",\"serverName\":\"S1\",\"unionName\":\"Guild\"}");
        settle();
        step("script: pay(...)");
        bridge.pay("{\"productId\":\"p1\",\"productName\":\"60 gems\",\"price\":\"600\",\"serverID\":\"s1\","
                + "\"roleID\":\"r1\",\"roleName\":\"Hero\"}");
        settle();
        step("script: getDeviceId(), getIMSI(), getOperator(), getNetworkType()");
        // The four calls are fired together and settled once, because each answer comes back as
        // its own event.
        bridge.getDeviceId();
        bridge.getIMSI();
        bridge.getOperator();
        bridge.getNetworkType();
        settle();
        step("script: loadRewardedAd(\"reward_1\"), showRewardedVideo(\"reward_1\")");
        bridge.loadRewardedAd("reward_1");
        settle();
        bridge.showRewardedVideo("reward_1");
        settle();
        step("script: exit(); the user presses cancel");
        // exit shows an AlertDialog, and its negative button stands for the user declining to
        // quit.
        bridge.exit();
        settle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        settle();
        step("done");
    }

    private static void step(String text) {
        System.out.println("\n== " + text);
    }

    /**
     * Runs what the app posted, delayed tasks included, after giving worker threads a moment.
     */
    private static void settle() throws InterruptedException {
        // The 200 ms sleep gives worker threads time to post their results. Idling the looper for
        // a second then runs those results, including any delayed by up to a second.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
