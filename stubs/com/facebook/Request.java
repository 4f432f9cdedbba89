// Stand-in for the Facebook Android SDK 3.x, which can't be had here: a Graph request answers from
// the data a run puts in graphData under its path ("me", "me/friends"), or with an error when there
// is none. executeAsync calls back on the main thread, as the SDK does.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.facebook.model.GraphObject;
import com.facebook.model.GraphUser;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class Request {
	public static Map<String, JSONObject> graphData = new HashMap<String, JSONObject>();
	private final String graphPath;
	private final Callback callback;

	public interface Callback {
		void onCompleted(Response response);
	}

	public interface GraphUserCallback {
		void onCompleted(GraphUser user, Response response);
	}

	private Request(String graphPath, Callback callback) {
		this.graphPath = graphPath;
		this.callback = callback;
	}

	public static Request newMeRequest(Session session, final GraphUserCallback callback) {
		return new Request("me", new Callback() {
			@Override
			public void onCompleted(Response response) {
				callback.onCompleted((GraphUser) response.getGraphObject(), response);
			}
		});
	}

	public static Request newGraphPathRequest(Session session, String graphPath, Callback callback) {
		return new Request(graphPath, callback);
	}

	/**
	 * Ignored here, whereas the SDK sends these with the request.
	 */
	public void setParameters(Bundle parameters) {
	}

	public void executeAsync() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				JSONObject data = graphData.get(graphPath);
				if (data == null)
					callback.onCompleted(new Response(null, new FacebookRequestError("no data for " + graphPath)));
				else
					callback.onCompleted(new Response(GraphObject.Factory.create(data), null));
			}
		});
	}
}
