package com.pgt.InAppBilling;

/**
 * Stand-in for the billing helper's item details (billing, a service that is not rebuilt): the
 * item's price string.
 */
public class SkuDetails {
	private final String m_sPrice;

	SkuDetails(String price) {
		m_sPrice = price;
	}

	public String getPrice() {
		return m_sPrice;
	}
}
