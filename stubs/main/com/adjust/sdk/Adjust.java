// Stand-in for the Adjust SDK's Adjust entry point: logs and keeps what it is given.
package com.adjust.sdk;

import android.util.Log;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Adjust {
    private static final String TAG = "Adjust";

    /** Test-readable record of what was given. */
    public static AdjustConfig config;
    public static final Map<String, String> globalCallbackParameters = new LinkedHashMap<String, String>();
    public static final List<AdjustEvent> events = new ArrayList<AdjustEvent>();
    public static boolean resumed = false;

    public static void initSdk(AdjustConfig adjustConfig) {
        Log.d(TAG, "initSdk " + adjustConfig);
        config = adjustConfig;
    }

    public static void addGlobalCallbackParameter(String key, String value) {
        Log.d(TAG, "addGlobalCallbackParameter " + key + "=" + value);
        globalCallbackParameters.put(key, value);
    }

    /**
     * Events are only logged and kept in the list; nothing is sent to Adjust's servers, as the
     * real SDK does.
     */
    public static void trackEvent(AdjustEvent event) {
        Log.d(TAG, "trackEvent " + event);
        events.add(event);
    }

    public static void onResume() {
        Log.d(TAG, "onResume");
        resumed = true;
    }

    public static void onPause() {
        Log.d(TAG, "onPause");
        resumed = false;
    }
}
