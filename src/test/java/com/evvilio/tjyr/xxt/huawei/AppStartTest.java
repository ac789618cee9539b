/*
 * Checks the start-up path under Robolectric. App startup picks and initializes the ad manager.
 * The launcher activity sends a first-time user to the consent screen and an accepted user to the
 * game after three seconds. The consent dialog's buttons either save the user's choice or drop it.
 * Launches share state through PrefsHelper, whose singleton is reset before each test so no cached
 * instance carries over. Started activities are read from the application shadow's queue of
 * started intents.
 */
package com.evvilio.tjyr.xxt.huawei;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Looper;
import android.widget.TextView;

import com.dalretra.adunify.AdUnifyManager;
import com.dalretra.adunify.huawei.HuaweiAdManager;
import com.evvilio.tjyr.xxt.huawei.res.ResIds;
import com.evvilio.tjyr.xxt.huawei.util.PrefsHelper;
import com.huawei.openalliance.ad.inter.HiAd;
import com.huawei.protocol.ProtocolActivity;

import org.cocos2dx.javascript.AppActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Cleared by reflection because PrefsHelper keeps its instance in a static field, which
        // would otherwise outlive the test's application.
        ReflectionHelpers.setStaticField(PrefsHelper.class, "instance", null);
    }

    @Test
    public void appStartRegistersAndInitsTheAdManager() {
        // Reads the private adManager field by reflection; a single log line under the HiAd tag
        // counts as one initialization.
        Object adManager = ReflectionHelpers.getField(AdUnifyManager.getInstance(), "adManager");
        assertEquals(HuaweiAdManager.class, adManager.getClass());
        assertEquals(1, ShadowLog.getLogsForTag("HiAd").size());
    }

    @Test
    public void firstLaunchGoesToConsentThenAcceptedLaunchOpensGameAfterThreeSeconds() {
        launch();
        assertEquals(ProtocolActivity.class.getName(), nextStarted().getComponent().getClassName());

        // With consent stored, the no-tips flag set and the phone permission granted, the second
        // launch skips the consent screen.
        PrefsHelper.getInstance(app).setProtocolAccepted(true);
        PrefsHelper.getInstance(app).setNoTipsEnabled(true);
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        launch();
        // Nothing starts at once; the check at 2900 ms and again at 3000 ms pins the delay to
        // three seconds.
        assertNull(shadowOf(app).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertNull(shadowOf(app).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(AppActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void consentOkSavesAcceptanceAsksPermissionThenOpensSplash() {
        ProtocolActivity protocol = Robolectric.buildActivity(ProtocolActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog is light: its protocol text must be dark to be read.
        TextView content = dialog.findViewById(ResIds.IdRes.center_content);
        assertTrue(Color.luminance(content.getCurrentTextColor()) < 0.5f);
        // The box is ticked before OK, and the flags saved below are checked after both clicks.
        dialog.findViewById(ResIds.IdRes.prompt_check_box).performClick();
        dialog.findViewById(ResIds.IdRes.base_okBtn).performClick();

        assertTrue(PrefsHelper.getInstance(app).isProtocolAccepted());
        assertTrue(PrefsHelper.getInstance(app).isNoTipsEnabled());
        assertTrue(HiAd.getInstance(app).isEnableUserInfo());
        // OK asks for the phone permission. Robolectric records the request but does not answer
        // it, so the test answers by hand.
        ShadowActivity.PermissionsRequest request = shadowOf(protocol).getLastRequestedPermission();
        assertEquals(Manifest.permission.READ_PHONE_STATE, request.requestedPermissions[0]);

        protocol.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        // After the grant, the consent screen hands back to the launcher activity and finishes.
        assertEquals(AdviceActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(protocol.isFinishing());
    }

    @Test
    public void consentCancelOrBackClosesTheScreenAndSavesNothing() {
        ProtocolActivity protocol = Robolectric.buildActivity(ProtocolActivity.class).setup().get();
        // Cancel finishes the consent screen without enabling user info for ads.
        ShadowDialog.getLatestDialog().findViewById(ResIds.IdRes.base_cancelBtn).performClick();
        assertTrue(protocol.isFinishing());
        assertFalse(HiAd.getInstance(app).isEnableUserInfo());

        protocol = Robolectric.buildActivity(ProtocolActivity.class).setup().get();
        // Back on the dialog finishes the screen in the same way.
        ShadowDialog.getLatestDialog().onBackPressed();
        assertTrue(protocol.isFinishing());

        // Neither path stores acceptance or starts another activity.
        assertFalse(PrefsHelper.getInstance(app).isProtocolAccepted());
        assertFalse(PrefsHelper.getInstance(app).isNoTipsEnabled());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    private ActivityController<AdviceActivity> launch() {
        // Uses the manifest's launcher intent, so the test takes the same entry point as a
        // home-screen tap.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return Robolectric.buildActivity(AdviceActivity.class, intent).setup();
    }

    private Intent nextStarted() {
        // Each call takes the next intent off the queue, so repeated calls return successive
        // starts, then null once the queue is empty.
        return shadowOf(app).getNextStartedActivity();
    }
}
