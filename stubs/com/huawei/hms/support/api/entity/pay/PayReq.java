// Stand-in for the vendor's HMS SDK, which can't be had here: only what HuaweiSDK and the HMS agent stand-in use.
package com.huawei.hms.support.api.entity.pay;

/**
 * A payment request for HMSAgent.Pay.pay.
 */
public class PayReq {

    public String productName;
    public String productDesc;
    public String merchantId;
    public String applicationID;
    public String amount;
    public String requestId;
    public String partnerIDs;
    public String currency;
    public String country;
    public String url;
    public String urlVer;
    public String expireTime;
    public int sdkChannel;
    public String merchantName;
    public String serviceCatalog;
    public String extReserved;
    public String sign;

    public String getProductName() {
        return productName;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public String getMerchantId() {
        return merchantId;
    }

    public String getApplicationID() {
        return applicationID;
    }

    public String getAmount() {
        return amount;
    }

    public String getRequestId() {
        return requestId;
    }

    public String getPartnerIDs() {
        return partnerIDs;
    }

    public String getCurrency() {
        return currency;
    }

    public String getCountry() {
        return country;
    }

    public String getUrl() {
        return url;
    }

    public String getUrlVer() {
        return urlVer;
    }

    public String getExpireTime() {
        return expireTime;
    }

    public int getSdkChannel() {
        return sdkChannel;
    }
}
