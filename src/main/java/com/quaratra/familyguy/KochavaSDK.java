/*
 * Reports in-app purchases to the Kochava tracker. configReady builds the static Feature from the
 * app id and the application context, and trackIAP sends a purchase event through it. configReady
 * must therefore run before any trackIAP call, or tracker is still null.
 */
package com.quaratra.familyguy;

import android.content.Context;

import com.kochava.android.tracker.EventParameters;
import com.kochava.android.tracker.EventType;
import com.kochava.android.tracker.Feature;
import com.quaratra.griffin.PlatformUtils;

import java.util.HashMap;

public class KochavaSDK {
	
	private static Feature tracker;
	
    public static void configReady(String appId) {
        	HashMap<String, Object> trackerInput = new HashMap<String, Object>();
            trackerInput.put(Feature.INPUTITEMS.KOCHAVA_APP_ID, appId);              /* Required.           Type:String    */
            trackerInput.put("request_attribution",true);                            /* To request attribution upon initialization */
            Context appContext = PlatformUtils.getActivity().getApplicationContext();
            tracker  = new Feature(appContext, trackerInput);
            // Tracker debug logging follows the app's own debug flag.
            Feature.enableDebug(PlatformUtils.isDebugMode);
    }
    
	public static void trackIAP(String sku, float price) {
	    	EventParameters purchaseEvent = new EventParameters(EventType.Purchase);
	        purchaseEvent.name(sku);
	        purchaseEvent.price(price);
	        tracker.eventStandard(purchaseEvent);
	}
}
