// Stand-in for the vendor's HMS agent, which can't be had here: only what HuaweiSDK calls.
package com.huawei.android.hms.agent.game.handler;

/**
 * Answer of HMSAgent.Game.savePlayerInfo; retCode 0 is success.
 */
public interface SaveInfoHandler {

    void onResult(int retCode);
}
