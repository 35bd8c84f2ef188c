/*
 * Checks the achievement functions on PlatformAmazon against AchievementsClient's static
 * achievements map before startup, after startup and after teardown. start tears the system down,
 * clears the loaded flag by reflection and empties the map, so each test begins disconnected.
 * callsOnlyLog asserts that, while disconnected, the progress, completion, download and show calls
 * add nothing to the map and leave the service not ready.
 */
package com.quaratra.griffin;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.amazon.ags.api.achievements.Achievement;
import com.amazon.ags.api.achievements.AchievementsClient;
import com.quaratra.familyguy.StartGame;

import engine.Engine;

import java.util.*;

import org.json.JSONObject;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class PlatformAmazonTest {
    @Before
    public void start() {
        StartGame.launch();
        PlatformAmazon.teardownAmazonAchievementSystem();
        // The loaded flag is a private static field that outlives a single test, so it is reset
        // directly here.
        ReflectionHelpers.setStaticField(PlatformAmazon.class, "m_achievementsLoaded", false);
        AchievementsClient.achievements.clear();
    }

    private static void callsOnlyLog() {
        PlatformAmazon.setAmazonAchievementProgress("b", 30f);
        PlatformAmazon.achievementCompleteAmazon("c");
        PlatformAmazon.downloadAmazonAchievements();
        PlatformAmazon.showAmazonAchievements();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(AchievementsClient.achievements.containsKey("b") || AchievementsClient.achievements.containsKey("c"));
        assertFalse(PlatformAmazon.isAmazonGameServiceReady());
    }

    @Test
    public void achievementsLoadThenProgressReadsBackUntilTeardown() throws Exception {
        AchievementsClient.achievements.put("a", new Achievement("a", 50f));
        Engine.reset();
        callsOnlyLog();
        // -1 stands for unknown progress, returned both before loading and for ids that are not
        // loaded.
        assertEquals(-1f, PlatformAmazon.getAmazonAchievementProgressById("a"), 0f);
        // Calls made while disconnected send nothing to the engine.
        assertTrue(Engine.calls().isEmpty());

        PlatformAmazon.startupAmazonAchievementSystem();
        shadowOf(Looper.getMainLooper()).idle();
        // Startup loads the achievements and, once the looper is idled, reports the loaded flag to
        // the engine.
        assertEquals(Arrays.asList("PlatformAmazon.setAchievementsLoadedFlag(true)"), Engine.calls());
        assertTrue(PlatformAmazon.isAmazonGameServiceReady() && PlatformAmazon.isAmazonAchievementDataLoaded());
        assertEquals(50f, PlatformAmazon.getAmazonAchievementProgressById("a"), 0f);
        assertEquals(-1f, PlatformAmazon.getAmazonAchievementProgressById("unknown"), 0f);

        PlatformAmazon.setAmazonAchievementProgress("b", 30f);
        // Completing an achievement sets its progress to 100, both in the local readback and in
        // the client's map.
        PlatformAmazon.achievementCompleteAmazon("a");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(30f, PlatformAmazon.getAmazonAchievementProgressById("b"), 0f);
        assertEquals(100f, PlatformAmazon.getAmazonAchievementProgressById("a"), 0f);
        // All progress comes back as one JSON object mapping each achievement id to its progress.
        JSONObject all = new JSONObject(PlatformAmazon.getAllAmazonAchievementsProgress());
        assertEquals(100.0, all.getDouble("a"), 0);
        assertEquals(30.0, all.getDouble("b"), 0);
        assertEquals(100f, AchievementsClient.achievements.get("a").getProgress(), 0f);

        PlatformAmazon.teardownAmazonAchievementSystem();
        // Emptying the map after teardown lets callsOnlyLog's containsKey checks see only what
        // disconnected calls might add.
        AchievementsClient.achievements.clear();
        callsOnlyLog();
    }
}
