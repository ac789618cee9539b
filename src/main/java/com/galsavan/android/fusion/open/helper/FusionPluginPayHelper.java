/*
 * Template for pay plug-ins. The public pay entry point is specific to each plug-in. payPrepare
 * unpacks an order into the fields of the protected pay overload and fetches the sign content from
 * getSignContent first.
 */
package com.galsavan.android.fusion.open.helper;

import android.app.Activity;

import com.galsavan.android.fusion.open.parameters.PaymentParameters;

/**
 * Base of a pay plug-in. FusionSDK creates it through its public (Activity) constructor.
 */
public abstract class FusionPluginPayHelper {

    public abstract void pay(Activity activity, PaymentParameters paymentParameters);

    /**
     * True when this plug-in handles the method of that name.
     */
    public abstract boolean isSupportMethod(String methodName);

    /**
     * The content the plug-in signs for this order.
     */
    protected abstract String getSignContent(PaymentParameters paymentParameters);

    protected abstract void pay(String bizId, String productTitle, String describe, String priceCurrency,
            String signContent, PaymentParameters paymentParameters);

    /**
     * Hands the order to pay(...): the order id as bizId, the product name and description, the
     * currency and the sign content.
     */
    protected void payPrepare(Activity activity, String currency, PaymentParameters paymentParameters) {
        // getSignContent runs as an argument, before pay is entered. The activity is not passed
        // on, and the price reaches pay only inside paymentParameters.
        pay(paymentParameters.getCpOrderId(), paymentParameters.getProductName(),
                paymentParameters.getProductDesc(), currency, getSignContent(paymentParameters), paymentParameters);
    }
}
