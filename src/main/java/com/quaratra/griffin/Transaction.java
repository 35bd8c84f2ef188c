package com.quaratra.griffin;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One store purchase as the engine receives it: filled in by the store listeners
 * (AmazonPurchasingListener, GoogleBillingController) and handed on as JSON through
 * PlatformUtils.onPurchaseCompleteCallback.
 */
public class Transaction {

    public enum PurchaseState {
        PURCHASED,
        CANCELLED
    }

    public String orderId;
    public String productId;
    public PurchaseState purchaseState;
    public String developerPayload;

    /**
     * The payload names the receipt and the store user, which together identify the purchase for a
     * receipt check.
     */
    public void updateDeveloperPayload(String receiptId, String userId) {
        JSONObject payload = new JSONObject();
        try {
            payload.put("receiptId", receiptId);
            payload.put("userId", userId);
        } catch (JSONException e) {
            PlatformUtils.logException(e);
        }
        developerPayload = payload.toString();
    }

    /**
     * Fields that are null are left out; purchaseState is given by name.
     */
    public JSONObject toGriffinJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("orderId", orderId);
            json.put("productId", productId);
            json.put("purchaseState", purchaseState == null ? null : purchaseState.name());
            json.put("developerPayload", developerPayload);
        } catch (JSONException e) {
            PlatformUtils.logException(e);
        }
        return json;
    }
}
