package com.quaratra.griffin;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

/**
 * Receives the alarms set by PlatformUtils.scheduleLocalNotification and shows the notification,
 * opening the activity whose class name is in the "activity" extra.
 */
public class NotificationAlarmReceiver extends BroadcastReceiver {
    private static final String TAG = "NotificationAlarm";

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle extras = intent.getExtras();
        if (extras == null) {
            return;
        }

        String activityName = extras.getString("activity");
        try {
            Class<? extends Activity> launchActivity =
                    Class.forName(activityName).asSubclass(Activity.class);
            PlatformUtils.showNotification(context, extras, launchActivity);
        } catch (ClassNotFoundException e) {
            Log.e(TAG, "No activity class " + activityName);
        }
    }
}
