// Stand-in for the game's native engine: receives PlatformFacebook's native calls (see Engine).
package engine;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(com.quaratra.griffin.PlatformFacebook.class)
public class ShadowPlatformFacebook {
    @Implementation
    protected static void handleResponse(int requestID, String results, boolean success) {
        Engine.received("PlatformFacebook", "handleResponse", requestID, results, success);
    }

    @Implementation
    protected static void handleDialogClosed(int result) {
        Engine.received("PlatformFacebook", "handleDialogClosed", result);
    }

    @Implementation
    protected static void handleDialogClosedWithFbIds(int result, String ids) {
        Engine.received("PlatformFacebook", "handleDialogClosedWithFbIds", result, ids);
    }

    @Implementation
    protected static void handleLocalResponse(int requestID, String results, boolean success) {
        Engine.received("PlatformFacebook", "handleLocalResponse", requestID, results, success);
    }
}
