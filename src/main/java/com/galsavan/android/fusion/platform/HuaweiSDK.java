/*
 * Process-wide singleton that wraps the HMS agent for initialization, game login, player-info
 * saving, payment and exit, reporting results back through FusionSDK callbacks. init loads
 * settings from FusionParameters and schedules the HMS connection; the connect callback marks the
 * SDK initialized and reports init, after which login and pay are accepted. A single enum field
 * tracks progress, and its ordinal order gates calls: login moves it to STATE_LOGIN, then to
 * STATE_LOGINED on success or back to STATE_INITED on failure. Payment signs a fixed set of PayReq
 * fields, serialized as a JSON string by calculateSignString.
 */
package com.galsavan.android.fusion.platform;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;

import com.galsavan.android.common.annotation.KeepIt;
import com.galsavan.android.fusion.FusionSDK;
import com.galsavan.android.fusion.open.helper.ActivityCallbackHelper;
import com.galsavan.android.fusion.open.helper.InitResponseHelper;
import com.galsavan.android.fusion.open.parameters.ExtraParameters;
import com.galsavan.android.fusion.open.parameters.FusionParameters;
import com.galsavan.android.fusion.open.parameters.PaymentParameters;
import com.galsavan.android.fusion.open.response.InitResponse;
import com.galsavan.android.fusion.open.utils.FusionAider;
import com.galsavan.android.fusion.open.utils.FusionTools;
import com.huawei.android.hms.agent.HMSAgent;
import com.huawei.android.hms.agent.common.handler.CheckUpdateHandler;
import com.huawei.android.hms.agent.common.handler.ConnectHandler;
import com.huawei.android.hms.agent.game.handler.LoginHandler;
import com.huawei.android.hms.agent.game.handler.SaveInfoHandler;
import com.huawei.android.hms.agent.pay.PaySignUtil;
import com.huawei.android.hms.agent.pay.handler.PayHandler;
import com.huawei.hms.support.api.entity.game.GamePlayerInfo;
import com.huawei.hms.support.api.entity.game.GameUserData;
import com.huawei.hms.support.api.entity.pay.PayReq;
import com.huawei.hms.support.api.pay.PayResultInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HuaweiSDK {

    private static final String TAG = "Fusion_" + HuaweiSDK.class.getSimpleName();
    /**
     * isInitialized and login compare ordinals, so the declaration order is part of the logic:
     * reordering these constants changes which states count as initialized.
     */
    enum State {
        STATE_DEFAULT,
        STATE_INITING,
        STATE_INITED,
        STATE_LOGIN,
        STATE_LOGINED,
    }

    /**
     * These start empty and are overwritten by loadParameters; appId and payId go into both the
     * login result and every PayReq.
     */
    private String appId = "";
    private String payId = "";
    private String payRsaPublic = "";

    private String fileProvider = "";
    private String companyName = "";
    private String signType = "";
    /**
     * Set to 1 for a portrait "orientation" parameter and to 2 otherwise.
     */
    private int orientation = 2;

    private State state = State.STATE_DEFAULT;

    private boolean debugMode = false;

    private HuaweiSDK() {

    }

    private static class SingletonHolder {

        private static final HuaweiSDK INSTANCE = new HuaweiSDK();
    }

    @KeepIt
    public static HuaweiSDK getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public boolean isInitialized() {
        // True for STATE_INITED, STATE_LOGIN and STATE_LOGINED; false while still STATE_DEFAULT or
        // STATE_INITING.
        return state.ordinal() >= State.STATE_INITED.ordinal();
    }

    public boolean isDebugMode() {
        return debugMode;
    }

    public void init(final Activity activity, FusionParameters params) {
        loadParameters(params);
        initSdk(activity);
    }

    public void login(final Activity activity) {
        // Before initialization completes the call returns with no FusionSDK callback at all;
        // after it, a new login is accepted even while one is running, since STATE_LOGIN also
        // passes this test.
        if(state.ordinal() >= State.STATE_INITED.ordinal()) {
            if(FusionTools.isNetworkAvailable(activity)) {
                state = State.STATE_LOGIN;
                startLogin(activity);
            } else {
                // State is left unchanged, so login can be called again once the network is back.
                FusionSDK.getInstance().onLoginResult(0, "The network now is unavailable", "");
            }
        }
    }

    public void submitExtraData(Activity activity, ExtraParameters extraParameters) {
        if(isDebugMode()) {
            Log.i(TAG, "##P II: type: " + extraParameters.getDataType());
            Log.i(TAG, "##P II: role_id: " + extraParameters.getRoleId());
            Log.i(TAG, "##P II: role_name: " + extraParameters.getRoleName());
            Log.i(TAG, "##P II: role_level: " + extraParameters.getRoleLevel());
            Log.i(TAG, "##P II: role_create_time: " + extraParameters.getRoleCreateTime());
            Log.i(TAG, "##P II: role_level_up_time: " + extraParameters.getRoleLevelUpTime());
        }
        // Only data types 3 and 4 do anything, both saving player info; every other type is at
        // most logged in debug mode.
        switch (extraParameters.getDataType()) {
            case 3:
                savePlayerInfo(activity, extraParameters);
                break;
            case 4:
                savePlayerInfo(activity, extraParameters);
                break;
        }
    }

    public String buildSignContent(PaymentParameters paymentParameters) {
        // Builds the request with an empty bizId; bizId only sets extReserved, which is not among
        // the signed fields, so the string matches what the real request would give.
        PayReq payReq = buildPayRequest("", paymentParameters);
        return HuaweiSDK.calculateSignString(payReq, "");
    }

    private PayReq buildSignedPayRequest(String bizId, String productTitle, String describe, String priceCurrency,
            String signContent, PaymentParameters paymentParameters) {
        PayReq payReq = buildPayRequest(bizId, paymentParameters);
        if(payReq == null) {
            return null;
        }
        // signContent is attached unchanged; this request is rebuilt from the same parameters and
        // settings, so its signed fields match the signed string only if those inputs have not
        // changed since buildSignContent.
        payReq.sign = signContent;
        return payReq;
    }

    public void pay(Activity activity, final String bizId, final String productTitle, final String describe,
            final String priceCurrency,
            final String signContent, final PaymentParameters paymentParameters) {
        // A missing initialization or network fails at once with code 11, before any request is
        // built.
        if(!isInitialized()) {
            FusionSDK.getInstance().onPayResult(11, "SDK未初始化！");
            return;
        }
        if(!FusionTools.isNetworkAvailable(activity)) {
            FusionSDK.getInstance().onPayResult(11, "网络不可用！");
            return;
        }
        PayReq payReq = buildSignedPayRequest(bizId, productTitle, describe, priceCurrency,
                signContent, paymentParameters);
        if(payReq != null) {
            HMSAgent.Pay.pay(payReq, new PayHandler() {

                @Override
                public void onResult(int retCode, Object obj) {
                    //处理支付结果
                    handleResult(retCode, (PayResultInfo) obj);
                }

                public void handleResult(int retCode, PayResultInfo payInfo) {
                    // Success needs retCode 0, a result object and a PaySignUtil check that passes
                    // against payRsaPublic; only then is code 10 sent, and every other outcome
                    // sends 11 with a different message.
                    if(retCode == 0 && payInfo != null) {
                        boolean paySuccess = PaySignUtil.checkSign(payInfo, payRsaPublic);
                        Log.i(TAG, "##P II: game pay: onResult: pay success and checksign=" + paySuccess);
                        if(paySuccess) {
                            FusionSDK.getInstance().onPayResult(10, "pay success");
                        } else {
                            FusionSDK.getInstance().onPayResult(11, "pay sign failed");
                        }
                    } else if(retCode == -1005 || retCode == 30002 || retCode == 30005) {
                        Log.i(TAG, "##P WW: game pay: onResult: pay failed and retCode=" + retCode);
                        FusionSDK.getInstance().onPayResult(11, "pay network error");
                    } else {
                        Log.i(TAG, "##P WW: game pay: onResult: pay failed and retCode=" + retCode);
                        FusionSDK.getInstance().onPayResult(11, "pay failed");
                    }
                }
            });
        } else {
            // Reached when buildPayRequest returns null, that is, when reading or formatting the
            // price threw.
            FusionSDK.getInstance().onPayResult(11, "构建支付参数错误!");
        }
    }

    public static String calculateSignString(PayReq payReq, String s) {
        // Thirteen fields are collected; merchantName, serviceCatalog and extReserved are set on
        // the request but not included here, so they do not affect the string.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("merchantId", payReq.getMerchantId());
        params.put("applicationID", payReq.getApplicationID());
        params.put("productName", payReq.getProductName());
        params.put("productDesc", payReq.getProductDesc());
        params.put("requestId", payReq.getRequestId());
        params.put("amount", payReq.getAmount());
        params.put("partnerIDs", payReq.getPartnerIDs());
        params.put("currency", payReq.getCurrency());
        params.put("country", payReq.getCountry());
        params.put("url", payReq.getUrl());
        params.put("urlver", payReq.getUrlVer());
        params.put("expireTime", payReq.getExpireTime());
        params.put("sdkChannel", payReq.getSdkChannel());

        String origin;
        try {
            JSONObject jsonObject = new JSONObject();
            List<String> lstKey = new ArrayList<String>(params.keySet());
            // Every value is written as a string: null becomes "", a String is kept, and anything
            // else goes through String.valueOf, so sdkChannel 1 becomes "1". Keys are visited in
            // the HashMap's iteration order, not the order they were put.
            for(int i = 0; i < lstKey.size(); i++) {
                String key = lstKey.get(i);
                Object value = params.get(key);
                if(value == null) { //增加对于null值的处理：认为是空字符串
                    jsonObject.put(key, "");
                } else {
                    if(value instanceof String) {
                        jsonObject.put(key, value);
                    } else {
                        jsonObject.put(key, String.valueOf(value));
                    }
                }
            }
            origin = jsonObject.toString();
        } catch(Exception e) {
            // On any exception the result is an empty string, and the caller gets no other error
            // signal.
            origin = "";
            Log.e(TAG, "##P EE: CalculateSignString failed!");
        }
        Log.i(TAG, "##P II: CalculateSignString: " + origin);
        return origin;
    }

    public void logout(final Activity activity) {
        Log.i(TAG, "##P II: logout");
        // Nothing is reported to FusionSDK here; logout is left entirely to
        // FusionAider.restartApp.
        FusionAider.restartApp(activity);
    }

    public void exit(final Activity activity) {
        Log.i(TAG, "##P II: exit");
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage("确认退出吗？");
        builder.setTitle("提示");
        // Confirm reports onExitResult(true) without closing anything itself; Cancel dismisses the
        // dialog and reports false.
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                Log.i(TAG, "# II: exit");
                FusionSDK.getInstance().onExitResult(true);
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                FusionSDK.getInstance().onExitResult(false);
            }
        });
        builder.create().show();
    }

    private void savePlayerInfo(final Activity activity, ExtraParameters extraParameters) {
        Log.i(TAG, "##P II: game savePlayerInfo");
        // Maps server id to area, role level to rank, role name to role and role sociaty to
        // sociaty; the HMS result code is only logged.
        GamePlayerInfo gamePlayerInfo = new GamePlayerInfo();
        gamePlayerInfo.area = extraParameters.getServerId();
        gamePlayerInfo.rank = extraParameters.getRoleLevel();
        gamePlayerInfo.role = extraParameters.getRoleName();
        gamePlayerInfo.sociaty = extraParameters.getRoleSociaty();

        HMSAgent.Game.savePlayerInfo(gamePlayerInfo, new SaveInfoHandler() {

            @Override
            public void onResult(int retCode) {
                Log.i(TAG, "##P II: game savePlayerInfo: onResult=" + retCode);
            }
        });
    }

    private void loadParameters(FusionParameters params) {
        // Read once per init call; each call replaces the values from the one before.
        debugMode = params.getBoolean("fusion_debug_mode");
        appId = params.getString("APP_ID");
        payId = params.getString("PAY_ID");
        payRsaPublic = params.getString("PAY_RSA_PUBLIC");
        fileProvider = params.getString("FILE_PROVIDER");
        companyName = params.getString("COMPANY_NAME");
        signType = params.getString("SIGN_TYPE");

        String screenOri = params.getString("orientation");
        // Calling equalsIgnoreCase on the literal tolerates a null parameter: "portrait" gives 1,
        // while null or any other text gives 2.
        if("PORTRAIT".equalsIgnoreCase(screenOri)) {
            orientation = 1;
        } else {
            orientation = 2;
        }
    }

    private void initSdk(final Activity activity) {
        // Set before the delay so isInitialized stays false, and login and pay are refused, until
        // HMS reports a connection.
        state = State.STATE_INITING;
        // Pausing hides the HMS floating window and resuming shows it again, both on FusionSDK's
        // current activity.
        FusionSDK.getInstance().setActivityCallback(new ActivityCallbackHelper() {

            @Override
            public void onPause() {
                super.onPause();
                Log.i(TAG, "##P II: onPause hideFloatWindow");
                HMSAgent.Game.hideFloatWindow(FusionSDK.getInstance().getContext());
            }

            @Override
            public void onResume() {
                super.onResume();
                Log.i(TAG, "##P II: onResume showFloatWindow");
                HMSAgent.Game.showFloatWindow(FusionSDK.getInstance().getContext());
            }

            @Override
            public void onDestroy() {
                super.onDestroy();
            }
        });
        // Connects after a 100 ms delay, using FusionSDK's current activity rather than the
        // activity passed to init.
        FusionSDK.getInstance().postDelayed(new Runnable() {

            @Override
            public void run() {
                connectHms(FusionSDK.getInstance().getContext());
            }
        }, 100);

    }

    private void connectHms(final Activity activity) {
        Log.i(TAG, "##P II: HMSAgent.connect");
        HMSAgent.connect(activity, new ConnectHandler() {

            @Override
            public void onConnect(int rst) {
                Log.i(TAG, "##P II: HMS connect end: " + rst);
                // Any connect result marks the SDK initialized and reports init success; rst is
                // only logged.
                state = State.STATE_INITED;
                try {
                    // An exception while building or delivering the init response is dropped, and
                    // the update check below still runs.
                    InitResponse response = InitResponseHelper.ZoneInitResponseFactory(true);
                    FusionSDK.getInstance().onInitResponse(1, response);
                } catch (Exception e) {
                }
                HMSAgent.checkUpdate(activity, new CheckUpdateHandler() {
                    @Override
                    public void onResult(int rst) {
                    }
                });
            }
        });
    }

    private void startLogin(final Activity activity) {
        // The activity argument is not used; login goes straight to the HMS game login.
        loginGame();
    }

    private void loginGame() {
        Log.i(TAG, "##P II: game login");
        HMSAgent.Game.login(new LoginHandler() {

            @Override
            public void onResult(int retCode, Object obj) {
                handleResult(retCode, (GameUserData) obj);
            }

            @Override
            public void onChange() {
                Log.i(TAG, "##P II: game login: login changed!");
                Log.i(TAG, "##P II: 游戏账号发生变更");
                Log.d(TAG, "##P DD: 游戏账号发生变更");
                // An account change is reported as logout code 8; state is not changed here.
                FusionSDK.getInstance().onLogout(8, "游戏账号发生变更");
            }

            public void handleResult(int retCode, GameUserData user) {
                if(retCode == 0 && user != null) {
                    Log.i(TAG, "##P II: game login: onResult: retCode=" + retCode + "  user=" +
                            user.getDisplayName() + "|" + user.getPlayerId() + "|" + user.getIsAuth() + "|" +
                            user.getPlayerLevel());
                    // A retCode of 0 with getIsAuth other than 1 sends no login callback and
                    // leaves state at STATE_LOGIN.
                    if(user.getIsAuth() == 1) {
                        //登录成功，将返回的结果封装为json结构
                        state = State.STATE_LOGINED;
                        HMSAgent.Game.showFloatWindow(FusionSDK.getInstance().getContext());
                        // The login result is a JSON string with appid, cpid (the PAY_ID value),
                        // playerid, playerlevel as text, authsign and timestamp. If a put throws,
                        // no login result is sent, although state is already STATE_LOGINED.
                        JSONObject jsonObj = new JSONObject();
                        try {
                            jsonObj.put("appid", appId);
                            jsonObj.put("cpid", payId);
                            jsonObj.put("playerid", user.getPlayerId());
                            jsonObj.put("playerlevel", String.valueOf(user.getPlayerLevel()));
                            jsonObj.put("authsign", user.getGameAuthSign());
                            jsonObj.put("timestamp", user.getTs());
                            Log.i(TAG, "##P II: extension: playerid=" + user.getPlayerId());
                            FusionSDK.getInstance().onLoginResult(4, "登录成功", jsonObj.toString());

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    Log.i(TAG, "##P II: game login: onResult: retCode=" + retCode);
                    Log.e(TAG, "##P EE: 登录失败: " + retCode);
                    // After startLogin the state is STATE_LOGIN, which counts as initialized, so a
                    // failed login returns to STATE_INITED and login can be tried again.
                    if(isInitialized()) {
                        state = State.STATE_INITED;
                    } else {
                        state = State.STATE_DEFAULT;
                    }
                    FusionSDK.getInstance().onLoginResult(5, "登录失败(" + retCode + ")", "");
                }
            }
        }, 1);
    }

    private PayReq buildPayRequest(String bizId, PaymentParameters paymentParameters) {
        PayReq payReq = new PayReq();
        String orderAmount;
        try {
            // Price is in cents and passes through float before formatting. For example, 1999
            // becomes 19.99 and then "19.99", with a dot whatever the device's locale. On any
            // exception this returns null, which pay reports as a parameter error.
            double price = paymentParameters.getPrice() / 100.0;
            orderAmount = String.format(Locale.US, "%.2f", (float) price);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        payReq.productName = paymentParameters.getProductName();
        payReq.productDesc = paymentParameters.getProductDesc();
        payReq.merchantId = payId;
        payReq.applicationID = appId;
        payReq.amount = orderAmount;
        payReq.requestId = paymentParameters.getCpOrderId();
        // Country, currency, channel, URL version and service catalog are fixed; only name,
        // description, amount, order id, bizId and the configured ids vary per payment.
        payReq.country = "CN";
        payReq.currency = "CNY";
        payReq.sdkChannel = 1;
        payReq.urlVer = "2";
        payReq.merchantName = companyName;
        payReq.serviceCatalog = "X6";
        payReq.extReserved = bizId;
        return payReq;
    }
}
