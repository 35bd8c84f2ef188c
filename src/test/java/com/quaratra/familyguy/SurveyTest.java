/*
 * Checks that placement setup reports completion to the engine once, and that surveys and
 * presentations both report unavailable.
 */
package com.quaratra.familyguy;

import static org.junit.Assert.*;

import engine.Engine;

import java.util.Arrays;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SurveyTest {
    @Test
    public void placementSetupCompletesAndSurveysAndPresentationsAreUnavailable() {
        Engine.reset();
        PlatformTapResearch.setupPlacement();
        assertEquals(Arrays.asList("PlatformTapResearch.onTapResearchPlacementSetupComplete()"), Engine.calls());
        assertFalse(PlatformTapResearch.isSurveyAvailable());
        // The || short-circuits, so showPresentation runs only when isAvailable is false. The
        // assertion passes only if both return false.
        assertFalse(PlatformAppOnboard.isAvailable() || PlatformAppOnboard.showPresentation());
    }
}
