/*
 * Sends Parse push broadcasts to the app and checks the notification they produce. Data without an
 * "alert" posts nothing. Data with one posts a notification titled with the app_name string and
 * texted with the intent's "payload" extra. The preferences static is nulled first so that no
 * earlier test's preferences carry over.
 */
package com.quaratra.familyguy;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.quaratra.griffin.PlatformUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ParseReceiverTest {

    @Before
    public void forgetEarlierTestsPreferences() throws Exception {
        java.lang.reflect.Field field = PlatformUtils.class.getDeclaredField("preferences");
        field.setAccessible(true);
        field.set(null, null);
    }

    private static Intent push(String data) {
        // Addressed to this app's package so that its own receiver gets the broadcast.
        return new Intent("com.parse.push.intent.RECEIVE")
                .setPackage(RuntimeEnvironment.getApplication().getPackageName())
                .putExtra("com.parse.Data", data).putExtra("payload", "Come back");
    }

    @Test
    public void parsePushWithAlertShowsAppNamedNotificationAndWithoutAlertNothing() {
        Context app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(push("{\"title\":\"x\"}"));
        // Draining the main looper runs the receiver before the notification count is checked.
        shadowOf(Looper.getMainLooper()).idle();
        NotificationManager nm = app.getSystemService(NotificationManager.class);
        assertEquals(0, shadowOf(nm).getAllNotifications().size());

        app.sendBroadcast(push("{\"alert\":\"Hi\"}"));
        shadowOf(Looper.getMainLooper()).idle();
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        assertEquals(app.getString(app.getResources().getIdentifier("app_name", "string", app.getPackageName())), n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        // The text comes from the "payload" extra, not from the alert's "Hi".
        assertEquals("Come back", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }
}
