package com.wellelia.game;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.wellelia.pixelengine.DrawableObject;
import com.wellelia.pixelengine.Graphics.ContextParameters;
import com.wellelia.pixelengine.Graphics.RenderElement;
import com.wellelia.pixelengine.Graphics.StubGL;
import com.wellelia.pixelengine.ObjectRegistry;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import javax.microedition.khronos.opengles.GL10;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * Plays the host's part under Robolectric: starts MainActivity, then drives the engine frame, the
 * renderer (with the GL stand-in) and the main looper, and taps the game view as a finger would.
 */
public class GameHost
{
	public static final int FRAME_MS = 16;

	public final ActivityController<MainActivity> controller;
	public final MainActivity activity;
	public final GL10 gl = StubGL.create();

	private GameHost()
	{
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
	}

	/** Starts the game and runs frames until the main menu is active. */
	public static GameHost start()
	{
		GameHost host = new GameHost();
		try {
			ObjectRegistry.loadthread.join(60000);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
		ContextParameters cp = ObjectRegistry.contextParameters;
		host.gl.glViewport(0, 0, cp.viewWidth, cp.viewHeight);
		ObjectRegistry.gameRenderer.onSurfaceCreated(host.gl, null);
		ObjectRegistry.gameRenderer.onSurfaceChanged(host.gl, cp.viewWidth, cp.viewHeight);
		if (!host.runUntil(() -> Global.menuScreen != null && Global.menuScreen.isActive(), 2000))
			throw new AssertionError("the menu never became active");
		host.frames(30);
		return host;
	}

	/** One frame: the engine thread's work, the GL thread's draw, and the main thread's posts. */
	public void frame()
	{
		ObjectRegistry.engineThread.doFrame();
		ObjectRegistry.gameRenderer.onDrawFrame(gl);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(FRAME_MS));
	}

	public void frames(int count)
	{
		for (int i = 0; i < count; i++)
			frame();
	}

	/** Runs frames until the condition holds; false if it never did within maxFrames. */
	public boolean runUntil(BooleanSupplier condition, int maxFrames)
	{
		for (int i = 0; i < maxFrames; i++) {
			if (condition.getAsBoolean())
				return true;
			frame();
		}
		return condition.getAsBoolean();
	}

	/** Touches down and up at a point of the world (game units, y up), a frame for each. */
	public void tapWorld(float x, float y)
	{
		ContextParameters cp = ObjectRegistry.contextParameters;
		float scale = ObjectRegistry.camera.GameScale;
		float px = (x - ObjectRegistry.camera.position.X) * scale + cp.halfViewWidth;
		float py = cp.halfViewHeight - (y - ObjectRegistry.camera.position.Y) * scale;
		touch(MotionEvent.ACTION_DOWN, px, py);
		frame();
		touch(MotionEvent.ACTION_UP, px, py);
		frame();
	}

	/** Taps the middle of an object as it is drawn. */
	public void tap(DrawableObject object)
	{
		RenderElement e = object.getRElement();
		tapWorld(e.position.X, e.position.Y);
	}

	private void touch(int action, float px, float py)
	{
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, px, py, 0);
		ObjectRegistry.glSurfaceView.dispatchTouchEvent(event);
		event.recycle();
	}

	public void back()
	{
		activity.onBackPressed();
		frame();
	}
}
