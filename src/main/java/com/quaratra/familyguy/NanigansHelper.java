/*
 * Static wrapper around the Nanigans event manager singleton. initNanigans registers the app ids
 * and records a launch, and it must run before the other calls. setUserId and trackPurchase
 * forward to that same instance, and shutdownNanigans ends it. Each call logs under one tag.
 */
package com.quaratra.familyguy;

import android.content.Context;
import android.util.Log;

import com.nanigans.android.sdk.NanigansEventManager;
import com.quaratra.griffin.PlatformUtils;

public class NanigansHelper {

	private static final String LOG_TAG = "NanigansHelper";

	private static final String FB_APP_ID = "YOUR_FACEBOOK_APP_ID";
	private static final int NAN_APP_ID = 82173;

	public static void initNanigans(final Context context) {
		Log.d(LOG_TAG, "Initializing Nanigans!");

		// SDK debug mode follows the platform debug flag, and it is switched on before
		// onApplicationCreate so that setup is covered too.
		if (PlatformUtils.isDebugMode) {
			NanigansEventManager.getInstance().setDebug(true);
		}

		// Initialize Nanigans SDK - do this first before doing anything else
		// with the SDK
		NanigansEventManager.getInstance().onApplicationCreate(context, FB_APP_ID, NAN_APP_ID);
		NanigansEventManager.getInstance().trackAppLaunch();
	}

	public static void shutdownNanigans() {
		Log.d(LOG_TAG, "Shutting down Nanigans!");

		// Shut down Nanigans SDK
		NanigansEventManager.getInstance().onDestroy();
	}

	public static void setUserId(final String userId) {
		Log.d(LOG_TAG, "Setting Nanigans user ID to " + userId);
		NanigansEventManager.getInstance().setUserId(userId);
	}

	public static void trackPurchase(final String sku, float revenue) {
		Log.d(LOG_TAG, "Nanigans logging purchase of sku: " + sku + " with value: " + revenue);
		// The float revenue is passed where the SDK takes it, with the sku, and the trailing 1.0
		// is the same for every purchase.
		NanigansEventManager.getInstance().trackPurchase(revenue, sku, 1.0);
	}

}
