/*
 * Robolectric tests drive SDKBridge the way the game script does (init, login, logout,
 * switchLogin, submitExtraData, pay and exit) and check three things: the events sent back through
 * GameHarness.events, what the HMSAgent stub recorded, and the messages logged under the
 * FusionSDKListener tag. Every test begins with GameHarness.startGame, which resets the SDK
 * singletons, and most then use initedGame so that HMS has connected before any other call. Each
 * bridge call is followed by settle, because the bridge and the HMS stub both answer through tasks
 * posted to the main looper, and some of those tasks are delayed. setParams has to run before
 * init, because init reads the SDK parameters.
 */
package org.cocos2dx.javascript;

import static org.cocos2dx.javascript.GameHarness.events;
import static org.cocos2dx.javascript.GameHarness.settle;
import static org.cocos2dx.javascript.GameHarness.startGame;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.os.Process;

import com.galsavan.android.fusion.FusionSDK;
import com.galsavan.android.fusion.open.parameters.FusionParameters;
import com.galsavan.android.fusion.open.parameters.PaymentParameters;
import com.galsavan.android.fusion.platform.HuaweiSDK;
import com.huawei.android.hms.agent.HMSAgent;
import com.huawei.android.hms.agent.pay.PaySignUtil;
import com.huawei.hms.support.api.entity.game.GamePlayerInfo;
import com.huawei.hms.support.api.pay.PayResultInfo;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.Base64;
import java.util.List;
import java.util.Locale;
import java.util.Properties;

@RunWith(RobolectricTestRunner.class)
public class FusionSDKTest {

    /**
     * Payment request in the JSON form the script gives to bridge.pay. The price 600 is in cents,
     * and buildSignContent turns 600 into "6.00", which matches the amount in the signed result
     * built in the pay test.
     */
    private static final String PAY = "{\"productId\":\"p1\",\"productName\":\"60 gems\",\"price\":\"600\"}";

    /**
     * These are process singletons shared by every test here; startGame puts the SDK state behind
     * them back before each test.
     */
    private final SDKBridge bridge = SDKBridge.getInstance();
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Runs the looper after init so that the HMS connect has answered (it is posted 100 ms after
     * init, well within settle's one second). Login and pay then find the SDK initialized.
     */
    private AppActivity initedGame() throws Exception {
        AppActivity game = startGame();
        bridge.init();
        settle();
        return game;
    }

    @Test
    public void initReportsTheInitExtension() throws Exception {
        initedGame();
        // JD_ON_RESULT is the event init sends, and exactly one must arrive.
        List<JSONObject> results = events("JD_ON_RESULT");
        assertEquals(1, results.size());
        assertTrue(results.get(0).getBoolean("zone"));
    }

    @Test
    public void loginReportsThePlayerThenFailureAndAccountChange() throws Exception {
        // This is set before initedGame because init reads the parameters; the channel id "77"
        // must come back as sdkCID in the auth event.
        setParams("fusion_channel_id", "77");
        AppActivity game = initedGame();
        bridge.login();
        settle();
        JSONObject auth = events("JD_ON_AUTH_RESULT").get(0);
        assertTrue(auth.getBoolean("suc"));
        // The HMS stub stores the player id in these preferences of the activity given to connect,
        // so the userID the bridge reports must equal that stored id.
        String playerId = game.getSharedPreferences("hms_game", Context.MODE_PRIVATE).getString("player_id", null);
        assertEquals(playerId, auth.getString("userID"));
        assertFalse(auth.getString("token").isEmpty());
        assertEquals("77", auth.getString("sdkCID"));

        // Fires onChange on the handler kept by the last login; the bridge must turn it into a
        // logout event with code 8.
        HMSAgent.Game.changeAccount();
        settle();
        assertEquals(8, events("JD_ON_LOGOUT").get(0).getInt("code"));

        // Only the next login answers -1 with no player, because the stub resets the code after
        // one use. The second auth event must therefore report failure.
        HMSAgent.Game.setNextLoginCode(-1);
        bridge.login();
        settle();
        assertFalse(events("JD_ON_AUTH_RESULT").get(1).getBoolean("suc"));
    }

    @Test
    public void logoutAndSwitchLoginRestartTheApp() throws Exception {
        // Each call runs in a freshly started game. Both must start the package's launch activity
        // and finish the current one.
        for (Runnable call : new Runnable[]{bridge::logout, bridge::switchLogin}) {
            AppActivity game = initedGame();
            call.run();
            settle();
            Intent started = shadowOf(app).getNextStartedActivity();
            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            assertEquals(launch.getComponent(), started.getComponent());
            assertTrue(game.isFinishing());
        }
    }

    @Test
    public void playerDataOfTypes3And4ReachHmsOtherTypesDoNot() throws Exception {
        initedGame();
        // Type 3 maps serverID, roleLevel, roleName and unionName onto area, rank, role and
        // sociaty of the saved info.
        submit("3", "s1", "Hero");
        GamePlayerInfo info = HMSAgent.Game.getSavedPlayerInfo();
        assertEquals("s1", info.area);
        assertEquals("12", info.rank);
        assertEquals("Hero", info.role);
        assertEquals("Guild", info.sociaty);
        submit("4", "s2", "Hero2");
        assertEquals("Hero2", HMSAgent.Game.getSavedPlayerInfo().role);

        // Types 1, 2, 5 and the empty type must not reach savePlayerInfo, so the info saved by
        // type 4 (area s2) stays in place.
        for (String type : new String[]{"1", "2", "5", ""}) {
            submit(type, "s9", "Other");
            assertEquals("s2", HMSAgent.Game.getSavedPlayerInfo().area);
        }
    }

    @Test
    public void payReportsOnlyAPaidResultWithAVerifiedSignature() throws Exception {
        // A fresh key pair: the public half goes in as PAY_RSA_PUBLIC before init, and the private
        // half signs the result below.
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        KeyPair keys = generator.generateKeyPair();
        setParams("PAY_RSA_PUBLIC", Base64.getEncoder().encodeToString(keys.getPublic().getEncoded()));
        initedGame();

        // No result is set, so the stub answers PAY_CANCEL with no info. The bridge only logs a
        // failure and sends no pay event, which is why exactly one event is counted at the end.
        bridge.pay(PAY);
        settle();
        assertTrue(logged("# >>> pay fail: pay failed"));

        PayResultInfo info = new PayResultInfo();
        info.orderID = "o1";
        info.amount = "6.00";
        info.currency = "CNY";
        info.time = "2024-01-01 00:00:00";
        Signature signer = Signature.getInstance("SHA256withRSA");
        signer.initSign(keys.getPrivate());
        // The signature covers exactly the content PaySignUtil.getSignContent builds from these
        // field values, so checkSign accepts it.
        signer.update(PaySignUtil.getSignContent(info).getBytes(StandardCharsets.UTF_8));
        info.sign = Base64.getEncoder().encodeToString(signer.sign());
        HMSAgent.Pay.setNextResult(0, info);
        bridge.pay(PAY);
        settle();
        assertEquals("pay success", events("JD_ON_PAY_RESULT").get(0).getString("extension"));

        // Changing the amount after signing makes the signed content differ (amount=0.01 instead
        // of amount=6.00). Verification therefore fails, and only a log line results, not a second
        // pay event.
        info.amount = "0.01";
        HMSAgent.Pay.setNextResult(0, info);
        bridge.pay(PAY);
        settle();
        assertTrue(logged("# >>> pay fail: pay sign failed"));
        assertEquals(1, events("JD_ON_PAY_RESULT").size());
    }

    @Test
    public void exitCancelOnlyLogsConfirmFinishesAndEndsTheProcess() throws Exception {
        AppActivity game = initedGame();
        bridge.exit();
        settle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        settle();
        assertTrue(logged("# >>> exit cancel"));
        assertFalse(game.isFinishing());

        // Clears kills recorded earlier so that wasKilled reflects only the confirmed exit below.
        ShadowProcess.clearKilledProcesses();
        bridge.exit();
        settle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        assertTrue(game.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void floatWindowFollowsPauseAndResumeAfterInit() throws Exception {
        AppActivity game = initedGame();
        Instrumentation lifecycle = ShadowInstrumentation.getInstrumentation();
        // Once init has run, pausing the activity hides the float window and resuming shows it
        // again.
        lifecycle.callActivityOnPause(game);
        assertFalse(HMSAgent.Game.isFloatWindowVisible());
        lifecycle.callActivityOnResume(game);
        assertTrue(HMSAgent.Game.isFloatWindowVisible());
        lifecycle.callActivityOnPause(game);
        assertFalse(HMSAgent.Game.isFloatWindowVisible());
    }

    @Test
    public void loginAndPayAreRefusedBeforeInitIsDone() throws Exception {
        startGame();
        // Posted before HMS connects (100 ms after init), so both find the SDK not yet initialized.
        bridge.init();
        bridge.login();
        bridge.pay(PAY);
        settle();
        // Init still reports once, login sends no auth event, and pay only logs its refusal.
        assertEquals(1, events("JD_ON_RESULT").size());
        assertTrue(events("JD_ON_AUTH_RESULT").isEmpty());
        assertTrue(logged("# >>> pay fail: SDK未初始化！"));
    }

    @Test
    public void priceInCentsBecomesTheAmountString() throws Exception {
        // Each price in cents maps to a two-decimal string: 1999 gives 19.99, 1 gives 0.01, 0
        // gives 0.00.
        int[] cents = {1999, 600, 1, 0};
        String[] amounts = {"19.99", "6.00", "0.01", "0.00"};
        for (int i = 0; i < cents.length; i++) {
            PaymentParameters params = new PaymentParameters();
            params.setPrice(cents[i]);
            String content = HuaweiSDK.getInstance().buildSignContent(params);
            assertEquals(amounts[i], new JSONObject(content).getString("amount"));
        }

        Locale locale = Locale.getDefault();
        // The German default locale would write 19,99 with a decimal comma if the amount were
        // formatted with the default locale; the amount must still read 19.99.
        Locale.setDefault(Locale.GERMANY);
        try {
            PaymentParameters params = new PaymentParameters();
            params.setPrice(1999);
            String content = HuaweiSDK.getInstance().buildSignContent(params);
            assertEquals("19.99", new JSONObject(content).getString("amount"));
        } finally {
            Locale.setDefault(locale);
        }
    }

    /**
     * Sends role data with a fixed level "12" and guild "Guild", then settles so that
     * savePlayerInfo has been called before the caller checks it.
     */
    private void submit(String type, String server, String role) {
        bridge.submitExtraData("{\"dataType\":\"" + type + "\",\"serverID\":\"" + server + "\",\"roleLevel\":\"12\","
                + "\"roleName\":\"" + role + "\",\"unionName\":\"Guild\"}");
        settle();
    }

    /**
     * The SDK parameters as the app ships them, with one value changed; set before init, which reads them.
     */
    private void setParams(String key, String value) throws Exception {
        Properties properties = new Properties();
        properties.load(app.getAssets().open("fusion_sdk.properties"));
        properties.setProperty(key, value);
        FusionSDK.getInstance().setSDKParams(new FusionParameters(properties));
    }

    /**
     * True only when some message under the FusionSDKListener tag equals the given text exactly.
     */
    private static boolean logged(String message) {
        return ShadowLog.getLogsForTag("FusionSDKListener").stream().anyMatch(item -> item.msg.equals(message));
    }
}
