/*
 * Schedules local notifications through PlatformUtils, fires the resulting AlarmManager alarms by
 * hand, and checks what the NotificationManager then shows. It also checks what a notification's
 * tap intent opens and how clearing removes both alarms and shown notifications. start keeps
 * shadows of the launched game's alarm and notification managers for later inspection. The first
 * test rebuilds the game activity from the tap intent to check that the launch action and
 * notification id reach the engine exactly once.
 */
package com.quaratra.griffin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;

import com.quaratra.familyguy.FGGameActivity;
import com.quaratra.familyguy.StartGame;

import engine.Engine;

import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class NotificationAlarmReceiverTest {

    private ActivityController<FGGameActivity> game;
    private ShadowAlarmManager alarms;
    private ShadowNotificationManager shown;

    private void start() {
        game = StartGame.launch();
        alarms = shadowOf(game.get().getSystemService(AlarmManager.class));
        shown = shadowOf(game.get().getSystemService(NotificationManager.class));
    }

    private void fire(ShadowAlarmManager.ScheduledAlarm alarm) throws Exception {
        // Sending the alarm's PendingIntent delivers its broadcast; idling the main looper lets
        // the receiver run before the caller asserts.
        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String payload(int id) {
        // Reads the "payload" extra from the intent saved inside the notification's content
        // PendingIntent.
        return shadowOf(shown.getNotification(id).contentIntent).getSavedIntent().getStringExtra("payload");
    }

    @Test
    public void alarmShowsTheNotificationThatOpensTheGameWithItsAction() throws Exception {
        start();
        long now = System.currentTimeMillis();
        // The delay is 90.9 seconds, and the trigger time is accepted within one second of now
        // plus 90 000 ms.
        PlatformUtils.scheduleLocalNotification("Title", 90.9, "Message", "shop", "p1", "", "", "ic_stat_notify", "n7");

        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertEquals(now + 90_000, alarm.triggerAtTime, 1_000);
        fire(alarm);

        Notification n = shown.getAllNotifications().get(0);
        assertEquals("Title", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Message", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The icon name is resolved as a drawable resource in the game's own package.
        int icon = game.get().getResources().getIdentifier("ic_stat_notify", "drawable", game.get().getPackageName());
        assertEquals(icon, n.getSmallIcon().getResId());

        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(FGGameActivity.class.getName(), open.getComponent().getClassName());
        // The game is closed when the notification is tapped: the new game screen passes it on once.
        game.pause().stop().destroy();
        Engine.reset();
        // Building a fresh activity with the saved intent reproduces tapping the notification
        // after the game was closed.
        Robolectric.buildActivity(FGGameActivity.class, open).setup();
        shadowOf(Looper.getMainLooper()).idle();
        List<String> calls = Engine.calls();
        // Counting exactly one occurrence catches both a missing report and a doubled one.
        assertEquals(1, Collections.frequency(calls, "PlatformUtils.setLaunchAction(shop, p1)"));
        assertEquals(1, Collections.frequency(calls, "PlatformUtils.trackLaunchWithNotification(n7)"));
    }

    @Test
    public void disabledNotificationsShowNothingAndClearCancelsAlarmsAndShownOnes() throws Exception {
        start();
        PlatformUtils.scheduleLocalNotification("A", 10, "a", "", "", "", "", "icon", "1");
        PlatformUtils.scheduleLocalNotification("B", 20, "b", "", "", "", "", "icon", "2");
        // Each scheduled notification gets its own alarm.
        assertEquals(2, alarms.getScheduledAlarms().size());
        fire(alarms.getScheduledAlarms().get(0));
        assertEquals(1, shown.getAllNotifications().size());
        // Each shown notification opens the game with its own payload.
        int icon = android.R.drawable.stat_notify_chat;
        // The value returned by showNotification, minus one, is used as the id of the notification
        // just shown.
        int first = PlatformUtils.showNotification(game.get(), "T", "t", "m", "p1", icon, FGGameActivity.class) - 1;
        int second = PlatformUtils.showNotification(game.get(), "T", "t", "m", "p2", icon, FGGameActivity.class) - 1;
        // Two different payloads coming back show that each notification keeps its own content
        // intent.
        assertEquals("p1 p2", payload(first) + " " + payload(second));

        // With disable_notifications set, firing the second alarm adds nothing. The count stays at
        // three: one from the first alarm plus two shown directly.
        PlatformUtils.setBooleanPreference("disable_notifications", true);
        fire(alarms.getScheduledAlarms().get(1));
        assertEquals(3, shown.getAllNotifications().size());

        // Before initialize, with only the given context.
        ReflectionHelpers.setStaticField(PlatformUtils.class, "initialActivity", null);
        PlatformUtils.clearNotifications(game.get().getApplicationContext());
        assertEquals(0, alarms.getScheduledAlarms().size());
        assertEquals(0, shown.getAllNotifications().size());
    }
}
