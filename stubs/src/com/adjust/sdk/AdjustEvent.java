package com.adjust.sdk;

/**
 * Stand-in for the Adjust SDK's event (ad attribution, a service that is not rebuilt): the token,
 * and the revenue with its currency when one is set.
 */
public class AdjustEvent {
	public final String eventToken;
	public Double revenue;
	public String currency;

	public AdjustEvent(String eventToken) {
		this.eventToken = eventToken;
	}

	public void setRevenue(double revenue, String currency) {
		this.revenue = revenue;
		this.currency = currency;
	}
}
