/*
 * Wraps the Tapjoy SDK for the native game. A lazily created singleton connects with the player's
 * user id, or only sets the id if already connected. After either succeeds it builds one
 * placement, named by the native side, and requests its content. Native code calls initWithUserId
 * first, polls offerwallIsAvailable, then calls showOfferwall. Show and dismiss events reach
 * native code on the UI thread.
 */
package com.quaratra.familyguy;

import android.util.Log;

import com.tapjoy.TJActionRequest;
import com.tapjoy.TJConnectListener;
import com.tapjoy.TJError;
import com.tapjoy.TJPlacement;
import com.tapjoy.TJPlacementListener;
import com.tapjoy.TJSetUserIDListener;
import com.tapjoy.Tapjoy;
import com.quaratra.griffin.PlatformUtils;

import java.util.Hashtable;

public class PlatformTapjoy
{
	private static final String TAG = "PlatformTapjoy";
	/**
	 * Created on the first shared() call; every static entry point goes through this instance.
	 */
	private static PlatformTapjoy shared;
	
	private boolean userInitialized = false;
	private TJPlacement placement = null;
	
	/**
	 * Implemented natively; the placement listener invokes these on the UI thread.
	 */
	public static native void onOfferwallClosed();
	public static native void onOfferwallOpened();
	public static native String getPlacementName();
	
	private PlatformTapjoy()
	{
		if (PlatformUtils.isDebugMode)
			Tapjoy.setDebugEnabled(true);
	}
	
	public static PlatformTapjoy shared()
	{
		if (shared == null)
		{
			shared = new PlatformTapjoy();
		}
		
		return shared;
	}
	
	public static void showOfferwall(String placementName)
	{
		// Shows the placement stored by updatePlacement; the name argument plays no part in what
		// is displayed.
		shared().placement.showContent();
	}
	
	private void doInitWithUserId(final String userId)
	{
		Log.d(TAG, "Initializing Tapjoy with user id = " + userId);
		
		// Clearing it keeps offerwallIsAvailable false until updatePlacement builds a placement
		// for this user.
		placement = null;
		
		// Look for the Tapjoy connection. If none, establish a connection
		if(Tapjoy.isConnected())
		{
			// Already connected, so only the user id changes; the placement is rebuilt once the
			// SDK confirms.
			Tapjoy.setUserID(userId, new TJSetUserIDListener()
			{
				@Override
				public void onSetUserIDSuccess()
				{
					shared().updatePlacement();
				}
				
				@Override
				public void onSetUserIDFailure(String error)
				{
					Log.e(TAG, "Failed to set Tapjoy user id. Reason = " + error);
				}
			});
		}
		else
		{
			// The user id goes in as a connect option, so it is applied as part of connecting.
			final Hashtable<String, Object> connectFlags = new Hashtable<String, Object>()
			{
				{
					put("TJC_OPTION_USER_ID", userId);
				}
			};
			
			if(PlatformUtils.isDebugMode)
			{
				connectFlags.put("TJC_OPTION_ENABLE_LOGGING", "true");
			}
			
			Tapjoy.connect(PlatformUtils.getActivity().getApplicationContext(), "YOUR_TAPJOY_SDK_KEY", connectFlags, new TJConnectListener()
			{
				@Override
				public void onConnectSuccess()
				{
					shared().updatePlacement();
				}
				
				@Override
				public void onConnectFailure()
				{
					Log.d(TAG, "Failed to connect.");
				}
			});
		}
	}
	
	private void updatePlacement()
	{
		// Nothing can be built before the SDK is connected.
		if(!Tapjoy.isConnected())
		{
			return;
		}

		// Builds only when absent, so a later callback never replaces a live placement.
		if (placement == null)
		{
			placement = new TJPlacement(PlatformUtils.getActivity().getApplicationContext(), getPlacementName(),
										new TJPlacementListener()
			{
				@Override
				public void onRequestSuccess(TJPlacement placement)
				{
					Log.d(TAG, "placement=" + placement.getName());
				}
				
				@Override
				public void onRequestFailure(TJPlacement placement, TJError error)
				{
					Log.d(TAG, "placement=" + placement.getName() + ", reason=" + error);
				}
				
				@Override
				public void onContentReady(TJPlacement placement)
				{
					Log.d(TAG, "placement=" + placement.getName() + ", available=" + placement.isContentAvailable());
				}
				
				@Override
				public void onContentShow(TJPlacement placement)
				{
					PlatformUtils.getActivity().runOnUiThread(new Runnable()
					{
						public void run()
						{
							onOfferwallOpened();
						}});
					// Loads the next content right after showing, so the offerwall can be ready
					// again after dismissal.
					shared().placement.requestContent();
				}
				
				@Override
				public void onContentDismiss(TJPlacement placement)
				{
					PlatformUtils.getActivity().runOnUiThread(new Runnable()
					{
						public void run()
						{
							onOfferwallClosed();
						}});
				}
				
				@Override
				public void onPurchaseRequest(TJPlacement placement, TJActionRequest request, String productId)
				{
				}
				
				@Override
				public void onRewardRequest(TJPlacement placement, TJActionRequest request, String itemId, int quantity)
				{
				}
				
				@Override
				public void onClick(TJPlacement placement)
				{
				}
			});
			
			placement.requestContent();
		}
	}
	
	static public void initWithUserId(String userId)
	{
		shared().doInitWithUserId(userId);
	}
	
	static public boolean offerwallIsAvailable()
	{
		// The null check comes first because placement is null until a connect or user-id callback
		// succeeds.
		return shared().placement != null && shared().placement.isContentReady() && shared().placement.isContentAvailable();
	}
}
