package com.pgt.InAppBilling;

/**
 * Stand-in for the billing helper's exception (billing, a service that is not rebuilt).
 */
public class IabException extends Exception {
	public IabException(String message) {
		super(message);
	}
}
