// Stand-in for the game's native engine: receives PlatformShare's native calls (see Engine).
package engine;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(com.quaratra.familyguy.PlatformShare.class)
public class ShadowPlatformShare {
    @Implementation
    protected static void sendShareToFacebook(String message, String imageFilePath) {
        Engine.received("PlatformShare", "sendShareToFacebook", message, imageFilePath);
    }

    @Implementation
    protected static void shareComplete() {
        Engine.received("PlatformShare", "shareComplete");
    }
}
