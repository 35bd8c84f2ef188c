// Stand-in for the Kochava SDK's Feature tracker: logs and keeps its input and the events it is given.
package com.kochava.android.tracker;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Feature {
    private static final String TAG = "KochavaFeature";

    public static class INPUTITEMS {
        public static final String KOCHAVA_APP_ID = "kochava_app_id";
    }

    /** Test-readable record of what was given. */
    public static HashMap<String, Object> input;
    public static boolean debug = false;
    public static final List<EventParameters> events = new ArrayList<EventParameters>();

    public Feature(Context context, HashMap<String, Object> inputItems) {
        Log.d(TAG, "Feature " + inputItems);
        input = inputItems;
    }

    public static void enableDebug(boolean enabled) {
        debug = enabled;
    }

    public void eventStandard(EventParameters parameters) {
        Log.d(TAG, "eventStandard " + parameters);
        events.add(parameters);
    }
}
