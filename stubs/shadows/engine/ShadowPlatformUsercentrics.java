// Stand-in for the game's native engine: receives PlatformUsercentrics's native calls (see Engine).
package engine;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(com.quaratra.familyguy.PlatformUsercentrics.class)
public class ShadowPlatformUsercentrics {
    @Implementation
    protected static void InitializeComponentWithConsents(String consentString) {
        Engine.received("PlatformUsercentrics", "InitializeComponentWithConsents", consentString);
    }

    @Implementation
    protected static void TrackConsents(String CMPId, String TCFString) {
        Engine.received("PlatformUsercentrics", "TrackConsents", CMPId, TCFString);
    }
}
