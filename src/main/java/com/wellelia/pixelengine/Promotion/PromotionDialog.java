package com.wellelia.pixelengine.Promotion;

import com.wellelia.pixelengine.Callbacks.GenericCallback;
import com.wellelia.pixelengine.Callbacks.StringCallback;
import com.wellelia.pixelengine.PixelHelper;
import com.wellelia.pixelengine.Server.Server;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Cross-promotion dialog over a promotion list. requestAd shows it once playsPerAd plays have been
 * counted (incrementReqCount) and hoursPerAd hours have passed since it last showed; it offers the
 * first promoted app that is not installed. Ok opens that app's market page, and once the app is
 * seen installed the StringCallback is told its name. Counts and times are kept in preferences.
 */
public class PromotionDialog {
	private static boolean isEnabled = true;
	private ArrayList<HashMap<String, String>> promoList;
	private StringCallback onTried;
	private int playsPerAd;
	private float hoursPerAd;

	/**
	 * @param onClose - not used (every caller passes null)
	 */
	public PromotionDialog(ArrayList<HashMap<String, String>> promoList, StringCallback onTried, int playsPerAd, float hoursPerAd, GenericCallback onClose) {
		this.promoList = promoList;
		this.onTried = onTried;
		this.playsPerAd = playsPerAd;
		this.hoursPerAd = hoursPerAd;
	}

	/** Lets requestAd show the dialog again (menus). */
	public static void enableDialog() {
		isEnabled = true;
	}

	/** Keeps requestAd from showing the dialog (gameplay). */
	public static void disableDialog() {
		isEnabled = false;
	}

	/** Counts one play toward the next dialog. */
	public void incrementReqCount() {
		PixelHelper.setPrefInt("promoReqCount", PixelHelper.getPrefInt("promoReqCount", 0) + 1);
	}

	/**
	 * Shows at most one dialog per call; with every promoted app installed, no count or time is
	 * reset.
	 */
	public void requestAd() {
		// An app sent to the market earlier is reported once it is installed.
		String tried = PixelHelper.getPrefString("promoTried");
		if (tried.length() > 0 && PixelHelper.isApplicationIstalledByPackageName(tried)) {
			PixelHelper.setPrefString("promoTried", "");
			onTried.doCallback(PixelHelper.getPrefString("promoTriedName"));
		}

		// The installed check above runs even while the dialog is disabled.
		if (!isEnabled)
			return;
		// With no shown time yet it reads 0, so the first dialog waits only for plays. 5400000 ms
		// gives 1.5 hours.
		float hours = (System.currentTimeMillis() - PixelHelper.getPrefLong("promoShownTime", 0)) / 3600000f;
		if (PixelHelper.getPrefInt("promoReqCount", 0) < playsPerAd || hours < hoursPerAd)
			return;

		for (final HashMap<String, String> item : promoList) {
			if (PixelHelper.isApplicationIstalledByPackageName(item.get("packageName")))
				continue;
			// Counters restart before the dialog shows, so the next one waits a full playsPerAd
			// and hoursPerAd again.
			PixelHelper.setPrefInt("promoReqCount", 0);
			PixelHelper.setPrefLong("promoShownTime", System.currentTimeMillis());
			int shown = PixelHelper.getPrefInt("promoShownCount", 0);
			PixelHelper.setPrefInt("promoShownCount", shown + 1);

			// The messages take turns; an app without any gets a plain one.
			String[] messages = ("true".equals(item.get("isFree")) ? item.get("freeMessages") : item.get("paidMessages")).split(";");
			// Messages take turns by shown count: with shown 3 and two messages, the second is
			// used. An empty field splits into one empty message.
			String message = messages[shown % messages.length];
			if (message.length() == 0)
				message = "Try " + item.get("name") + "!";

			PixelHelper.showDialog(item.get("name"), message, "Ok", "Later", new GenericCallback() {
				@Override
				public void doCallback() {
					PixelHelper.setPrefString("promoTried", item.get("packageName"));
					PixelHelper.setPrefString("promoTriedName", item.get("name"));
					PixelHelper.gotoMarket(item.get("marketID"));
				}
			}, null, RetreiveImgTask.images.get(Server.getImgNameFromURL(item.get("mediaURL"))));
			return;
		}
	}
}
