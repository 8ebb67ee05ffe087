package com.google.android.gms.appindexing;

import android.net.Uri;

import java.util.Objects;

/**
 * Stand-in for App Indexing's Thing (a Google service that is not rebuilt): a named page and its
 * URL.
 */
public class Thing {
	private final String name;
	private final Uri url;

	private Thing(String name, Uri url) {
		this.name = name;
		this.url = url;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof Thing && Objects.equals(name, ((Thing) o).name) && Objects.equals(url, ((Thing) o).url);
	}

	@Override
	public int hashCode() {
		return Objects.hash(name, url);
	}

	public static class Builder {
		private String name;
		private Uri url;

		public Builder setName(String name) {
			this.name = name;
			return this;
		}

		public Builder setUrl(Uri url) {
			this.url = url;
			return this;
		}

		public Thing build() {
			return new Thing(name, url);
		}
	}
}
