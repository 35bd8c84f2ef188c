/*
 * Stores a push registration token in the private preferences file "GCMInfo" under the key "id",
 * where ContextUtils.getDeviceToken reads it back.
 */
package com.lantatra.gs;

import android.content.Context;
import android.content.SharedPreferences;

public class PushMessagesHandler {
	
	public static void register(Context context, String token) {
		Extension.debug("onRegistered %s",token);
		SharedPreferences pref = context.getSharedPreferences("GCMInfo", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		
		editor.putString("id", token);
		// commit writes synchronously, so the token is on disk when register returns.
		editor.commit();
	}
}
