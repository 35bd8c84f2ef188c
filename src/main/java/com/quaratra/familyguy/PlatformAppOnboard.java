/*
 * Inactive presentation provider: a lazily created singleton whose initialize does nothing, and
 * whose availability and show checks always return false. The two native callbacks are declared
 * for the engine.
 */
package com.quaratra.familyguy;

import android.app.Activity;

public class PlatformAppOnboard
{	
	private static final String TAG 	= "PlatformAppOnboard";
	private static PlatformAppOnboard shared = null;
  private static final String ZONE_ID = "27017C08D";

	public static PlatformAppOnboard shared()
	{	
		if(null == shared)
		{ 
			shared = new PlatformAppOnboard();
			
		}		
		return shared;
	}
	
  public void initialize(Activity activity) {
   
  }
  public static boolean isAvailable() 
  {
    return false;
  }
	
  /**
   * Nothing is shown, so this path never triggers onPresentationBegan or onPresentationEnded.
   */
  public static boolean showPresentation() 
	{
		return false;
	}
  	
	public static native void	onPresentationBegan();
	public static native void	onPresentationEnded(boolean success);
}
