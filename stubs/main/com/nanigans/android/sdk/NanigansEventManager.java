// Stand-in for the Nanigans SDK's NanigansEventManager: logs and keeps what it is given.
package com.nanigans.android.sdk;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class NanigansEventManager {
    private static final String TAG = "NanigansEventManager";
    private static NanigansEventManager instance;

    /** Test-readable record of what was given. */
    public static boolean debug = false;
    public static boolean created = false;
    public static String fbAppId;
    public static int nanAppId;
    public static String userId;
    /** "launch" and "purchase revenue sku quantity" entries, in order. */
    public static final List<String> events = new ArrayList<String>();

    public static synchronized NanigansEventManager getInstance() {
        if (instance == null) {
            instance = new NanigansEventManager();
        }
        return instance;
    }

    public void setDebug(boolean enabled) {
        debug = enabled;
    }

    public void onApplicationCreate(Context context, String facebookAppId, int appId) {
        Log.d(TAG, "onApplicationCreate fbAppId=" + facebookAppId + " appId=" + appId);
        created = true;
        fbAppId = facebookAppId;
        nanAppId = appId;
    }

    public void onDestroy() {
        Log.d(TAG, "onDestroy");
        created = false;
    }

    public void trackAppLaunch() {
        Log.d(TAG, "trackAppLaunch");
        events.add("launch");
    }

    public void setUserId(String id) {
        Log.d(TAG, "setUserId " + id);
        userId = id;
    }

    public void trackPurchase(double revenue, String sku, double quantity) {
        String entry = "purchase " + revenue + " " + sku + " " + quantity;
        Log.d(TAG, "trackPurchase " + entry);
        events.add(entry);
    }
}
