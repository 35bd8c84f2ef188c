// Stand-in for the Amazon IAP SDK's PurchasingService: no store here, so nothing is known, paid or owned.
package com.amazon.device.iap;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.amazon.device.iap.model.FulfillmentResult;
import com.amazon.device.iap.model.Product;
import com.amazon.device.iap.model.ProductDataResponse;
import com.amazon.device.iap.model.PurchaseResponse;
import com.amazon.device.iap.model.PurchaseUpdatesResponse;
import com.amazon.device.iap.model.Receipt;
import com.amazon.device.iap.model.UserData;
import com.amazon.device.iap.model.UserDataResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * Every answer goes to the registered listener later on the main thread: no products, a purchase
 * fails, nothing owned. A test that wants a paid answer hands a response to {@link #getListener()}.
 */
public final class PurchasingService {
    private static final String TAG = "PurchasingService";

    /** The user every answer names. */
    public static final UserData USER = new UserData("local-user");

    /** Receipt id -> result, as given to notifyFulfillment (read by tests). */
    public static final Map<String, FulfillmentResult> fulfillments = new LinkedHashMap<>();

    /** Each request asked of the store, as "method argument" (read by tests). */
    public static final List<String> requests = new ArrayList<>();

    private static PurchasingListener listener;

    private PurchasingService() {
    }

    public static void registerListener(Context context, PurchasingListener purchasingListener) {
        listener = purchasingListener;
    }

    /** The listener given to registerListener (for tests), or null. */
    public static PurchasingListener getListener() {
        return listener;
    }

    public static void getUserData() {
        requests.add("getUserData");
        answer(new Runnable() {
            @Override
            public void run() {
                listener.onUserDataResponse(
                        new UserDataResponse(UserDataResponse.RequestStatus.SUCCESSFUL, USER));
            }
        });
    }

    public static void getProductData(Set<String> skus) {
        requests.add("getProductData " + new TreeSet<>(skus));
        final Set<String> unavailable = new HashSet<>(skus);
        answer(new Runnable() {
            @Override
            public void run() {
                listener.onProductDataResponse(new ProductDataResponse(
                        ProductDataResponse.RequestStatus.SUCCESSFUL,
                        new HashMap<String, Product>(), unavailable));
            }
        });
    }

    public static void purchase(String sku) {
        Log.i(TAG, "purchase " + sku + ": no store, answering FAILED");
        answer(new Runnable() {
            @Override
            public void run() {
                listener.onPurchaseResponse(
                        new PurchaseResponse(PurchaseResponse.RequestStatus.FAILED, USER, null));
            }
        });
    }

    public static void getPurchaseUpdates(boolean reset) {
        requests.add("getPurchaseUpdates " + reset);
        answer(new Runnable() {
            @Override
            public void run() {
                listener.onPurchaseUpdatesResponse(new PurchaseUpdatesResponse(
                        PurchaseUpdatesResponse.RequestStatus.SUCCESSFUL, USER,
                        new HashSet<Receipt>(), false));
            }
        });
    }

    public static void notifyFulfillment(String receiptId, FulfillmentResult result) {
        Log.i(TAG, "notifyFulfillment " + receiptId + " " + result);
        fulfillments.put(receiptId, result);
    }

    private static void answer(final Runnable callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    Log.w(TAG, "no listener registered; answer dropped");
                    return;
                }
                callback.run();
            }
        });
    }
}
