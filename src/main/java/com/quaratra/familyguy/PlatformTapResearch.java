/*
 * Survey-wall bridge with no active provider: the lifecycle, setup and show methods are empty,
 * isSurveyAvailable always returns false, and setupPlacement reports completion to native code at
 * once. Native methods supply the app and placement ids and receive the wall-closed and reward
 * callbacks.
 */
package com.quaratra.familyguy;

public class PlatformTapResearch {
	
	private static final String TAG = "PlatformTapResearch";
	
	private static PlatformTapResearch shared = null;
	private static boolean sdkReady = false;
	private static String placementId = "earn-center";
	
	
	public static PlatformTapResearch shared()
	{	
		if(null == shared)
		{ 			
			shared = new PlatformTapResearch();		
		}		
		return shared;
	}
	
	public static void onResume()
	{
	
	}
	
	public static void onPause()
	{
		
	}
	
	public static void onCreate()
	{
	}
	
	public static void initialize(String appId)
	{

	}
	
	public static void setupPlacement()
	{
		// Completion is reported synchronously, with no placement actually set up.
		onTapResearchPlacementSetupComplete();
	}
	
	public static void setUserIdentifier(String ident)
	{
		
	}
	
	public static boolean isSurveyAvailable()
	{
		return false;
	}

	public static void showSurveyWall()
	{

	}
	
	public static native String getAppId();
	public static native String getPlacementId();
	
	public native static void onTapResearchPlacementSetupComplete();
	public native static void onTapResearchSurveyWallClosed();
	public native static void onTapResearchReceivedReward(int points, String message);
}
