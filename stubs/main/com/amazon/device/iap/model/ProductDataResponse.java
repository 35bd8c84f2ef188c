// Stand-in for the Amazon IAP SDK's ProductDataResponse: the known products and the unknown skus.
package com.amazon.device.iap.model;

import java.util.Map;
import java.util.Set;

/**
 * Only the product map is readable; the SDK's response also exposes its status and unavailable
 * skus.
 */
public class ProductDataResponse {
    public enum RequestStatus { SUCCESSFUL, FAILED }

    private final RequestStatus requestStatus;
    private final Map<String, Product> productData;
    private final Set<String> unavailableSkus;

    public ProductDataResponse(RequestStatus requestStatus, Map<String, Product> productData,
            Set<String> unavailableSkus) {
        this.requestStatus = requestStatus;
        this.productData = productData;
        this.unavailableSkus = unavailableSkus;
    }

    public Map<String, Product> getProductData() {
        return productData;
    }

    @Override
    public String toString() {
        return "ProductDataResponse{requestStatus=" + requestStatus + ", productData=" + productData
                + ", unavailableSkus=" + unavailableSkus + "}";
    }
}
