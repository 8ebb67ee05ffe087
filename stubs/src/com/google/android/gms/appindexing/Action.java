/*
 * Unlike App Indexing's Action, which extends Thing, this stub stands alone and holds only its
 * type, object and status.
 */
package com.google.android.gms.appindexing;

import java.util.Objects;

/**
 * Stand-in for App Indexing's Action (a Google service that is not rebuilt): its type, the Thing it
 * acts on and its status.
 */
public class Action {
	private final String type;
	private final Thing object;
	private final String actionStatus;

	private Action(String type, Thing object, String actionStatus) {
		this.type = type;
		this.object = object;
		this.actionStatus = actionStatus;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof Action))
			return false;
		Action a = (Action) o;
		return type.equals(a.type) && Objects.equals(object, a.object) && Objects.equals(actionStatus, a.actionStatus);
	}

	@Override
	public int hashCode() {
		return Objects.hash(type, object, actionStatus);
	}

	public static class Builder {
		private final String type;
		private Thing object;
		private String actionStatus;

		public Builder(String type) {
			this.type = type;
		}

		public Builder setObject(Thing object) {
			this.object = object;
			return this;
		}

		public Builder setActionStatus(String actionStatus) {
			this.actionStatus = actionStatus;
			return this;
		}

		public Action build() {
			return new Action(type, object, actionStatus);
		}
	}
}
