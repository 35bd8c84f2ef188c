/*
 * Bridges the host activity to native code. createInstance stores the activity and its class in
 * static fields, then starts the advertising ID preload. When the preload finishes, a
 * DEVICE_INFO_READY event is sent through the native dispatchPlatformEvent. getDeviceInfo gathers
 * identifiers from the ContextUtils singleton into a DeviceInfo and should be called after that
 * event, because the advertising fields keep their defaults until then.
 */
package com.lantatra.gs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.media.AudioManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;

public class SGNMobile {

    /**
     * Static, so every SGNMobile shares the activity set by the latest constructor.
     */
    public static Activity activity;

    public static Class<?> activityClass;

    public static int NATIVE_SHARE_RESULT_COMPLETED = 1;
    public static int NATIVE_SHARE_RESULT_NOT_COMPLETED = 0;
    public static int NATIVE_SHARE_RESULT_UNKNOWN = -1;
    public static int REQUEST_CODE_SHARE = 10001;
    private long sessionStartTime;
    private long sessionEndTime;
    private String lastShareProvider;
    private String deviceId;
    private String appID;
    private AudioManager audioManager;
    private String appVersion;
    private AlertDialog nativePopup;
    private boolean manualNotifRegistration;

    public boolean isActive() {
        return _isActive;
    }

    private boolean _isActive = true;

    public static SGNMobile activeInstance;

    /**
     * Does not start the advertising ID preload; createInstance does that through initContext.
     */
    public SGNMobile(Activity activity, Class<?> activityClass) {
        SGNMobile.activeInstance = this;
        SGNMobile.activity = activity;
        SGNMobile.activityClass = activityClass;
    }

    protected void initContext() {
        final ContextUtils.AdvertisingIdListener listener = new ContextUtils.AdvertisingIdListener() {

            @Override
            public void onFinished() {
                Extension.debug("AdvertisingIdListener.onFinished");
                // Runs on the preload worker thread, not the UI thread.
                dispatchPlatformEvent("DEVICE_INFO_READY");
            }

        };
        getUtils().preloadAdvertisingId(listener);
    }

    static public SGNMobile createInstance(Activity activity, Class<?> activityClass) {
        SGNMobile.activeInstance = new SGNMobile(activity, activityClass);
        SGNMobile.activeInstance.initContext();
        return SGNMobile.activeInstance;
    }

    public Activity getActivity() {
        return activity;
    }

    public Class<?> getActivityClass() {
        return activityClass;
    }

    public ContextUtils getUtils() {
        // The activity passed here matters only on the first call, since ContextUtils keeps its
        // first Context.
        return ContextUtils.get(this.getActivity(), this.getActivityClass());
    }

    public DeviceInfo getDeviceInfo() {
        DeviceInfo info = new DeviceInfo();
        info.os = "android";
        info.osVersion = "android" + Build.VERSION.RELEASE;
        info.packageName = activity.getPackageName();
        info.androidId = getUtils().getLegacyDeviceId();
        info.deviceId = getUtils().getDeviceId();
        info.deviceFamily = "android";
        info.deviceModel = Build.MODEL;
        info.macAddress = getMacAddress();

        // Still empty and disabled if the preload has not finished.
        info.idfa = getUtils().getAdvertisingId();
        info.idfaIsEnabled = getUtils().isAdvertisingIdEnabled();

        info.judi = getUtils().getJudi();

        String deviceToken = getUtils().getDeviceToken();
        if (deviceToken != null) {
            info.deviceToken = deviceToken;
        }

        return info;
    }

    private String getMacAddress() {
        WifiManager wifiMan = (WifiManager) getActivity().
                    getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiMan.getConnectionInfo();
            
            return wifiInfo.getMacAddress(); 
    }

    public void updateRemoteNotificationToken(String deviceToken) {
        // Stores the token where getDeviceToken reads it, so later getDeviceInfo calls include it.
        PushMessagesHandler.register(getActivity(), deviceToken);
    }

    private static native void dispatchPlatformEvent(String key);
}
