/*
 * Wraps a Play Billing client for the engine. It connects when constructed, connects again on
 * resume when there is no ready client, and disconnects on release. Public calls move to the main
 * thread, so billingClient, connecting, purchases and pendingProductId are changed on that thread.
 * skuDetails is also read from the GL thread. A purchase request fetches product details when none
 * are cached, records pendingProductId and launches the flow. onPurchasesUpdated reports each
 * bought purchase, and reports the pending product as cancelled unless it was among them. On each
 * successful connection, owned purchases that are not kept yet are reported again.
 */
package com.quaratra.griffin;

import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Google Play purchases for PlatformUtils, on the Play Billing Library.
 *
 * The engine calls in from its GL thread; the work runs on the main thread, where the library also
 * answers. Product details go back to the engine on the GL thread; purchases go through
 * PlatformUtils.onPurchaseCompleteCallback (a broadcast the game activity hands to the engine).
 * Bought purchases are kept by product id until the game consumes them.
 */
public class GoogleBillingController implements PurchasesUpdatedListener {
    private static final String TAG = "GoogleBillingController";

    private final GameActivity activity;
    /**
     * Null after release. Each connect puts a new client here.
     */
    private BillingClient billingClient;
    /**
     * True from connect until setup finishes or the service disconnects. It stops resume from
     * starting a second connection.
     */
    private boolean connecting;

    /** Product id -> details the store answered; read from the GL thread by queryLocalizedItemPrice. */
    private final Map<String, SkuDetails> skuDetails = new ConcurrentHashMap<>();
    /** Product id -> bought purchase not consumed yet. */
    private final Map<String, Purchase> purchases = new HashMap<>();
    /** The product of the billing flow under way, reported as CANCELLED if nothing is bought. */
    private String pendingProductId;

    public GoogleBillingController(GameActivity activity) {
        this.activity = activity;
        connect();
    }

    public boolean isBillingSupported() {
        // The field is read once, so the null check and isReady test the same client even when
        // another thread replaces it.
        BillingClient client = billingClient;
        return client != null && client.isReady();
    }

    /** Reconnects when the connection was lost or released. */
    public void resume() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A client that is set but not ready, for example after a disconnect, is replaced
                // by a new one.
                if (!connecting && !isBillingSupported()) {
                    connect();
                }
            }
        });
    }

    public void release() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (billingClient != null) {
                    // With the field null, the old client's later callbacks fail the identity
                    // check in connect and are ignored.
                    billingClient.endConnection();
                    billingClient = null;
                }
                // Reset so that a later resume can connect again.
                connecting = false;
            }
        });
    }

    /** Answers PlatformUtils.onGotProductDetailsCallback with a JSON array of the store's details. */
    public void queryItemInfos(final ArrayList<String> productIds) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                querySkuDetails(productIds, new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(BillingResult result, List<SkuDetails> found) {
                        // Each product's original JSON goes into the array. An entry that fails to
                        // parse is logged and left out. A released client or an empty answer still
                        // calls back, with "[]".
                        final JSONArray array = new JSONArray();
                        for (SkuDetails details : found) {
                            try {
                                array.put(new JSONObject(details.getOriginalJson()));
                            } catch (JSONException e) {
                                PlatformUtils.logException(e);
                            }
                        }
                        // The engine is answered on its GL thread, not on the main thread where
                        // the store answered.
                        activity.runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                PlatformUtils.onGotProductDetailsCallback(array.toString());
                            }
                        });
                    }
                });
            }
        });
    }

    /** The store's formatted price, or "" while the product's details are unknown. */
    public String queryLocalizedItemPrice(String productId) {
        // Safe to call off the main thread because skuDetails is a ConcurrentHashMap. A product
        // has no entry until queryItemInfos or requestPurchase has fetched it.
        SkuDetails details = skuDetails.get(productId);
        return details != null ? details.getPrice() : "";
    }

    public void requestPurchase(final String productId) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Cached details skip a round trip to the store.
                SkuDetails details = skuDetails.get(productId);
                if (details != null) {
                    launchPurchase(productId, details);
                    return;
                }
                // The billing flow needs the product's details: ask the store first.
                querySkuDetails(new ArrayList<>(Collections.singletonList(productId)), new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(BillingResult result, List<SkuDetails> found) {
                        // querySkuDetails caches what the store answered before calling back, so
                        // the cache holds the product if the store knows it. Otherwise the engine
                        // gets CANCELLED and is not left waiting.
                        SkuDetails details = skuDetails.get(productId);
                        if (details != null) {
                            launchPurchase(productId, details);
                        } else {
                            Log.w(TAG, "requestPurchase: the store does not know " + productId);
                            reportCancelled(productId);
                        }
                    }
                });
            }
        });
    }

    public void consumePurchase(final String productId) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The purchase is removed before consuming, so a second call for the same product
                // only logs a warning.
                Purchase purchase = purchases.remove(productId);
                if (purchase == null) {
                    Log.w(TAG, "consumePurchase: no purchase of " + productId);
                    return;
                }
                consume(purchase);
            }
        });
    }

    public void consumeAllPurchased() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // consume is asynchronous, so the map is cleared as soon as the consumes are
                // started, not when they answer.
                for (Purchase purchase : purchases.values()) {
                    consume(purchase);
                }
                purchases.clear();
            }
        });
    }

    /** The answer to a billing flow (and to purchases made outside the game). */
    @Override
    public void onPurchasesUpdated(BillingResult result, List<Purchase> updated) {
        Log.i(TAG, "onPurchasesUpdated: " + result.getResponseCode() + " " + result.getDebugMessage());
        boolean reported = false;
        // Purchases are reported only on OK with a list. reported is set only for the pending
        // product. Example: pending "gems" and an update bringing "coins" reports coins as
        // PURCHASED and gems as CANCELLED.
        if (result.getResponseCode() == BillingClient.BillingResponseCode.OK && updated != null) {
            for (Purchase purchase : updated) {
                if (reportPurchased(purchase) && productIdOf(purchase).equals(pendingProductId)) {
                    reported = true;
                }
            }
        }
        // A user cancel, an error, or a purchase still in the PENDING state all end here, and the
        // engine gets CANCELLED for the pending product.
        if (!reported && pendingProductId != null) {
            reportCancelled(pendingProductId);
        }
        // Cleared so that a later update from outside a flow does not report this product as
        // cancelled again.
        pendingProductId = null;
    }

    private void connect() {
        // Purchases may arrive in a pending state; reportPurchased only logs those.
        final BillingClient client = BillingClient.newBuilder(activity)
                .setListener(this)
                .enablePendingPurchases()
                .build();
        // The field is set before startConnection so the callbacks can tell whether this client is
        // still the current one.
        billingClient = client;
        connecting = true;
        client.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult result) {
                // Callbacks from a client that was released or replaced are dropped.
                if (client != billingClient) return;
                connecting = false;
                Log.i(TAG, "billing setup: " + result.getResponseCode() + " " + result.getDebugMessage());
                if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    queryOwnedPurchases();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                if (client != billingClient) return;
                // The client is kept but no longer ready, so the next resume builds a new one.
                connecting = false;
                Log.w(TAG, "billing service disconnected");
            }
        });
    }

    /** Purchases bought but not consumed (e.g. the game stopped before consuming) are reported again. */
    private void queryOwnedPurchases() {
        // Runs only from a current client's successful setup, so billingClient is not null here.
        // Only in-app products are asked for.
        billingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP, new PurchasesResponseListener() {
            @Override
            public void onQueryPurchasesResponse(BillingResult result, List<Purchase> owned) {
                if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) return;
                for (Purchase purchase : owned) {
                    // Products already kept are skipped, so a purchase reported in this session is
                    // not reported twice.
                    if (!purchases.containsKey(productIdOf(purchase))) {
                        reportPurchased(purchase);
                    }
                }
            }
        });
    }

    /** Asks the store about the products and keeps the details it answers before calling back. */
    private void querySkuDetails(ArrayList<String> productIds, final SkuDetailsResponseListener listener) {
        // After release it answers at once with USER_CANCELED and an empty list. The callers still
        // call back: queryItemInfos sends "[]" and requestPurchase reports CANCELLED.
        if (billingClient == null) {
            listener.onSkuDetailsResponse(
                    new BillingResult(BillingClient.BillingResponseCode.USER_CANCELED, "released"),
                    new ArrayList<SkuDetails>());
            return;
        }
        SkuDetailsParams params = SkuDetailsParams.newBuilder()
                .setSkusList(productIds)
                .setType(BillingClient.SkuType.INAPP)
                .build();
        billingClient.querySkuDetailsAsync(params, new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult result, List<SkuDetails> found) {
                if (found == null) found = new ArrayList<>();
                for (SkuDetails details : found) {
                    // The cache is keyed by getSku, the same product id the engine passes in.
                    skuDetails.put(details.getSku(), details);
                }
                listener.onSkuDetailsResponse(result, found);
            }
        });
    }

    private void launchPurchase(String productId, SkuDetails details) {
        BillingFlowParams params = BillingFlowParams.newBuilder().setSkuDetails(details).build();
        // Set before the launch so onPurchasesUpdated can match the answer. A failed launch or a
        // released client clears it and reports CANCELLED at once.
        pendingProductId = productId;
        BillingResult result = billingClient == null ? null : billingClient.launchBillingFlow(activity, params);
        if (result == null || result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            pendingProductId = null;
            reportCancelled(productId);
        }
    }

    /** Keeps a bought purchase and reports it PURCHASED; a pending one waits. */
    private boolean reportPurchased(Purchase purchase) {
        // Only a PURCHASED purchase is kept and reported. Pending ones can come back later through
        // onPurchasesUpdated or queryOwnedPurchases.
        if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
            Log.i(TAG, "purchase of " + productIdOf(purchase) + " is pending");
            return false;
        }
        Transaction trans = new Transaction();
        trans.orderId = purchase.getOrderId();
        trans.productId = productIdOf(purchase);
        trans.purchaseState = Transaction.PurchaseState.PURCHASED;
        // Kept by product id, so a second purchase of the same product replaces the first.
        purchases.put(trans.productId, purchase);
        PlatformUtils.onPurchaseCompleteCallback(trans.toGriffinJson().toString());
        return true;
    }

    private void reportCancelled(String productId) {
        Transaction trans = new Transaction();
        trans.productId = productId;
        trans.purchaseState = Transaction.PurchaseState.CANCELLED;
        // A cancellation carries no order id.
        PlatformUtils.onPurchaseCompleteCallback(trans.toGriffinJson().toString());
    }

    private void consume(Purchase purchase) {
        // Once released, nothing is consumed.
        if (billingClient == null) return;
        ConsumeParams params = ConsumeParams.newBuilder()
                .setPurchaseToken(purchase.getPurchaseToken())
                .build();
        billingClient.consumeAsync(params, new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult result, String purchaseToken) {
                // The result is only logged; a failed consume is not tried again.
                Log.i(TAG, "consumed " + purchaseToken + ": " + result.getResponseCode());
            }
        });
    }

    private static String productIdOf(Purchase purchase) {
        // Only the first product id is used, so a purchase holding several products is kept and
        // reported under the first one.
        return purchase.getSkus().get(0);
    }
}
