/*
 * Broadcast receiver for push messages. It reads the channel and a JSON payload from the intent
 * extras. When the payload has an alert, it looks up the app's icon and name resources and passes
 * everything to PushReceiverCallbacks, with FGGameActivity as the activity to open. If the JSON
 * cannot be parsed, the failure is logged and the message is dropped.
 */
package com.quaratra.familyguy;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.util.Log;

import com.quaratra.griffin.PushReceiverCallbacks;

import org.json.JSONException;
import org.json.JSONObject;

public class ParseReceiver extends BroadcastReceiver
{
    public static final String TAG = "ParseReceiver";

    public ParseReceiver()
    {
        super();
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        try
        {
            String action = intent.getAction();
            String channel = intent.getExtras().getString("com.parse.Channel");
            // The data extra must be JSON object text; malformed text throws JSONException, which
            // the catch below logs.
            JSONObject json = new JSONObject(intent.getExtras().getString("com.parse.Data"));

            Log.d(TAG, "received action " + action + " on channel " + channel + " with extras:");
            String alert = json.getString("alert");            
            Log.d(TAG, alert);            
            if (alert != null)
            {
                String packageName  = context.getPackageName();
                Resources res = context.getResources();
                // Both resource ids are found by name in the app's package, and each is 0 if that
                // resource is missing.
                int iconid = res.getIdentifier("icon", "drawable", packageName);
                int titleid = res.getIdentifier("app_name", "string", packageName);
                PushReceiverCallbacks.onMessage(context, intent, iconid, titleid, FGGameActivity.class);
            }
        } 
        catch (JSONException e)
        {
            Log.d(TAG, "JSONException: " + e.getMessage());
        }
        
    }
}
