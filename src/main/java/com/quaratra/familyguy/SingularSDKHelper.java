/*
 * Static wrappers forward lifecycle, user identity and event calls to the Singular SDK, logging
 * each call at debug level first. initSingular passes the application context and
 * PlatformUtils.isDebugMode to Singular.initialize. The other methods keep no state of their own
 * and hand their arguments straight to Singular.
 */
package com.quaratra.familyguy;

import android.content.Context;
import android.util.Log;

import com.quaratra.griffin.PlatformUtils;

import net.singular.sdk.Singular;

public class SingularSDKHelper {
    private static final String LOG_TAG = "SingularSDKHelper";

    public static void initSingular(Context applicationContext) {
        Log.d(LOG_TAG, "Initializing Singular!");
        boolean debug = PlatformUtils.isDebugMode;
        Singular.initialize( applicationContext, debug);
    }

    public static void onPause() {
        Singular.onPause();
    }

    public static void onResume() {
        Singular.onResume();
    }


    public static void setUserId(String userId) {
        Log.d(LOG_TAG, "Setting Singular user ID to " + userId);
        Singular.setCustomUserId(userId);
    }

    public static void trackPurchase(String productId, float valueUSD) {
        Log.d(LOG_TAG, "Singular logging purchase of sku: " + productId + " with value: " + valueUSD);
        // The count is fixed at 1 and the currency at "USD", so valueUSD must already be in US
        // dollars; trackPurchase("gems", 4.99f) records one unit at 4.99 USD.
        Singular.trackRevenue(productId, 1, valueUSD, "USD");
    }

    public static void trackFinishTutorial(String tutorialId) {
        Log.d(LOG_TAG, "Singular logging finished tutorial: " + tutorialId);
        // The tutorial id itself is sent as the event name, with no extra attributes.
        Singular.trackEvent(tutorialId);
    }

    public static void trackCanStartEvent(String eventIdToCompleteForEvent) {
        Log.d(LOG_TAG, "Singular logging finished event [" + eventIdToCompleteForEvent + "] to unlock Event");
        Singular.trackEvent(eventIdToCompleteForEvent);
    }

    public static void testEvent(String testEventId, String testAttribute) {
        Log.d(LOG_TAG, "Singular event test: EventId: " + testEventId + ", Attribute: " + testAttribute);
        // Unlike the other tracking calls, this one passes an attribute alongside the event name.
        Singular.trackEvent(testEventId, testAttribute);
    }
}
