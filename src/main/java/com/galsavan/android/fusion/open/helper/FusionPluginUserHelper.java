/*
 * Contract for the account side of a channel. FusionSDK calls init once after construction, then
 * calls each account method only when isSupportMethod returns true for its name, such as "login".
 */
package com.galsavan.android.fusion.open.helper;

import com.galsavan.android.fusion.open.parameters.ExtraParameters;

/**
 * Base of a user plug-in. FusionSDK creates it through its public (Activity) constructor.
 */
public abstract class FusionPluginUserHelper {

    public abstract void init();

    public abstract void login();

    public abstract void logout();

    public abstract void submitExtraData(ExtraParameters extraParameters);

    public abstract void exit();

    /**
     * True when this plug-in handles the method of that name.
     */
    public abstract boolean isSupportMethod(String methodName);
}
