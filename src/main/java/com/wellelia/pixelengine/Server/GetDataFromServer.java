package com.wellelia.pixelengine.Server;

import android.os.AsyncTask;

import com.wellelia.pixelengine.Callbacks.PostDataCallback;
import com.wellelia.pixelengine.Utility.Utility;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.apache.http.NameValuePair;

/**
 * Posts the name/value pairs form-encoded to a URL in the background, then tells every
 * PostDataCallback given to execute the body, or the failure, on the UI thread.
 */
public class GetDataFromServer extends AsyncTask<PostDataCallback, Void, String> {
	private String url;
	private NameValuePair[] params;
	private PostDataCallback[] callbacks;
	private String error;

	public GetDataFromServer(String url, NameValuePair[] params) {
		this.url = url;
		this.params = params;
	}

	@Override
	protected String doInBackground(PostDataCallback... cbs) {
		callbacks = cbs;
		try {
			StringBuilder body = new StringBuilder();
			for (NameValuePair p : params) {
				if (body.length() > 0)
					body.append('&');
				// Names and values are form-encoded as UTF-8: the pairs (a, "x y") and (b, "1")
				// give "a=x+y&b=1".
				body.append(URLEncoder.encode(p.getName(), "UTF-8")).append('=').append(URLEncoder.encode(p.getValue(), "UTF-8"));
			}
			HttpURLConnection con = (HttpURLConnection) new URL(Server.url(url)).openConnection();
			con.setRequestMethod("POST");
			con.setDoOutput(true);
			con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = con.getOutputStream();
			out.write(body.toString().getBytes("UTF-8"));
			out.close();
			// getInputStream throws on an HTTP error status, which counts as a failure
			byte[] answer = Utility.readAll(con.getInputStream());
			con.disconnect();
			return new String(answer, "UTF-8");
		} catch (Exception e) {
			error = e.toString();
			return null;
		}
	}

	@Override
	protected void onPostExecute(String result) {
		// Every callback gets the same outcome; a body arrives as a one-element array.
		for (PostDataCallback cb : callbacks) {
			if (result != null)
				cb.successResponse(new String[]{result});
			else
				cb.failConnectResponse(error);
		}
	}
}
