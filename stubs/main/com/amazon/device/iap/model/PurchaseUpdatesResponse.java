// Stand-in for the Amazon IAP SDK's PurchaseUpdatesResponse: one page of owned receipts.
package com.amazon.device.iap.model;

import java.util.Set;

/**
 * Only receipts and hasMore are readable; the SDK also exposes status and user data.
 */
public class PurchaseUpdatesResponse {
    public enum RequestStatus { SUCCESSFUL, FAILED }

    private final RequestStatus requestStatus;
    private final UserData userData;
    private final Set<Receipt> receipts;
    private final boolean hasMore;

    public PurchaseUpdatesResponse(RequestStatus requestStatus, UserData userData,
            Set<Receipt> receipts, boolean hasMore) {
        this.requestStatus = requestStatus;
        this.userData = userData;
        this.receipts = receipts;
        this.hasMore = hasMore;
    }

    public Set<Receipt> getReceipts() {
        return receipts;
    }

    public boolean hasMore() {
        return hasMore;
    }

    @Override
    public String toString() {
        return "PurchaseUpdatesResponse{requestStatus=" + requestStatus + ", userData=" + userData
                + ", receipts=" + receipts + ", hasMore=" + hasMore + "}";
    }
}
