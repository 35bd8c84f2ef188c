/*
 * Handles push callbacks: a message with a payload becomes a local notification, and a new
 * registration token is saved to default shared preferences on a background thread before being
 * passed on to PlatformUtils. Unregistering clears the stored token and registration entries the
 * same way, and errors are only logged.
 */
package com.quaratra.griffin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;

public class PushReceiverCallbacks {

    public static void onMessage(Context context, Intent input, int iconid, int titleid, Class<? extends Activity> mainActivityClass) {

    	String message = input.getStringExtra("payload");
        // Messages without a payload show nothing; since the payload extra was found, getExtras
        // returns a bundle here.
        if (message != null) {
            String title = context.getString(titleid);
            Bundle values = input.getExtras();
            // The intent's own extras are reused, with message, title and icon id added for
            // showNotification.
            values.putString("message", message);
            values.putString("title", title);
            values.putInt("iconid", iconid);
            PlatformUtils.showNotification(context, values, mainActivityClass);
        }
    }

    public static void onRegistered(final Context context, final String push_registration_id) {
        AsyncTask<Void, Void, Void> asyncTask = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                // Store the token
                final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
                
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("push_token", push_registration_id);
                // commit writes synchronously, which is why this runs in doInBackground; the token
                // is stored before it is passed on.
                editor.commit();
                PlatformUtils.onPushRegistration(push_registration_id);
                return null;
            }

        };
        asyncTask.execute();

    }

    public static void onUnregistered(final Context context) {
        AsyncTask<Void, Void, Void> asyncTask = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
                SharedPreferences.Editor editor = prefs.edit();
                // A null value removes the key, so both entries are dropped; the registration
                // entry is cleared even though this class never writes it.
                editor.putString("push_token", null);
                editor.putString("push_registration", null);
                editor.commit();
                return null;
            }

        };
        asyncTask.execute();
    }
    
    public static void onError(Context context, final String error_message) {
        Log.w("PushReceiver: onError:", error_message);
    }        
}
