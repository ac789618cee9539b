/*
 * Holds the SDK's process-wide state: the parameters, the game's listener, the activity and the
 * plug-ins made in init. A game call such as login or pay goes to a plug-in only when that plug-in
 * exists and reports support for the method name; otherwise the call is only logged. Results flow
 * back through the on...Result methods, which become listener callbacks. Calls must come in the
 * order setSDKParams, setSDKListener, then init, because init reads the parameters and the result
 * methods call the listener directly.
 */
package com.galsavan.android.fusion;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.galsavan.android.fusion.open.helper.ActivityCallbackHelper;
import com.galsavan.android.fusion.open.helper.FusionPluginPayHelper;
import com.galsavan.android.fusion.open.helper.FusionPluginUserHelper;
import com.galsavan.android.fusion.open.iface.IFusionSDKListener;
import com.galsavan.android.fusion.open.parameters.ExtraParameters;
import com.galsavan.android.fusion.open.parameters.FusionParameters;
import com.galsavan.android.fusion.open.parameters.PaymentParameters;
import com.galsavan.android.fusion.open.response.InitResponse;
import com.galsavan.android.utils.LazyDevice;

/**
 * Entry point of the SDK. Creates the user and pay plug-ins named in the SDK parameters, hands the
 * game's calls on to the plug-in that supports them and reports the plug-ins' results to the
 * listener.
 */
public class FusionSDK {

    private static final String TAG = "FusionSDK";

    /**
     * Parameter keys of the plug-in class names and the channel id.
     */
    private static final String KEY_USER_PLUGIN = "fusion_user_plugin";
    private static final String KEY_PAY_PLUGIN = "fusion_pay_plugin";
    private static final String KEY_CHANNEL_ID = "fusion_channel_id";

    /**
     * Set only in init. login, logout, submitExtraData and exit ignore their activity argument,
     * while pay passes its own argument on.
     */
    private Activity context;
    private FusionParameters sdkParams;
    private IFusionSDKListener listener;
    /**
     * Registered by a plug-in. While it is null, the life-cycle calls below do nothing.
     */
    private ActivityCallbackHelper activityCallback;
    private FusionPluginUserHelper userPlugin;
    private FusionPluginPayHelper payPlugin;
    /**
     * Bound to the main looper, so postDelayed runs its tasks on the UI thread whatever thread
     * calls it.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    private FusionSDK() {
    }

    private static class SingletonHolder {
        private static final FusionSDK INSTANCE = new FusionSDK();
    }

    public static FusionSDK getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Set by FusionSDKApplication from the properties file in the assets.
     */
    public void setSDKParams(FusionParameters sdkParams) {
        this.sdkParams = sdkParams;
    }

    public FusionParameters getSDKParams() {
        return sdkParams;
    }

    public String getChannelId() {
        // Gives an empty string, not null, when the key is absent.
        return sdkParams.getString(KEY_CHANNEL_ID);
    }

    public void setSDKListener(IFusionSDKListener listener) {
        this.listener = listener;
    }

    /**
     * The activity given to init.
     */
    public Activity getContext() {
        return context;
    }

    public void init(Activity activity) {
        Log.i(TAG, "# >>> init");
        this.context = activity;
        // LazyDevice is initialized before the plug-ins are made, so it is ready when their
        // constructors run.
        LazyDevice.getInstance().initialize(activity);
        // A missing key gives an empty class name, which Class.forName rejects. That plug-in then
        // stays null, and every call it would serve is logged as not supported.
        userPlugin = createPlugin(FusionPluginUserHelper.class, sdkParams.getString(KEY_USER_PLUGIN), activity);
        payPlugin = createPlugin(FusionPluginPayHelper.class, sdkParams.getString(KEY_PAY_PLUGIN), activity);
        // Only the user plug-in gets an init call. The pay plug-in is ready once it is
        // constructed.
        if (userPlugin != null) {
            userPlugin.init();
        }
    }

    /**
     * Creates a plug-in through its public (Activity) constructor; null when that fails.
     */
    private <T> T createPlugin(Class<T> type, String className, Activity activity) {
        try {
            // type.cast throws ClassCastException when the named class does not extend the
            // expected base, and the catch below also turns that into null.
            return type.cast(Class.forName(className).getConstructor(Activity.class).newInstance(activity));
        } catch (Exception e) {
            Log.e(TAG, "# >>> create plugin failed: " + className, e);
            return null;
        }
    }

    public void login(Activity activity) {
        // The support check is asked on every call, not cached, so one plug-in can leave out
        // methods.
        if (userPlugin != null && userPlugin.isSupportMethod("login")) {
            userPlugin.login();
        } else {
            Log.i(TAG, "# >>> login not supported");
        }
    }

    public void logout(Activity activity) {
        if (userPlugin != null && userPlugin.isSupportMethod("logout")) {
            userPlugin.logout();
        } else {
            Log.i(TAG, "# >>> logout not supported");
        }
    }

    public void submitExtraData(Activity activity, ExtraParameters extraParameters) {
        if (userPlugin != null && userPlugin.isSupportMethod("submitExtraData")) {
            userPlugin.submitExtraData(extraParameters);
        } else {
            Log.i(TAG, "# >>> submitExtraData not supported");
        }
    }

    public void exit(Activity activity) {
        if (userPlugin != null && userPlugin.isSupportMethod("exit")) {
            userPlugin.exit();
        } else {
            Log.i(TAG, "# >>> exit not supported");
        }
    }

    public void pay(Activity activity, PaymentParameters paymentParameters) {
        if (payPlugin != null && payPlugin.isSupportMethod("pay")) {
            payPlugin.pay(activity, paymentParameters);
        } else {
            Log.i(TAG, "# >>> pay not supported");
        }
    }

    public void postDelayed(Runnable runnable, long delayMillis) {
        // Handler measures the delay in uptime, so time the device spends in deep sleep does not
        // count.
        handler.postDelayed(runnable, delayMillis);
    }

    public void setActivityCallback(ActivityCallbackHelper activityCallback) {
        this.activityCallback = activityCallback;
    }

    public void onResume() {
        if (activityCallback != null) {
            activityCallback.onResume();
        }
    }

    public void onPause() {
        if (activityCallback != null) {
            activityCallback.onPause();
        }
    }

    public void onDestroy() {
        if (activityCallback != null) {
            activityCallback.onDestroy();
        }
    }

    public void onInitResponse(int retCode, InitResponse initResponse) {
        // The listener must be set before any plug-in reports, because these result methods call
        // it without a null check.
        listener.onInitResponse(retCode, initResponse);
    }

    /**
     * Code 4 is a successful login: the extension also goes to onAuthResponse as a FusionToken.
     */
    public void onLoginResult(int retCode, String msg, String extension) {
        listener.onLoginResponse(retCode, msg);
        // Code 4 gives onLoginResponse first and then onAuthResponse, while any other code gives
        // only the first. A malformed extension still yields a token, but its fields are empty.
        if (retCode == 4) {
            listener.onAuthResponse(new FusionToken(extension));
        }
    }

    public void onLogout(int retCode, String msg) {
        listener.onLogoutResponse(retCode, msg);
    }

    public void onPayResult(int retCode, String msg) {
        listener.onPayResponse(retCode, msg);
    }

    /**
     * Confirmed exit is reported as 601, cancelled as 602.
     */
    public void onExitResult(boolean exit) {
        if (exit) {
            // Both outcomes arrive through onExitResponse, so the game must branch on the code
            // rather than expect separate callbacks.
            listener.onExitResponse(601, "exit");
        } else {
            listener.onExitResponse(602, "exit cancel");
        }
    }
}
