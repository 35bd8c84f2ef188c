// Stand-in for the Amazon IAP SDK's Receipt: proof of a purchase of one sku.
package com.amazon.device.iap.model;

public class Receipt {
    private final String receiptId;
    private final String sku;

    public Receipt(String receiptId, String sku) {
        this.receiptId = receiptId;
        this.sku = sku;
    }

    public String getReceiptId() {
        return receiptId;
    }

    public String getSku() {
        return sku;
    }

    @Override
    public String toString() {
        return "Receipt{receiptId=" + receiptId + ", sku=" + sku + "}";
    }
}
