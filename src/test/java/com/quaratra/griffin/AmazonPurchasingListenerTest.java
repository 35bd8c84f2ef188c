/*
 * Tests the Amazon store path with a fake PurchasingService that keeps its listener, its requests
 * as strings and its fulfillments in static fields. Setting the build manufacturer to Amazon
 * before launch makes the game register a listener. Store responses are then fed to that listener,
 * and the engine calls that follow on the main looper are compared.
 */
package com.quaratra.griffin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.amazon.device.iap.PurchasingListener;
import com.amazon.device.iap.PurchasingService;
import com.amazon.device.iap.model.FulfillmentResult;
import com.amazon.device.iap.model.Product;
import com.amazon.device.iap.model.ProductDataResponse;
import com.amazon.device.iap.model.PurchaseResponse;
import com.amazon.device.iap.model.PurchaseUpdatesResponse;
import com.amazon.device.iap.model.Receipt;
import com.amazon.device.iap.model.UserData;
import com.quaratra.familyguy.StartGame;

import engine.Engine;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

@RunWith(RobolectricTestRunner.class)
public class AmazonPurchasingListenerTest {

    /**
     * Fields are orderId, productId, then an optional suffix that adds more JSON members, such as
     * developerPayload.
     */
    private static final String BOUGHT = "PlatformUtils.onPurchaseComplete({\"orderId\":\"%s\",\"productId\":\"%s\",\"purchaseState\":\"PURCHASED\"%s})";

    @Before
    public void setUp() {
        // Clears the fake's static listener, requests and fulfillments so one test's store state
        // cannot reach the next.
        PurchasingService.registerListener(null, null);
        PurchasingService.requests.clear();
        PurchasingService.fulfillments.clear();
    }

    private static PurchasingListener startOnAmazonDevice() {
        ShadowBuild.setManufacturer("Amazon");
        // The manufacturer is set first, so the listener exists after launch. The Engine log is
        // reset so only calls after startup are compared.
        StartGame.launch();
        Engine.reset();
        return PurchasingService.getListener();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void purchaseIsCancelledWhenUnpaidAndPurchasedThenFulfilledWhenPaid() {
        PurchasingListener store = startOnAmazonDevice();
        PlatformUtils.requestAmazonPurchase("gems");
        idle();
        store.onPurchaseResponse(new PurchaseResponse(PurchaseResponse.RequestStatus.SUCCESSFUL,
                new UserData("u1"), new Receipt("r1", "gems")));
        idle();
        // The log expects a CANCELLED result before the PURCHASED one. developerPayload is itself
        // a JSON string holding receiptId and userId, escaped inside the outer JSON.
        assertEquals(Arrays.asList("PlatformUtils.onPurchaseComplete({\"purchaseState\":\"CANCELLED\"})",
                String.format(BOUGHT, "r1", "gems",
                        ",\"developerPayload\":\"{\\\"receiptId\\\":\\\"r1\\\",\\\"userId\\\":\\\"u1\\\"}\"")),
                Engine.calls());

        // Consuming r1 records it as FULFILLED in the fake.
        PlatformUtils.consumeAmazonTransaction("r1");
        assertEquals(Collections.singletonMap("r1", FulfillmentResult.FULFILLED), PurchasingService.fulfillments);
    }

    @Test
    public void productsAndPurchaseUpdatesReachTheEngine() {
        PurchasingListener store = startOnAmazonDevice();
        // The resumed game screen asks for the user and for purchases not yet fulfilled.
        assertEquals(Arrays.asList("getUserData", "getPurchaseUpdates false"), PurchasingService.requests);
        idle();
        PurchasingService.requests.clear();
        // The first list lacks its closing bracket. Only one getProductData request, for [a, b],
        // is recorded.
        PlatformUtils.loadAmazonProducts("[\"a\",\"b\"");
        PlatformUtils.loadAmazonProducts("[\"a\",\"b\"]");
        idle();
        assertEquals(Arrays.asList("getProductData [a, b]"), PurchasingService.requests);
        Map<String, Product> known = Collections.singletonMap("a", new Product("a"));
        // The store knows "a" and reports "b" unavailable. The last onProductsLoaded call lists
        // only "a".
        store.onProductDataResponse(new ProductDataResponse(ProductDataResponse.RequestStatus.SUCCESSFUL,
                known, new HashSet<>(Arrays.asList("b"))));
        idle();
        assertEquals(Arrays.asList("PlatformUtils.onProductsLoaded([])", "PlatformUtils.onProductsLoaded([\"a\"])"),
                Engine.calls());

        Engine.reset();
        // Each receipt becomes a PURCHASED call without developerPayload, in set order. Because
        // hasMore is true, one more "getPurchaseUpdates false" request follows getProductData,
        // making two requests.
        store.onPurchaseUpdatesResponse(new PurchaseUpdatesResponse(PurchaseUpdatesResponse.RequestStatus.SUCCESSFUL,
                new UserData("u1"), new LinkedHashSet<>(Arrays.asList(new Receipt("r2", "a"), new Receipt("r3", "b"))), true));
        idle();
        assertEquals(Arrays.asList(String.format(BOUGHT, "r2", "a", ""), String.format(BOUGHT, "r3", "b", "")),
                Engine.calls());
        assertEquals("getPurchaseUpdates false", PurchasingService.requests.get(1));
        assertEquals(2, PurchasingService.requests.size());
    }

    @Test
    public void noAmazonListenerOnAnotherDevice() {
        // Without the Amazon manufacturer no listener is registered and no request is sent.
        StartGame.launch();
        assertNull(PurchasingService.getListener());
        assertTrue(PurchasingService.requests.isEmpty());
    }
}
