package com.quaratra.griffin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

/**
 * Receives the Play Store's install-referrer broadcast and keeps the referrer in the default
 * shared preferences, the ones PlatformUtils reads it back from in getDeviceInfo.
 */
public class GoogleMarketReferrerReceiver extends BroadcastReceiver {
    private static final String TAG = "GoogleMarketReferrer";

    public static final String INSTALL_REFERRER_ACTION = "com.android.vending.INSTALL_REFERRER";
    private static final String REFERRER_KEY = "referrer";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!INSTALL_REFERRER_ACTION.equals(intent.getAction())) {
            return;
        }

        // Kept as received, still URL-encoded.
        String referrer = intent.getStringExtra("referrer");
        Log.d(TAG, "referrer: " + referrer);
        if (referrer == null) {
            return;
        }

        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString(REFERRER_KEY, referrer)
                .apply();
    }

    /**
     * Returns "" until a referrer has been received.
     */
    public static String getReferrerString(SharedPreferences preferences) {
        return preferences.getString(REFERRER_KEY, "");
    }
}
