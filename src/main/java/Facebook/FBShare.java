/*
 * Wraps the Facebook SDK session for the game: it restores a cached session at startup, logs in on
 * demand, loads the current user and the friends who own an Android device, and shows feed-share
 * or app-request dialogs full screen. All state lives in static fields that every method shares,
 * chiefly suggestedFriends, a comma-separated id string that getAndroidFriends also uses as a
 * cache. Graph requests are built on the calling thread but executed on the UI thread, and results
 * come back through GenericCallback objects. Invites run login, then getAndroidFriends, then
 * showDialogWithoutNotificationBar, each step starting from the previous step's callback.
 */
package Facebook;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.wellelia.pixelengine.Callbacks.GenericCallback;
import com.wellelia.pixelengine.ObjectRegistry;
import com.wellelia.pixelengine.PixelEngineSettings;
import com.wellelia.pixelengine.PixelHelper;
import com.wellelia.pixelengine.Promotion.MyWebView;
import com.wellelia.pixelengine.Utility.DebugLog;
import com.facebook.FacebookException;
import com.facebook.FacebookRequestError;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.model.GraphObject;
import com.facebook.model.GraphUser;
import com.facebook.widget.WebDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FBShare {
	
	public static List<GraphObject> androidFriendsList;
	public static List<GraphUser> friendsList;
	private static String appID;
	public static GraphUser currentUser;
	public static boolean isLoggedIn = false;
	public static String suggestedFriends;
	public static boolean hasPublishPermission = false;
	/**
	 * onCreate checks only the first entry of this list against the session's granted permissions.
	 */
	public static List<String> publishPermissions = Arrays.asList("publish_actions");
	public static List<String> readPermissions = Arrays.asList("user_games_activity, friends_games_activity");
	
	public static void onCreate(Bundle savedInstanceState){
		try{
			
			// Read once at startup and sent later as the app_id of invite dialogs, so invites made
			// before onCreate send a null app id.
			appID = com.facebook.internal.Utility.getMetadataApplicationId(ObjectRegistry.gameActivity);
		
			// Returns null when no cached token exists; in that case none of the login flags below
			// are set and isLoggedIn stays false.
			Session session = Session.openActiveSessionFromCache(ObjectRegistry.gameActivity);
			if (session != null && session.isOpened()) {
				setCurrentUser(session, null);
				// The empty callback only fills the friend cache ahead of a later invite.
				getAndroidFriends(new GenericCallback(){

					@Override
					public void doCallback() {
					}
					
				});
				List<String> permissions = session.getPermissions();
				if (permissions.contains(publishPermissions.get(0))){
					hasPublishPermission = true;
				}
				isLoggedIn = true;
			}
		} catch(Exception e){
			ObjectRegistry.analytics.trackEvent("FACEBOOK ONCREATE ERROR:" + e.toString());
			DebugLog.e("FBShare", e.toString());
		}
	}
	
	/**
	 * Sends a "me" request only while currentUser is null, and calls success only when that
	 * request returns no error. When a user is already cached, or the request fails, success is
	 * never called.
	 */
	protected static void setCurrentUser(Session currentSession, final GenericCallback success) {
		if (currentUser == null) {
			Request meRequest = Request.newMeRequest(currentSession, new Request.GraphUserCallback() {
				@Override
				public void onCompleted(GraphUser user, Response response) {
					FacebookRequestError error = response.getError();
					if (error != null) {
						DebugLog.e(PixelEngineSettings.TAG, error.toString());
					} else {
						currentUser = user;
						if(success != null){
							success.doCallback();
						}
					}
				}
			});
			final Request GF = meRequest;
			
			((Activity) ObjectRegistry.context).runOnUiThread(new Runnable() {

				@Override
				public void run() {
					GF.executeAsync();					
				}
				
			});
		}
	}
	
	public static void getAndroidFriends(final GenericCallback success) {
		// A non-empty cache skips the network entirely. An empty string, which is what a list with
		// no Android friends produces, does not count, so the request is repeated.
		if(suggestedFriends != null && suggestedFriends.length() > 0){
			if(success != null){
				success.doCallback();
			}
			return;
		}
		final Session session = Session.getActiveSession();
		// When the session is not open nothing is sent and success is never called.
		if (session.getState().isOpened()) {
			Request friendDevicesGraphPathRequest = Request.newGraphPathRequest(session, "me/friends", new Request.Callback() {
				@Override
				public void onCompleted(Response response) {
					FacebookRequestError error = response.getError();
					if (error != null){
						DebugLog.e(PixelEngineSettings.TAG, error.toString());
					} else if (session == Session.getActiveSession()) {
						if(response != null){
							JSONArray dataArray = (JSONArray)response.getGraphObject().getProperty("data");
							// An empty data array leaves androidFriendsList and suggestedFriends
							// as they were, but success still runs below.
							if(dataArray.length() > 0){
								androidFriendsList = new ArrayList<GraphObject>();
								suggestedFriends = "";
								for(int i = 0; i < dataArray.length();i++){
									JSONObject currentUser = dataArray.optJSONObject(i);
									if(currentUser != null) {
										JSONArray currentUserDevices = currentUser.optJSONArray("devices");
										if(currentUserDevices != null) {
											for(int j = 0; j < currentUserDevices.length(); j++) {
												JSONObject currentUserDevice = currentUserDevices.optJSONObject(j);
												if(currentUserDevice != null) {
													String currentUserDeviceOS = currentUserDevice.optString("os");
													if(currentUserDeviceOS != null && currentUserDeviceOS.equals("Android")) {
														GraphObject friend = GraphObject.Factory.create(currentUser);
														androidFriendsList.add(friend);
														suggestedFriends += currentUser.optString("id") + ",";
													}
												}
											}
										}
									}
								}
								// drop the trailing comma
								if(suggestedFriends != null && suggestedFriends.length() > 1){
									// For example "12,34," becomes "12,34"; the length check skips
									// a string that is still empty because no friend had an
									// Android device.
									suggestedFriends = suggestedFriends.substring(0, suggestedFriends.length() - 1);
								}
								DebugLog.e("myfacebook", suggestedFriends);
								DebugLog.i(PixelEngineSettings.TAG, response.toString());
							}
						}	
						if(success != null){
							success.doCallback();
						}
					}
				}
			});
			Bundle extraParams = new Bundle();
			// Asking for devices is what lets the loop above read each friend's device os.
			extraParams.putString("fields", "name,devices, picture");
			friendDevicesGraphPathRequest.setParameters(extraParams);
			
			final Request GF = friendDevicesGraphPathRequest;
			((Activity) ObjectRegistry.context).runOnUiThread(new Runnable() {
				
				public void run() {
					GF.executeAsync();					
				}
				
			});
		}
	}
	
	/**
	 * Opens an app-request dialog limited to friends who do not use the app yet. With id set it
	 * targets that one recipient; without it the Android friends are offered as suggestions.
	 */
	public static void inviteFriends(final String message, final String id, final GenericCallback successPosted, final GenericCallback failurePosted){
		try{
			final Bundle params = new Bundle();
			params.putString("title", "Invite Friends");
			params.putString("app_id", appID);
			params.putString("message", message);
			params.putString("filters", "app_non_users");
			params.putBoolean("frictionlessRequests", true);
			if(id != null){
				params.putString("to", id);
			}

			// The login failure callback is null, so failurePosted is not called when login fails,
			// only when the dialog itself fails.
			login(new GenericCallback(){

				@Override
				public void doCallback() {
					getAndroidFriends(new GenericCallback(){

						@Override
						public void doCallback() {
							// Suggestions are added only when no explicit recipient was given, and
							// WebDialog.isInvite is set only in that case.
							if(id == null && suggestedFriends != null && suggestedFriends.length() > 0){
								params.putString("suggestions", suggestedFriends);
								WebDialog.isInvite = true;
							}
							showDialogWithoutNotificationBar("apprequests", params, successPosted, failurePosted);
						}
						
					});
					
				}
				
			}, null);
		} catch(Exception e){
			ObjectRegistry.analytics.trackEvent("Facebook inviteFriends error:" + e.toString());
			DebugLog.e("FBShare", e.toString());
		}
	}
	
	/**
	 * The status callback can fire for several session states, and success runs each time it sees
	 * an opened session. After an exception it calls failure and still checks isOpened, so both
	 * callbacks may run.
	 */
	private static void login(final GenericCallback success, final GenericCallback failure){		
		Session.StatusCallback statusCallback = new Session.StatusCallback() {

			@Override
			public void call(Session session, SessionState state, Exception exception) {
				DebugLog.e(PixelEngineSettings.TAG, "SESSION: " + state);
				if(exception != null){
					DebugLog.e(PixelEngineSettings.TAG, exception.toString());
					ObjectRegistry.analytics.trackEvent("FACEBOOK LOGIN FAIL: " + exception.getMessage());
					PixelHelper.toast("Error connecting to Facebook. Please try again later.");
					if(failure != null){
						failure.doCallback();
					}
				}
				if(session.isOpened()) {
					if(success != null){
						success.doCallback();
					}
					ObjectRegistry.analytics.trackEvent("FACEBOOK LOGIN SUCCEED");
				}
			}
			
		};
		
		Session activeSession = Session.getActiveSession();
		if(activeSession != null && activeSession.isOpened()){
			if (activeSession != null && activeSession.isOpened()){
				if(success != null){
					success.doCallback();
				}
			} else {
				if(failure != null){
					failure.doCallback();
				}
			}
		}
		else{
			// Passing true allows the SDK to show its login UI; the outcome arrives later through
			// statusCallback.
			Session.openActiveSession(ObjectRegistry.gameActivity, true, statusCallback);
		}
	}
	
	public static void gotoFacbookPage(final String pageID){
		String uri = "fb://page/" + pageID;
		// Tries the native Facebook app first through its page URI.
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
		try
		{
		    ObjectRegistry.context.startActivity(intent);
		}
		catch (ActivityNotFoundException ex)
		{
			String uriMobile = "http://touch.facebook.com/pages/x/" + pageID;
			Intent i = new Intent(ObjectRegistry.context, MyWebView.class);
			// The mobile page opens in MyWebView; FLAG_ACTIVITY_NEW_TASK lets the start succeed
			// from a context that is not an Activity.
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			i.putExtra("url", uriMobile);
			ObjectRegistry.context.startActivity(i);
		}
	}

	public static void share(Bundle params, GenericCallback success, GenericCallback failure){
		// Same as the four-argument form with no session-opened callback.
		share(params, success, failure, null);
	}
	
	/**
	 * Shares a feed post, logging in first when there is no open session. sessionOpenedSuccess
	 * runs right after the dialog is queued on the UI thread, not after the user closes it.
	 */
	public static void share(final Bundle params, final GenericCallback success, final GenericCallback failure, final GenericCallback sessionOpenedSuccess){
		try{			
			if(Session.getActiveSession() != null && Session.getActiveSession().isOpened()){
				showDialogWithoutNotificationBar("feed", params, success, failure);
				
				if(sessionOpenedSuccess != null){
					sessionOpenedSuccess.doCallback();
				}
			} else{
				login(new GenericCallback(){

					@Override
					public void doCallback() {
						showDialogWithoutNotificationBar("feed", params, success, failure);

						if(sessionOpenedSuccess != null){
							sessionOpenedSuccess.doCallback();
						}
					}
					
				}, new GenericCallback(){

					@Override
					public void doCallback() {
						if(failure != null){
							failure.doCallback();
						}
					}
					
				});
			}
		} catch(Exception e){
			ObjectRegistry.analytics.trackEvent("Facebook Share error:" + e.toString());
			DebugLog.e("FBShare", e.toString());
		}
	}
	
	/**
	 * Returns true as soon as the dialog is queued and false when no session is open, in which
	 * case neither callback runs. success or failure fires later from the dialog's completion
	 * listener.
	 */
	public static boolean showDialogWithoutNotificationBar(final String action, final Bundle params, final GenericCallback success, final GenericCallback failure) {
	    if(Session.getActiveSession() != null && Session.getActiveSession().isOpened()){
	    	DebugLog.e(PixelEngineSettings.TAG, "FACEBOOK PUBLISHING");
	    	ObjectRegistry.gameActivity.runOnUiThread(new Runnable() {
				
				public void run() {
					WebDialog dialog = (new WebDialog.Builder(ObjectRegistry.gameActivity, Session.getActiveSession(), action, params))
							.setOnCompleteListener(new WebDialog.OnCompleteListener() {
								@Override
								public void onComplete(Bundle values, FacebookException error) {
						        	// Starts as success, so a dialog with no error and null values
						        	// counts as published. Only feed and apprequests check for a
						        	// result key. A feed closed with values that lack post_id, for
						        	// example, reports failure.
						        	boolean isSucceed = true;
						        	if (error != null) {
					        		    DebugLog.e(PixelEngineSettings.TAG, error.toString());
					        		    isSucceed = false;
					        		} else if (values != null) {
					        			DebugLog.e(PixelEngineSettings.TAG, "values:" + values.toString());
					        			if(action.equals("feed")){
					        				isSucceed = values.containsKey("post_id");
					        			} else if(action.equals("apprequests")){	
					        				isSucceed = values.containsKey("request");
					        			}
					        		}
						        	
						        	if(isSucceed){
										DebugLog.e(PixelEngineSettings.TAG, "FACEBOOK PUBLISH SUCCESS");
										if(success != null){
											success.doCallback();
										}
										ObjectRegistry.analytics.trackEvent("FACEBOOK PUBLISH SUCCESS");
						        	} else{
										DebugLog.e(PixelEngineSettings.TAG, "FACEBOOK PUBLISH FAIL");
										if(failure != null){
											failure.doCallback();
										}
										ObjectRegistry.analytics.trackEvent("FACEBOOK PUBLISH FAIL");
						        	}
								}
							}).build();
			        Window dialog_window = dialog.getWindow();
			        // Full-screen flags hide the status bar while the dialog is shown.
			        dialog_window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
					dialog.show();
				}
				
			});
	        return true;
	    } else {
	        return false;
	    }
	}
}
