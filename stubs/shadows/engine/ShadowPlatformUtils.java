// Stand-in for the game's native engine: receives PlatformUtils's native calls (see Engine).
package engine;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(com.quaratra.griffin.PlatformUtils.class)
public class ShadowPlatformUtils {
    @Implementation
    protected static void onLocaleChanged() {
        Engine.received("PlatformUtils", "onLocaleChanged");
    }

    @Implementation
    protected static void onLocaleReverted(int idx) {
        Engine.received("PlatformUtils", "onLocaleReverted", idx);
    }

    @Implementation
    protected static void onKeyBoardVisibility(boolean visible) {
        Engine.received("PlatformUtils", "onKeyBoardVisibility", visible);
    }

    @Implementation
    protected static void onLowMemory() {
        Engine.received("PlatformUtils", "onLowMemory");
    }

    @Implementation
    protected static void onNewUri(String uri) {
        Engine.received("PlatformUtils", "onNewUri", uri);
    }

    @Implementation
    protected static void onGotProductDetails(String response) {
        Engine.received("PlatformUtils", "onGotProductDetails", response);
    }

    @Implementation
    protected static void onProductsLoaded(String response) {
        Engine.received("PlatformUtils", "onProductsLoaded", response);
    }

    @Implementation
    protected static void onPurchaseComplete(String response) {
        Engine.received("PlatformUtils", "onPurchaseComplete", response);
    }

    @Implementation
    protected static void onShutdown() {
        Engine.received("PlatformUtils", "onShutdown");
    }

    @Implementation
    protected static void setLaunchUri(String uri) {
        Engine.received("PlatformUtils", "setLaunchUri", uri);
    }

    @Implementation
    protected static void setLaunchAction(String action, String param) {
        Engine.received("PlatformUtils", "setLaunchAction", action, param);
    }

    @Implementation
    protected static String createSentryMessage(String stacktrace) {
        Engine.received("PlatformUtils", "createSentryMessage", stacktrace);
        return stacktrace;
    }

    @Implementation
    protected static void setReadyToSendSentryMessages() {
        Engine.received("PlatformUtils", "setReadyToSendSentryMessages");
    }

    @Implementation
    protected static boolean isSamsungBuild() {
        Engine.received("PlatformUtils", "isSamsungBuild");
        return Engine.samsungBuild;
    }

    @Implementation
    protected static void onPushNotifReceived(String param) {
        Engine.received("PlatformUtils", "onPushNotifReceived", param);
    }

    @Implementation
    protected static void registerAmazonPushNotification(String token) {
        Engine.received("PlatformUtils", "registerAmazonPushNotification", token);
    }

    @Implementation
    protected static void onPushRegistration(String param) {
        Engine.received("PlatformUtils", "onPushRegistration", param);
    }

    @Implementation
    protected static void trackLaunchWithNotification(String param) {
        Engine.received("PlatformUtils", "trackLaunchWithNotification", param);
    }

    @Implementation
    protected static void doNativeActionWithParameter(long ptr, boolean parameter) {
        Engine.received("PlatformUtils", "doNativeActionWithParameter", ptr, parameter);
    }

    @Implementation
    protected static void showSystemAlertCallback(long callback, String buttonName) {
        Engine.received("PlatformUtils", "showSystemAlertCallback", callback, buttonName);
    }
}
