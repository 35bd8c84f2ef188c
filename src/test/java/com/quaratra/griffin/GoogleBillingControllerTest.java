/*
 * Drives the Google Play billing calls on PlatformUtils against BillingClient's static
 * testSkuDetails and testPurchases lists, and checks the lines the engine receives through
 * Engine.calls(). Each test starts with empty lists, a launched game and a cleared engine record.
 * Every billing step only finishes once the main looper is idled. The first test takes the gems
 * product from cancelled to bought to consumed. The second checks readiness, product detail
 * loading, price lookup, and that an unconsumed purchase is reported again after a shutdown and
 * resume.
 */
package com.quaratra.griffin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.quaratra.familyguy.StartGame;

import engine.Engine;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GoogleBillingControllerTest {

    private static final String GEMS = "{\"productId\":\"gems\",\"price\":\"$0.99\"}";

    @Before
    public void setUp() {
        // Both lists are static, so without clearing them one test's products and queued purchases
        // would carry into the next.
        BillingClient.testSkuDetails.clear();
        BillingClient.testPurchases.clear();
        StartGame.launch();
        // Reset after launching, so that whatever the launch reports is not counted in the later
        // Engine.calls() assertions.
        Engine.reset();
    }

    private static void idle() {
        // Billing results reach the engine through tasks queued on the main looper, so an
        // assertion made before this would see none of them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Queues one purchase whose JSON carries the given order id and token, then requests the
     * product; the purchase callback reports from that JSON.
     */
    private static void buy(String orderId, String token) throws Exception {
        BillingClient.testPurchases.add(new Purchase(
                "{\"orderId\":\"" + orderId + "\",\"productId\":\"gems\",\"purchaseToken\":\"" + token + "\"}", ""));
        PlatformUtils.requestGooglePurchase("GEMS");
        idle();
    }

    @Test
    public void purchaseIsCancelledWhenUnpaidAndPurchasedThenConsumedWhenPaid() throws Exception {
        String cancelled = "PlatformUtils.onPurchaseComplete({\"productId\":\"gems\",\"purchaseState\":\"CANCELLED\"})";
        // With no SKU details loaded, the request is reported as CANCELLED. After details are
        // added but no purchase is queued, the second request ends the same way, so both produce
        // the identical line.
        PlatformUtils.requestGooglePurchase("GEMS");
        idle();
        BillingClient.testSkuDetails.add(new SkuDetails(GEMS));
        PlatformUtils.requestGooglePurchase("GEMS");
        idle();
        assertEquals(Arrays.asList(cancelled, cancelled), Engine.calls());

        Engine.reset();
        buy("GPA.1", "t1");
        // The PURCHASED report keeps orderId and productId but not the purchaseToken given to buy.
        assertEquals(Arrays.asList("PlatformUtils.onPurchaseComplete({\"orderId\":\"GPA.1\",\"productId\":\"gems\",\"purchaseState\":\"PURCHASED\"})"),
                Engine.calls());
        // Consuming by product id removes the queued purchase, which shows up as an empty
        // testPurchases list.
        PlatformUtils.consumeGoogleTransaction("gems");
        idle();
        assertTrue(BillingClient.testPurchases.isEmpty());

        buy("GPA.2", "t2");
        // Confirming the last transactions names no product, yet it also removes the second queued
        // purchase.
        PlatformUtils.confirmLastGoogleTransactions();
        idle();
        assertTrue(BillingClient.testPurchases.isEmpty());
    }

    @Test
    public void connectionAndProductDetails() throws Exception {
        // The service is already ready here because setUp launched the game.
        assertTrue(PlatformUtils.isGoogleIapServiceReady());
        PlatformUtils.loadProductDetails(new ArrayList<>(Arrays.asList("gems")));
        idle();
        // Even when no details are known, the engine gets a call with an empty array, and the
        // price lookup falls back to an empty string.
        assertEquals("PlatformUtils.onGotProductDetails([])", Engine.calls().get(0));
        assertEquals("", PlatformUtils.queryLocalizedItemPrice("gems"));

        BillingClient.testSkuDetails.add(new SkuDetails(GEMS));
        // Only gems has details, so the reply holds just its JSON; the unknown id coins is dropped
        // rather than failing the whole request.
        PlatformUtils.loadProductDetails(new ArrayList<>(Arrays.asList("gems", "coins")));
        idle();
        // The engine record was not reset after the first load, so this second report is at index
        // 1.
        assertEquals("PlatformUtils.onGotProductDetails([" + GEMS + "])", Engine.calls().get(1));
        assertEquals("$0.99", PlatformUtils.queryLocalizedItemPrice("gems"));

        PlatformUtils.shutdown();
        assertFalse(PlatformUtils.isGoogleIapServiceReady());
        // Bought while the game was away and not consumed yet: reported again on reconnecting.
        BillingClient.testPurchases.add(new Purchase("{\"orderId\":\"GPA.3\",\"productId\":\"gems\"}", ""));
        // Resuming reconnects, and the purchase queued while disconnected is reported to the
        // engine again.
        PlatformUtils.resume();
        idle();
        assertTrue(PlatformUtils.isGoogleIapServiceReady());
        // The two detail reports take indexes 0 and 1, so the re-reported purchase is expected as
        // the fourth recorded call.
        assertEquals("PlatformUtils.onPurchaseComplete({\"orderId\":\"GPA.3\",\"productId\":\"gems\",\"purchaseState\":\"PURCHASED\"})",
                Engine.calls().get(3));
    }
}
