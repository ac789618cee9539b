/*
 * Payment plugin that answers only the "pay" method and routes payment through the HuaweiSDK
 * singleton. The public pay passes the parameters to the inherited payPrepare with the "RMB"
 * currency label. The overridden getSignContent and six-argument pay hand sign-string building and
 * the actual HMS payment call to HuaweiSDK.
 */
package com.galsavan.android.fusion.platform;

import android.app.Activity;
import android.util.Log;

import com.galsavan.android.common.annotation.KeepIt;
import com.galsavan.android.fusion.open.helper.FusionPluginPayHelper;
import com.galsavan.android.fusion.open.parameters.PaymentParameters;
import com.galsavan.android.fusion.utils.Arrays;

/**
 * 华为支付插件。
 * 
 * <p>
 * 通过当前插件使能华为的支付功能。
 * </p>
 */
public class HuaweiPay extends FusionPluginPayHelper {

    public final static String TAG = "Fusion_" + HuaweiPay.class.getSimpleName();
    private String[] supportedMethods = {"pay"};
    private Activity activity;

    /**
     * 构造函数。
     * 
     * @param activity
     *            构造函数需要传入一个Activity用户调用Android的接
     *            口。
     */
    @KeepIt
    public HuaweiPay(Activity activity) {
        Log.i(TAG, "##P II: construction");
        this.activity = activity;
    }

    @Override
    public void pay(Activity activity, PaymentParameters paymentParameters) {
        payPrepare(activity, "RMB", paymentParameters);
    }

    @Override
    protected String getSignContent(PaymentParameters paymentParameters) {
        return HuaweiSDK.getInstance().buildSignContent(paymentParameters);
    }

    @Override
    protected void pay(String bizId, String productTitle, String describe, String priceCurrency, String signContent,
            PaymentParameters paymentParameters) {
        // Uses the activity captured in the constructor, not the one given to pay(Activity, ...).
        HuaweiSDK.getInstance().pay(activity, bizId, productTitle, describe, priceCurrency, signContent,
                paymentParameters);
    }

    @Override
    public boolean isSupportMethod(String methodName) {
        return Arrays.contain(supportedMethods, methodName);
    }
}
