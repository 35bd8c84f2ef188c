/*
 * Connects the Usercentrics consent SDK to native code. init configures the SDK on the UI thread,
 * then either shows the first banner layer when consent must be collected or passes the stored
 * consents straight on. That path and showSettingsPopUp both turn the SDK's service consents into
 * a JSON map of template id to boolean through GetConsents and hand it to the native
 * InitializeComponentWithConsents. After a banner choice they also fetch TCF data and pass the
 * controller id and TC string to TrackConsents. customSettings supplies the shared banner styling,
 * and enableFirebase maps one flag onto Firebase analytics and ad storage consent.
 */
package com.quaratra.familyguy;

import android.app.Activity;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.quaratra.griffin.PlatformUtils;
import com.usercentrics.sdk.BannerSettings;
import com.usercentrics.sdk.FirstLayerStyleSettings;
import com.usercentrics.sdk.HeaderImageSettings;
import com.usercentrics.sdk.PopupPosition;
import com.usercentrics.sdk.SecondLayerStyleSettings;
import com.usercentrics.sdk.SectionAlignment;
import com.usercentrics.sdk.Usercentrics;
import com.usercentrics.sdk.UsercentricsBanner;
import com.usercentrics.sdk.UsercentricsImage;
import com.usercentrics.sdk.UsercentricsLayout;
import com.usercentrics.sdk.UsercentricsOptions;
import com.usercentrics.sdk.UsercentricsServiceConsent;
import com.usercentrics.sdk.models.common.UsercentricsLoggerLevel;
import com.usercentrics.sdk.v2.settings.data.PublishedApp;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.Unit;

import org.json.JSONObject;

public class PlatformUsercentrics {
    private static PlatformUsercentrics shared;

    /**
     * Lazily creates the instance on the first call and returns the same one afterwards; the
     * static methods below never use it.
     */
    public static PlatformUsercentrics shared() {
        if (shared == null) {
            shared = new PlatformUsercentrics();
        }
        return shared;
    }

    public static void init(final String ruleSetId) {
        final Activity activity = PlatformUtils.getActivity();
        // SDK setup and any banner are built inside runOnUiThread, so init can be called from a
        // non-UI thread.
        activity.runOnUiThread(() -> {
            // Define Options for SDK
            UsercentricsOptions options = new UsercentricsOptions();

            // Set logging levels for SDK
            options.setLoggerLevel(UsercentricsLoggerLevel.DEBUG);

            // Set the rule set ID
            options.setRuleSetId(ruleSetId);

            Usercentrics.initialize(activity, options);
            // Check the ready status right away
            Usercentrics.isReady(usercentricsReadyStatus -> {
                // When no consent needs collecting, the stored consents are forwarded right away
                // without showing UI or calling TrackConsents.
                if (usercentricsReadyStatus.getShouldCollectConsent()) {
                    // getShouldCollectConsent returns true when the user must provide a consent
                    UsercentricsBanner banner = new UsercentricsBanner(
                        activity,
                        customSettings()
                    );
                    banner.showFirstLayer(response -> {
                        InitializeComponentWithConsents(GetConsents(response.getConsents()));
                        // The TCF fetch is nested in the banner callback, so tracking happens only
                        // after the user's choice and after the consent map has already gone to
                        // native code.
                        Usercentrics.getInstance().getTCFData(tcfData -> {
                            TrackConsents(Usercentrics.getInstance().getControllerId(),tcfData.getTcString());
                            return Unit.INSTANCE;
                        });
                        return Unit.INSTANCE;
                    });
                } else {
                    InitializeComponentWithConsents(GetConsents(usercentricsReadyStatus.getConsents()));
                }
                return Unit.INSTANCE;
            }, usercentricsError -> {
                // In case the SDK request returns an error, report empty consents
                String consents = GetConsents(null);
                InitializeComponentWithConsents(consents);
                return Unit.INSTANCE;
            });
        });
    }

    /**
     * Only the first published app's bundle id is compared; a null or empty list returns false.
     */
    public static boolean isCmpRegion(String packageName){
        List<PublishedApp> publishedApps = Usercentrics.getInstance().getCMPData().getSettings().getPublishedApps();
        if (publishedApps == null || publishedApps.isEmpty()) {
            return false;
        }

        return publishedApps.get(0).getBundleId().equals(packageName);
    }

    /**
     * Opens the second layer directly, so the user edits per-service choices; the result is
     * reported exactly like the first-layer path in init.
     */
    public static void showSettingsPopUp() {
        final Activity activity = PlatformUtils.getActivity();
        activity.runOnUiThread(() -> {
            UsercentricsBanner banner = new UsercentricsBanner(
                activity,
                customSettings()
            );
            // Open Banner second layer to manage the consents
            banner.showSecondLayer(response -> {
                InitializeComponentWithConsents(GetConsents(response.getConsents()));
                Usercentrics.getInstance().getTCFData(tcfData -> {
                    TrackConsents(Usercentrics.getInstance().getControllerId(),tcfData.getTcString());
                    return Unit.INSTANCE;
                });
                return Unit.INSTANCE;
            });
        });
    }

    /**
     * Builds a centered popup whose header shows a logo from the given URL, centered and 180 high,
     * with a second layer that is not full screen on mobile; arguments passed as null are left
     * unset.
     */
    private static BannerSettings customSettings() {
        PopupPosition position = PopupPosition.CENTER;

        UsercentricsLayout.Popup popupLayout = new UsercentricsLayout.Popup(position, null, null);

        String imgUrl = "https://cdn.example/gameLogos/FamilyGuyQFS.png";
        UsercentricsImage.ImageUrl image = new UsercentricsImage.ImageUrl(imgUrl);

        SectionAlignment alignment = SectionAlignment.CENTER;
        Float height = 180.0f;

        HeaderImageSettings.LogoSettings logoSettings = new HeaderImageSettings.LogoSettings(
            image,
             alignment,
             height
        );

        FirstLayerStyleSettings firstLayerStyleSettings =  new FirstLayerStyleSettings(
            popupLayout,
            logoSettings,
            null,
            null,
            null,
            null,
        null,
            null
        );

        Boolean fullScreenOnMobile = false;
        SecondLayerStyleSettings secondLayerStyle = new SecondLayerStyleSettings(
            null,
            fullScreenOnMobile
        );

        return new BannerSettings(
            null,
            firstLayerStyleSettings,
            secondLayerStyle,
            null
        );
    }

    /**
     * Each consent becomes one entry, for example granted A and denied B give
     * {"A":true,"B":false}. A null or empty list gives "{}", a repeated template id keeps its last
     * status, and HashMap gives no key order.
     */
    private static String GetConsents(List<UsercentricsServiceConsent> consents) {
        if (consents == null) {
            return "{}";
        }

        Map<String, Boolean> dto = new HashMap<>();

        for (UsercentricsServiceConsent consent : consents) {
            if (consent.getStatus()) {
                dto.put(consent.getTemplateId(), true);
            } else {
                dto.put(consent.getTemplateId(), false);
            }
        }

        return new JSONObject(dto).toString();
    }

    /**
     * Declared native, so the implementation lives in the native library; it receives the JSON
     * string built by GetConsents.
     */
    static native void InitializeComponentWithConsents(String consentString);

    static native void TrackConsents(String CMPId, String TCFString);

    /**
     * One flag drives both analytics storage and ad storage; status starts as DENIED and becomes
     * GRANTED only when the flag is true.
     */
    public static void enableFirebase(boolean firebasePermission)
    {
        Activity gameActivity = PlatformUtils.getActivity();
        FirebaseAnalytics.ConsentStatus status = FirebaseAnalytics.ConsentStatus.DENIED;
        if(firebasePermission){
            status = FirebaseAnalytics.ConsentStatus.GRANTED;
        }
        Map consentSettings = new EnumMap<FirebaseAnalytics.ConsentType, FirebaseAnalytics.ConsentStatus>(FirebaseAnalytics.ConsentType.class);
        consentSettings.put(FirebaseAnalytics.ConsentType.ANALYTICS_STORAGE, status);
        consentSettings.put(FirebaseAnalytics.ConsentType.AD_STORAGE, status);
        FirebaseAnalytics.getInstance(gameActivity).setConsent(consentSettings);
    }
}
