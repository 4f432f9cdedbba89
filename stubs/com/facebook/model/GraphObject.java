// Stand-in for the Facebook Android SDK 3.x, which can't be had here: a Graph object over a
// JSONObject; getProperty gives the JSON value as it is (a JSONArray for "data").
package com.facebook.model;

import org.json.JSONObject;

public interface GraphObject {
	Object getProperty(String propertyName);

	final class Factory {
		public static GraphObject create(final JSONObject json) {
			// Any object may stand for a user, as the SDK's proxies can
			return new GraphUser() {
				public Object getProperty(String propertyName) {
					return json.opt(propertyName);
				}

				@Override
				public String toString() {
					return json.toString();
				}
			};
		}
	}
}
