/*
 * Decides whether to prompt for a rating, using three persisted integer prefs: dislikeGame,
 * likeGame, and "gotoMarket", which counts rating prompts shown. showRateMe either goes straight
 * to the rating dialog for a user who already said they like the game, or first asks how much they
 * like it. The low answer leads to a feedback dialog that records the dislike and offers an email.
 * getNumberRateMeShown exposes the prompt counter.
 */
package com.wellelia.pixelengine.Promotion;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.wellelia.pixelengine.Callbacks.GenericCallback;
import com.wellelia.pixelengine.ObjectRegistry;
import com.wellelia.pixelengine.PixelEngineSettings;
import com.wellelia.pixelengine.PixelHelper;

public class RateMe {
	
	/**
	 * Returns true whenever a dialog was opened, even if the user later declines; false when the
	 * gate blocks it. A single recorded dislike suppresses the prompt for good.
	 */
	public static boolean showRateMe(final GenericCallback rated, final GenericCallback no) {
		boolean shown = false;
		int dislikeGame = PixelHelper.getPrefInt("dislikeGame", 0);
		int rateMeShownCount = PixelHelper.getPrefInt("gotoMarket", 0);
		if (dislikeGame <= 0 && rateMeShownCount < 4) {//Only show if the user hasn't disliked the game and rate me hasn't been shown too many times
			int likeGame = PixelHelper.getPrefInt("likeGame", 0);
			// A previous "huge fan" answer skips the question and shows the rating dialog at once.
			if (likeGame > 0) {
				showRateMeDialog(rated);
				shown = true;
			} else {
				PixelHelper.showDialog(PixelEngineSettings.GameNameProper, "How much do you like "+PixelEngineSettings.GameNameProper+"?", "I'm a huge fan!", "A little", new GenericCallback() {
					public void doCallback() {
						ObjectRegistry.analytics.trackEvent("RateMe: Like Game");
						int likeGame = PixelHelper.getPrefInt("likeGame", 0);
						// Persists the positive answer so later calls skip the like question.
						PixelHelper.setPrefInt("likeGame", likeGame+1);
						showRateMeDialog(rated);
					}
				}, new GenericCallback() {
					public void doCallback() {
						ObjectRegistry.analytics.trackEvent("RateMe: Hate Game");
						// The "A little" answer leads to feedback instead of a rating request.
						showFeedbackDialog(no);
					}
				});
				shown = true;
			}
		}
		return shown;
	}
	
	/**
	 * Increments dislikeGame and runs the no callback before the dialog appears, so both happen
	 * whatever the user answers.
	 */
	private static void showFeedbackDialog(final GenericCallback no) {
		int dislikeGame = PixelHelper.getPrefInt("dislikeGame", 0);
		PixelHelper.setPrefInt("dislikeGame", dislikeGame+1);
		if (no != null) {
			no.doCallback();
		}
		
		PixelHelper.showDialog ("Feedback", "What's frustrating you most about "+PixelEngineSettings.GameNameProper+"?\n\nSend feedback?", "Yes", "No", new GenericCallback(){
			
			public void doCallback()
			{
				String[] recipients = {"feedback@mail.example"};
				Intent emailIntent = new Intent(Intent.ACTION_SEND);
				emailIntent.setData(Uri.parse("mailto:"));
				emailIntent.setType("message/rfc822"); 
				String versionName = "unknown";
				// If the version lookup throws, the body reports "unknown".
				try {
					versionName = ObjectRegistry.gameActivity.getPackageManager().getPackageInfo(ObjectRegistry.gameActivity.getPackageName(), 0).versionName;
				} catch (Exception e) {
					
				}
				emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, recipients);
				emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, PixelEngineSettings.GameNameProper+" Feedback");
				emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, "\n\n------------------------------------------------\n"
						+ "Please leave this info in message.\nPlatform: "+PixelEngineSettings.Platform+" Version: "+versionName);
				// Without any app able to handle the send intent, the chooser fails with
				// ActivityNotFoundException and the user gets a toast instead.
				try {
					ObjectRegistry.gameActivity.startActivity(Intent.createChooser(emailIntent, "Send Feedback..."));
				}
				catch (ActivityNotFoundException ex) {
					PixelHelper.toast("There is no email client installed.");
				}
				
			}
		},
		new GenericCallback(){
			
			public void doCallback()
			{
				
			}
		}
		);
	}
	
	/**
	 * Only "Ok" opens the market page and runs the rated callback; "Later" does nothing.
	 */
	private static void showRateMeDialog(final GenericCallback rated) {
		int rateMeShownCount = PixelHelper.getPrefInt("gotoMarket", 0);
		// Counts every display, answered or not, so after four "Later" answers the gate in
		// showRateMe (count < 4) stops further prompts.
		PixelHelper.setPrefInt("gotoMarket", rateMeShownCount+1);
		
		PixelHelper.showDialog ("Support Us", "Please rate us so we can keep bringing you great updates!", "Ok", "Later", new GenericCallback(){
			
			public void doCallback()
			{
				PixelHelper.gotoMarket(PixelEngineSettings.MarketID);
				
				int rateMeShownCount = PixelHelper.getPrefInt("gotoMarket", 0);
				// Adding 6 pushes the count past the limit: 0 becomes 1 on display, then 7 after
				// Ok, so the prompt never appears again.
				PixelHelper.setPrefInt("gotoMarket", rateMeShownCount+6);
				if (rated != null) {
					rated.doCallback();
				}
			}
		},
		new GenericCallback(){
			
			public void doCallback()
			{
				
			}
		}
		);
	}
	
	/**
	 * Counts displays plus 6 for each accepted rating, so it is a raw counter rather than an exact
	 * number of prompts.
	 */
	public static int getNumberRateMeShown() {
		return PixelHelper.getPrefInt("gotoMarket", 0);
	}
}
