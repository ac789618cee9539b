// Stand-in for the vendor's HMS SDK, which can't be had here: only what HuaweiSDK and the HMS agent stand-in use.
package com.huawei.hms.support.api.pay;

/**
 * The result of a paid order. sign is the SHA256withRSA signature over the other fields, see
 * PaySignUtil.getSignContent.
 */
public class PayResultInfo {

    public int returnCode;
    public String orderID;
    public String requestId;
    public String amount;
    public String currency;
    public String time;
    public String sign;
}
