// Stand-in for the vendor's HMS agent, which can't be had here: only what HuaweiSDK calls.
package com.huawei.android.hms.agent.pay.handler;

/**
 * Answer of HMSAgent.Pay.pay: retCode 0 with a PayResultInfo when paid.
 */
public interface PayHandler {

    void onResult(int retCode, Object payInfo);
}
