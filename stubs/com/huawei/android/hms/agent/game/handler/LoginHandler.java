// Stand-in for the vendor's HMS agent, which can't be had here: only what HuaweiSDK calls.
package com.huawei.android.hms.agent.game.handler;

/**
 * Answer of HMSAgent.Game.login (retCode 0 with a GameUserData on success), and the report of an
 * account change after it.
 */
public interface LoginHandler {

    void onResult(int retCode, Object userData);

    void onChange();
}
