// Stand-in for the game's native engine: receives PlatformTapResearch's native calls (see Engine).
package engine;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(com.quaratra.familyguy.PlatformTapResearch.class)
public class ShadowPlatformTapResearch {
    @Implementation
    protected static String getAppId() {
        Engine.received("PlatformTapResearch", "getAppId");
        return Engine.tapResearchAppId;
    }

    @Implementation
    protected static String getPlacementId() {
        Engine.received("PlatformTapResearch", "getPlacementId");
        return Engine.tapResearchPlacementId;
    }

    @Implementation
    protected static void onTapResearchPlacementSetupComplete() {
        Engine.received("PlatformTapResearch", "onTapResearchPlacementSetupComplete");
    }

    @Implementation
    protected static void onTapResearchSurveyWallClosed() {
        Engine.received("PlatformTapResearch", "onTapResearchSurveyWallClosed");
    }

    @Implementation
    protected static void onTapResearchReceivedReward(int points, String message) {
        Engine.received("PlatformTapResearch", "onTapResearchReceivedReward", points, message);
    }
}
