package org.cocos2dx.lib;

import android.content.Context;
import android.os.Vibrator;

public class Cocos2dxVibrate {
	
    private Context mContext;    

    /**
     * Constructor.
     * 
     * @param context Context used to obtain the vibrator service.
     */
	public Cocos2dxVibrate(Context context) {
		this.mContext = context;
	}

	/**
	 * vibrate
	 * 
	 * @param milliseconds milliseconds.
	 */    
	public void vibrate(long milliseconds) {
		// The service is looked up on every call rather than kept; Android requires the VIBRATE
		// permission.
		Vibrator vibrator = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);  
    vibrator.vibrate(milliseconds);  
	}

	/**
	 * vibrateWithPattern
	 * 
	 * @param pattern Durations in milliseconds, alternating off and on
	 * @param repeat Index into pattern at which to repeat, or -1 for no repeat
	 */    
	public void vibrateWithPattern(long[] pattern, int repeat) {
		Vibrator vibrator = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE); 
		// A repeat index of 0 or more loops the pattern until cancelVibrate is called; -1 plays it
		// once.
		vibrator.vibrate(pattern, repeat);
	}

	/**
	 * cancelVibrate
	 */    
	public void cancelVibrate() {
		Vibrator vibrator = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
		vibrator.cancel();
	}
}
