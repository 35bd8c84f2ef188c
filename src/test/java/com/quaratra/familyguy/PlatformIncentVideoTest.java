/*
 * Tests rewarded video through AppLovin MAX stubs. Before initialization, requests report nothing
 * available and shows abort. After initialization, failed loads retry with a doubling delay, and
 * ad callbacks map to engine calls. The do-not-sell choice is saved and applied again on
 * initialization. start resets both shared singletons and the stub statics, then the engine log.
 */
package com.quaratra.familyguy;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.applovin.mediation.*;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.applovin.sdk.*;
import com.quaratra.griffin.PlatformUtils;

import engine.Engine;

import java.time.Duration;
import java.util.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class PlatformIncentVideoTest {
    /**
     * Prefix of the engine call that reports a show's outcome; each check appends the state and
     * ")".
     */
    private static final String SHOW = "PlatformIncentVideo.onShowBrandEngageOffers(";

    @Before
    public void start() {
        StartGame.launch();
        ReflectionHelpers.setStaticField(PlatformIncentVideo.class, "shared", null);
        ReflectionHelpers.setStaticField(PlatformMax.class, "mshared", null);
        AppLovinSdk.mediationDebuggerShown = 0;
        AppLovinPrivacySettings.doNotSell = false;
        Engine.reset();
    }

    private static int failures() {
        // Each failed load logs onAvailabilityChanged(false), so this count equals the number of
        // failed loads.
        return Collections.frequency(Engine.calls(), "PlatformMax.onAvailabilityChanged(false)");
    }

    private static void idleFor(long millis) {
        // Advances the main looper's clock, running any retries whose delay has passed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static MaxRewardedAdListener initialized() {
        PlatformMax.initWithUserId("user", true);
        idleFor(0);
        // idleFor(0) runs the posted initialization; the listener belongs to the rewarded ad
        // created for that unit id.
        return MaxRewardedAd.getInstance("YOUR_MAX_AD_UNIT_ID").getListener();
    }

    @Test
    public void beforeInitNothingIsAvailableThenLoadFailuresRetryWithBackOff() {
        PlatformIncentVideo.requestBrandEngageOffers();
        PlatformIncentVideo.showBrandEngageOffers("p");
        assertEquals(Arrays.asList("PlatformIncentVideo.onRequestBrandEngageOffers(false)", SHOW + "VIDEO_ABORTED)"),
                Engine.calls());

        MaxRewardedAdListener listener = initialized();
        assertEquals("user", AppLovinSdk.getInstance(null).getSettings().getUserIdentifier());
        assertTrue(AppLovinPrivacySettings.hasUserConsent && PlatformIncentVideo.platformIsInitialized());
        assertFalse(PlatformIncentVideo.canStartBrandEngageOffers());
        // The first load right after initialization fails once.
        assertEquals(1, failures());
        // The retry delay doubles from 2 s up to a cap of 64 s. Each retry fires exactly at its
        // delay: 1 ms before it the count is unchanged, and at the delay it rises by one.
        for (long seconds : new long[] {2, 4, 8, 16, 32, 64, 64}) {
            int before = failures();
            idleFor(seconds * 1000 - 1);
            assertEquals(before, failures());
            idleFor(1);
            assertEquals(before + 1, failures());
        }
        listener.onAdLoaded(new MaxAd("u"));
        assertTrue(Engine.calls().contains("PlatformMax.onAvailabilityChanged(true)"));
        // A success followed by a failure restarts the back-off at 2 s, not at the capped 64 s.
        listener.onAdLoadFailed("u", new MaxError(MaxError.NO_FILL, "none"));
        int before = failures();
        idleFor(2000);
        assertEquals(before + 1, failures());
    }

    @Test
    public void adEventsReachTheEngine() {
        MaxRewardedAdListener listener = initialized();
        Engine.reset();
        PlatformIncentVideo.showBrandEngageOffers("p");
        idleFor(0);
        MaxAd ad = new MaxAd("u");
        listener.onAdDisplayed(ad);
        // The reward is reported as VIDEO_FINISHED, and hiding the ad as the closed handler.
        listener.onUserRewarded(ad, new MaxReward("coins", 1));
        listener.onAdHidden(ad);
        idleFor(0);
        // A failed display and a hidden ad each load the next one.
        assertEquals(Arrays.asList(SHOW + "VIDEO_ABORTED)", "PlatformMax.onAvailabilityChanged(false)",
                SHOW + "VIDEO_STARTED)", SHOW + "VIDEO_FINISHED)",
                "PlatformMax.onRewardedVideoAdClosedHandler()", "PlatformMax.onAvailabilityChanged(false)"),
                Engine.calls());
    }

    @Test
    public void doNotSellIsKeptAndReappliedCapAndDebugTool() {
        assertFalse(PlatformIncentVideo.isRewardedVideoCappedForPlacement("p"));
        // The choice is applied to the privacy settings and also saved as the "max_do_not_sell"
        // preference.
        PlatformMax.setCCPADoNotSellData(true);
        assertTrue(AppLovinPrivacySettings.doNotSell && PlatformUtils.getBooleanPreference("max_do_not_sell"));
        AppLovinPrivacySettings.doNotSell = false;
        initialized();
        // Initializing again applies the saved preference even though the stub's flag was cleared.
        assertTrue(AppLovinPrivacySettings.doNotSell);
        PlatformMax.showDebugTool();
        assertEquals(1, AppLovinSdk.mediationDebuggerShown);
    }
}
