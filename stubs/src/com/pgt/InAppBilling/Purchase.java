package com.pgt.InAppBilling;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;
import java.util.UUID;

/**
 * Stand-in for the billing helper's purchase (billing, a service that is not rebuilt): the item,
 * the purchase's data as JSON and its signature. The stand-in store has no signing key, so the
 * signature is a SHA-256 digest of the data: nothing can verify it as the store's.
 */
public class Purchase {
	private final String m_sSku;
	private final String m_sOriginalJson;
	private final String m_sSignature;

	Purchase(String sku, String developerPayload) {
		m_sSku = sku;
		try {
			JSONObject json = new JSONObject();
			json.put("orderId", UUID.randomUUID().toString());
			json.put("productId", sku);
			json.put("purchaseTime", System.currentTimeMillis());
			json.put("purchaseState", 0);
			json.put("developerPayload", developerPayload);
			json.put("purchaseToken", UUID.randomUUID().toString());
			m_sOriginalJson = json.toString();
			m_sSignature = Base64.getEncoder().encodeToString(
					MessageDigest.getInstance("SHA-256").digest(m_sOriginalJson.getBytes(StandardCharsets.UTF_8)));
		} catch (JSONException | NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	public String getSku() {
		return m_sSku;
	}

	public String getOriginalJson() {
		return m_sOriginalJson;
	}

	public String getSignature() {
		return m_sSignature;
	}
}
