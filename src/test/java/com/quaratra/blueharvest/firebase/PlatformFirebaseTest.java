/*
 * Tests the Crashlytics and Analytics wrappers against recording stubs. start launches the game,
 * resets PlatformFirebase's static shared instance and started flag, and empties the stubs'
 * recordings. That way platformInitialize runs from scratch in each test and the lists hold only
 * this test's output.
 */
package com.quaratra.blueharvest.firebase;

import static org.junit.Assert.*;

import com.google.firebase.analytics.*;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.quaratra.familyguy.StartGame;
import com.quaratra.griffin.PlatformUtils;

import java.util.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class PlatformFirebaseTest {
    @Before
    public void start() {
        StartGame.launch();
        ReflectionHelpers.setStaticField(PlatformFirebase.class, "shared", null);
        ReflectionHelpers.setStaticField(PlatformFirebase.class, "crashlyticsStarted", false);
        FirebaseCrashlytics.collectionEnabled = false;
        FirebaseCrashlytics.logs.clear();
        FirebaseCrashlytics.exceptions.clear();
        FirebaseAnalytics.events.clear();
    }

    @Test
    public void crashReportingStartsByDefaultAndRecordsLogsErrorsAndExceptions() {
        PlatformFirebase.platformInitialize();
        assertTrue(FirebaseCrashlytics.collectionEnabled && PlatformFirebase.isCrashlyticsStarted());
        PlatformFirebase.platformLog("hello");
        // A reported error leaves a "file : line" log entry and an exception whose message is the
        // error text and whose top stack frame mentions it with line number -1.
        PlatformFirebase.shared().reportError("boom", "game.cpp", 12);
        Exception e = new Exception("x");
        // The context text becomes a log entry, and the same exception object is recorded, not a
        // copy.
        PlatformUtils.logException(e, "while loading");
        assertEquals(Arrays.asList("hello", "game.cpp : 12", "while loading"), FirebaseCrashlytics.logs);
        Throwable reported = FirebaseCrashlytics.exceptions.get(0);
        assertEquals("boom", reported.getMessage());
        StackTraceElement top = reported.getStackTrace()[0];
        assertTrue(top.toString(), top.toString().contains("boom") && top.getLineNumber() == -1);
        assertSame(e, FirebaseCrashlytics.exceptions.get(1));
    }

    @Test
    public void crashReportingStaysOffWhenTheSettingIsOff() {
        // With the preference off before initialization, collection stays disabled and logs and
        // exceptions are dropped.
        PlatformUtils.setBooleanPreference("crashlyticsEnabled", false);
        PlatformFirebase.platformInitialize();
        PlatformFirebase.platformLog("hello");
        PlatformUtils.logException(new Exception("x"));
        assertFalse(FirebaseCrashlytics.collectionEnabled || PlatformFirebase.isCrashlyticsStarted());
        assertTrue(FirebaseCrashlytics.logs.isEmpty() && FirebaseCrashlytics.exceptions.isEmpty());
    }

    @Test
    public void eventsCarryTheirPairsAndAnOddCountLogsNothing() {
        PlatformFirebase.platformLogEvent("level_up", new String[] {"level", "3", "mode", "hard"});
        // One key with no value is an odd count, so the whole event is dropped rather than logged
        // without that parameter.
        PlatformFirebase.platformLogEvent("bad", new String[] {"level"});
        assertEquals(1, FirebaseAnalytics.events.size());
        FirebaseAnalytics.LoggedEvent e = FirebaseAnalytics.events.get(0);
        // The first event carries exactly its two pairs, level=3 and mode=hard, so size is 2.
        assertEquals("level_up 3 hard 2", e.name + " " + e.params.getString("level") + " "
                + e.params.getString("mode") + " " + e.params.size());
    }
}
