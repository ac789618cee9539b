/*
 * Receives the fusion SDK's callbacks and turns each outcome into a JSON string sent to the
 * Cocos2d-x JavaScript side through SDKBridge, under event names such as JD_ON_AUTH_RESULT,
 * JD_ON_LOGOUT and JD_ON_PAY_RESULT. Init results are also reported through JD_AFReport. The one
 * piece of shared state is the switch-account flag: onSwitchAccount sets it, onLoginResponse
 * clears it, and onAuthResponse copies it into the success payload, so its value depends on which
 * of those callbacks ran last. The activity is held weakly and is used only to finish it on exit.
 */
package org.cocos2dx.javascript;

import android.app.Activity;
import android.util.Log;

import com.galsavan.android.fusion.FusionSDK;
import com.galsavan.android.fusion.FusionToken;
import com.galsavan.android.fusion.open.iface.IFusionSDKListener;
import com.galsavan.android.fusion.open.response.InitResponse;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * SDK回调监听器
 * 
 */
public class FusionSDKListener implements IFusionSDKListener {

    /**
     * 日志TAG
     */
    private static final String TAG = "FusionSDKListener";

    /**
     * activity 弱引用
     */
    private WeakReference<Activity> mActivityWeakRef = new WeakReference<Activity>(null);

    /**
     * True from onSwitchAccount until the next onLoginResponse; onAuthResponse sends it as the
     * switch field.
     */
    private boolean mIsSwitchAccount = false;

    /**
     * 回调监听器。
     *
     * @param activity  activity (常传递当前启动的 activity 对象，传入 null 也可以)
     */
    public FusionSDKListener(Activity activity) {
        // The weak reference lets the activity be collected while the SDK keeps this listener, so
        // getActivity may return null.
        mActivityWeakRef = new WeakReference<Activity>(activity);
    }

    /**
     * 获得 activity
     * @return Activity
     */
    private Activity getActivity() {
        return mActivityWeakRef.get();
    }

    /**
     * 初始化回调
     * @param retCode 初始化状态值
     * @param initResponse 初始化返回信息
     */
    @Override
    public void onInitResponse(int retCode, InitResponse initResponse) {
        // Any code other than 1 counts as failure, and then only the report event is sent, with
        // nothing going to the script side.
        if (retCode != 1) {
            Log.i(TAG, "# >>> sdk init fail");

            SDKBridge.getInstance().JD_AFReport("sdk_init_fail", null, null, null, null, null);
        } else {
            Log.i(TAG, "# >>> sdk init success");

            String extension = initResponse.getExtension();

            SDKBridge.getInstance().JD_AFReport("sdk_init_success", null, null, null, null, null);

            // The SDK's extension string is forwarded unchanged under JD_ON_RESULT.
            SDKBridge.getInstance().sendJsonToCocos2dx("JD_ON_RESULT", extension);

        }
    }

    /**
     * 首次登录回调
     * @param retCode 登录状态值
     * @param result 登录返回信息
     */
    @Override
    public void onLoginResponse(int retCode, String result) {
        // Cleared first so that an ordinary login is not reported as a switch.
        mIsSwitchAccount = false;
        switch (retCode) {
            // Only code 5 is handled: a failed login goes out on the same JD_ON_AUTH_RESULT event
            // as auth results, with suc false. Other codes send nothing.
            case 5:
                Log.i(TAG, "# >>> login fail: " + result);

                String json = "";
                // If building the JSON throws, json stays empty and that empty string is still
                // sent.
                try {
                    JSONObject object = new JSONObject();
                    object.put("suc", false);
                    object.put("msg", result);
                    json = object.toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                SDKBridge.getInstance().sendJsonToCocos2dx("JD_ON_AUTH_RESULT", json);

                break;
            default:
                break;
        }
    }

    /**
     * 登出回调
     * @param retCode 登出状态值
     * @param result 登出返回信息
     */
    @Override
    public void onLogoutResponse(int retCode, String result) {
        switch (retCode) {
            // Codes 8 and 9 send the same JSON shape on JD_ON_LOGOUT and differ only in suc; any
            // other code sends nothing.
            case 8:

                String json = "";
                try {
                    JSONObject object = new JSONObject();
                    object.put("suc", true);
                    object.put("code", retCode);
                    object.put("msg", result);
                    json = object.toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                SDKBridge.getInstance().sendJsonToCocos2dx("JD_ON_LOGOUT", json);

                break;
            case 9:
                Log.i(TAG, "# >>> logout fail");

                String json1 = "";
                try {
                    JSONObject object = new JSONObject();
                    object.put("suc", false);
                    object.put("code", retCode);
                    object.put("msg", result);
                    json1 = object.toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                SDKBridge.getInstance().sendJsonToCocos2dx("JD_ON_LOGOUT", json1);

                break;
            default:
                break;
        }
    }

    @Override
    public void onSwitchAccount() {
        mIsSwitchAccount = true;
        Log.i(TAG, "# >>> SDK 切换帐号并登录成功");
    }

    /**
     * 登录校验回调
     *
     * @param token 登录认证数据
     */
    @Override
    public void onAuthResponse(FusionToken token) {

        // On success the user key fills all four user id and name fields, so the script side sees
        // the same identifier under each name.
        if (token.isSuccess()) {
            Log.i(TAG, "# >>> 登录认证的数据获取成功");

            String userID = token.getUKey();
            String gateToken = token.getToken();

            Log.i(TAG, "# >>> 登录认证的数据 uKey: " + token.getUKey());
            // Only the user key is logged; the token value is masked.
            Log.i(TAG, "# >>> 登录认证的数据 Token: ***");

            String json = "";
            try {
                JSONObject object = new JSONObject();
                object.put("suc", true);
                object.put("msg", "");
                object.put("userID", userID);
                object.put("sdkUserID", userID);
                object.put("userName", userID);
                object.put("sdkUserName", userID);
                object.put("sdkCID", FusionSDK.getInstance().getChannelId());
                object.put("token", gateToken);
                object.put("sdkExtArgs", "");
                object.put("switch", mIsSwitchAccount);
                object.put("sandBox", false);
                json = object.toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
            SDKBridge.getInstance().sendJsonToCocos2dx("JD_ON_AUTH_RESULT", json);
        } else {
            Log.i(TAG, "# >>> login fail: " + token);

            String json = "";
            try {
                JSONObject object = new JSONObject();
                object.put("suc", false);
                // The token object itself is placed in msg rather than a text message.
                object.put("msg", token);
                json = object.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }

            SDKBridge.getInstance().sendJsonToCocos2dx("JD_ON_AUTH_RESULT", json);
        }
    }


    /**
     * 支付回调
     * @param retCode 支付状态值
     * @param result 支付返回信息
     */
    @Override
    public void onPayResponse(int retCode, String result) {
        switch (retCode) {
            // Code 11 is only logged, so the script side is not told about a failed payment.
            case 11:
                Log.i(TAG, "# >>> pay fail: " + result);

                break;
            case 10:
                String json = "";
                try {
                    JSONObject object = new JSONObject();
                    // For code 10 the SDK result string is wrapped under the extension key;
                    // execution then falls into default, which only breaks.
                    object.put("extension", result);
                    json = object.toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                SDKBridge.getInstance().sendJsonToCocos2dx("JD_ON_PAY_RESULT", json);
            default:
                break;
        }
    }

    /**
     * 退出游戏回调
     * @param retCode    退出状态值
     * @param result   退出提示
     */
    @Override
    public void onExitResponse(int retCode, String result) {
        Log.i(TAG, "# >>> onExitResult: " + result);
        switch (retCode) {
            // Code 601 finishes the activity if it still exists and then kills the whole process;
            // code 602 only logs.
            case 601:

                Activity activity = getActivity();
                if (activity != null) {
                    activity.finish();
                }

                // Runs even when the activity reference is null, ending the process either way.
                android.os.Process.killProcess(android.os.Process.myPid());
                break;
            case 602:
                Log.i(TAG, "# >>> exit cancel");
                break;
            default:
                break;
        }
    }
}
