/*
 * Sets the ad manager class name on AdUnifyManager before calling its onApplicationCreate, after
 * the FusionSDKApplication base setup has run.
 */
package com.evvilio.tjyr.xxt.huawei;

import com.galsavan.android.fusion.FusionSDKApplication;
import com.dalretra.adunify.AdUnifyManager;

public class HuaweiApplication extends FusionSDKApplication {
    @Override
    public void onCreate() {
        super.onCreate();
        AdUnifyManager.setAdClassName("com.dalretra.adunify.huawei.HuaweiAdManager");
        AdUnifyManager.getInstance().onApplicationCreate(this);
    }
}
