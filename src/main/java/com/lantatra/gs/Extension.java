/*
 * Logging helpers under the tag "ANE". fail logs at error level and always throws
 * RuntimeException, warn logs at warning level, and debug logs only while the static debug flag is
 * set.
 */
package com.lantatra.gs;

import android.util.Log;

public class Extension {
	
	/**
	 * Shared across the process and starts true, so debug output stays on until setDebug(false).
	 */
	private static boolean debug = true;
	
	/**
	 * The generic return type lets callers write return fail(...) in a method of any return type,
	 * even though it never returns.
	 */
	public static <T> T fail(String format, Object ...args){
		String msg = String.format(format, args);
		Log.e("ANE",msg);
		throw new RuntimeException(msg);
	}



	public static <T> T fail(Throwable t, String format, Object ...args){
		String msg = String.format(format, args);
		Log.e("ANE", msg, t);
		throw new RuntimeException(msg, t);
	}
	
	public static void warn(String format, Object ...args){
		String msg = String.format(format, args);
		Log.w("ANE",msg);
	}
	
	public static void warn(Throwable t, String format, Object ...args){
		String msg = String.format(format, args);
		Log.w("ANE",msg,t);
	}

	public static void debug(String format, Object ...args){
		if(debug){
			String msg = String.format(format, args);
			Log.d("ANE", msg);
		}
	}
	
	public void dispose() {
	}
	
	public void initialize() {
	}
	
	public static boolean isDebug(){
		return debug;
	}

	public static void setDebug(boolean value) {
		debug = value;
	}

}
