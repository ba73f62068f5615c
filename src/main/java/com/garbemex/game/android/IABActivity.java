/*
 * Adds Google Play in-app billing. onCreate creates the IabHelper and starts setup; on success it
 * queries inventory for the SKUs in list. The inventory listener saves the Inventory, fills the
 * static products map with upper-case SKU to price, and consumes any owned PP00A. purchase
 * launches the purchase flow with the lower-cased SKU; the result returns through onActivityResult
 * to the helper and then to onIabPurchaseFinished. SKUs are sent to billing in lower case and
 * reported to the game in upper case.
 */
package com.garbemex.game.android;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.garbemex.game.IActivityRequestHandler;
import com.garbemex.game.android.util.IabHelper;
import com.garbemex.game.android.util.IabResult;
import com.garbemex.game.android.util.Inventory;
import com.garbemex.game.android.util.Purchase;
import com.garbemex.game.android.util.SkuDetails;

import java.util.ArrayList;
import java.util.HashMap;

public abstract class IABActivity extends AdActivity implements
		IabHelper.OnIabPurchaseFinishedListener, IabHelper.OnConsumeFinishedListener {
	/**
	 * Static and returned directly by getProducts. It is empty until an inventory query succeeds,
	 * and callers see entries added later.
	 */
	private static HashMap<String, String> products = new HashMap<String, String>();
	private IabHelper iabHelper;
	private String base64EncodedPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";
	/**
	 * The SKUs queried and restored. Their order is the order in which restoreIAP reports owned
	 * items.
	 */
	private ArrayList<String> list = new ArrayList<String>() {
		private static final long serialVersionUID = 1L;

		{
			add("p001");
			add("p003");
			add("p004");
			add("p005");
			add("p006");
			add("p007");
			add("p008");
			add("p009");
			add("p010");
			add("p012");
			add("p013");
			add("pp00a");
			add("pp00b");
		}
	};
	/**
	 * Holds only the handler from the latest purchase call. It is set before the flow starts, so
	 * onIabPurchaseFinished can reach it.
	 */
	private IActivityRequestHandler.PurchaseCompleteHandler purchaseHandler;
	private Inventory inv;
	IabHelper.QueryInventoryFinishedListener gotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {

		@Override
		public void onQueryInventoryFinished(IabResult result,
				Inventory inventory) {
			// Stored before the failure check, so inv is set even when the query reports failure.
			IABActivity.this.inv = inventory;
			System.out
					.println("IABActivity.onQueryInvectoryFinished: " + result);
			if (!result.isFailure()) {
				for (int i = 0; i < list.size(); i++) {
					SkuDetails details = inventory.getSkuDetails(list.get(i));
					// An SKU with no store details gets no price entry and no consume check.
					if (null != details) {
						products.put(details.getSku().toUpperCase(),
								details.getPrice());
						Purchase p = inventory.getPurchase(details.getSku());
						// PP00A is consumable, so an owned one is consumed
						if (null != p && p.getSku().toUpperCase().equals("PP00A")) {
							iabHelper.consumeAsync(p,
									IABActivity.this);
						}
					}
				}
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		iabHelper = new IabHelper(this, base64EncodedPublicKey);
		iabHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			@Override
			public void onIabSetupFinished(IabResult result) {
				System.out.println("onIabSetupFinished: " + result);
				// On failure no inventory is queried, so inv stays null and restoreIAP reports
				// failure.
				if (!result.isSuccess()) {
					Log.d("PilotGame",
							"Something went wrong setting up In-app Billing: "
									+ result);
				} else {
					Log.d("PilotGame", "In-app Billing setup: " + result);
					iabHelper.queryInventoryAsync(true, list,
							gotInventoryListener);
				}
			}
		});
	}

	

	@Override
	public void restoreIAP(IActivityRequestHandler.PurchaseCompleteHandler purchaseHandler) {
		// Before the inventory arrives there is nothing to restore from, so the restore fails.
		if (null != inv) {
			for (int i = 0; i < list.size(); i++) {
				// The entries in list are already lower case, and lower-casing keeps the lookup in
				// line with the SKU form that purchase sends.
				Purchase details = inv.getPurchase(list.get(i).toLowerCase());
				if (null != details) {
					purchaseHandler.onRestorePurchase(details.getSku()
							.toUpperCase());
				}
			}
			// onRestoreComplete is called even when no owned item was found.
			purchaseHandler.onRestoreComplete();
			return;
		}
		purchaseHandler.onRestoreFailed();
	}

	@Override
	public void purchase(String sku, IActivityRequestHandler.PurchaseCompleteHandler purchaseHandler) {
		this.purchaseHandler = purchaseHandler;
		System.out.println("IABActivity.purchase: " + sku);
		// 1001 is the request code the helper later recognises in handleActivityResult.
		iabHelper.launchPurchaseFlow(this, sku.toLowerCase(), 1001, this);
	}

	@Override
	public HashMap<String, String> getProducts() {
		return products;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Pass on the activity result to the helper for handling
		if (iabHelper != null && !iabHelper.handleActivityResult(requestCode, resultCode, data)) {
			// not handled by the helper
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onIabPurchaseFinished(IabResult result, Purchase info) {
		// A failed purchase only logs; the stored purchaseHandler gets no call.
		if (result.isFailure()) {
			System.out.println("onIabPurchaseFInished: " + result);
		} else {
			// The game is told of the purchase before PP00A is consumed, so the report does not
			// wait for or depend on consumption.
			purchaseHandler.onPurchaseComplete(info.getSku().toUpperCase());
			if (info.getSku().toUpperCase().equals("PP00A")) {
				iabHelper.consumeAsync(info, IABActivity.this);
			}
		}
	}

	@Override
	public void onConsumeFinished(Purchase purchase, IabResult result) {
	}
}
