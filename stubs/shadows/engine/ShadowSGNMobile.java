// Stand-in for the game's native engine: receives SGNMobile's native calls (see Engine).
package engine;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(com.lantatra.gs.SGNMobile.class)
public class ShadowSGNMobile {
    @Implementation
    protected static void dispatchPlatformEvent(String key) {
        Engine.received("SGNMobile", "dispatchPlatformEvent", key);
    }
}
