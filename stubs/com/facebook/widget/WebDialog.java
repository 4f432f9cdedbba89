// Stand-in for the Facebook Android SDK 3.x, which can't be had here (the project's patched copy
// had the static isInvite flag): a plain dialog that completes as soon as it is shown, as if the
// player had sent it: "feed" answers a post_id, "apprequests" a request id.
package com.facebook.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.facebook.FacebookException;
import com.facebook.Session;

public class WebDialog extends Dialog {
	public static boolean isInvite;
	private static int nextId = 1;
	private final String action;
	private OnCompleteListener listener;

	public interface OnCompleteListener {
		void onComplete(Bundle values, FacebookException error);
	}

	WebDialog(Context context, String action) {
		super(context);
		this.action = action;
	}

	@Override
	public void show() {
		super.show();
		Bundle values = new Bundle();
		values.putString(action.equals("apprequests") ? "request" : "post_id", String.valueOf(nextId++));
		dismiss();
		if (listener != null)
			listener.onComplete(values, null);
	}

	public static class Builder {
		private final WebDialog dialog;

		/**
		 * Session and params are ignored here, whereas the SDK's dialog sends the params.
		 */
		public Builder(Context context, Session session, String action, Bundle params) {
			dialog = new WebDialog(context, action);
		}

		public Builder setOnCompleteListener(OnCompleteListener listener) {
			dialog.listener = listener;
			return this;
		}

		public WebDialog build() {
			return dialog;
		}
	}
}
