// Stand-in for the game's native engine: receives PlatformTapjoy's native calls (see Engine).
package engine;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(com.quaratra.familyguy.PlatformTapjoy.class)
public class ShadowPlatformTapjoy {
    @Implementation
    protected static void onOfferwallClosed() {
        Engine.received("PlatformTapjoy", "onOfferwallClosed");
    }

    @Implementation
    protected static void onOfferwallOpened() {
        Engine.received("PlatformTapjoy", "onOfferwallOpened");
    }

    @Implementation
    protected static String getPlacementName() {
        Engine.received("PlatformTapjoy", "getPlacementName");
        return Engine.tapjoyPlacementName;
    }
}
