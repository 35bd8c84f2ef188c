// Stand-in for the game's native engine: receives VideoViewActivity's native calls (see Engine).
package engine;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

@Implements(com.quaratra.familyguy.VideoViewActivity.class)
public class ShadowVideoViewActivity extends ShadowActivity {
    @Implementation
    protected static void notifyDone() {
        Engine.received("VideoViewActivity", "notifyDone");
    }

    @Implementation
    protected static void notifySkip() {
        Engine.received("VideoViewActivity", "notifySkip");
    }

    @Implementation
    protected static void notifyError() {
        Engine.received("VideoViewActivity", "notifyError");
    }
}
