/*
 * Runs the game once with its log on the console and narrates how it starts. A lifecycle callback
 * prints the engine state once the main activity is created, and a side thread waits on the load
 * thread to report when loading ends. GameHost then starts the game, and the test opens the
 * Classic row, taps its middle button and runs frames until the game screen replaces the menu. It
 * asserts nothing; it only prints lines marked ">>>".
 */
package com.wellelia.game;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.wellelia.objects.MenuButtonThree;
import com.wellelia.pixelengine.LoadThread;
import com.wellelia.pixelengine.ObjectRegistry;
import com.wellelia.pixelengine.PixelEngineSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * The start (README, "Start the game"): Robolectric plays the host, GameHost drives the frames,
 * the renderer (GL stand-in) and the main looper; the game's own log goes to the console.
 * Not a *Test, so `mvn test` leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class Start
{
	static void say(String line)
	{
		System.out.println(">>> " + line);
	}

	@Test
	public void start()
	{
		// Robolectric's log output goes to stdout, and the engine's Debug flag is turned on.
		ShadowLog.stream = System.out;
		PixelEngineSettings.Debug = true;
		// Registered before GameHost.start, so the post-created callback fires for the activity
		// that start creates.
		RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
			public void onActivityPostCreated(Activity a, Bundle b) {
				say("MainActivity created: logo screen on show, engine " + ObjectRegistry.engineThread.mEngineState + ", LoadThread loading");
				LoadThread loadThread = ObjectRegistry.loadthread;
				// Joined on its own thread so the main looper is not held while the load runs; an
				// interrupt ends the thread without printing.
				new Thread(() -> {
					try {
						loadThread.join();
					} catch (InterruptedException e) {
						return;
					}
					say("load finished: " + loadThread.loadState);
				}).start();
			}
			// The remaining callbacks do nothing, but the interface requires them.
			public void onActivityCreated(Activity a, Bundle b) {}
			public void onActivityStarted(Activity a) {}
			public void onActivityResumed(Activity a) {}
			public void onActivityPaused(Activity a) {}
			public void onActivityStopped(Activity a) {}
			public void onActivitySaveInstanceState(Activity a, Bundle b) {}
			public void onActivityDestroyed(Activity a) {}
		});

		GameHost host = GameHost.start();
		say("engine " + ObjectRegistry.engineThread.mEngineState + ", menu screen active with "
				+ Global.menuScreen.menuButtons.length + " rows");

		MenuButtonThree classic = (MenuButtonThree) Global.menuScreen.menuButtons[0];
		host.tap(classic.bg);
		host.frames(15);
		// button2, the middle of the three; the line below prints the key count and type it set.
		host.tap(classic.button2);
		// The result is ignored, and at most 100 frames are run.
		host.runUntil(() -> Global.gameScreen.isActive() && !Global.menuScreen.isActive(), 100);
		say("tapped Classic, 4 keys: game screen active " + Global.gameScreen.isActive() + ", "
				+ Global.NumRow + " keys, " + Global.gameType);
		host.frames(60);
	}
}
