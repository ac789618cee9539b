/*
 * Reads the SDK parameters in Application.onCreate, so they exist before any activity starts. For
 * that to happen, the app's manifest must name this class or a subclass of it.
 */
package com.galsavan.android.fusion;

import android.app.Application;
import android.util.Log;

import com.galsavan.android.fusion.open.parameters.FusionParameters;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.Properties;

/**
 * Application base that loads the SDK parameters from the assets and hands them to FusionSDK.
 */
public class FusionSDKApplication extends Application {

    private static final String TAG = "FusionSDKApplication";
    /**
     * Properties file in the assets that holds the SDK parameters.
     */
    private static final String PARAMETERS_FILE = "fusion_sdk.properties";

    @Override
    public void onCreate() {
        super.onCreate();
        // A missing or unreadable file leaves the parameters empty.
        Properties properties = new Properties();
        // Reading through a UTF-8 Reader avoids Properties.load(InputStream), which assumes
        // ISO-8859-1. try-with-resources closes the asset stream either way.
        try (Reader reader = new InputStreamReader(getAssets().open(PARAMETERS_FILE), "UTF-8")) {
            properties.load(reader);
        } catch (IOException e) {
            Log.e(TAG, "# >>> load " + PARAMETERS_FILE + " failed", e);
        }
        // Reached even after a read failure, so FusionSDK always gets a parameters object, which
        // may hold no keys.
        FusionSDK.getInstance().setSDKParams(new FusionParameters(properties));
    }
}
