/*
 * Turns in-app purchasing callbacks into JSON strings and hands them to PlatformUtils. Product
 * data becomes a JSON array for onProductsLoadedCallback. A purchase response or a restored
 * receipt becomes a Transaction serialized with toGriffinJson for onPurchaseCompleteCallback. The
 * constructor reads a stored cursor offset from the default shared preferences and logs it.
 */
package com.quaratra.griffin;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.amazon.device.iap.PurchasingListener;
import com.amazon.device.iap.PurchasingService;
import com.amazon.device.iap.model.Product;
import com.amazon.device.iap.model.ProductDataResponse;
import com.amazon.device.iap.model.PurchaseResponse;
import com.amazon.device.iap.model.PurchaseUpdatesResponse;
import com.amazon.device.iap.model.Receipt;
import com.amazon.device.iap.model.UserDataResponse;

import java.util.Map;
import java.util.Set;

import org.json.JSONArray;

public class AmazonPurchasingListener implements PurchasingListener {

	private Context ctx;
	private static String LOGTAG = "AmazonPurchasingListener";

	private String offset;

	public AmazonPurchasingListener(Context ctx) {
		this.ctx = ctx;

		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(ctx);
		this.offset = pref.getString("offset", null);
		if (offset != null) {
			Log.i(LOGTAG, "cursor offset: " + offset);
		}
	}

	@Override
	public void onUserDataResponse(UserDataResponse response) {
		Log.i(LOGTAG, "onGetUserIdResponse:" + response);

		response.getRequestStatus();
	}

	@Override
	public void onProductDataResponse(ProductDataResponse response) {
		Log.i(LOGTAG, "onProductDataResponse: " + response.toString());

		// Only the map keys (the SKUs) are added, so the callback receives a plain array of
		// product ids such as ["sku1","sku2"], without prices or titles.
		JSONArray array = new JSONArray();

		final Map<String, Product> productData = response.getProductData();
		for (String key : productData.keySet()) {
			Product product = productData.get(key);
			array.put(key);
		}

		PlatformUtils.onProductsLoadedCallback(array.toString());
	}

	@Override
	public void onPurchaseResponse(PurchaseResponse response) {
		Transaction trans = new Transaction();

		Log.i(LOGTAG, "onPurchaseResponse:" + response.toString());

		Receipt receipt = response.getReceipt();

		// Any status other than SUCCESSFUL is reported as CANCELLED. The receipt can be null in
		// that case, so the SKU is copied only when one exists.
		if (response.getRequestStatus() == PurchaseResponse.RequestStatus.SUCCESSFUL) {
			trans.orderId = receipt.getReceiptId();
			trans.purchaseState = Transaction.PurchaseState.PURCHASED;
			trans.productId = receipt.getSku();

			// The developer payload is built from the receipt id and the purchasing user's id.
			trans.updateDeveloperPayload(receipt.getReceiptId(), response.getUserData().getUserId());
		} else {
			trans.purchaseState = Transaction.PurchaseState.CANCELLED;

			if (receipt != null) {
				trans.productId = receipt.getSku();
			}
		}

		PlatformUtils.onPurchaseCompleteCallback(trans.toGriffinJson().toString());
	}

	@Override
	public void onPurchaseUpdatesResponse(PurchaseUpdatesResponse response) {
		Log.i(LOGTAG, "onPurchaseUpdatesResponse:" + response.toString());

		final Set<Receipt> receipts = response.getReceipts();
		// Each restored receipt is reported through the same callback as a new PURCHASED
		// transaction, one callback per receipt, with no user id or payload attached.
		for (Receipt receipt : receipts) {
			Transaction trans = new Transaction();
			trans.orderId = receipt.getReceiptId();
			trans.purchaseState = Transaction.PurchaseState.PURCHASED;
			trans.productId = receipt.getSku();

			PlatformUtils.onPurchaseCompleteCallback(trans.toGriffinJson().toString());
		}

		// Request the next page of updates
		if (response.hasMore()) {
			// Passing false asks for updates since the previous request instead of from the
			// beginning. Each further page arrives back in this method.
			PurchasingService.getPurchaseUpdates(false);
		}
	}
}
