// Stand-in for the Facebook SDK's AppEventsLogger: logs each event and keeps it in a list.
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class AppEventsLogger {
    private static final String TAG = "AppEventsLogger";

    /** Every call received, as text ("activateApp ...", "logEvent name [value] params"), for tests to read. */
    public static final List<String> events = new ArrayList<String>();

    public static void activateApp(Context context, String applicationId) {
        record("activateApp " + applicationId);
    }

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public void logEvent(String eventName, Bundle parameters) {
        record("logEvent " + eventName + " " + parameters);
    }

    public void logEvent(String eventName, double valueToSum, Bundle parameters) {
        record("logEvent " + eventName + " " + valueToSum + " " + parameters);
    }

    private static void record(String entry) {
        Log.d(TAG, entry);
        events.add(entry);
    }
}
