// Stand-in for the Facebook Android SDK 3.x, which can't be had here: the states of a Session.
package com.facebook;

public enum SessionState {
	/**
	 * Fewer than the SDK's states, which include OPENING.
	 */
	CREATED, OPENED, CLOSED;

	public boolean isOpened() {
		return this == OPENED;
	}
}
