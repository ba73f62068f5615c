/*
 * Stand-in for the in-app billing helper (Google Play billing), which can't be had here. It is a
 * store that holds no products, purchases or prices unless a test's own call adds them, and a
 * purchase answers unpaid unless a test's own call made that SKU pay.
 */
package com.garbemex.game.android.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class IabHelper {
    private static Inventory store = new Inventory();
    private static Set<String> paying = new HashSet<String>();
    private int requestCode = -1;

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    public IabHelper(Context context, String base64PublicKey) {
    }

    /** For tests: the store offers this product at this price. */
    public static void addProduct(String sku, String price) {
        store.skus.put(sku, new SkuDetails(sku, price));
    }

    /** For tests: the user already owns this product. */
    public static void addOwned(String sku) {
        store.purchases.put(sku, new Purchase(sku));
    }

    /** For tests: a purchase of this product is paid. */
    public static void pay(String sku) {
        paying.add(sku);
    }

    /** For tests: an empty store again. */
    public static void clear() {
        store = new Inventory();
        paying.clear();
    }

    public void startSetup(OnIabSetupFinishedListener listener) {
        listener.onIabSetupFinished(new IabResult(0, "Setup successful."));
    }

    /**
     * Answers at once on the caller's thread, unlike the real helper, which queries on a
     * background thread.
     */
    public void queryInventoryAsync(boolean querySkuDetails, List<String> moreSkus,
            QueryInventoryFinishedListener listener) {
        Inventory inv = new Inventory();
        for (String sku : moreSkus) {
            if (querySkuDetails && store.skus.containsKey(sku)) {
                inv.skus.put(sku, store.skus.get(sku));
            }
            if (store.purchases.containsKey(sku)) {
                inv.purchases.put(sku, store.purchases.get(sku));
            }
        }
        listener.onQueryInventoryFinished(new IabResult(0, "Inventory refresh successful."), inv);
    }

    public void launchPurchaseFlow(Activity act, String sku, int requestCode,
            OnIabPurchaseFinishedListener listener) {
        this.requestCode = requestCode;
        if (paying.contains(sku)) {
            Purchase purchase = new Purchase(sku);
            store.purchases.put(sku, purchase);
            listener.onIabPurchaseFinished(new IabResult(0, "Success"), purchase);
        } else {
            listener.onIabPurchaseFinished(new IabResult(1, "User canceled."), null);
        }
    }

    public void consumeAsync(Purchase purchase, OnConsumeFinishedListener listener) {
        store.purchases.remove(purchase.getSku());
        listener.onConsumeFinished(purchase, new IabResult(0, "Successful consume of sku " + purchase.getSku()));
    }

    /** True when the result answers the request code of the last purchase flow. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return requestCode == this.requestCode;
    }
}
