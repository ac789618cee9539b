/*
 * Connects the Cocos2d-x JavaScript layer with two native SDKs: FusionSDK for login, role data,
 * payment and exit, and AdUnifyManager for rewarded ads. Each public entry point only posts a
 * Runnable to a main-looper Handler, so a caller on any thread has its work run later, in order,
 * on the UI thread by a matching *InMainThread method or an inline block. That work first looks up
 * the Activity through a weak reference filled by setActivity, and does nothing if it is gone, so
 * setActivity must be called before any call that should take effect. Results go back as JSON
 * through sendJsonToCocos2dx, which wraps an action name and a data string, escapes the result
 * into a JS string literal and evaluates cc.director.emit on the GL thread.
 */
package org.cocos2dx.javascript;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.galsavan.android.common.Numeric;
import com.galsavan.android.fusion.FusionSDK;
import com.galsavan.android.fusion.open.parameters.ExtraParameters;
import com.galsavan.android.fusion.open.parameters.PaymentParameters;
import com.dalretra.adunify.AdUnifyManager;
import com.dalretra.adunify.reward.IRewardAdListener;
import com.dalretra.adunify.reward.IRewardAdStatusListener;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Process-wide singleton; the constructor is private, so getInstance is the only way to reach it.
 */
public class SDKBridge {
    private final static String TAG = SDKBridge.class.getSimpleName();
    /**
     * Holds the Activity weakly so the singleton does not keep a finished Activity alive; get()
     * returns null before setActivity or after the Activity is collected.
     */
    private WeakReference<Activity> mActivityWeakRef;

    /**
     * Bound to the main looper, so every Runnable posted here runs on the UI thread in the order
     * it was posted.
     */
    private Handler mHandle;

    private SDKBridge() {
        // Starts with an empty reference rather than null, so getActivity never throws and just
        // returns null until setActivity is called.
        mActivityWeakRef = new WeakReference<>(null);
        mHandle = new Handler(Looper.getMainLooper());
    }

    /**
     * Holder-class idiom: the JVM creates the instance the first time getInstance touches this
     * class, and class initialisation makes that creation happen once even under concurrent calls.
     */
    private static class SDKBridgeHolder {
        private static final SDKBridge instance = new SDKBridge();
    }

    public static SDKBridge getInstance() {
        return SDKBridgeHolder.instance;
    }

    /**
     * Replaces the reference instead of mutating it; tasks already queued read whichever Activity
     * is current when they run, not when they were posted.
     */
    public void setActivity(Activity activity) {
        mActivityWeakRef = new WeakReference<>(activity);
    }

    private Activity getActivity() {
        return mActivityWeakRef.get();
    }

    /**
     * SDK初始化
     */
    public void init() {
        // Initialisation is deferred to the UI thread like every other entry point, so init
        // returns before the SDK is actually set up.
        mHandle.post(new Runnable() {
            @Override
            public void run() {
                initInMainThread();
            }
        });

    }

    /**
     * 用户登入
     */
    public void login() {
        mHandle.post(new Runnable() {
            @Override
            public void run() {
                loginInMainThread();
            }
        });
    }

    /**
     * 用户登出
     */
    public void logout() {
        mHandle.post(new Runnable() {
            @Override
            public void run() {
                logoutInMainThread();
            }
        });
    }

    /**
     * 用户切换账号
     */
    public void switchLogin() {
        mHandle.post(new Runnable() {
            @Override
            public void run() {
                switchLoginInMainThread();
            }
        });
    }

    /**
     * 提交用户信息
     */
    public void submitExtraData(final String json) {
        // The json string is captured as final and parsed only when the task runs, so a malformed
        // string fails later on the UI thread, not in the caller.
        mHandle.post(new Runnable() {
            @Override
            public void run() {
                submitExtraDataInMainThread(json);
            }
        });
    }

    /**
     * 调用支付接口
     */
    public void pay(final String json) {
        mHandle.post(new Runnable() {
            @Override
            public void run() {
                payInMainThread(json);
            }
        });
    }

    public void afReport(final String json) {
        mHandle.post(new Runnable() {
            @Override
            public void run() {
                afReportInMainThread(json);
            }
        });

    }

    /**
     * 唤起用户中心
     */
    public void openUserCenter(final String json) {
        mHandle.post(new Runnable() {
            @Override
            public void run() {
                openUserCenterInMainThread(json);
            }
        });
    }

    /**
     * 打开客服中心
     */
    public void openCustomerService(final String json) {
        mHandle.post(new Runnable() {
            @Override
            public void run() {
                openCustomerServiceInMainThread(json);
            }
        });
    }




    /**
     * 获取device id
     */
    public void getDeviceId() {
        mHandle.post(new Runnable() {
            @Override
            public void run() {
                getDeviceIdInMainThread();
            }
        });
    }

    /**
     * 获取IMSI
     */
    public void getIMSI() {
        mHandle.post(new Runnable() {
            @Override
            public void run() {
                getIMSIInMainThread();
            }
        });
    }

    /**
     * 获取运营商
     */
    public void getOperator() {
        mHandle.post(new Runnable() {
            @Override
            public void run() {
                getOperatorInMainThread();
            }
        });
    }

    /**
     * 获取网络类型
     */
    public void getNetworkType() {
        mHandle.post(new Runnable() {
            @Override
            public void run() {
                getNetworkTypeInMainThread();
            }
        });
    }


    /**
     * 加载激励广告
     */
    public void loadRewardedAd(final String adId) {
        // An empty or null id is rejected here, before posting, so no task is queued and no event
        // is sent back to JS.
        if (TextUtils.isEmpty(adId)) {
            Log.i(TAG, "# >>> Load rewardAdId is empty");
            return;
        }

        mHandle.post(new Runnable() {
            @Override
            public void run() {
                // Looked up at run time, not at post time, so a load queued before the Activity is
                // gone is dropped silently.
                Activity activity = getActivity();
                if (activity == null) {
                    return;
                }

                // Every callback below reports back with the same adId the caller passed, so JS
                // can match events to requests when several ads are in flight.
                AdUnifyManager.getInstance().loadRewardAd(activity, adId, new IRewardAdListener() {
                    @Override
                    public void onAdLoaded() {
                        Log.i(TAG, ">>> 获取广告成功");

                        // Falls back to an empty data string if building the JSON fails, so the
                        // event is still emitted, just without the id.
                        String data = "";
                        try {
                            JSONObject extObj= new JSONObject();
                            extObj.put("id", adId);

                            data = extObj.toString();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // Sends
                        // {"action":"JD_ON_REWARDED_AD_LOADED","data":"{\"id\":\"<adId>\"}"}; data
                        // is a nested JSON string that the JS side has to parse again.
                        sendJsonToCocos2dx("JD_ON_REWARDED_AD_LOADED", data);
                    }

                    // On load failure the payload also carries the numeric error code and message,
                    // e.g. {"id":"<adId>","error":3,"reason":"<message>"}.
                    @Override
                    public void onAdFailed(int errorCode, String errMessage) {
                        Log.i(TAG, ">>> 获取广告失败: " + errorCode + ":" + errMessage);

                        String data = "";
                        try {
                            JSONObject extObj= new JSONObject();
                            extObj.put("id", adId);
                            extObj.put("error", errorCode);
                            extObj.put("reason", errMessage);

                            data = extObj.toString();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        sendJsonToCocos2dx("JD_ON_REWARDED_AD_FAILED_TO_LOAD", data);
                    }
                });
            }
        });
    }

    public void showRewardedVideo(final String adId) {
        if (TextUtils.isEmpty(adId)) {
            Log.w(TAG, "# >>> Show rewardAdId is empty");
            return;
        }

        // Show follows the same pattern as load: empty ids are rejected up front, and the Activity
        // is checked again when the task runs.
        mHandle.post(new Runnable() {
            @Override
            public void run() {
                Activity activity = getActivity();
                if (activity == null) {
                    return;
                }

                // Each show-lifecycle callback maps to its own action name (opened, clicked, play
                // end, reward earned, closed, failed to show), each with the ad id as payload.
                AdUnifyManager.getInstance().showRewardAd(activity, adId, new IRewardAdStatusListener() {
                    @Override
                    public void onAdShow() {
                        Log.i(TAG, ">>> 激励广告展示");

                        String data = "";
                        try {
                            JSONObject extObj= new JSONObject();
                            extObj.put("id", adId);

                            data = extObj.toString();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        sendJsonToCocos2dx("JD_ON_REWARDED_AD_OPENED", data);
                    }

                    @Override
                    public void onAdClicked() {
                        Log.i(TAG, ">>> 激励广告被点击");

                        String data = "";
                        try {
                            JSONObject extObj= new JSONObject();
                            extObj.put("id", adId);

                            data = extObj.toString();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        sendJsonToCocos2dx("JD_ON_REWARDED_VIDEO_AD_PLAY_CLICKED", data);
                    }

                    @Override
                    public void onAdCompleted() {
                        Log.i(TAG, ">>> 激励广告视频播放结束");

                        String data = "";
                        try {
                            JSONObject extObj= new JSONObject();
                            extObj.put("id", adId);

                            data = extObj.toString();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        sendJsonToCocos2dx("JD_ON_REWARDED_VIDEO_AD_PLAY_END", data);
                    }

                    @Override
                    public void onAdReward() {
                        Log.i(TAG, ">>> 用户达成奖励，开发者可以在该接口中给用户发放奖励，同一个广告对象只会回调一次");

                        String data = "";
                        try {
                            JSONObject extObj= new JSONObject();
                            extObj.put("id", adId);

                            data = extObj.toString();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // JD_ON_USER_EARNED_REWARD is the only event here that signals the reward
                        // condition was met; closed or play-end events alone do not mean that.
                        sendJsonToCocos2dx("JD_ON_USER_EARNED_REWARD", data);
                    }

                    @Override
                    public void onAdClosed() {
                        Log.i(TAG, ">>> 激励广告被用户关闭");

                        String data = "";
                        try {
                            JSONObject extObj= new JSONObject();
                            extObj.put("id", adId);

                            data = extObj.toString();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        sendJsonToCocos2dx("JD_ON_REWARDED_AD_CLOSED", data);

                    }

                    // Errors during playback are reported as FAILED_TO_SHOW with the same
                    // error/reason fields used for load failures.
                    @Override
                    public void onAdError(int errCode, String errMessage) {
                        // 在广告播放过程中出现异常
                        Log.i(TAG, ">>> 在广告播放过程中出现异常");

                        String data = "";
                        try {
                            JSONObject extObj= new JSONObject();
                            extObj.put("id", adId);
                            extObj.put("error", errCode);
                            extObj.put("reason", errMessage);
                            data = extObj.toString();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        sendJsonToCocos2dx("JD_ON_REWARDED_AD_FAILED_TO_SHOW", data);
                    }
                });
            }
        });
    }

    /**
     * 退出游戏
     */
    public void exit() {
        mHandle.post(new Runnable() {
            @Override
            public void run() {
                exitInMainThread();
            }
        });
    }



    private void initInMainThread() {
        Log.i(TAG, "# >>> JD_Init");
        // Declared final only because it is passed into the listener constructor; if it is null,
        // neither the listener nor the SDK is set up and no loading event is reported.
        final Activity activity = getActivity();
        if (activity == null) {
            return;
        }

        // 先设置SDK监听器，再初始化SDK
        FusionSDK.getInstance().setSDKListener(new FusionSDKListener(activity));

        // 初始化SDK
        FusionSDK.getInstance().init(activity);

        // 上报加载开始事件
        JD_AFReport("loading_start", null, null, null, null, null);
    }

    private void adsInitInMainThread() {
    }

    private void loginInMainThread() {
        Log.i(TAG, "# >>> JD_Login");
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        // The outcome of login is not returned here; this method only starts it.
        FusionSDK.getInstance().login(activity);

    }

    private void logoutInMainThread() {
        Log.i(TAG, "# >>> JD_Logout");
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        FusionSDK.getInstance().logout(activity);
    }

    private void switchLoginInMainThread() {
        Log.i(TAG, "# >>> JD_SwitchLogin");
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }

        FusionSDK.getInstance().logout(activity);
    }


    private void submitExtraDataInMainThread(String json) {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }

        try {
            // A JSON parse failure is caught below and logged, and then nothing is submitted to
            // the SDK.
            JSONObject jsonObject = new JSONObject(json);

            // 上报角色数据类型
            String dataType = jsonObject.optString("dataType");
            // 角色ID
            String roleId = jsonObject.optString("roleID");
            // 角色名称
            String roleName = jsonObject.optString("roleName");
            // 角色等级
            String roleLevel = jsonObject.optString("roleLevel");
            // 创建角色的时间
            String roleCreateTime = jsonObject.optString("roleCreateTime");

            // 角色升级的时间
            String roleLevelUpTime = jsonObject.optString("roleLevelUpTime");
            // 服务器ID
            String serverId = jsonObject.optString("serverID");
            // 服务器名称
            String serverName = jsonObject.optString("serverName");
            // 角色当前余额
            String moneyNum = jsonObject.optString("moneyNum");
            // 角色vip
            String vipLv = jsonObject.optString("vipLv");
            // 角色所属公会或帮派名称（没有留空）
            String unionName = jsonObject.optString("unionName");

            ExtraParameters extraParameters = new ExtraParameters();
            // dataType arrives as a string and is converted with 0 as the fallback argument; the
            // two timestamps below use 0L the same way.
            extraParameters.setDataType(Numeric.convertToNumber(dataType, 0));
            extraParameters.setServerId(serverId);
            extraParameters.setServerName(serverName);
            extraParameters.setRoleId(roleId);
            extraParameters.setRoleName(roleName);
            extraParameters.setRoleLevel(roleLevel);
            extraParameters.setRoleVip(vipLv);
            // The guild or faction name maps to the SDK's sociaty field; an absent name is passed
            // on as "".
            extraParameters.setRoleSociaty(unionName);
            extraParameters.setRoleCreateTime(Numeric.convertToNumber(roleCreateTime, 0L));
            extraParameters.setRoleLevelUpTime(Numeric.convertToNumber(roleLevelUpTime, 0L));

            FusionSDK.getInstance().submitExtraData(activity, extraParameters);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    private void payInMainThread(String json) {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }

        try {
            JSONObject jsonObject = new JSONObject(json);
            String productId = jsonObject.optString("productId");
            String productName = jsonObject.optString("productName");
            String productDesc = jsonObject.optString("productDesc");
            String price = jsonObject.optString("price");
            String ratio = jsonObject.optString("ratio");
            String buyNum = jsonObject.optString("buyNum");
            String serverId = jsonObject.optString("serverID");
            String serverName = jsonObject.optString("serverName");
            String roleId = jsonObject.optString("roleID");
            String roleName = jsonObject.optString("roleName");
            String roleLevel = jsonObject.optString("roleLevel");
            String notifyUrl = jsonObject.optString("payNotifyUrl");
            String vip = jsonObject.optString("vip");
            String extension = jsonObject.optString("extension");
            String union = jsonObject.optString("union");

            PaymentParameters parameters = new PaymentParameters();


            // The CP order id is the current local time as 17 digits: four for the year, two each
            // for month, day, hour, minute and second, then three for milliseconds; Locale.US
            // keeps the digits ASCII on every device locale.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.US);
            String cpOrderId = sdf.format(new Date());

            parameters.setCpOrderId(cpOrderId);
            parameters.setProductId(productId);
            parameters.setProductName(productName);
            // An empty description falls back to the product name, e.g. {"productName":"Gems"}
            // with no productDesc sends "Gems" for both.
            parameters.setProductDesc(TextUtils.isEmpty(productDesc) ? productName : productDesc);
            // Price is parsed from its string form with 0 as the fallback argument; it is passed
            // as-is, with no unit conversion here.
            parameters.setPrice(Numeric.convertToNumber(price, 0));
            parameters.setServerId(serverId);
            parameters.setServerName(serverName);
            parameters.setRoleId(roleId);
            parameters.setRoleName(roleName);
            parameters.setRoleLevel(roleLevel);
            parameters.setExtension(extension);


            // The notify URL setter is called only when a non-empty URL was supplied; otherwise
            // PaymentParameters keeps whatever value it already has.
            if (!TextUtils.isEmpty(notifyUrl)) {
                parameters.setNotifyUrl(notifyUrl);
            }

            parameters.setFixedPayments(true);

            FusionSDK.getInstance().pay(activity, parameters);

        } catch (Exception e) {
            // The catch covers any exception, not just JSONException, so a failure anywhere in
            // building or sending the order is logged and pay returns with no event sent to JS.
            e.printStackTrace();
        }
    }

    private void afReportInMainThread(String json) {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
    }

    private void openUserCenterInMainThread(String json) {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }

    }

    private void openCustomerServiceInMainThread(String json) {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }

    }

    private void exitInMainThread() {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }

        // Exit goes through FusionSDK; any confirmation or result comes from the SDK, not from
        // this method.
        FusionSDK.getInstance().exit(activity);
    }

    private void getDeviceIdInMainThread() {
        final Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        // Device ID lookup runs on the UI thread; only the fallback below leaves it.
        final String deviceId = AndroidUtil.getDeviceID(activity);
        // A non-empty device ID is sent at once as {"device_id":"<id>"} under action JD_DEVICE_ID.
        if (!TextUtils.isEmpty(deviceId)) {
            JSONObject extObj= new JSONObject();
            try {
                extObj.put("device_id", deviceId);
                sendJsonToCocos2dx("JD_DEVICE_ID", extObj.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            // 没有设备ID时在子线程中获取OAID
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // The OAID fallback runs on a new background thread, which keeps the lookup
                    // off the UI thread; sendJsonToCocos2dx can be called from here because it
                    // hands the evaluation to the GL thread itself.
                    String oaid = AndroidUtil.getOAID(activity);
                    JSONObject extObj= new JSONObject();
                    try {
                        // If the OAID is null, put removes the key and JS receives data "{}" under
                        // the same JD_DEVICE_ID action.
                        extObj.put("device_id", oaid);
                        sendJsonToCocos2dx("JD_DEVICE_ID", extObj.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }).start();

        }

    }

    private void getIMSIInMainThread() {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        // The IMSI, operator and network-type methods share one shape: read one value with
        // AndroidUtil and send it under a single key; a null value gives an empty object, as put
        // drops null keys.
        String imsi = AndroidUtil.getIMSI(activity);
        JSONObject extObj= new JSONObject();
        try {
            extObj.put("imsi", imsi);
            sendJsonToCocos2dx("JD_IMSI", extObj.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    private void getOperatorInMainThread() {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        String operator = AndroidUtil.getOperator(activity);
        JSONObject extObj= new JSONObject();
        try {
            extObj.put("operator", operator);
            sendJsonToCocos2dx("JD_OPERATOR", extObj.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void getNetworkTypeInMainThread() {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        String networkType = AndroidUtil.getNetworkType(activity);
        JSONObject extObj= new JSONObject();
        try {
            extObj.put("network_type", networkType);
            sendJsonToCocos2dx("JD_NETWORK_TYPE", extObj.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Package-private so other classes in this package can send analytics events; it builds a flat
     * JSON object and hands it to afReport, which posts another task rather than running inline.
     */
    void JD_AFReport(String eventName, String roleId, String roleName, String serverId, String serverName, String vip) {
        try {
            JSONObject datas = new JSONObject();
            datas.put("eventName", eventName);
            // Any null argument drops its key, because put with a null value removes it; for
            // example, only eventName survives when the rest are null.
            datas.put("roleID", roleId);
            datas.put("roleName", roleName);
            datas.put("serverID", serverId);
            datas.put("serverName", serverName);
            datas.put("vip", vip);
            afReport(datas.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Returns true when data parses as a JSON object and false otherwise, logging the parse error.
     */
    private boolean isJsonString(String data) {
        try {
            new JSONObject(data);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Package-private single exit point for every native-to-JS message; callable from any thread,
     * as the final evaluation is moved onto the GL thread.
     */
    void sendJsonToCocos2dx(String action, String data) {
        final Activity activity = getActivity();
        // The instanceof check also rejects null, so messages are silently dropped when there is
        // no Activity or it is not an AppActivity.
        if (!(activity instanceof AppActivity)) {
            return;
        }
        try {
            JSONObject object = new JSONObject();
            object.put("action", action);
            // data is stored as a string value, not a nested object, so toString escapes its inner
            // quotes, e.g. "data":"{\"id\":\"a\"}".
            object.put("data", data);

            // Escaping worked through: the backslash in \" is doubled to \\" by the first replace,
            // and the second replace turns each quote into \", giving \\\"; JS then reads \\\"
            // back as \", and the object's own quotes come back as plain quotes, so JS rebuilds
            // the exact original JSON.
            String json = object.toString();
            isJsonString(json);
            // 先转义反斜杠再转义引号，以便作为JS字符串参数传入
            json = json.replaceAll("\\\\", "\\\\\\\\");
            // Every double quote then becomes \" so the whole object fits inside the
            // double-quoted JS string literal built below.
            json = json.replaceAll("\"", "\\\\\"");


            // The escaped JSON becomes the second argument of cc.director.emit, so JS listeners
            // for RECEIVE_SDK_JSON receive one string that they must parse to reach action and
            // data.
            final String str = String.format("cc.director.emit(\"RECEIVE_SDK_JSON\", \"%s\")", json);
            Log.i(TAG, "# >>> sendJsonToCocos2dx: action: " + action + " | " + str);
            ((AppActivity) activity).runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    // Runs on the GL thread through runOnGLThread, so the script is evaluated on
                    // that thread and not on the UI thread or the OAID thread.
                    Cocos2dxJavascriptJavaBridge.evalString(str);
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
