// Stand-in for the Amazon IAP SDK's Product: an item the store knows.
package com.amazon.device.iap.model;

public class Product {
    private final String sku;

    public Product(String sku) {
        this.sku = sku;
    }

    @Override
    public String toString() {
        return "Product{sku=" + sku + "}";
    }
}
