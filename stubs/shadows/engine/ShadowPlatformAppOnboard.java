// Stand-in for the game's native engine: receives PlatformAppOnboard's native calls (see Engine).
package engine;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(com.quaratra.familyguy.PlatformAppOnboard.class)
public class ShadowPlatformAppOnboard {
    @Implementation
    protected static void onPresentationBegan() {
        Engine.received("PlatformAppOnboard", "onPresentationBegan");
    }

    @Implementation
    protected static void onPresentationEnded(boolean success) {
        Engine.received("PlatformAppOnboard", "onPresentationEnded", success);
    }
}
