/*
 * Static bridge to the Adjust SDK. onCreate picks sandbox and verbose logging in debug builds, or
 * production and assert-only logging otherwise, starts the SDK, then attaches three device
 * identifiers as global callback parameters. onPause and onResume forward lifecycle events. The
 * two track methods send either a plain event or a revenue event by event token.
 */
package com.quaratra.familyguy;

import android.content.Context;
import android.provider.Settings;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEvent;
import com.adjust.sdk.LogLevel;
import com.lantatra.providermanager.JudiManager;
import com.quaratra.griffin.PlatformUtils;

public class PlatformAdjustSDK {

	private static final String LOG_TAG = "PlatformAdjustSDK";

	public static void onCreate(Context context) {
		String environment = PlatformUtils.isDebugMode ? AdjustConfig.ENVIRONMENT_SANDBOX : AdjustConfig.ENVIRONMENT_PRODUCTION;
		// Initialize Adjust.com
		AdjustConfig adjConfig = new AdjustConfig(context, "YOUR_ADJUST_APP_TOKEN", environment);

		if (PlatformUtils.isDebugMode) {
			adjConfig.setLogLevel(LogLevel.VERBOSE);
		} else {
			adjConfig.setLogLevel(LogLevel.ASSERT);
		}

		// The global parameters are added after initSdk, and from then on every callback carries
		// the judi id, the Android ID and the early device id.
		Adjust.initSdk(adjConfig);

		// Tracing android_id to trace duplicate installs
		final String alternativeDeviceId = Settings.Secure.getString(context.getContentResolver(),
				Settings.Secure.ANDROID_ID);

		// Tracing judi_id to trace duplicate installs
		JudiManager judiman = new JudiManager();
		final String alternativeJudiDeviceId = judiman.getID(context);

		// add these IDs to each adjust callback from the start
		Adjust.addGlobalCallbackParameter("judi", alternativeJudiDeviceId);
		Adjust.addGlobalCallbackParameter("jc_android_id", alternativeDeviceId);
		Adjust.addGlobalCallbackParameter("tc_device_id", PlatformUtils.getDeviceIdEarly(context));
	}

	public static void onPause() {
		Adjust.onPause();
	}

	public static void onResume() {
		Adjust.onResume();
	}

	public static void trackEventWithId(String eventId) {
		AdjustEvent adjEvent = new AdjustEvent(eventId);
		Adjust.trackEvent(adjEvent);
	}

	public static void trackIAP(final String eventId, float price) {
		AdjustEvent adjEvent = new AdjustEvent(eventId);
		// The price is sent as given in US dollars; for example, trackIAP(token, 4.99f) reports
		// 4.99 USD whatever currency the player paid in.
		adjEvent.setRevenue(price, "USD"); // NOTE: hardcoded currency
		Adjust.trackEvent(adjEvent);
	}

}
