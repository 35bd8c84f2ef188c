// Stand-in for the AppLovin SDK's AppLovinPrivacySettings: keeps the flags in static fields a test can read.
package com.applovin.sdk;

import android.util.Log;

public class AppLovinPrivacySettings {
    private static final String TAG = "AppLovinPrivacySettings";

    public static boolean doNotSell = false;
    public static boolean hasUserConsent = false;

    public static void setDoNotSell(boolean doNotSell) {
        Log.d(TAG, "setDoNotSell " + doNotSell);
        AppLovinPrivacySettings.doNotSell = doNotSell;
    }

    public static void setHasUserConsent(boolean hasUserConsent) {
        Log.d(TAG, "setHasUserConsent " + hasUserConsent);
        AppLovinPrivacySettings.hasUserConsent = hasUserConsent;
    }
}
