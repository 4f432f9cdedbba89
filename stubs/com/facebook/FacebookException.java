// Stand-in for the Facebook Android SDK 3.x, which can't be had here (only as an .aar, and without
// WebDialog.isInvite): an error from a Facebook dialog or request.
package com.facebook;

public class FacebookException extends RuntimeException {
	public FacebookException(String message) {
		super(message);
	}
}
