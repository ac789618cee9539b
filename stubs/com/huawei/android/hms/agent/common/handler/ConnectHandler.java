// Stand-in for the vendor's HMS agent, which can't be had here: only what HuaweiSDK calls.
package com.huawei.android.hms.agent.common.handler;

/**
 * Answer of HMSAgent.connect; rst 0 is success.
 */
public interface ConnectHandler {

    void onConnect(int rst);
}
