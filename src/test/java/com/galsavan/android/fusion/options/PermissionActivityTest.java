/*
 * Checks PermissionActivity's permission round trip through Probe, a subclass that does no view
 * work and counts how often checkPermissionsFinished runs. When all three manifest permissions are
 * denied, they are asked for in manifest order, and an answer delivered twice finishes only once.
 * When all are granted, nothing is asked and the check finishes inside doCheckPermissions.
 */
package com.galsavan.android.fusion.options;

import static android.Manifest.permission.ACCESS_NETWORK_STATE;
import static android.Manifest.permission.ACCESS_WIFI_STATE;
import static android.Manifest.permission.READ_PHONE_STATE;
import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class PermissionActivityTest {

    /**
     * The least a game's activity does: asks, and counts the finished checks.
     */
    public static class Probe extends PermissionActivity {
        int finished;

        @Override
        protected void initView() {
        }

        @Override
        protected void checkPermissionsFinished() {
            finished++;
        }
    }

    @Test
    public void deniedPermissionsAreAskedAndAnsweredOnceAndNothingToAskFinishesAtOnce() {
        // The order must match the manifest's, since the request is compared as an array.
        String[] manifest = {READ_PHONE_STATE, ACCESS_NETWORK_STATE, ACCESS_WIFI_STATE};
        Probe probe = Robolectric.buildActivity(Probe.class).setup().get();
        probe.doCheckPermissions();
        ShadowActivity.PermissionsRequest request = shadowOf(probe).getLastRequestedPermission();
        assertArrayEquals(manifest, request.requestedPermissions);
        // Nothing finishes while the system has not answered.
        assertEquals(0, probe.finished);

        int[] answer = {PERMISSION_GRANTED, PERMISSION_DENIED, PERMISSION_DENIED};
        probe.onRequestPermissionsResult(request.requestCode, manifest, answer);
        // The same answer is delivered twice and must still count once.
        probe.onRequestPermissionsResult(request.requestCode, manifest, answer);
        assertEquals(1, probe.finished);
        StringBuilder log = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("PermissionActivity")) {
            log.append(item.msg).append('\n');
        }
        // The log shows the split in request order: one permission granted and two denied.
        assertTrue(log.toString(), log.indexOf("Granted: [" + READ_PHONE_STATE + "]") > 0);
        assertTrue(log.toString(), log.indexOf("Denied: [" + ACCESS_NETWORK_STATE + ", " + ACCESS_WIFI_STATE + "]") > 0);

        // Granting all three means the next activity's check finds nothing denied.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(manifest);
        probe = Robolectric.buildActivity(Probe.class).setup().get();
        probe.doCheckPermissions();
        assertEquals(1, probe.finished);
        // null shows that no request reached the system at all.
        assertNull(shadowOf(probe).getLastRequestedPermission());
    }
}
