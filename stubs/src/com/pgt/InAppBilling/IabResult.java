package com.pgt.InAppBilling;

/**
 * Stand-in for the billing helper's result (billing, a service that is not rebuilt): the store's
 * response code.
 */
public class IabResult {
	private final int m_iResponse;

	public IabResult(int response) {
		m_iResponse = response;
	}

	public int getResponse() {
		return m_iResponse;
	}

	public boolean isSuccess() {
		return m_iResponse == IabHelper.BILLING_RESPONSE_RESULT_OK;
	}

	public boolean isFailure() {
		return !isSuccess();
	}
}
