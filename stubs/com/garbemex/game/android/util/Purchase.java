/*
 * Stand-in for the in-app billing helper's purchase (Google Play billing): the SKU bought.
 */
package com.garbemex.game.android.util;

public class Purchase {
    private final String sku;

    public Purchase(String sku) {
        this.sku = sku;
    }

    public String getSku() {
        return sku;
    }
}
