/*
 * Checks the device details the game can ask for through SDKBridge, each answered as an event the
 * harness collects, and the LazyDevice singleton they come from. Values are put into Robolectric's
 * telephony, settings, file and connectivity shadows before or just after the game starts. Work
 * LazyDevice does on other threads is waited for with await or GameHarness.settle. An absent
 * detail arrives as an empty JSON object, and a refused phone permission makes the device id fall
 * back to the OAID.
 */
package org.cocos2dx.javascript;

import static org.cocos2dx.javascript.GameHarness.events;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.galsavan.android.utils.LazyDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.nio.file.Files;
import java.util.UUID;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class DeviceDetailsTest {

    private static final String IMEI = "861234567890123";

    private final Application app = RuntimeEnvironment.getApplication();
    private final TelephonyManager telephony = app.getSystemService(TelephonyManager.class);
    private final SDKBridge bridge = SDKBridge.getInstance();

    @Test
    public void deviceIdIsTheImeiWhenThePhonePermissionIsGranted() throws Exception {
        // The permission and the IMEI are both set before the game starts, so the answer is the
        // IMEI itself.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf(telephony).setImei(IMEI);
        GameHarness.startGame();
        bridge.getDeviceId();
        GameHarness.settle();
        assertEquals(IMEI, events("JD_DEVICE_ID").get(0).getString("device_id"));
    }

    @Test
    public void imsiOperatorAndNetworkTypeComeFromTheDevice() throws Exception {
        shadowOf(telephony).setSubscriberId("460001234567890");
        shadowOf(telephony).setNetworkOperatorName("China Mobile");
        AppActivity game = GameHarness.startGame();
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        // The reported network type is the active network's type name, set here to WIFI.
        shadowOf(game.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(wifi);
        bridge.getIMSI();
        bridge.getOperator();
        bridge.getNetworkType();
        GameHarness.settle();
        assertEquals("460001234567890", events("JD_IMSI").get(0).getString("imsi"));
        assertEquals("China Mobile", events("JD_OPERATOR").get(0).getString("operator"));
        assertEquals("WIFI", events("JD_NETWORK_TYPE").get(0).getString("network_type"));
    }

    @Test
    public void refusedOrMissingValuesLeaveDataEmptyAndTheDeviceIdFallsBackToTheOaid() throws Exception {
        shadowOf(telephony).setImei(IMEI);
        // Refuses the phone permission in the shadow, so the IMEI set above must not be reported.
        shadowOf(telephony).setReadPhoneStatePermission(false);
        AppActivity game = GameHarness.startGame();
        // With no active network there is no network type to give.
        shadowOf(game.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        bridge.init();
        // init starts the OAID lookup on another thread, and the device id falls back to it, so
        // the test waits for it first.
        await(() -> LazyDevice.getInstance().getOAID() != null);
        bridge.getDeviceId();
        bridge.getIMSI();
        bridge.getOperator();
        bridge.getNetworkType();
        await(() -> !events("JD_DEVICE_ID").isEmpty());
        assertEquals(LazyDevice.getInstance().getOAID(), events("JD_DEVICE_ID").get(0).getString("device_id"));
        for (String action : new String[]{"JD_IMSI", "JD_OPERATOR", "JD_NETWORK_TYPE"}) {
            // A length of 0 means the data object has no keys, which is how a null from
            // AndroidUtil arrives.
            assertEquals(action, 0, events(action).get(0).length());
        }
    }

    @Test
    public void lazyDeviceAnswersFromTheDeviceOnceInitialized() throws Exception {
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4");
        shadowOf(telephony).setImei(IMEI);
        // Written before the game starts; init is expected to read it as 1234, without the
        // trailing newline.
        Files.write(new File(app.getFilesDir(), "channel_id.txt").toPath(), "1234\n".getBytes());
        AppActivity game = GameHarness.startGame();
        LazyDevice device = LazyDevice.getInstance();
        // Before init the file id reads "0", even though the file is already on disk.
        assertEquals("0", device.getADFileId());

        bridge.init();
        // The OAID and the file id both come from work init starts off the main thread, so the
        // test waits for both.
        await(() -> device.getOAID() != null && "1234".equals(device.getADFileId()));
        assertEquals("1234", device.getADFileId());
        assertEquals("a1b2c3d4", device.getAndroidId());
        // The UUID is derived from the bytes of the Android id with UUID.nameUUIDFromBytes.
        assertEquals(UUID.nameUUIDFromBytes("a1b2c3d4".getBytes()).toString(), device.getDeviceUUID());
        assertNotNull(device.getInstallationId());
        assertEquals(IMEI, device.get(LazyDevice.IMEI));
        assertEquals(Build.MODEL, device.getDeviceModel());
        assertEquals(game.getResources().getDisplayMetrics().widthPixels, device.getWidthPixels());
        String oaid = device.getOAID();
        assertFalse(TextUtils.isEmpty(oaid));
        assertEquals("", device.getVAID());
        assertEquals("0", device.getADPackageId());

        // An answer without any id keeps what is stored.
        ClassParameter<String> none = ClassParameter.from(String.class, null);
        // Calls the private doIdsAvail with three null ids, the case of an answer that carries no
        // id.
        ReflectionHelpers.callInstanceMethod(device, "doIdsAvail", none, none, none);
        assertEquals(oaid, device.getOAID());
    }

    /**
     * Runs the main looper until the app's worker threads have done what the condition waits for.
     */
    private static void await(Callable<Boolean> done) throws Exception {
        // Gives up without failing after 200 rounds of 10 ms, about two seconds; the assertions
        // that follow then report what is missing.
        for (int i = 0; i < 200 && !done.call(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
