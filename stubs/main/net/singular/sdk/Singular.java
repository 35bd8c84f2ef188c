// Stand-in for the Singular SDK's Singular entry point: logs and keeps what it is given.
package net.singular.sdk;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Singular {
    private static final String TAG = "Singular";

    /** Test-readable record of what was given. */
    public static boolean initialized = false;
    public static boolean debug = false;
    public static boolean resumed = false;
    public static String customUserId;
    /** "name" or "name [attributes]" per event. */
    public static final List<String> events = new ArrayList<String>();
    /** "productId quantity price currency" per revenue event. */
    public static final List<String> revenues = new ArrayList<String>();

    public static void initialize(Context context, boolean debugMode) {
        Log.d(TAG, "initialize debug=" + debugMode);
        initialized = true;
        debug = debugMode;
    }

    public static void onResume() {
        Log.d(TAG, "onResume");
        resumed = true;
    }

    public static void onPause() {
        Log.d(TAG, "onPause");
        resumed = false;
    }

    public static void setCustomUserId(String userId) {
        Log.d(TAG, "setCustomUserId " + userId);
        customUserId = userId;
    }

    public static void trackRevenue(String productId, int quantity, double price, String currency) {
        String entry = productId + " " + quantity + " " + price + " " + currency;
        Log.d(TAG, "trackRevenue " + entry);
        revenues.add(entry);
    }

    public static void trackEvent(String name, String... attributes) {
        String entry = attributes.length == 0 ? name : name + " " + Arrays.toString(attributes);
        Log.d(TAG, "trackEvent " + entry);
        events.add(entry);
    }
}
