package com.pgt.InAppBilling;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the in-app billing helper and the store behind it (billing, a service that is not
 * rebuilt). It answers unpaid: setup succeeds, the store holds no item details and no purchases,
 * and every purchase is cancelled by the user, until a test's own call (setPrice, setBuyable) puts
 * an item there. No store window is ever opened.
 */
public class IabHelper {
	public static final int BILLING_RESPONSE_RESULT_OK = 0;
	public static final int BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED = 7;
	public static final int IABHELPER_USER_CANCELLED = -1005;

	private final Map<String, SkuDetails> m_Details = new HashMap<String, SkuDetails>();
	private final Set<String> m_Buyable = new HashSet<String>();
	private final Map<String, Purchase> m_Owned = new LinkedHashMap<String, Purchase>();

	public IabHelper(Context ctx, String base64PublicKey) {
	}

	public void enableDebugLogging(boolean enable) {
	}

	public void startSetup(OnIabSetupFinishedListener listener) {
		listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK));
	}

	public void queryInventoryAsync(QueryInventoryFinishedListener listener) {
		listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_OK),
				queryInventory(false, null));
	}

	public Inventory queryInventory(boolean querySkuDetails, List<String> moreSkus) {
		Map<String, SkuDetails> details = new HashMap<String, SkuDetails>();
		if (querySkuDetails && moreSkus != null) {
			for (String sku : moreSkus) {
				if (m_Details.containsKey(sku)) {
					details.put(sku, m_Details.get(sku));
				}
			}
		}
		return new Inventory(new ArrayList<Purchase>(m_Owned.values()), details);
	}

	public void launchPurchaseFlow(Activity act, String sku, int requestCode,
			OnIabPurchaseFinishedListener listener, String extraData) {
		if (m_Owned.containsKey(sku)) {
			listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED), null);
		} else if (m_Buyable.contains(sku)) {
			Purchase purchase = new Purchase(sku, extraData);
			m_Owned.put(sku, purchase);
			listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK), purchase);
		} else {
			listener.onIabPurchaseFinished(new IabResult(IABHELPER_USER_CANCELLED), null);
		}
	}

	public void consume(Purchase itemInfo) throws IabException {
		if (!m_Owned.remove(itemInfo.getSku(), itemInfo)) {
			throw new IabException("Error consuming sku " + itemInfo.getSku() + ": not owned");
		}
	}

	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}

	/** A test's own call: the store lists the item at this price. */
	public void setPrice(String sku, String price) {
		m_Details.put(sku, new SkuDetails(price));
	}

	/** A test's own call: the user buys the item when its purchase flow is launched. */
	public void setBuyable(String sku) {
		m_Buyable.add(sku);
	}

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inv);
	}

	public interface OnConsumeFinishedListener {
		void onConsumeFinished(Purchase purchase, IabResult result);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase info);
	}
}
