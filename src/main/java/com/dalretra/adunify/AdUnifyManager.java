/*
 * Routes the app's reward ad calls to one ad network implementation that is chosen at run time by
 * class name. The static class name is set first. onApplicationCreate then builds the
 * implementation by reflection and calls its init, and after that loadRewardAd and showRewardAd
 * pass straight through to it. The holder class creates the singleton lazily on the first
 * getInstance call.
 */
package com.dalretra.adunify;

import android.app.Activity;
import android.app.Application;
import android.util.Log;

import com.dalretra.adunify.reward.IRewardAdListener;
import com.dalretra.adunify.reward.IRewardAdStatusListener;

/**
 * Single entry point of the ad layer. The ad network's IAdManager is named with setAdClassName,
 * created in onApplicationCreate, and every ad call is handed on to it.
 */
public class AdUnifyManager implements IParametersProvider {
    private static final String TAG = "AdUnifyManager";

    private static String adClassName;

    /**
     * Null until onApplicationCreate has run, and the load and show calls need it set.
     */
    private IAdManager adManager;

    private AdUnifyManager() {
    }

    private static class AdUnifyManagerHolder {
        private static final AdUnifyManager instance = new AdUnifyManager();
    }

    public static AdUnifyManager getInstance() {
        return AdUnifyManagerHolder.instance;
    }

    /**
     * Must be called before onApplicationCreate.
     */
    public static void setAdClassName(String className) {
        adClassName = className;
    }

    /**
     * Creates the named class through its (Application) constructor and inits it with this
     * manager as its parameters. A class that can't be created fails the app start.
     */
    public void onApplicationCreate(Application application) {
        Log.i(TAG, "# >>> onApplicationCreate, adClassName: " + adClassName);
        try {
            // The named class needs a public constructor that takes exactly an Application,
            // because getConstructor matches no other signature.
            adManager = (IAdManager) Class.forName(adClassName)
                    .getConstructor(Application.class)
                    .newInstance(application);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Can't create ad manager " + adClassName, e);
        }
        // Reached only after construction succeeded, and this manager is passed in as the
        // parameters provider.
        adManager.init(this);
    }

    public void loadRewardAd(Activity activity, String adId, IRewardAdListener listener) {
        adManager.loadRewardAd(activity, adId, listener);
    }

    public void showRewardAd(Activity activity, String adId, IRewardAdStatusListener listener) {
        adManager.showRewardAd(activity, adId, listener);
    }
}
