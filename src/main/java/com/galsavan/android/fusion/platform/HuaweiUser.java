/*
 * User plugin that accepts login, logout, submitExtraData and exit, and forwards each one, with
 * its stored activity, to the HuaweiSDK singleton. init first resyncs that activity with
 * FusionSDK's current context, then starts HuaweiSDK initialization with FusionSDK's parameters.
 * As a result, later calls use the activity that was current at init time.
 */
package com.galsavan.android.fusion.platform;

import android.app.Activity;
import android.util.Log;

import com.galsavan.android.common.annotation.KeepIt;
import com.galsavan.android.fusion.FusionSDK;
import com.galsavan.android.fusion.open.helper.FusionPluginUserHelper;
import com.galsavan.android.fusion.open.parameters.ExtraParameters;
import com.galsavan.android.fusion.utils.Arrays;

/**
 * 华为用户插件。
 * 
 * <p>
 * 通过当前插件使能华为的用户功能，包括：初始化、登录、登出，
 * 也包括额外数据提交，退出等方法。
 * </p>
 */
public class HuaweiUser extends FusionPluginUserHelper {

    public final static String TAG = "Fusion_" + HuaweiUser.class.getSimpleName();
    private String[] supportedMethods = {"login", "logout", "submitExtraData", "exit"};
    private Activity activity;

    /**
     * 构造函数。
     * 
     * @param activity
     *            构造函数需要传入一个Activity用户调用Android的接
     *            口。
     */
    @KeepIt
    public HuaweiUser(Activity activity) {
        Log.i(TAG, "##P II: construction");
        this.activity = activity;
    }

    @Override
    public void init() {
        Activity currentActivity = FusionSDK.getInstance().getContext();
        // A reference comparison: the stored activity is replaced whenever FusionSDK holds a
        // different instance.
        if(currentActivity != this.activity) {
            this.activity = currentActivity;
            Log.i(TAG, "##P WW: reset Activity");
        }
        HuaweiSDK.getInstance().init(this.activity, FusionSDK.getInstance().getSDKParams());
    }

    @Override
    public void login() {
        HuaweiSDK.getInstance().login(this.activity);
    }

    @Override
    public void submitExtraData(ExtraParameters extraParameters) {
        try {
            // Any exception thrown while submitting is dropped, and the caller gets no error
            // signal.
            HuaweiSDK.getInstance().submitExtraData(this.activity, extraParameters);
        } catch (Exception e) {
        }
    }

    @Override
    public void logout() {
        HuaweiSDK.getInstance().logout(this.activity);
    }

    @Override
    public void exit() {
        HuaweiSDK.getInstance().exit(this.activity);
    }

    @Override
    public boolean isSupportMethod(String methodName) {
        // init is not in supportedMethods, so this returns false for "init" even though init is
        // overridden.
        return Arrays.contain(supportedMethods, methodName);
    }
}
