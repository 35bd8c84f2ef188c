// Stand-in for the Amazon IAP SDK's PurchaseResponse: the receipt is null unless SUCCESSFUL.
package com.amazon.device.iap.model;

public class PurchaseResponse {
    /**
     * Only two statuses exist here; the SDK's enum also has values such as INVALID_SKU and
     * ALREADY_PURCHASED.
     */
    public enum RequestStatus { SUCCESSFUL, FAILED }

    private final RequestStatus requestStatus;
    private final UserData userData;
    private final Receipt receipt;

    public PurchaseResponse(RequestStatus requestStatus, UserData userData, Receipt receipt) {
        this.requestStatus = requestStatus;
        this.userData = userData;
        this.receipt = receipt;
    }

    public RequestStatus getRequestStatus() {
        return requestStatus;
    }

    public UserData getUserData() {
        return userData;
    }

    public Receipt getReceipt() {
        return receipt;
    }

    @Override
    public String toString() {
        return "PurchaseResponse{requestStatus=" + requestStatus + ", userData=" + userData
                + ", receipt=" + receipt + "}";
    }
}
