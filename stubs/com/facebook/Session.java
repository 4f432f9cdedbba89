// Stand-in for the Facebook Android SDK 3.x, which can't be had here: there is no Facebook to sign
// in to, so a login asked for (openActiveSession) always succeeds, with the permissions a run puts in
// grantedPermissions. The session is "cached" for openActiveSessionFromCache once a login happened.
package com.facebook;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class Session {
	public static List<String> grantedPermissions = new ArrayList<String>();
	private static Session active;
	private static boolean cached;
	private SessionState state = SessionState.CREATED;

	public interface StatusCallback {
		void call(Session session, SessionState state, Exception exception);
	}

	public static Session getActiveSession() {
		return active;
	}

	public static Session openActiveSessionFromCache(Context context) {
		if (!cached)
			return null;
		active = new Session();
		active.state = SessionState.OPENED;
		return active;
	}

	public static Session openActiveSession(Activity activity, boolean allowLoginUI, StatusCallback callback) {
		active = new Session();
		active.state = SessionState.OPENED;
		cached = true;
		callback.call(active, active.state, null);
		return active;
	}

	public boolean isOpened() {
		return state.isOpened();
	}

	public SessionState getState() {
		return state;
	}

	public List<String> getPermissions() {
		return new ArrayList<String>(grantedPermissions);
	}
}
