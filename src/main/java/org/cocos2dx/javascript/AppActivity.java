/*
 * Registers itself with the SDKBridge singleton once created. It forwards resume, pause and
 * destroy to the FusionSDK singleton, each after the framework's own handling.
 */
package org.cocos2dx.javascript;

import android.os.Bundle;

import com.galsavan.android.fusion.FusionSDK;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The game activity. It hands itself to SDKBridge, which the game's script calls, and passes its
 * lifecycle on to FusionSDK.
 */
public class AppActivity extends Cocos2dxActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This is done after super.onCreate, so the bridge is handed an activity that the base
        // class has already set up.
        SDKBridge.getInstance().setActivity(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        FusionSDK.getInstance().onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        FusionSDK.getInstance().onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        FusionSDK.getInstance().onDestroy();
    }
}
