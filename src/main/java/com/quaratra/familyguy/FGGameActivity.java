/*
 * Game activity that adds nothing to creation beyond its base class, and passes every touch event
 * to the SafeDK touch detector before normal dispatch.
 */
package com.quaratra.familyguy;

import android.os.Bundle;
import android.view.MotionEvent;

import com.safedk.android.analytics.brandsafety.DetectTouchUtils;

//-------------------------------------------------------------------------------------------------
public class FGGameActivity extends FGBaseGameActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{

		super.onCreate(savedInstanceState);
	
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// adding the call safedk
		DetectTouchUtils.activityOnTouch("org.coco2dx", event);
		//call the original event
		return super.dispatchTouchEvent(event);
	}
}
