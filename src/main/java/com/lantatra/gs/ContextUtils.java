/*
 * Wraps the Android Context in a process-wide singleton that reads manifest meta-data, derives
 * device identifiers and loads the advertising ID on a background thread. The first call to get
 * fixes the Context and main activity class, and later calls ignore their arguments.
 * preloadAdvertisingId writes advertisingId and advertisingIdDisabled from its worker thread.
 * Until its listener fires, getAdvertisingId and isAdvertisingIdEnabled return the defaults: an
 * empty string and disabled. A missing required property or an unreadable manifest raises
 * RuntimeException through Extension.fail.
 */
package com.lantatra.gs;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

import com.lantatra.providermanager.JudiManager;
import com.lantatra.tools.Encrypt;

import java.lang.reflect.Method;

public class ContextUtils {
	
	/**
	 * Created lazily by get without synchronization, so the Context passed first is kept for the
	 * life of the process.
	 */
	private static ContextUtils instance;
	private final Context context;
	private final Bundle properties;
	private Class<?> mainActivityClass;
	
	private JudiManager judiManager = new JudiManager();
	
	private String advertisingId = "";
	/**
	 * Starts true so that isAdvertisingIdEnabled reports false until preloadAdvertisingId has read
	 * the real limit-ad-tracking flag.
	 */
	private boolean advertisingIdDisabled = true;
	
	/**
	 * Arguments are used only on the first call; a later call with another Context still returns
	 * the instance built with the first one.
	 */
	public static ContextUtils get(Context context, Class<?> mainActivityClass){
		if(instance==null){
			instance = new ContextUtils(context, mainActivityClass);
		}
		return instance;
	}
	
	private ContextUtils(Context context, Class<?> mainActivityClass){
		this.context = context;
		// Meta-data is read once here, so later changes are not seen. This must follow the context
		// assignment because readProperties uses it.
		this.properties = this.readProperties();
		this.mainActivityClass = mainActivityClass;
	}
	
	public Bundle getProperties(){
		return this.properties;
	}
	
	public String getProperty(String name){
		// Meta-data values may be ints, booleans or strings, and any non-null value is turned into
		// trimmed text, so an integer 42 comes back as "42".
		Object value = properties == null ? null : properties.get(name);
		if (value==null) return null;
		return String.valueOf(value).trim();
	}
	
	public boolean getBooleanProperty(String name){
		// Returns false when the key is absent or not stored as a boolean, as Bundle.getBoolean
		// does.
		return properties != null && properties.getBoolean(name);
	}
	
	public String getRequiredProperty(String name){
		String prop = getProperty(name);
		if (prop==null){
			// fail always throws, so this return only satisfies the compiler; a missing key stops
			// the caller with RuntimeException.
			return Extension.fail("Missing property %s",name);
		}
		return prop;
	}
	
	private Bundle readProperties(){
		PackageManager packageManager = context.getPackageManager();
		String packageName = context.getPackageName();
		try {
			ApplicationInfo app = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
			// metaData is null when the manifest declares no meta-data, and getProperty and
			// getBooleanProperty both allow for that.
			return app.metaData;
		} catch (PackageManager.NameNotFoundException e) {
			// should never happen
			return Extension.fail(e,"Error reading properties");
		}
	}
	
	public String getLegacyDeviceId() {
		return Settings.Secure.getString(this.context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}
	
	/**
	 * When Build.SERIAL is present, returns the SHA1 of the serial followed by ANDROID_ID. If the
	 * serial is null or hashing throws, it falls back to the raw ANDROID_ID.
	 */
	public String getDeviceId() {
		String androidId = getLegacyDeviceId();
		String serial = Build.SERIAL;
		if (serial!=null) {
			try {
				return Encrypt.SHA1(serial+androidId);
			} catch (Exception e) {
				// Can't calculate SHA1 value
				Extension.warn("Can't encrypt SHA1 value");
			}
		} 
		return androidId;
	}
	
	public interface AdvertisingIdListener {
		public void onFinished();
	}
	
	/**
	 * The Play services call blocks, so it runs on a new thread. Reflection avoids a compile-time
	 * dependency, and an absent library only produces a warning. The listener is called on that
	 * worker thread after both success and failure, once the fields have been written.
	 */
	public void preloadAdvertisingId(final AdvertisingIdListener listener){
        new Thread(new Runnable() {
            public void run() {
                try {
                    Class<?> advertisingIdClientClass = Class
                            .forName("com.google.android.gms.ads.identifier.AdvertisingIdClient");
                    Method getAdvertisingIdInfoMethod = advertisingIdClientClass
                            .getDeclaredMethod("getAdvertisingIdInfo",
                                    Context.class);
                    Object advertisingIdInfo = getAdvertisingIdInfoMethod
                            .invoke(null, context);
                    if (advertisingIdInfo != null) {
                        Class<?> advertisingIdInfoClass = advertisingIdInfo
                                .getClass();
                        Method getIdMethod = advertisingIdInfoClass
                                .getDeclaredMethod("getId");
                        advertisingId = (String) getIdMethod
                                .invoke(advertisingIdInfo);

                        Method isLATMethod = advertisingIdInfoClass
                                .getDeclaredMethod("isLimitAdTrackingEnabled");
                        // Unboxing a null result throws; the Throwable catch takes it, and
                        // advertisingIdDisabled keeps its previous value.
                        advertisingIdDisabled = (Boolean) isLATMethod
                                .invoke(advertisingIdInfo);
                        Extension.debug("advertisingId: %s",advertisingId);
                        Extension.debug("advertisingIdDisabled: %b",advertisingIdDisabled);
                    }
                } catch (IllegalArgumentException e){
                    // Not fatal: the listener is still notified below.
                    Extension.warn("Illegal Argument Exception. Cannot retrive Advertising Id. %s", e);
                } catch (Throwable e) {
                    // Not fatal: the listener is still notified below.
                    Extension.warn("Cannot retrive Advertising Id. %s", e);
                } 
                
                listener.onFinished();
            }
        }).start();
    }
	
	public String getAdvertisingId() {
		return this.advertisingId;
	}
	
	public boolean isAdvertisingIdEnabled(){
		return !this.advertisingIdDisabled;
	}
	
	public String getInstallVersion(){
		PackageManager packageManager = context.getPackageManager();
		String packageName = context.getPackageName();
		try {
			PackageInfo pkg = packageManager.getPackageInfo(packageName, 0);
			return pkg.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// never happens
			return null;
		}
	}
	
	public String getAppID(){
		return getRequiredProperty("SGNAppID");
	}
	
	public String getApplicationName(){
		int labelRes = context.getApplicationInfo().labelRes;
		return context.getString(labelRes);
	}

	/**
	 * Returns defaultValue only when the key is missing; a value that is present is returned
	 * trimmed, even if it is empty.
	 */
	public String getProperty(String key, String defaultValue) {
		String value = this.getProperty(key);
		if (value==null) {
			return defaultValue;
		}
		return value;
	}
	
	public int getDrawable(String key, String defaultValue){
		String drawableName = this.getProperty(key, defaultValue);
		// Resolves the name to a drawable id in this app's package; getIdentifier returns 0 when
		// no drawable has that name.
		return context.getResources().getIdentifier(drawableName, "drawable", context.getPackageName());
	}

	public Intent getLaunchIntent() {
		return new Intent(this.context, this.mainActivityClass);
	}
	
	public String getDeviceToken(){
		// Reads the token that PushMessagesHandler.register stores under the same file and key; it
		// is null until a token has been registered.
		SharedPreferences pref = context.getSharedPreferences("GCMInfo", Context.MODE_PRIVATE);
		return pref.getString("id", null);
	}

	public String getJudi() {
		// JudiManager caches the ID after its first lookup, and this instance lives as long as the
		// singleton.
		return judiManager.getID(context);
	}
}
