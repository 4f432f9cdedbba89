package com.wellelia.game;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.wellelia.objects.Board;
import com.wellelia.objects.MenuButtonThree;
import com.wellelia.pixelengine.DrawableObject;
import com.wellelia.pixelengine.Graphics.ContextParameters;
import com.wellelia.pixelengine.Graphics.PrimativeText;
import com.wellelia.pixelengine.Graphics.RenderElement;
import com.wellelia.pixelengine.Graphics.StubGL;
import com.wellelia.pixelengine.ObjectRegistry;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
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
	/**
	 * Each frame moves the main looper's clock on by 16 ms, which is about 60 frames a second.
	 */
	public static final int FRAME_MS = 16;

	public final ActivityController<MainActivity> controller;
	public final MainActivity activity;
	public final GL10 gl = StubGL.create();

	private GameHost()
	{
		// setup() takes the activity through create, start and resume.
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
	}

	/** Starts the game and runs frames until the main menu is active. */
	public static GameHost start()
	{
		GameHost host = new GameHost();
		try {
			// The load thread is joined before the surface calls below. join returns after 60 s
			// even if loading has not finished.
			ObjectRegistry.loadthread.join(60000);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
		ContextParameters cp = ObjectRegistry.contextParameters;
		// The viewport is set to the full view, as a real surface would have it.
		host.gl.glViewport(0, 0, cp.viewWidth, cp.viewHeight);
		ObjectRegistry.gameRenderer.onSurfaceCreated(host.gl, null);
		ObjectRegistry.gameRenderer.onSurfaceChanged(host.gl, cp.viewWidth, cp.viewHeight);
		if (!host.runUntil(() -> Global.menuScreen != null && Global.menuScreen.isActive(), 2000))
			throw new AssertionError("the menu never became active");
		// These frames let the menu finish appearing before the caller taps.
		host.frames(30);
		return host;
	}

	/** One frame: the engine thread's work, the GL thread's draw, and the main thread's posts. */
	public void frame()
	{
		// The order is engine work, then drawing, then main-thread posts, so posts from this frame
		// run within it.
		ObjectRegistry.engineThread.doFrame();
		ObjectRegistry.gameRenderer.onDrawFrame(gl);
		// The main looper is paused, so idleFor moves its clock on and runs only the posts due by
		// then.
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
		// The condition is checked once more, so one that holds after the last frame still counts.
		return condition.getAsBoolean();
	}

	/** Touches down and up at a point of the world (game units, y up), a frame for each. */
	public void tapWorld(float x, float y)
	{
		float[] p = toView(x, y);
		touch(MotionEvent.ACTION_DOWN, p[0], p[1]);
		// A frame runs between down and up, so the down is handled on its own.
		frame();
		touch(MotionEvent.ACTION_UP, p[0], p[1]);
		frame();
	}

	/** Sends one touch event (down, move, up) at a point of the world, without running a frame. */
	public void touchWorld(int action, float x, float y)
	{
		float[] p = toView(x, y);
		touch(action, p[0], p[1]);
	}

	/** Sends one event of two fingers (ids 0 and 1) at two points of the world; action is the first finger's or the second's. */
	public void touchTwo(int action, float x0, float y0, float x1, float y1)
	{
		MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[2];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[2];
		float[][] points = { toView(x0, y0), toView(x1, y1) };
		for (int i = 0; i < 2; i++) {
			props[i] = new MotionEvent.PointerProperties();
			props[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = points[i][0];
			coords[i].y = points[i][1];
		}
		long now = SystemClock.uptimeMillis();
		// For the second finger, pass ACTION_POINTER_DOWN or ACTION_POINTER_UP with index 1
		// shifted by ACTION_POINTER_INDEX_SHIFT. Precision is 1 and the other fields are 0.
		MotionEvent event = MotionEvent.obtain(now, now, action, 2, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
		ObjectRegistry.glSurfaceView.dispatchTouchEvent(event);
		event.recycle();
	}

	/** Taps the middle of an object as it is drawn. */
	public void tap(DrawableObject object)
	{
		RenderElement e = object.getRElement();
		tapWorld(e.position.X, e.position.Y);
	}

	/** Taps the column holding the board's next black tile, or (black false) the white one beside it. */
	public void tapTile(Board board, boolean black)
	{
		List<Integer> blacks = field(board, "blacks");
		// The white tile is the column after the black one, wrapping around. For example, black in
		// column 3 of 4 gives column 0.
		int col = (blacks.get(board.currentIndex) + (black ? 0 : 1)) % Global.NumRow;
		float w = ObjectRegistry.contextParameters.viewWidthInGame;
		// This is the middle of the column. For example, width 4 with 4 columns puts column 1 at
		// -2 + 1 × 1.5 = -0.5.
		tapWorld(-w / 2 + w / Global.NumRow * (col + .5f), 0);
	}

	/** Opens a menu row and taps its 3, 4 or 5 keys button; runs frames until the menu has gone. */
	public void launch(int row, int keys)
	{
		MenuButtonThree three = (MenuButtonThree) Global.menuScreen.menuButtons[row];
		tap(three.bg);
		frames(15);
		// 3 picks button1, 4 picks button2, and any other value picks button3.
		tap(keys == 3 ? three.button1 : keys == 4 ? three.button2 : three.button3);
		if (!runUntil(() -> !Global.menuScreen.isActive(), 100))
			throw new AssertionError("the menu never went away");
	}

	/** World point (game units, y up) to view pixels (y down). */
	private static float[] toView(float x, float y)
	{
		ContextParameters cp = ObjectRegistry.contextParameters;
		float scale = ObjectRegistry.camera.GameScale;
		// A point at the camera position maps to the middle of the view. y is flipped because view
		// pixels grow downward.
		return new float[] { (x - ObjectRegistry.camera.position.X) * scale + cp.halfViewWidth,
				cp.halfViewHeight - (y - ObjectRegistry.camera.position.Y) * scale };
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

	/** Reads a private field, declared by the object's class or a superclass (a board's tiles, a screen's parts). */
	@SuppressWarnings("unchecked")
	public static <T> T field(Object o, String name)
	{
		// This walks up through the superclasses to Object before giving up.
		for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass())
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return (T) f.get(o);
			} catch (NoSuchFieldException e) {
				// declared higher up
			} catch (IllegalAccessException e) {
				throw new AssertionError(e);
			}
		throw new AssertionError("no field " + name + " in " + o.getClass().getName());
	}

	/** The text a label shows (its image a PrimativeText). */
	public static String text(DrawableObject label)
	{
		// This throws ClassCastException if the label's image is not a PrimativeText.
		return ((PrimativeText) label.getImage().mImage).getText();
	}
}
