// Stand-in for Firebase Messaging's FirebaseMessagingService: a plain Service whose callbacks a test calls.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

public class FirebaseMessagingService extends Service {
    private static final String TAG = "FirebaseMessaging";

    public void onMessageReceived(RemoteMessage message) {
        Log.d(TAG, "onMessageReceived from " + message.getFrom());
    }

    public void onNewToken(String token) {
        Log.d(TAG, "onNewToken " + token);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
