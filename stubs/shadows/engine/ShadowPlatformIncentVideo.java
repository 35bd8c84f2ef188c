// Stand-in for the game's native engine: receives PlatformIncentVideo's native calls (see Engine).
package engine;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(com.quaratra.familyguy.PlatformIncentVideo.class)
public class ShadowPlatformIncentVideo {
    @Implementation
    protected static void onRequestBrandEngageOffers(boolean wasSuccessful) {
        Engine.received("PlatformIncentVideo", "onRequestBrandEngageOffers", wasSuccessful);
    }

    @Implementation
    protected static void onShowBrandEngageOffers(String status) {
        Engine.received("PlatformIncentVideo", "onShowBrandEngageOffers", status);
    }
}
