// Stand-in for the game's native engine: receives PlatformMax's native calls (see Engine).
package engine;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(com.quaratra.familyguy.PlatformMax.class)
public class ShadowPlatformMax {
    @Implementation
    protected static void onAvailabilityChanged(boolean isAvailable) {
        Engine.received("PlatformMax", "onAvailabilityChanged", isAvailable);
    }

    @Implementation
    protected static void setPlayBackgroundMusic(boolean killBackgroundMusic) {
        Engine.received("PlatformMax", "setPlayBackgroundMusic", killBackgroundMusic);
    }

    @Implementation
    protected static void onRewardedVideoAdClosedHandler() {
        Engine.received("PlatformMax", "onRewardedVideoAdClosedHandler");
    }
}
