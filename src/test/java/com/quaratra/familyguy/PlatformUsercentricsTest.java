/*
 * Drives the consent flow against fakes of the Usercentrics SDK and FirebaseAnalytics that keep
 * their state in static fields. Each test clears those fields, launches the game and empties the
 * Engine log, so only calls made by the test are compared. A test answers the shown banner through
 * its callback and idles the looper so the resulting engine calls run.
 */
package com.quaratra.familyguy;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.firebase.analytics.*;
import com.usercentrics.sdk.*;
import com.usercentrics.sdk.v2.settings.data.*;

import engine.Engine;

import java.util.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PlatformUsercentricsTest {
    /**
     * Prefix of the engine call that carries the consents as a JSON object of service name to
     * granted flag.
     */
    private static final String INIT = "PlatformUsercentrics.InitializeComponentWithConsents";

    @Before
    public void start() {
        // These fakes are static, so the failure, last banner, published apps and Firebase consent
        // are reset before each launch.
        Usercentrics.failure = null;
        UsercentricsBanner.lastShown = null;
        UsercentricsSettings.publishedApps.clear();
        FirebaseAnalytics.consent.clear();
        StartGame.launch();
        Engine.reset();
    }

    /**
     * Checks that the last shown banner is at the expected layer and answers it with the given
     * consents. It then idles so the posted engine calls are recorded.
     */
    private static void answer(int layer, UsercentricsServiceConsent... consents) {
        UsercentricsBanner banner = UsercentricsBanner.lastShown;
        assertEquals(layer, banner.getLayer());
        banner.getCallback().invoke(new UsercentricsConsentUserResponse(Arrays.asList(consents)));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void consentsReachTheEngineOnceAfterTheBannerThenTheTcfData() {
        PlatformUsercentrics.init("rules");
        assertEquals("rules", Usercentrics.options.getRuleSetId());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(Engine.calls().isEmpty());
        // After init the first-layer banner is up and nothing has reached the engine yet. The
        // answer A=true, B=false becomes {"A":true,"B":false}, followed by TrackConsents with two
        // empty arguments.
        answer(1, new UsercentricsServiceConsent("A", true), new UsercentricsServiceConsent("B", false));
        assertEquals(Arrays.asList(INIT + "({\"A\":true,\"B\":false})", "PlatformUsercentrics.TrackConsents(, )"),
                Engine.calls());

        Engine.reset();
        PlatformUsercentrics.showSettingsPopUp();
        // The settings pop-up opens the layer-2 banner, and an empty answer gives "{}".
        answer(2);
        assertEquals(Arrays.asList(INIT + "({})", "PlatformUsercentrics.TrackConsents(, )"), Engine.calls());
    }

    @Test
    public void serviceErrorGivesEmptyConsents() {
        // When the SDK reports a failure, init still sends the consent call once, with an empty
        // object, and no banner is shown.
        Usercentrics.failure = new UsercentricsError("down");
        PlatformUsercentrics.init("rules");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.singletonList(INIT + "({})"), Engine.calls());
        assertNull(UsercentricsBanner.lastShown);
    }

    @Test
    public void cmpRegionAndFirebaseConsent() {
        // isCmpRegion is true only once a PublishedApp with this package name is in the settings.
        assertFalse(PlatformUsercentrics.isCmpRegion("com.quaratra.familyguy"));
        UsercentricsSettings.publishedApps.add(new PublishedApp("com.quaratra.familyguy"));
        assertTrue(PlatformUsercentrics.isCmpRegion("com.quaratra.familyguy"));

        // enableFirebase sets AD_STORAGE and ANALYTICS_STORAGE together, both GRANTED for true and
        // both DENIED for false.
        PlatformUsercentrics.enableFirebase(true);
        assertEquals("{AD_STORAGE=GRANTED, ANALYTICS_STORAGE=GRANTED}", FirebaseAnalytics.consent.toString());
        PlatformUsercentrics.enableFirebase(false);
        assertEquals("{AD_STORAGE=DENIED, ANALYTICS_STORAGE=DENIED}", FirebaseAnalytics.consent.toString());
    }
}
