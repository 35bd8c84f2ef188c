// Stand-in for the game's native engine: receives PlatformHelpshiftDelegate's native calls (see Engine).
package engine;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.helpshift.PlatformHelpshiftDelegate")
public class ShadowPlatformHelpshiftDelegate {
    @Implementation
    protected static void AccountDeletionConfirmationCallbak() {
        Engine.received("PlatformHelpshiftDelegate", "AccountDeletionConfirmationCallbak");
    }
}
