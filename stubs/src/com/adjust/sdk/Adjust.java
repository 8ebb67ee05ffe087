package com.adjust.sdk;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Adjust SDK (ad attribution, a service that is not rebuilt): it keeps the events
 * it is handed, in order, instead of sending them.
 */
public class Adjust {
	public static final List<AdjustEvent> trackedEvents = new ArrayList<AdjustEvent>();

	public static void trackEvent(AdjustEvent event) {
		trackedEvents.add(event);
	}
}
