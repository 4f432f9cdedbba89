/*
 * Static helpers built on the `ObjectRegistry` handles: key-value preferences, dialogs and toasts,
 * store links, screen flags, screenshot sharing and promotion-server lookups. All preferences live
 * in one `SharedPreferences` file named after the package, and each setter commits synchronously.
 * Dialogs, toasts and web requests are posted to `gameActivity`'s UI thread, so engine or render
 * threads can call them directly. `ObjectRegistry.context` and `gameActivity` must be set before
 * any call; the server helpers also read `PixelEngineSettings`.
 */
package com.wellelia.pixelengine;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.Toast;

import com.wellelia.pixelengine.Actions.Action;
import com.wellelia.pixelengine.Actions.DelayAction;
import com.wellelia.pixelengine.Callbacks.GenericCallback;
import com.wellelia.pixelengine.Callbacks.GenericCallbackWithObj;
import com.wellelia.pixelengine.Callbacks.PostDataCallback;
import com.wellelia.pixelengine.Promotion.PixelPromotion;
import com.wellelia.pixelengine.Server.GetDataFromServer;
import com.wellelia.pixelengine.Utility.DebugLog;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

public class PixelHelper {
	/**
	 * Last toast shown; kept so a new toast cancels the one still on screen. It is read and
	 * written only inside UI-thread runnables.
	 */
	static Toast toast;
	
	/**
	 * Mode 0 opens the package-named file privately, and `commit()` writes to disk before
	 * returning, blocking the caller; every setter below follows the same pattern.
	 */
	public static void setPrefString(String key, String value){
		final String PREFS_NAME = ObjectRegistry.context.getPackageName();
		SharedPreferences settings = ObjectRegistry.context.getSharedPreferences(PREFS_NAME, 0);
		SharedPreferences.Editor set = settings.edit();
		set.putString(key, value);
		set.commit();
	}
	
	public static void setPrefBoolean(String key, boolean value){
		final String PREFS_NAME = ObjectRegistry.context.getPackageName();
		SharedPreferences settings = ObjectRegistry.context.getSharedPreferences(PREFS_NAME, 0);
		SharedPreferences.Editor set = settings.edit();
		set.putBoolean(key, value);
		set.commit();
	}
	
	public static void setPrefLong(String key, long value){
		final String PREFS_NAME = ObjectRegistry.context.getPackageName();
		SharedPreferences settings = ObjectRegistry.context.getSharedPreferences(PREFS_NAME, 0);
		SharedPreferences.Editor set = settings.edit();
		set.putLong(key, value);
		set.commit();
	}
	
	public static void setPrefInt(String key, int value){
		final String PREFS_NAME = ObjectRegistry.context.getPackageName();
		SharedPreferences settings = ObjectRegistry.context.getSharedPreferences(PREFS_NAME, 0);
		SharedPreferences.Editor set = settings.edit();
		set.putInt(key, value);
		set.commit();
	}
	
	public static void setPrefFloat(String key, float value){
		final String PREFS_NAME = ObjectRegistry.context.getPackageName();
		SharedPreferences settings = ObjectRegistry.context.getSharedPreferences(PREFS_NAME, 0);
		SharedPreferences.Editor set = settings.edit();
		set.putFloat(key, value);
		set.commit();
	}
	
	/**
	 * A missing key returns an empty string rather than null, which `getMarketIDFromWeb`'s
	 * fallback relies on.
	 */
	public static String getPrefString(String key){
		final String PREFS_NAME = ObjectRegistry.context.getPackageName();
		SharedPreferences settings = ObjectRegistry.context.getSharedPreferences(PREFS_NAME, 0);
		return settings.getString(key, "");
	}
	
	/**
	 * A missing key reads as false; use the two-argument overload when another default is needed.
	 */
	public static boolean getPrefBoolean(String key){
		final String PREFS_NAME = ObjectRegistry.context.getPackageName();
		SharedPreferences settings = ObjectRegistry.context.getSharedPreferences(PREFS_NAME, 0);
		return (settings.getBoolean(key, false));
	}
	
	public static boolean getPrefBoolean(String key, boolean defaultVal){
		final String PREFS_NAME = ObjectRegistry.context.getPackageName();
		SharedPreferences settings = ObjectRegistry.context.getSharedPreferences(PREFS_NAME, 0);
		return (settings.getBoolean(key, defaultVal));
	}
	
	public static long getPrefLong(String key, long defaultAmount){
		final String PREFS_NAME = ObjectRegistry.context.getPackageName();
		SharedPreferences settings = ObjectRegistry.context.getSharedPreferences(PREFS_NAME, 0);
		return settings.getLong(key, defaultAmount);
	}
	
	public static int getPrefInt(String key, int defaultAmount){
		final String PREFS_NAME = ObjectRegistry.context.getPackageName();
		SharedPreferences settings = ObjectRegistry.context.getSharedPreferences(PREFS_NAME, 0);
		return settings.getInt(key, defaultAmount);
	}
	
	public static float getPrefFloat(String key, float defaultAmount){
		final String PREFS_NAME = ObjectRegistry.context.getPackageName();
		SharedPreferences settings = ObjectRegistry.context.getSharedPreferences(PREFS_NAME, 0);
		return settings.getFloat(key, defaultAmount);
	}
	
	/**
	 * Flips the flag, saves it under "isSoundOn" and applies it to the sound system, so that
	 * system must already be registered.
	 */
	public static void toggleSound(){
		PixelEngineSettings.isSoundOn = !PixelEngineSettings.isSoundOn;
		PixelHelper.setPrefBoolean("isSoundOn", PixelEngineSettings.isSoundOn);
		ObjectRegistry.soundSystem.setSound(PixelEngineSettings.isSoundOn);
	}
	
	/**
	 * The builder is made on the calling thread and only shown on the UI thread; the title comes
	 * from the `app_name` resource, and the OK button has no listener, so it just dismisses.
	 */
	public static void alert(String message){
		final AlertDialog.Builder bld = new AlertDialog.Builder(new ContextThemeWrapper(ObjectRegistry.context, PixelEngineSettings.appTheme));
		bld.setTitle(ObjectRegistry.context.getString(R.string.app_name));
		bld.setMessage(message);
		bld.setNeutralButton("OK", null);
		DebugLog.w("PixelEngine", "Showing alert dialog: " + message);
		ObjectRegistry.gameActivity.runOnUiThread(new Runnable() {
			public void run() {
				bld.create().show();
		    }
		});
	}

    /**
     * Same dialog without an icon.
     */
    public static void showDialog(String title, String msg, String posButton, String negButton, final GenericCallback posCb, final GenericCallback negCb){
        showDialog(title, msg, posButton, negButton, posCb, negCb, null);
    }
	
	public static void showDialog(String title, String msg, String posButton, String negButton, final GenericCallback posCb, final GenericCallback negCb, Bitmap icon){
		final AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(ObjectRegistry.context, PixelEngineSettings.appTheme));

        // A null title leaves the dialog with no title bar text.
        if (title != null){
		    builder.setTitle(title);
        }

		builder.setMessage(msg);

		// Either callback may be null, in which case the button only closes the dialog.
		builder.setPositiveButton(posButton, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				if (posCb != null){
					posCb.doCallback();
				}
			}
		});
		builder.setNegativeButton(negButton, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				if (negCb != null){
					negCb.doCallback();
				}
			}
		});

		if (icon != null){
		    // The icon is scaled to 128x128 without filtering before it becomes a drawable.
		    icon = Bitmap.createScaledBitmap(icon, 128, 128, false);
		    builder.setIcon(new BitmapDrawable(ObjectRegistry.context.getResources(), icon));
        }
    
        ObjectRegistry.gameActivity.runOnUiThread(new Runnable() {
            public void run() {
                builder.create().show();
            }
        });
	}
	
	/**
	 * Uses a duration value of 1000, passed straight to `Toast.makeText`.
	 */
	public static void toast(final String message){
		toast(message, 1000);
	}
	
	public static void toast(final String message, final int time){	
		ObjectRegistry.gameActivity.runOnUiThread(new Runnable() {
		    public void run() {
		    	// Cancelling the previous toast makes a rapid series of messages replace one
		    	// another instead of queuing.
		    	if (toast != null){
		    		toast.cancel();
		    	}
				toast = Toast.makeText(ObjectRegistry.context, message,
			            time);
				toast.show();
		    }
		});
	}
	
	/**
	 * Builds a store intent for the current platform and returns true only if `startActivity`
	 * throws nothing. Only the android, amazon, nook and slideme platforms build an intent here.
	 */
	public static boolean gotoMarket(final String marketID){
        Intent intent = null;

		if (PixelEngineSettings.Platform.equals(PixelEngineSettings.PlatformType.android)) {
			intent = new Intent (Intent.ACTION_VIEW);
			intent.setData(Uri.parse("market://details?id=" + marketID));
		}
        else if (PixelEngineSettings.Platform.equals(PixelEngineSettings.PlatformType.amazon)){
            intent = new Intent (Intent.ACTION_VIEW);
            intent.setData(Uri.parse("amzn://apps/android?p=" + marketID));
        }
		else if (PixelEngineSettings.Platform.equals(PixelEngineSettings.PlatformType.nook)){
			intent = new Intent();
			intent.setAction("com.bn.sdk.shop.details");
			intent.putExtra("product_details_ean", marketID);
		}
        else if (PixelEngineSettings.Platform.equals(PixelEngineSettings.PlatformType.slideme)){
            intent = new Intent(android.content.Intent.ACTION_VIEW);
            // Uses the SlideMe app's own link when its manager app is installed, and otherwise
            // falls back to a web page.
            if (PixelHelper.isApplicationIstalledByPackageName("com.slideme.sam.manager")){
                intent.setData(Uri.parse("sam://details?bundleId=YOUR_SLIDEME_BUNDLE_ID"));
            }
            else{
                intent.setData(Uri.parse("http://slideme.org/application/rapid-toss-0#fivestar-form-node-176473"));
            }
        }

		try{
            ObjectRegistry.context.startActivity(intent);
		}
		catch(Exception e){					
			PixelHelper.alert("Market is currently not available.");

            //Attempt to close the widget after displaying the alert
            if (PixelPromotion.widget != null){
                // The action closes the promotion widget, then deactivates itself. It is wrapped
                // in a `DelayAction` with a finish time of 1500, so it runs after a delay rather
                // than at once.
                DelayAction delay = new DelayAction();

                delay.addAction(new Action(){
                    @Override
                    public void update() {
                        PixelPromotion.widget.closeWidget();
                        this.deactivate();
                    }
                });

                delay.setTimeToFinish(1500);

                ObjectRegistry.actionManager.add(delay);
            }
            return false;
		}
		
		return true;
	}
	
	/**
	 * Requires `glSurfaceView` to be registered; it is dereferenced directly.
	 */
	public static void setKeepScreenOn(boolean keep){
		ObjectRegistry.glSurfaceView.setKeepScreenOn(keep);
	}
	
	public static void hideNavBar(){
		// Does nothing before API 14 or when the view is missing; `SYSTEM_UI_FLAG_LOW_PROFILE`
		// dims the system bars rather than removing them.
		if (ObjectRegistry.glSurfaceView != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH){
			ObjectRegistry.glSurfaceView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
		}
	}
	
	/**
	 * Resolves the id by name among this package's string resources; `getIdentifier` returns 0 for
	 * an unknown name, and `getString(0)` then throws `Resources.NotFoundException`.
	 */
	public static String getStringResourceByName(String name) {
        String packageName = ObjectRegistry.context.getPackageName();
        int resId = ObjectRegistry.context.getResources().getIdentifier(name, "string", packageName);
        return ObjectRegistry.context.getString(resId);
	}
	
	public static String getStringResourceById(int resId) {
        return ObjectRegistry.context.getString(resId);
	}
	
	/**
	 * Scans every installed package one by one; a null name or a null package list gives false.
	 */
	public static boolean isApplicationIstalledByPackageName(String packageName) {
	    boolean found = false;
	    List<PackageInfo> packages = ObjectRegistry.gameActivity.getPackageManager().getInstalledPackages(0);
	    if(packages != null && packageName != null){
		    for (PackageInfo packageInfo : packages) {
		        if (packageName.equals(packageInfo.packageName)) {
		            found = true;
		            break;
		        }
		    }
	    }
	    return found;
	}

    public static void shareScreenshot(final String sharePrompt, final String picName, final GenericCallback cleanup, final String message) {
        shareScreenshot(sharePrompt, picName, cleanup, message, null);
    }
	
	/**
	 * Takes a screenshot through the renderer, and in the callback saves it as a PNG named
	 * `picName` in the external storage root, then sends it with `ACTION_SEND`. With no `pkgName`,
	 * a chooser titled `sharePrompt` is shown. Otherwise the first matching activity is launched
	 * directly, and if none matches, nothing starts.
	 */
	public static void shareScreenshot(final String sharePrompt, final String picName, final GenericCallback cleanup, final String message, final String pkgName) {				
		takeScreenshot(new GenericCallbackWithObj() {
			@Override
			public void doCallback(Object pic) {					
				try{
					Bitmap bitmap = (Bitmap)pic;
					File save_dir = Environment.getExternalStorageDirectory();
					FileOutputStream out = new FileOutputStream(save_dir+"/"+picName);
					new File(save_dir, picName).setReadable(true, false);					
					Runtime.getRuntime().exec("chmod 777 "+ new File(save_dir, picName).getAbsolutePath());
					
					bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
					out.close();
					
					ByteArrayOutputStream bytes = new ByteArrayOutputStream();
					bitmap.compress(Bitmap.CompressFormat.PNG, 100, bytes);
		
					final Intent share = new Intent(Intent.ACTION_SEND);				
		            share.setType("image/png");				
		            // The stream is a raw file URI built from the same directory and name the PNG
		            // was written to.
		            share.putExtra(Intent.EXTRA_STREAM, Uri.parse("file:///"+ save_dir+"/"+ picName));
		            share.putExtra(Intent.EXTRA_TEXT, message);
		            share.putExtra(Intent.EXTRA_SUBJECT, "Check Out My Highscore!");
		            share.putExtra(Intent.EXTRA_TITLE, "Check Out My Highscore!");

                    if (pkgName == null){
                        ObjectRegistry.gameActivity.startActivity(Intent.createChooser(share, sharePrompt));
                    }
                    else{
                        List<ResolveInfo> resInfos = ObjectRegistry.gameActivity.getPackageManager().queryIntentActivities(share, 0);

                        for (ResolveInfo info: resInfos){
                            // Substring match on the activity class name, so a `pkgName` of
                            // "twitter" matches any activity whose class name contains "twitter";
                            // only the first match is launched.
                            if (info.activityInfo.name.contains(pkgName)){
                                ActivityInfo activity = info.activityInfo;

                                ComponentName name = new ComponentName(activity.applicationInfo.packageName, activity.name);

                                // Set the new Intent
                                share.addCategory(Intent.CATEGORY_LAUNCHER);
                                // `FLAG_ACTIVITY_CLEAR_TASK` exists only from Honeycomb (API 11)
                                // on, so older releases get the same flags without it;
                                // `Build.VERSION.SDK` is a string and is parsed first.
                                if(Integer.valueOf(android.os.Build.VERSION.SDK) < Build.VERSION_CODES.HONEYCOMB){
                                    share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_NO_HISTORY);
                                }
                                else{
                                    share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                }
                                share.setComponent(name);

                                ObjectRegistry.gameActivity.startActivity(share);

                                break;
                            }
                        }
                    }
                    
				}
				catch(Exception e){
					// Any failure while saving or sharing, including a bad cast or an I/O error,
					// is shown as a toast with the exception text.
					PixelHelper.toast(e.toString());
				}

                // Runs after both success and caught failure, so it must be non-null.
                cleanup.doCallback();
			}
			
			@Override
			public void doCallback() {					
			}
		});		
	}
	
	/**
	 * The renderer produces the bitmap and passes it to `cb` as an `Object`; `shareScreenshot`
	 * casts it to `Bitmap`.
	 */
	public static void takeScreenshot(GenericCallbackWithObj cb) {					
		ObjectRegistry.gameRenderer.takeScreenshot(cb);		
	}
	
	/**
	 * Posts a request to the promotion server with the given platform and game on the UI thread,
	 * and reports the reply through the two callbacks. Either callback may be null.
	 */
	public static void getInfoFromWeb(final String platform, final String gameName, final GenericCallbackWithObj onSuccess, final GenericCallbackWithObj onFail){
		ObjectRegistry.gameActivity.runOnUiThread(new Runnable() {
		    public void run() {
		    	
		    	NameValuePair[] params = new NameValuePair[]{
		    			new BasicNameValuePair("platform", platform),
			    		new BasicNameValuePair("game", gameName)};
	
			    
	    		PostDataCallback[] callbacks = new PostDataCallback[]{
	    				new PostDataCallback(){
	
		    			@Override
						public void successResponse(String[] result) {
		    				// The first response string is split into lines. "Acknowledged\nxyz"
		    				// passes "xyz" to `onSuccess`, while "Denied\n..." passes "Denied" to
		    				// `onFail`. A bare "Acknowledged" with no second line calls neither
		    				// callback.
		    				String[] splitStr = result[0].split("\n");
	    					
		    				if (!splitStr[0].equals("Acknowledged")){
	    						if (onFail != null){
                                    onFail.doCallback(splitStr[0]);
                                }
	    					}
	    					else{
	    						if (splitStr.length >= 2){
		    						if (onSuccess != null){
                                        onSuccess.doCallback(splitStr[1]);
                                    }
	    						}
	    					}
						}
	
		    			@Override
						public void failConnectResponse(String error) {
		    				if (onFail != null){
                                onFail.doCallback(error);
                            }
						}
	    			   }
	    		};
	    		
		    	GetDataFromServer gds = new GetDataFromServer("http://gamestudio.example/Promotion/info.php", params);
		    	gds.execute(callbacks);
		    }
		});
		
	}
	
	/**
	 * Same request as `getInfoFromWeb`, but for the configured platform and game. The reply
	 * updates `MarketID` and `showRateMe` in place rather than going to callbacks.
	 */
	public static void getMarketIDFromWeb(){        
        //Update showRateMe
        ObjectRegistry.gameActivity.runOnUiThread(new Runnable() {
            public void run() {
                NameValuePair[] params = new NameValuePair[]{
                        new BasicNameValuePair("platform", PixelEngineSettings.Platform.toString()),
                        new BasicNameValuePair("game", PixelEngineSettings.GameName)};

                PostDataCallback[] callbacks = new PostDataCallback[]{
                        new PostDataCallback(){

                            @Override
                            public void successResponse(String[] result) {
                                String[] splitStr = result[0].split("\n");

                                if (splitStr.length >= 2){
                                    // The first line is not checked here; only the second line
                                    // counts, and it is accepted only when longer than 10
                                    // characters. Otherwise the settings stay as they were.
                                    if (splitStr[1].length() > 10){
                                        //There's a marketID, so set show ratme to true
                                        PixelEngineSettings.MarketID = splitStr[1];

                                        //Save it
                                        PixelHelper.setPrefString("MarketID", PixelEngineSettings.MarketID);

                                        PixelEngineSettings.showRateMe = true;
                                    }
                                }
                            }

                            // When the server can't be reached, the cached id is used; the
                            // missing-key default "" has length 0, so it turns the prompt off.
                            @Override
                            public void failConnectResponse(String error) {
                                //Fall back to the MarketID saved before, if any
                                PixelEngineSettings.MarketID = PixelHelper.getPrefString("MarketID");

                                //Without a valid MarketID, disable the rate-me prompt
                                if (PixelEngineSettings.MarketID == null || PixelEngineSettings.MarketID.length() < 10){
                                    // An id that is accepted leaves `showRateMe` at whatever value
                                    // it already had.
                                    PixelEngineSettings.showRateMe = false;
                                }
                            }
                        }
                };

                GetDataFromServer gds = new GetDataFromServer("http://gamestudio.example/Promotion/info.php", params);
                gds.execute(callbacks);
            }
        });

	}
}
