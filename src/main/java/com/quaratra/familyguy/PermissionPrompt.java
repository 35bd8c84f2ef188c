package com.quaratra.familyguy;

import android.content.res.Resources;

public class PermissionPrompt
{ 
	// In order of importance (most to least)
	public static final String Needed[] =
	{
	};
	/**
	 * Returns one rationale, read by resource name from the given package.
	 */
	public static String [] NeededRationales(Resources r, String packageName)
	{
		return new String[] {
			readString(r, packageName, "permission_phone_state")
	   };
	}
	public static String RequiredError(Resources r, String packageName)
	{
		return readString(r, packageName, "permission_required_error");
	}
	/**
	 * getIdentifier yields 0 for an unknown name, and getString then throws
	 * Resources.NotFoundException.
	 */
	private static String readString(Resources r, String packageName, String name)
	{
		return r.getString(r.getIdentifier(name, "string", packageName));
	}
}
