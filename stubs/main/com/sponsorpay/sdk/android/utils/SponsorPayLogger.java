// Stand-in for the SponsorPay SDK's SponsorPayLogger: android.util.Log behind an on/off switch.
package com.sponsorpay.sdk.android.utils;

import android.util.Log;

public class SponsorPayLogger {
    private static boolean logging = false;

    public static void enableLogging(boolean enabled) {
        logging = enabled;
    }

    public static void e(String tag, String message) {
        if (logging) {
            Log.e(tag, message);
        }
    }
}
