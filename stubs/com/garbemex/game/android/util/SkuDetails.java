/*
 * Stand-in for the in-app billing helper's product details (Google Play billing): a SKU and its
 * price text.
 */
package com.garbemex.game.android.util;

public class SkuDetails {
    private final String sku;
    private final String price;

    public SkuDetails(String sku, String price) {
        this.sku = sku;
        this.price = price;
    }

    public String getSku() {
        return sku;
    }

    public String getPrice() {
        return price;
    }
}
