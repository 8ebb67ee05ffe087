package com.google.android.gms.appindexing;

/**
 * Stand-in for Google App Indexing (a Google service that is not rebuilt): the API to add to a
 * client, and the indexing calls.
 */
public class AppIndex {
	public static final Object API = "AppIndex.API";
	public static final AppIndexApi AppIndexApi = new AppIndexApi();
}
