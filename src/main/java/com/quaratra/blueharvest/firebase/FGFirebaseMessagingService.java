/*
 * Routes incoming Firebase Cloud Messaging traffic and token refreshes. A data payload whose
 * "origin" is "helpshift" goes to Helpshift's Core, and a "kochava" one carrying "referrer" is
 * replayed to ReferralCapture as an install-referrer intent; both stop there. Any other message
 * with a notification payload is shown through PlatformUtils, passing FGGameActivity.class. A
 * refreshed token reaches PushReceiverCallbacks when an activity exists; otherwise it is stored in
 * default shared preferences under "push_token".
 */
package com.quaratra.blueharvest.firebase;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.helpshift.Core;
import com.kochava.android.tracker.ReferralCapture;
import com.quaratra.familyguy.FGGameActivity;
import com.quaratra.griffin.PlatformUtils;
import com.quaratra.griffin.PushReceiverCallbacks;

public class FGFirebaseMessagingService extends FirebaseMessagingService
{
    private static final String TAG = "FGFirebaseMessaging";
    
    @Override
    public void onMessageReceived(final RemoteMessage remoteMessage)
    {
        final Context context = getApplicationContext();
        Log.d("FCM", "FCM Message from " + remoteMessage.getFrom());
        
        // Check if message contains a data payload.
        String origin = remoteMessage.getData().get("origin");
        // Messages with no "origin" key skip straight to notification handling.
        if (origin != null) {
            if (origin.equals("helpshift")) {
                Core.handlePush(context, remoteMessage.getData());
                
                return;
            }
            
            // A kochava message without "referrer" does not return, so it falls through to the
            // notification check.
            if (origin.equals("kochava")) {
                if (remoteMessage.getData().containsKey("referrer")) {
                    // The intent mimics the Play Store install-referrer broadcast, so
                    // ReferralCapture handles it as if it had received that broadcast.
                    Intent intent = new Intent();
                    intent.setAction("com.android.vending.INSTALL_REFERRER");
                    intent.putExtra("referrer", remoteMessage.getData().get("referrer"));
                    new ReferralCapture().onReceive(context, intent);
                    return;
                }
            }
        }
        
        // Check if message contains a notification payload.
        RemoteMessage.Notification notification = remoteMessage.getNotification();
        if (notification != null) {
            String iconName = "ic_stat_notify";
            // getIdentifier returns 0 when no drawable of that name exists, and that 0 is passed
            // on unchanged as "iconid".
            int resId = context.getResources().getIdentifier(iconName, "drawable", context.getPackageName());
            
            Bundle parameters = new Bundle();
            parameters.putString("message", notification.getBody());
            parameters.putString("title", notification.getTitle());
            parameters.putInt("iconid", resId);
            PlatformUtils.showNotification(context, parameters, FGGameActivity.class);
        }
    }
    
    @Override
    public void onNewToken(String token) {
        final Context context = getApplicationContext();
        Log.d(TAG, "Refreshed token: " + token);
        
        // With no activity to notify, the token is persisted instead. commit() writes
        // synchronously.
        if(PlatformUtils.getActivity() != null) {
            PushReceiverCallbacks.onRegistered(context, token);
        } else {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            prefs.edit().putString("push_token", token).commit();
        }
    }
}
