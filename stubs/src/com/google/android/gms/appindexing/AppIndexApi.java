package com.google.android.gms.appindexing;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for App Indexing's calls (a Google service that is not rebuilt): it keeps the actions
 * being viewed. Like the service, it takes calls only through a connected client.
 */
public class AppIndexApi {
	public final List<Action> viewing = new ArrayList<Action>();

	public void start(GoogleApiClient client, Action action) {
		check(client);
		viewing.add(action);
	}

	public void end(GoogleApiClient client, Action action) {
		check(client);
		viewing.remove(action);
	}

	private static void check(GoogleApiClient client) {
		if (!client.isConnected()) {
			throw new IllegalStateException("GoogleApiClient is not connected yet.");
		}
	}
}
