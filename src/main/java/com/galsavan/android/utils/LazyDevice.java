/*
 * Keeps one process-wide cache of device identifiers, hardware details and display details as
 * strings, keyed by the int constants below and guarded by the instance monitor. initialize fills
 * most keys synchronously from DeviceIds and DeviceInfo. It also registers a MiitHelper callback
 * that later stores OAID, VAID and AAID on the main thread, and starts a background thread that
 * stores the two channel ids. Each of those two asynchronous steps publishes an event through
 * EventPublisher once its values are stored. Several getters query DeviceInfo on a cache miss and
 * store the result, so they work before initialize, while plain getters such as getOAID return
 * null until the key is filled.
 */
package com.galsavan.android.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.SparseArray;
import android.view.WindowManager;

import com.galsavan.android.common.MiitHelper;
import com.galsavan.android.common.Numeric;
import com.galsavan.android.event.EventPublisher;
import com.galsavan.android.proguard.annotations.DoNotStrip;

import java.util.concurrent.atomic.AtomicBoolean;

public class LazyDevice {
    private static final String TAG = "LazyDevice";

    /**
     * Keys into values. They are sparse: there is no 14 and the display keys start at 90.
     * SparseArray stores them without allocating the gaps.
     */
    public static final int ANDROID_ID = 1;
    public static final int IMEI = 2;
    public static final int IMSI = 3;
    public static final int DEVICE_UUID = 4;
    public static final int INSTALLATION_ID = 5;
    public static final int CHANNEL_PACKAGE_ID = 6;
    public static final int CHANNEL_FILE_ID = 7;
    public static final int DEVICE_MODEL = 8;
    public static final int DEVICE_PHONE_NUMBER = 9;
    public static final int DEVICE_WIFI_MAC_ADDRESS = 10;
    public static final int DEVICE_BLUE_TOOTH_MAC_ADDRESS = 11;
    public static final int ANDROID_SDK_VERSION = 12;
    public static final int ANDROID_OS_VERSION = 13;
    public static final int OAID = 15;
    public static final int VAID = 16;
    public static final int AAID = 17;
    public static final int WIDTH_PIXELS = 90;
    public static final int HEIGHT_PIXELS = 91;
    public static final int DENSITY = 92;
    public static final int DENSITY_DPI = 93;
    public static final int SCALED_DENSITY = 94;
    /**
     * Aliases: DEVICE_ID and IMEI share key 2, and SUBSCRIBER_ID and IMSI share key 3, so a put
     * under either name overwrites the other.
     */
    public static final int DEVICE_ID = IMEI;
    public static final int SUBSCRIBER_ID = IMSI;

    /**
     * Every cached value is a string, including numbers such as pixel sizes. It is read and
     * written only inside synchronized (this) in get and put.
     */
    private SparseArray<String> values = new SparseArray<>();

    /**
     * Set true by the channel loader thread once both channel ids are stored.
     */
    private AtomicBoolean channelLoaded = new AtomicBoolean(false);
    /**
     * Set true by doIdsAvail once at least one of the three ids is something other than "unknown".
     */
    private AtomicBoolean idsLoaded = new AtomicBoolean(false);

    @DoNotStrip
    private LazyDevice() {
    }

    @DoNotStrip
    public static LazyDevice getInstance() {
        // The JVM initializes the holder class on the first call, so the single instance is
        // created lazily and exactly once.
        return InstanceHolder.INSTANCE;
    }

    @DoNotStrip
    public String get(int key) {
        synchronized (this) {
            return this.values.get(key);
        }
    }

    @DoNotStrip
    public String getAAID() {
        return get(AAID);
    }

    @DoNotStrip
    public String getADFileId() {
        // Returns "0" for both null and empty, which covers the time before the thread started in
        // loadChannelInfo has stored a value.
        String fileId = get(CHANNEL_FILE_ID);
        if (TextUtils.isEmpty(fileId)) {
            fileId = "0";
        }
        return fileId;
    }

    @DoNotStrip
    public String getADPackageId() {
        String packageId = get(CHANNEL_PACKAGE_ID);
        if (TextUtils.isEmpty(packageId)) {
            packageId = "0";
        }
        return packageId;
    }

    @DoNotStrip
    public String getAndroidId() {
        return get(ANDROID_ID);
    }

    @DoNotStrip
    public String getAndroidOSVersion() {
        String androidOSVersion = get(ANDROID_OS_VERSION);
        // On a miss or an empty value, query DeviceInfo and store the result so later calls skip
        // the query.
        if (TextUtils.isEmpty(androidOSVersion)) {
            androidOSVersion = DeviceInfo.getOsVersion();
            put(ANDROID_OS_VERSION, androidOSVersion);
        }
        return androidOSVersion;
    }

    @DoNotStrip
    public int getAndroidSDKVersion() {
        String androidSDKVersion = get(ANDROID_SDK_VERSION);
        if (TextUtils.isEmpty(androidSDKVersion)) {
            androidSDKVersion = DeviceInfo.getSdkVersion() + "";
            put(ANDROID_SDK_VERSION, androidSDKVersion);
        }

        // Integer.valueOf throws NumberFormatException on a non-numeric string, so any value put
        // under ANDROID_SDK_VERSION from outside must be an integer string.
        if (!TextUtils.isEmpty(androidSDKVersion)) {
            return Integer.valueOf(androidSDKVersion);
        }

        return 0;
    }

    @DoNotStrip
    public float getDensity() {
        // The density is stored as a float string such as "2.75" and converted back through
        // Numeric.convertToNumber with 0f as the second argument.
        return Numeric.convertToNumber(get(DENSITY), 0f);
    }

    @DoNotStrip
    public int getDensityDpi() {
        return Numeric.convertToNumber(get(DENSITY_DPI), 0);
    }

    @DoNotStrip
    public String getDeviceModel() {
        String deviceModel = get(DEVICE_MODEL);
        if (TextUtils.isEmpty(deviceModel)) {
            deviceModel = DeviceInfo.getDeviceModel();
            put(DEVICE_MODEL, deviceModel);
        }

        return deviceModel;
    }

    @DoNotStrip
    public String getDevicePhoneNumber(Context context) {
        String devicePhoneNumber = get(DEVICE_PHONE_NUMBER);
        // Skipped when context is null, in which case the cached value is returned as it is,
        // possibly null.
        if (TextUtils.isEmpty(devicePhoneNumber) && null != context) {
            devicePhoneNumber = DeviceInfo.getPhoneNumber(context);
            put(DEVICE_PHONE_NUMBER, devicePhoneNumber);
        }

        return devicePhoneNumber;
    }

    @DoNotStrip
    public String getDeviceUUID() {
        return get(DEVICE_UUID);
    }

    @DoNotStrip
    public int getHeightPixels() {
        return Numeric.convertToNumber(get(HEIGHT_PIXELS), 0);
    }

    @DoNotStrip
    public String getIMEI(Context context) {
        String imei = get(IMEI);
        if (TextUtils.isEmpty(imei)) {
            // Only the normalized id is cached, but this first call returns the raw DeviceInfo
            // value, and later calls return the normalized one. A null raw value becomes "" below.
            imei = DeviceInfo.getImei(context);
            put(IMEI, DeviceInfo.normalizeId(imei));
        }

        if (null == imei) {
            imei = "";
        }
        return imei;
    }

    @DoNotStrip
    public String getIMSI(Context context) {
        String subscriberId = get(IMSI);
        if (TextUtils.isEmpty(subscriberId)) {
            // Same caching as getIMEI: the normalized form is cached, and the raw form is returned
            // on the miss.
            subscriberId = DeviceInfo.getImsi(context);
            put(IMSI, DeviceInfo.normalizeId(subscriberId));
        }

        if (null == subscriberId) {
            subscriberId = "";
        }
        return subscriberId;
    }

    @DoNotStrip
    public String getInstallationId() {
        return get(INSTALLATION_ID);
    }

    @DoNotStrip
    public String getNetworkType(Context context) {
        // Not cached: every call queries DeviceInfo afresh.
        return DeviceInfo.getNetworkType(context);
    }

    @Deprecated
    @DoNotStrip
    public String getNetworkTypeName(Context context) {
        // Gives the same result as getNetworkType.
        return DeviceInfo.getNetworkType(context);
    }

    @DoNotStrip
    public String getOAID() {
        return get(OAID);
    }

    @DoNotStrip
    public float getScaledDensity() {
        return Numeric.convertToNumber(get(SCALED_DENSITY), 0f);
    }

    @DoNotStrip
    public String getVAID() {
        return get(VAID);
    }

    @DoNotStrip
    public int getWidthPixels() {
        return Numeric.convertToNumber(get(WIDTH_PIXELS), 0);
    }

    @DoNotStrip
    public String getWifiMacAddress(Context context) {
        String wifiMacAddress = get(DEVICE_WIFI_MAC_ADDRESS);
        if (TextUtils.isEmpty(wifiMacAddress) && null != context) {
            wifiMacAddress = DeviceInfo.getWifiMacAddress(context);
            put(DEVICE_WIFI_MAC_ADDRESS, wifiMacAddress);
        }

        return wifiMacAddress;
    }

    @DoNotStrip
    public void initialize(Activity activity) {
        this.collectDeviceInfo(activity);
    }

    @DoNotStrip
    public void put(int key, String value) {
        synchronized (this) {
            this.values.put(key, value);
        }
    }

    /**
     * Refreshes only width and height. The three density keys keep the values stored by
     * collectDeviceInfo.
     */
    @DoNotStrip
    public void updateDisplayMetrics(Activity activity) {
        /* Collect display metrics */
        WindowManager windowManager = activity.getWindowManager();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);

        // getInstance() is the same object as this, so the writes take the same lock as put.
        getInstance().put(WIDTH_PIXELS, displayMetrics.widthPixels + "");
        getInstance().put(HEIGHT_PIXELS, displayMetrics.heightPixels + "");
    }

    private void collectDeviceInfo(Activity activity) {
        /* Load identifiers */
        MiitHelper.getDeviceIds(activity, new MiitHelper.AppIdsUpdater() {
            @Override
            public void onIdsAvail(final String oaid, final String vaid, final String aaid) {
                // doIdsAvail always runs on the main thread: directly if the callback already
                // arrives there, and otherwise posted to a Handler on the main looper.
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    LazyDevice.this.doIdsAvail(oaid, vaid, aaid);
                    return;
                }

                Handler mainHandler = new Handler(Looper.getMainLooper());
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        LazyDevice.this.doIdsAvail(oaid, vaid, aaid);
                    }
                });
            }
        });
        /* Collect device identifiers */
        DeviceIds.initialize(activity);
        // These writes overwrite any earlier cached values, so an IMEI cached by getIMEI is
        // replaced through DEVICE_ID, which is the same key 2.
        LazyDevice.getInstance().put(DEVICE_UUID, DeviceIds.getDeviceUuid());
        LazyDevice.getInstance().put(INSTALLATION_ID, DeviceIds.getInstallationId());
        LazyDevice.getInstance().put(ANDROID_ID, DeviceIds.getAndroidId());
        LazyDevice.getInstance().put(DEVICE_ID, DeviceIds.getDeviceId());
        LazyDevice.getInstance().put(SUBSCRIBER_ID, DeviceIds.getSubscriberId());

        /* Collect device info */
        LazyDevice.getInstance().put(DEVICE_MODEL, DeviceInfo.getDeviceModel());
        LazyDevice.getInstance().put(DEVICE_PHONE_NUMBER, DeviceInfo.getPhoneNumber(activity));
        LazyDevice.getInstance().put(DEVICE_WIFI_MAC_ADDRESS, DeviceInfo.getWifiMacAddress(activity));

        /* Collect environment info */
        LazyDevice.getInstance().put(ANDROID_SDK_VERSION, "" + DeviceInfo.getSdkVersion());
        LazyDevice.getInstance().put(ANDROID_OS_VERSION, DeviceInfo.getOsVersion());

        /* Collect display metrics */
        if (activity instanceof Activity) {
            // getMetrics fills the new DisplayMetrics from the default display of the activity's
            // window manager. Each field is then stored in its string form, for example a
            // densityDpi of 440 as "440".
            WindowManager windowManager = activity.getWindowManager();
            DisplayMetrics displayMetrics = new DisplayMetrics();
            windowManager.getDefaultDisplay().getMetrics(displayMetrics);

            LazyDevice.getInstance().put(WIDTH_PIXELS, displayMetrics.widthPixels + "");
            LazyDevice.getInstance().put(HEIGHT_PIXELS, displayMetrics.heightPixels + "");
            LazyDevice.getInstance().put(DENSITY, displayMetrics.density + "");
            LazyDevice.getInstance().put(DENSITY_DPI, displayMetrics.densityDpi + "");
            LazyDevice.getInstance().put(SCALED_DENSITY, displayMetrics.scaledDensity + "");
        } else {
            DisplayMetrics displayMetrics = activity.getResources().getDisplayMetrics();

            LazyDevice.getInstance().put(WIDTH_PIXELS, displayMetrics.widthPixels + "");
            LazyDevice.getInstance().put(HEIGHT_PIXELS, displayMetrics.heightPixels + "");
            LazyDevice.getInstance().put(DENSITY, displayMetrics.density + "");
            LazyDevice.getInstance().put(DENSITY_DPI, displayMetrics.densityDpi + "");
            LazyDevice.getInstance().put(SCALED_DENSITY, displayMetrics.scaledDensity + "");
        }

        /* Load advertise channel */
        this.loadChannelInfo(activity);
    }

    /**
     * Reads both channel ids on a new thread, so the caller does not wait for them. The event is
     * published only after both ids are put and channelLoaded is set.
     */
    private void loadChannelInfo(final Context context) {
        Runnable loadRunnable = new Runnable() {
            @Override
            public void run() {
                String fileChannelId = ADHelper.getChannelIdFromFile(context);
                String packageChannelId = ADHelper.getChannelFromAsset(context);
                LazyDevice.getInstance().putChannelIds(fileChannelId, packageChannelId);
                LazyDevice.this.channelLoaded.set(true);
                /* Announce that the channel ids are available */
                EventPublisher.getInstance().publish(65281, "");
            }
        };

        // Each call starts a new thread and nothing joins it, so initialize returns before the
        // channel ids exist.
        Thread loadThread = new Thread(loadRunnable);
        loadThread.start();
    }

    private void putChannelIds(String fileChannelId, String packageChannelId) {
        LazyDevice.getInstance().put(CHANNEL_FILE_ID, fileChannelId);
        LazyDevice.getInstance().put(CHANNEL_PACKAGE_ID, packageChannelId);
    }

    @DoNotStrip
    private void doIdsAvail(String oaid, String vaid, String aaid) {
        Log.d(TAG, "# >>> [F] Ids: " + oaid + " - " + vaid + " - " + aaid);
        // All three null means no usable result: nothing is stored, idsLoaded stays false and no
        // event is published.
        if (null == oaid && null == vaid && null == aaid) {
            Log.w(TAG, "# >>> [F] Ids is null");
            return;
        }

        // A single null among non-null ids is stored as "", so its getter returns "" rather than
        // null.
        LazyDevice.getInstance().put(OAID, null == oaid ? "" : oaid);
        LazyDevice.getInstance().put(VAID, null == vaid ? "" : vaid);
        LazyDevice.getInstance().put(AAID, null == aaid ? "" : aaid);

        // Passes unless all three equal "unknown", ignoring case, and a null counts as not
        // "unknown". Example: oaid "UNKNOWN", vaid null and aaid "unknown" get past the check
        // above, and the null vaid makes this condition true, so the event is published.
        if (!"unknown".equalsIgnoreCase(oaid) || !"unknown".equalsIgnoreCase(vaid) || !"unknown".equalsIgnoreCase(aaid)) {
            this.idsLoaded.set(true);
            /* Announce that the device identifiers are available */
            EventPublisher.getInstance().publish(130818, "");
        }
    }

    /**
     * A nested holder class whose static field is created on first access, as used by getInstance.
     */
    private static class InstanceHolder {
        private static final LazyDevice INSTANCE = new LazyDevice();
    }
}
