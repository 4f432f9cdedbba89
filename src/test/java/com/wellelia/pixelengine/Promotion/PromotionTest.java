/*
 * Tests the promotion, rating, music-unlock and share features against a local promotion server.
 * Before each test, a JSON list of two apps and two 4x4 PNG icons are written to a temporary
 * folder that LocalPromoServer serves, Server.baseURL is pointed at it, and the static promotion
 * state is reset. Each test adds its preferences to an uncommitted editor, and start() commits
 * them before the game starts. start() then runs frames until a promotion dialog exists or
 * serverImageVersion goes below zero. The helpers tap menu rows and read the latest dialog and the
 * next started intent through Robolectric shadows.
 */
package com.wellelia.pixelengine.Promotion;

import static com.wellelia.game.GameHost.field;
import static com.wellelia.game.GameHost.text;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.MotionEvent;

import com.wellelia.game.GameHost;
import com.wellelia.game.Global;
import com.wellelia.game.Screens.GameScreen.GameType;
import com.wellelia.objects.MenuButton;
import com.wellelia.pixelengine.DrawableObject;
import com.wellelia.pixelengine.Callbacks.GenericCallbackWithObj;
import com.wellelia.pixelengine.ObjectRegistry;
import com.wellelia.pixelengine.PixelEngineSettings;
import com.wellelia.pixelengine.PixelHelper;
import com.wellelia.pixelengine.Screens.Screen;
import com.wellelia.pixelengine.Server.LocalPromoServer;
import com.wellelia.pixelengine.Server.Server;
import com.wellelia.pixelengine.UI.ButtonCallback;
import com.wellelia.pixelengine.UI.SliderList2;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The cross-promotion, rating, music incentive and share features, against a promotion server on this machine. */
@RunWith(RobolectricTestRunner.class)
public class PromotionTest
{
	LocalPromoServer server;
	GameHost host;
	SharedPreferences.Editor prefs;
	File promo;

	static String app(String name, int priority)
	{
		// Builds one app entry: package com.example.<name>, market id m.<name>, the priority as a
		// string, one free message "Play <name>!" and a media URL ending in <name>.png.
		return "{\"name\":\"" + name + "\",\"packageName\":\"com.example." + name + "\",\"androidMarketID\":\"m." + name
				+ "\",\"androidPriority\":\"" + priority + "\",\"androidIsFree\":true,\"freeMessages\":[\"Play " + name
				+ "!\"],\"mediaURL\":\"https://promo.example/Promotion/" + name + ".png\"}";
	}

	@Before
	public void serve() throws Exception
	{
		File dir = Files.createTempDirectory("promo").toFile();
		File p = promo = new File(dir, "Promotion");
		p.mkdirs();
		// beta comes first in the file with priority 2, and alpha second with priority 1. The
		// tests expect alpha first, both in the row and in the dialog.
		Files.write(new File(p, "promotionWidget.json").toPath(), ("{\"imageVersion\":1,\"androidPromo\":1,\"promotionList\":["
				+ app("beta", 2) + "," + app("alpha", 1) + "]}").getBytes("UTF-8"));
		for (String n : new String[] { "alpha", "beta" }) {
			FileOutputStream out = new FileOutputStream(new File(p, n + ".png"));
			// Real PNG bytes, so the icon downloads decode.
			Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
		}
		server = new LocalPromoServer(dir);
		// baseURL is static, so it is set here and cleared after each test.
		Server.baseURL = server.getBaseURL();
		PixelPromotion.promoList = null;
		PixelPromotion.serverImageVersion = 0;
		Global.promotionDialog = null;
		Share.self = null;
		// Tests chain their own puts onto this editor; start() commits them before the game reads
		// them.
		prefs = RuntimeEnvironment.getApplication().getSharedPreferences("com.wellelia.tapblack", 0).edit().putFloat("version", 99f);
	}

	@After
	public void stop()
	{
		server.stop();
		Server.baseURL = null;
		// Turns off the activity check that the Facebook test turns on, so it does not carry into
		// later tests.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
		PixelPromotion.promoList = null;
	}

	/** Starts the game and waits for the promotions or the failure (real sockets: a little real time per frame). */
	void start()
	{
		prefs.commit();
		host = GameHost.start();
		// Each poll sleeps 5 ms so the server's real sockets get wall-clock time. A negative
		// serverImageVersion is the failure case that the unreachable-server test waits on.
		assertTrue(host.runUntil(() -> { sleep(); return Global.promotionDialog != null || PixelPromotion.serverImageVersion < 0; }, 500));
		host.frames(5);
	}

	static void sleep()
	{
		try {
			Thread.sleep(5);
		} catch (InterruptedException e) {
		}
	}

	MenuButton row(int i)
	{
		return Global.menuScreen.menuButtons[i];
	}

	static String label(MenuButton b)
	{
		// A row whose label has no image reads as "".
		return b.mainLabel.getImage() == null ? "" : text(b.mainLabel);
	}

	void more()
	{
		host.tap(row(5).bg);
		host.frames(25);
	}

	Intent nextIntent()
	{
		return shadowOf(host.activity).getNextStartedActivity();
	}

	AlertDialog dialog()
	{
		return (AlertDialog) ShadowAlertDialog.getLatestDialog();
	}

	String title()
	{
		// Null when no dialog has been shown.
		return dialog() == null ? null : shadowOf(dialog()).getTitle().toString();
	}

	void ok()
	{
		// Clicks the positive button, then runs one frame so the game acts on it.
		dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		host.frame();
	}

	/** Arcade 4 keys, first tap on a white tile: a counted play that ends on the result screen. */
	void playAndMiss()
	{
		host.launch(1, 4);
		host.tapTile(field(Global.gameScreen, "board"), false);
		// Waits up to 200 frames for the result screen.
		assertTrue(host.runUntil(() -> Global.winScreen2.isActive(), 200));
		host.frames(40);
	}

	void menu()
	{
		host.back();
		assertTrue(host.runUntil(() -> Global.menuScreen.isActive(), 50));
		host.frames(30);
	}

	@SuppressWarnings("unchecked")
	List<DrawableObject> promoRow()
	{
		// promoBar is read by reflection from the menu screen.
		return ((SliderList2) field(Global.menuScreen, "promoBar")).itemList;
	}

	@Test
	public void promotionRowShowsTheServersAppsAndOpensTheirMarketPage()
	{
		// Rated twice: row 9 offers the music, row 10 Remove Ads, and the last row is the promotion row
		prefs.putInt("gotoMarket", 6);
		start();
		List<DrawableObject> icons = promoRow();
		// One icon for each app in the server's list.
		assertEquals(2, icons.size());
		more();
		host.tap(icons.get(0));
		assertEquals("market://details?id=m.alpha", nextIntent().getDataString());
		host.tap(icons.get(1));
		assertEquals("market://details?id=m.beta", nextIntent().getDataString());

		// A finger held on the row, a second one swiping on the row above: the row stays put.
		SliderList2 bar = field(Global.menuScreen, "promoBar");
		// The first finger is at 80% of the half view width on row 11, the promotion row; the
		// second finger goes on row 10 above it.
		float x = ObjectRegistry.contextParameters.halfViewWidthInGame * .8f, y = row(11).bg.getRElement().position.Y;
		float y1 = row(10).bg.getRElement().position.Y;
		host.touchWorld(MotionEvent.ACTION_DOWN, x, y);
		host.frame();
		// The pointer index 1 is shifted into the action so that the event is the second finger's
		// press.
		host.touchTwo(MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, x, y, 0, y1);
		host.frame();
		host.touchTwo(MotionEvent.ACTION_MOVE, x, y, -100, y1);
		host.frames(3);
		assertFalse(bar.isListMoving());
		// Both fingers are lifted so that no touch is left held.
		host.touchTwo(MotionEvent.ACTION_POINTER_UP | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, x, y, -100, y1);
		host.touchWorld(MotionEvent.ACTION_UP, x, y);
		host.frames(3);
	}

	@Test
	public void promotionDialogOffersTheFirstAppAfter50PlaysAndThanksOnceInstalled()
	{
		// 49 saved plays, so the play below is the 50th.
		prefs.putInt("promoReqCount", 49);
		start();
		assertNull(dialog());
		playAndMiss();
		menu();
		assertEquals("alpha", title());
		assertEquals("Play alpha!", shadowOf(dialog()).getMessage().toString());
		ok();
		assertEquals("market://details?id=m.alpha", nextIntent().getDataString());
		// Once alpha is installed, the next dialog thanks the player instead of offering the app.
		install("com.example.alpha");
		playAndMiss();
		menu();
		assertEquals("Thanks for trying alpha.", shadowOf(dialog()).getMessage().toString());
	}

	@Test
	public void after40PlaysTheResultScreenAsksForARating()
	{
		// the last interstitial came 5 plays ago, so none takes the prompt's place
		prefs.putInt("numPlays", 39).putInt("preNumPlays", 35);
		start();
		playAndMiss();
		assertEquals("Support Us", title());
		ok();
		assertEquals("market://details?id=com.wellelia.tapblack", nextIntent().getDataString());
		// Accepting the prompt leaves gotoMarket at 3.
		assertEquals(3, PixelHelper.getPrefInt("gotoMarket", 0));
	}

	@Test
	public void unlockMusicOffersTheGameAndUnlocksMusicFiveMinutesAfterItsInstall()
	{
		start();
		more();
		assertEquals("Unlock Music", label(row(10)));
		host.tap(row(10).bg);
		assertEquals("Try New Top-Rank Winter Game", title());
		ok();
		assertEquals("market://details?id=com.gameforkid.goldminerwinter", nextIntent().getDataString());
		install("com.gameforkid.goldminerwinter");
		// Moves the incentive time five minutes back, and the pause and resume then make the game
		// check the install.
		PixelHelper.setPrefLong("incentiveTime", System.currentTimeMillis() - 5 * 60 * 1000);
		host.controller.pause().resume();
		host.frames(5);
		assertTrue(PixelHelper.getPrefBoolean("bonusmode", false));
		// Once music is unlocked, Remove Ads moves up into row 10 and row 11 is left empty.
		assertEquals("Remove Ads", label(row(10)));
		assertEquals("", label(row(11)));
		host.back();
		host.frames(25);
		// Row 4, option 3 launches Music with three rows; option 5 below launches it with five.
		host.launch(4, 3);
		assertEquals(GameType.Music, Global.gameType);
		assertEquals(3, Global.NumRow);
		menu();
		host.launch(4, 5);
		assertEquals(GameType.Music, Global.gameType);
		assertEquals(5, Global.NumRow);
	}

	@Test
	public void shareOnAResultScreenSavesTheScreenshotAndSendsIt()
	{
		start();
		playAndMiss();
		host.tap((DrawableObject) field(Global.winScreen2, "shareButton"));
		assertTrue(host.runUntil(() -> Share.self.isActive(), 100));
		host.frames(60);
		assertTrue(new File(Environment.getExternalStorageDirectory(), "TapBlackShare.png").length() > 0);
		host.tap((DrawableObject) field(Share.self, "moreButton"));
		// The share intent is wrapped in a chooser and read from its EXTRA_INTENT.
		Intent chooser = nextIntent();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("image/png", send.getType());
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("I can tap "));
		assertTrue(send.getParcelableExtra(Intent.EXTRA_STREAM).toString().endsWith("/TapBlackShare.png"));
	}

	@Test
	public void unreachableServerLeavesThePromotionRowEmpty()
	{
		// The server is stopped before start, so the fetch fails and start() returns on the
		// failure.
		server.stop();
		prefs.putInt("gotoMarket", 6);
		start();
		assertTrue(Global.menuScreen.isActive());
		assertEquals(0, promoRow().size());
		assertNull(Global.promotionDialog);
	}

	void install(String pkg)
	{
		// Registering the package with the shadow package manager makes the game see it as
		// installed.
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
	}

	@Test
	public void musicGrantedWithoutAnUnlockRowKeepsTheOtherRows()
	{
		// Money Maker's owner took the offer before: no Unlock Music row was built
		install("com.wellelia.moneymaker");
		install("com.gameforkid.goldminerwinter");
		// The saved incentive time is then moved five minutes back after start, as in the unlock
		// test.
		prefs.putBoolean("monitorInstall", true).putLong("incentiveTime", System.currentTimeMillis());
		start();
		PixelHelper.setPrefLong("incentiveTime", System.currentTimeMillis() - 5 * 60 * 1000);
		host.controller.pause().resume();
		host.frames(5);
		assertTrue((Boolean) field(row(4), "isBt3Unlocked"));
		assertEquals("Classic", label(row(0)));
		assertEquals("Remove Ads", label(row(10)));
	}

	@Test
	public void promotionButtonsOpenTwitterAndTheFacebookPage()
	{
		start();
		// A bare blocking screen that only hosts the two promotion buttons.
		Screen bar = new Screen() {
			public void preloadTextures() {}
			public void allocate() {}
			public void activate() {}
			public void deactivate() {}
			public void doScreenAction(int action) {}
			public boolean doBackButton() { return true; }
		};
		bar.setBlocking(true);
		bar.setActive(true);
		ObjectRegistry.screenManager.addToTransitionLayer(bar);
		ButtonCallback twitter = PromotionButton.getTwitterButton(), facebook = PromotionButton.getFacebookButton();
		twitter.setPosition(-200, 0);
		facebook.setPosition(200, 0);
		bar.add(twitter);
		bar.add(facebook);
		host.frames(2);
		host.tap(twitter);
		assertEquals("http://twitter.com/samplestudio", nextIntent().getDataString());
		host.tap(facebook);
		assertEquals("fb://page/YOUR_FACEBOOK_PAGE_ID", nextIntent().getDataString());
		// no Facebook app: the page opens in the game's web view
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		host.tap(facebook);
		Intent web = nextIntent();
		assertEquals(MyWebView.class.getName(), web.getComponent().getClassName());
		assertEquals("http://touch.facebook.com/pages/x/YOUR_FACEBOOK_PAGE_ID", web.getStringExtra("url"));
	}

	/**
	 * Stores the callback's object as a String at got[i] and ignores the call without an argument.
	 */
	static GenericCallbackWithObj into(String[] got, int i)
	{
		return new GenericCallbackWithObj() {
			public void doCallback(Object o) { got[i] = (String) o; }
			public void doCallback() {}
		};
	}

	@Test
	public void marketIdAndInfoComeFromTheServerAndTheSavedIdOutlivesIt() throws Exception
	{
		Files.write(new File(promo, "info.php").toPath(), "Acknowledged\ncom.example.rated".getBytes("UTF-8"));
		start();
		String[] got = new String[2];
		// The first callback gets the market id on success; the second one is only filled when the
		// request fails.
		PixelHelper.getInfoFromWeb("android", "TapBlack", into(got, 0), into(got, 1));
		PixelHelper.getMarketIDFromWeb();
		assertTrue(host.runUntil(() -> { sleep(); return got[0] != null && PixelEngineSettings.showRateMe; }, 500));
		assertEquals("com.example.rated", got[0]);
		assertEquals("com.example.rated", PixelEngineSettings.MarketID);
		// server gone: info fails, and the market id falls back to the saved one
		server.stop();
		// Clearing the market id lets the wait below see it refilled from the saved value.
		PixelEngineSettings.MarketID = "";
		PixelHelper.getInfoFromWeb("android", "TapBlack", into(got, 0), into(got, 1));
		PixelHelper.getMarketIDFromWeb();
		assertTrue(host.runUntil(() -> { sleep(); return got[1] != null && PixelEngineSettings.MarketID.length() > 0; }, 500));
		assertEquals("com.example.rated", PixelEngineSettings.MarketID);
	}
}
