/*
 * Tests the wiring of the attribution trackers. Launching the game sets up Adjust callback
 * parameters, Singular and Nanigans, and the helper classes forward events and purchases to each
 * stub. The install-referrer broadcast reaches both referrer receivers. start clears every stub's
 * static recordings before launching, because static state persists between tests.
 */
package com.quaratra.familyguy;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import com.adjust.sdk.*;
import com.kochava.android.tracker.*;
import com.lantatra.providermanager.JudiPersistence;
import com.nanigans.android.sdk.NanigansEventManager;
import com.quaratra.griffin.PlatformUtils;

import net.singular.sdk.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AttributionTest {
    /**
     * Kept as a controller so a test can drive the activity through pause, stop and destroy.
     */
    private ActivityController<FGGameActivity> game;

    @Before
    public void start() {
        Adjust.globalCallbackParameters.clear();
        Adjust.events.clear();
        Singular.initialized = false;
        Singular.events.clear();
        Singular.revenues.clear();
        Feature.events.clear();
        NanigansEventManager.events.clear();
        NanigansEventManager.created = false;
        InstallReceiver.referrers.clear();
        AdjustReferrerReceiver.referrers.clear();
        game = StartGame.launch();
    }

    @Test
    public void theStartSetsUpAdjustSingularAndNanigans() {
        FGGameActivity a = game.get();
        // The global parameters carry the saved judi, the Android ID and PlatformUtils' device id.
        assertEquals("{judi=" + new JudiPersistence(a).getJudi() + ", jc_android_id="
                + Settings.Secure.getString(a.getContentResolver(), Settings.Secure.ANDROID_ID)
                + ", tc_device_id=" + PlatformUtils.getDeviceId() + "}", Adjust.globalCallbackParameters.toString());
        assertTrue(Singular.initialized && NanigansEventManager.created);
        assertEquals("[launch]", NanigansEventManager.events.toString());
        // Destroying the activity tears down the Nanigans manager that the start created.
        game.pause().stop().destroy();
        assertFalse(NanigansEventManager.created);
    }

    @Test
    public void eventsAndPurchasesReachEachTracker() {
        PlatformAdjustSDK.trackEventWithId("e1");
        // A purchase adds revenue in USD, while a plain event carries no revenue or currency.
        PlatformAdjustSDK.trackIAP("e2", 2.5f);
        assertEquals("[AdjustEvent{eventToken=e1, revenue=null, currency=null}, "
                + "AdjustEvent{eventToken=e2, revenue=2.5, currency=USD}]", Adjust.events.toString());

        SingularSDKHelper.setUserId("u1");
        // The purchase lands in Singular's revenue list; the tutorial, can-start and test events
        // land in its event list, and the test event keeps its attribute.
        SingularSDKHelper.trackPurchase("sku", 2.5f);
        SingularSDKHelper.trackFinishTutorial("tut");
        SingularSDKHelper.trackCanStartEvent("ev");
        SingularSDKHelper.testEvent("test", "attr");
        assertEquals("u1 [sku 1 2.5 USD] [tut, ev, test [attr]]",
                Singular.customUserId + " " + Singular.revenues + " " + Singular.events);

        // The app id and a request_attribution flag set to true both reach the Kochava input.
        KochavaSDK.configReady("kapp");
        assertEquals("kapp true", Feature.input.get(Feature.INPUTITEMS.KOCHAVA_APP_ID) + " " + Feature.input.get("request_attribution"));
        KochavaSDK.trackIAP("sku", 3f);
        assertEquals("EventParameters{type=Purchase, name=sku, price=3.0}", Feature.events.get(0).toString());

        NanigansHelper.setUserId("u2");
        NanigansHelper.trackPurchase("sku", 4f);
        // The purchase follows the "launch" event that Nanigans recorded when the game started.
        assertEquals("u2 [launch, purchase 4.0 sku 1.0]", NanigansEventManager.userId + " " + NanigansEventManager.events);
    }

    @Test
    public void installReferrerReachesSingularAndAdjust() {
        // setPackage addresses the broadcast to this app so its own manifest receivers get it;
        // idling the looper below delivers it.
        game.get().sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER")
                .setPackage(game.get().getPackageName()).putExtra("referrer", "utm_source=x"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[utm_source=x] [utm_source=x]", InstallReceiver.referrers + " " + AdjustReferrerReceiver.referrers);
    }
}
