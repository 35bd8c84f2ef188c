// Stand-in for the game's native engine: receives PlatformAmazon's native calls (see Engine).
package engine;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(com.quaratra.griffin.PlatformAmazon.class)
public class ShadowPlatformAmazon {
    @Implementation
    protected static void setAchievementsLoadedFlag(boolean value) {
        Engine.received("PlatformAmazon", "setAchievementsLoadedFlag", value);
    }
}
