/*
 * Implemented by the game and set with FusionSDK.setSDKListener. Most results arrive as a code and
 * a message; init, auth and switch account have their own shapes.
 */
package com.galsavan.android.fusion.open.iface;

import com.galsavan.android.fusion.FusionToken;
import com.galsavan.android.fusion.open.response.InitResponse;

/**
 * Results FusionSDK reports to the game.
 */
public interface IFusionSDKListener {

    void onInitResponse(int retCode, InitResponse initResponse);

    void onLoginResponse(int retCode, String result);

    void onLogoutResponse(int retCode, String result);

    void onSwitchAccount();

    void onAuthResponse(FusionToken token);

    void onPayResponse(int retCode, String result);

    void onExitResponse(int retCode, String result);
}
