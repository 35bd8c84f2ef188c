/*
 * Settings screen that builds its preferences from an XML resource named "preferences", found by
 * name at run time in the app's own package.
 */
package com.quaratra.familyguy;

import android.os.Bundle;
import android.preference.PreferenceActivity;

//-------------------------------------------------------------------------------------------------
public final class FGPreferenceActivity extends PreferenceActivity
{
	
	@Override
	protected void onCreate (Bundle savedInstanceState)
	{		
		super.onCreate(savedInstanceState);
		
		String packageName 	= getApplicationContext().getPackageName();
		// The id is looked up by name rather than through a generated constant, and getIdentifier
		// gives 0 if no such resource exists.
		int preferencesId = getApplicationContext().getResources().getIdentifier( "preferences", "xml", packageName);
		
		addPreferencesFromResource(preferencesId);
	
	}
}
