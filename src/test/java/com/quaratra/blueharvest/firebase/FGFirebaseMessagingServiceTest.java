/*
 * Tests how FGFirebaseMessagingService routes pushes and handles tokens. Pushes with origin
 * "helpshift" go to the Helpshift Core stub, and kochava pushes carrying a referrer go to
 * ReferralCapture. A kochava push without one posts a notification built from the message's title
 * and body. A new token is stored as "push_token" in the default preferences and reaches the
 * engine only while a game is running; onUnregistered removes it. setUp clears the stubs and
 * PlatformUtils statics, then creates a fresh service.
 */
package com.quaratra.blueharvest.firebase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.google.firebase.messaging.RemoteMessage;
import com.helpshift.Core;
import com.kochava.android.tracker.ReferralCapture;
import com.quaratra.familyguy.StartGame;
import com.quaratra.griffin.PlatformUtils;
import com.quaratra.griffin.PushReceiverCallbacks;

import engine.Engine;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FGFirebaseMessagingServiceTest {

    private FGFirebaseMessagingService service;
    private SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        Engine.reset();
        Core.pushes.clear();
        ReferralCapture.referrers.clear();
        // No game screen has started in this test yet; earlier tests' preferences are gone.
        for (String name : new String[] {"initialActivity", "preferences"}) {
            // These fields are private statics, hence the reflection; nulling them means no
            // earlier activity or preferences object carries over into this test.
            java.lang.reflect.Field field = PlatformUtils.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
        service = Robolectric.buildService(FGFirebaseMessagingService.class).create().get();
        prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /**
     * Builds a map from alternating keys and values, e.g. ("origin", "kochava", "referrer",
     * "utm=x") gives {origin=kochava, referrer=utm=x}. An odd count throws on pairs[i + 1].
     */
    private static Map<String, String> data(String... pairs) {
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) map.put(pairs[i], pairs[i + 1]);
        return map;
    }

    @Test
    public void pushesGoToSupportToReferrerCaptureOrToANotification() {
        RemoteMessage.Notification payload = new RemoteMessage.Notification("Hello", "Body");
        service.onMessageReceived(new RemoteMessage("fcm", data("origin", "helpshift", "issue_id", "7"), payload));
        service.onMessageReceived(new RemoteMessage("fcm", data("origin", "kochava", "referrer", "utm=x"), payload));
        assertEquals("7", Core.pushes.get(0).get("issue_id"));
        assertEquals(Arrays.asList("utm=x"), ReferralCapture.referrers);
        NotificationManager nm = service.getSystemService(NotificationManager.class);
        // Neither routed push posted a notification.
        assertEquals(0, shadowOf(nm).getAllNotifications().size());

        // A kochava push with no referrer falls through to a visible notification.
        service.onMessageReceived(new RemoteMessage("fcm", data("origin", "kochava"), payload));
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("Hello", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Body", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The icon is looked up by name; 0 would mean the drawable does not exist, so that is
        // ruled out before the comparison.
        int icon = service.getResources().getIdentifier("ic_stat_notify", "drawable", service.getPackageName());
        assertTrue(icon != 0);
        assertEquals(icon, n.getSmallIcon().getResId());
    }

    @Test
    public void newTokenIsStoredAndReachesARunningGameAndUnregisteringRemovesIt() throws Exception {
        service.onNewToken("t1");
        assertEquals("t1", prefs.getString("push_token", null));
        // Waits 300 ms so that any asynchronous forwarding would have happened before asserting
        // that nothing reached the engine.
        Thread.sleep(300);
        assertFalse(Engine.calls().toString().contains("onPushRegistration"));

        StartGame.launch();
        service.onNewToken("t2");
        // With a game now running, the token is forwarded asynchronously, so the test polls for
        // it.
        waitFor(() -> Engine.calls().contains("PlatformUtils.onPushRegistration(t2)"));
        assertEquals("t2", prefs.getString("push_token", null));

        PushReceiverCallbacks.onUnregistered(service);
        waitFor(() -> !prefs.contains("push_token"));
    }

    /**
     * Polls up to 100 times, draining the main looper and sleeping 50 ms each time (about 5
     * seconds), then asserts once more so a timeout fails the test.
     */
    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(done.getAsBoolean());
    }
}
