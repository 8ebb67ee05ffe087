package com.pgt.InAppBilling;

import java.util.List;
import java.util.Map;

/**
 * Stand-in for the billing helper's inventory (billing, a service that is not rebuilt): the owned
 * purchases and the item details the store gave.
 */
public class Inventory {
	private final List<Purchase> m_Purchases;
	private final Map<String, SkuDetails> m_Details;

	Inventory(List<Purchase> purchases, Map<String, SkuDetails> details) {
		m_Purchases = purchases;
		m_Details = details;
	}

	public List<Purchase> getAllPurchases() {
		return m_Purchases;
	}

	public SkuDetails getSkuDetails(String sku) {
		return m_Details.get(sku);
	}
}
