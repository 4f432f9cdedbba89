/*
 * Drives engine parts under Robolectric one frame at a time and checks where each ends up. step()
 * moves the main looper on by 16 ms and then updates the shared time system, and each test calls
 * update on the object under test after every step. The count callback adds one to calls, so a
 * test can see how many times an effect, action, list or animation called back. Tests that need
 * images, input or a camera start GameHost first. The effect and action tests only put a fresh
 * TimeSystem into ObjectRegistry.
 */
package com.wellelia.pixelengine;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.MotionEvent;

import com.wellelia.game.GameHost;
import com.wellelia.pixelengine.Actions.ActionManager;
import com.wellelia.pixelengine.Actions.ActionRepeatCallback;
import com.wellelia.pixelengine.Callbacks.GenericCallback;
import com.wellelia.pixelengine.Effects.*;
import com.wellelia.pixelengine.Entity.CameraEntity;
import com.wellelia.pixelengine.Entity.UIObject;
import com.wellelia.pixelengine.Graphics.*;
import com.wellelia.pixelengine.Input.InputEventPointer;
import com.wellelia.pixelengine.Input.InputSystem;
import com.wellelia.pixelengine.Input.InputEventPointer.InputState;
import com.wellelia.pixelengine.UI.PanelUI;
import com.wellelia.pixelengine.UI.SliderListVertUI;
import com.wellelia.pixelengine.Utility.GrowAdditiveFloat;
import com.wellelia.pixelengine.Utility.TimeSystem;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Engine parts no screen uses, driven as their code means them to be. */
@RunWith(RobolectricTestRunner.class)
public class EnginePartsTest
{
	/**
	 * JUnit makes a new instance for each test, so this counter starts at zero in every test.
	 */
	int calls;
	final GenericCallback count = new GenericCallback() {
		@Override
		public void doCallback()
		{
			calls++;
		}
	};

	/** 16 ms pass and the engine clock takes its frame. */
	static void step()
	{
		// Idling the looper moves Robolectric's clock on by 16 ms, and the time system is updated
		// after that so its frame covers the interval.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
		ObjectRegistry.timeSystem.update();
	}

	static UIObject box(float size)
	{
		UIObject o = new UIObject();
		o.setImage(ObjectRegistry.libraryDrawableImage.getNewImage(new PrimativeQuad(null)));
		// Scales the image so that its height becomes size game units; an image 50 units tall with
		// size 100 gets scale 2.
		o.imageScale.setBaseValue(size / o.getImage().getHeight());
		return o;
	}

	/** A pointer event as the input system queues it, from the pool (view pixels, y up). */
	static void pointer(SliderListVertUI list, InputState state, float y)
	{
		// Takes an event from the pool, fills it in and queues it, then runs one step and one list
		// update so the list handles it in that same frame.
		InputEventPointer p = (InputEventPointer) ObjectRegistry.superPool.get(InputEventPointer.class);
		p.state = state;
		p.origin.setVector(100, 300);
		p.down.setVector(100, y);
		p.up.setVector(100, y);
		ObjectRegistry.inputSystem.inputEvents.add(p);
		step();
		list.update();
	}

	@Test
	public void verticalSliderListScrollsAndSelects()
	{
		GameHost.start();
		SliderListVertUI list = new SliderListVertUI();
		list.setCallback(count);
		for (int i = 0; i < 3; i++)
			list.add(box(100));
		assertEquals(0, list.getCurrentIndex());
		// The items stack downward 120 units apart, so item 2 starts at -240.
		assertEquals(-240, list.get(2).position.Y, 0.01f);
		assertEquals(0, calls);

		// A drag moves the items by the finger's travel (in game units); on release the item
		// nearest the list's centre is selected, and the list eases it onto the centre.
		float px = ObjectRegistry.camera.GameScale;
		pointer(list, InputState.DownEvent, 300);
		pointer(list, InputState.MoveEvent, 300 + 110 * px);
		// Item 1 started at -120, and the 110-unit drag moves it to -10.
		assertEquals(-10, list.get(1).position.Y, 0.01f);
		pointer(list, InputState.UpEvent, 300 + 110 * px);
		// Item 1 at -10 is nearer the centre than item 0 at 110, so item 1 is picked and the
		// callback fires once.
		assertEquals(1, list.getCurrentIndex());
		assertEquals(1, calls);
		// Sixty frames, about one second, give the ease time to settle.
		for (int i = 0; i < 60; i++) {
			step();
			list.update();
		}
		assertEquals(0, list.get(1).position.Y, 0.01f);

		// A quick short flick up steps on one item (away from the slow-drag check every 275 ms);
		// a plain tap moves nothing.
		do step(); while (!ObjectRegistry.timeSystem.timer275.isTimeUp());
		pointer(list, InputState.DownEvent, 300);
		pointer(list, InputState.MoveEvent, 300 + 30 * px);
		pointer(list, InputState.UpEvent, 300 + 30 * px);
		assertEquals(2, list.getCurrentIndex());
		assertEquals(2, calls);
		for (int i = 0; i < 60; i++) {
			step();
			list.update();
		}
		// A press and a release at the same y, with no move between them.
		pointer(list, InputState.DownEvent, 300);
		pointer(list, InputState.UpEvent, 300);
		assertEquals(2, list.getCurrentIndex());
		assertEquals(2, calls);
	}

	@Test
	public void panelHoldsItsContentOverItsBackground()
	{
		GameHost.start();
		// Colour parts are given from 0 to 255 and stored from 0 to 1, which is why red reads 1
		// and green reads 0 below.
		PanelUI panel = new PanelUI(200, 100, 255, 0, 0, 255);
		panel.setPosition(50, 60);
		UIObject item = box(10);
		item.setPosition(10, 0);
		panel.add(item);
		// The item's own parent is a holder inside the panel, not the panel itself.
		assertSame(panel, item.getParent().getParent());
		assertNotSame(panel, item.getParent());
		assertEquals(200, panel.getScaledWidth(), 0.01f);
		assertEquals(1f, panel.bgPanel.color.color[0], 0f);
		assertEquals(0f, panel.bgPanel.color.color[1], 0f);
		// Panel x 50 plus item offset 10 gives 60.
		assertEquals(60, item.getRElement().position.X, 0.01f);

		panel.setContentScale(2);
		panel.scheduleForDraw();
		// With content scale 2 the offset doubles: 50 + 10 * 2 = 70, read after scheduleForDraw.
		assertEquals(70, item.getRElement().position.X, 0.01f);
		panel.setSize(300, 150);
		assertEquals(150, panel.getScaledHeight(), 0.01f);
		panel.clearChildren();
		// After clearing, the panel still counts two children, so clearChildren does not take its
		// own parts away.
		assertEquals(2, panel.getChildrenCount());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void canvasPathDrawsABitmap()
	{
		GameHost.start();
		PrimativeImage tile = new LibraryPrimativeBitmap(ObjectRegistry.resources).allocateTexture("tileblack");
		assertNotNull(tile.bitmap);
		UIObject o = new UIObject();
		o.setImage(ObjectRegistry.libraryDrawableImage.getNewImage(tile));
		// The object sits at the camera position so that it is drawn at the middle of the view,
		// which is the pixel checked below.
		o.setPosition(ObjectRegistry.camera.position.X, ObjectRegistry.camera.position.Y);

		// The engine's own queue handed to a Canvas-path render system, as RenderSystem tells.
		RenderSystem canvasPath = new RenderSystem() {
			// These four methods return fixed values; only the inherited doDraw is used.
			public RenderElement getRenderElement(DrawableObject d) { return null; }
			public RenderElement processElementWithParent(RenderElement e, RenderElement p) { return e; }
			public boolean scheduleForDraw(RenderElement e) { return false; }
			public void swap(Renderer r, CameraEntity c) { }
		};
		o.scheduleForDraw();
		// swap hands the engine's queued elements to the Canvas-path system, together with the
		// camera.
		ObjectRegistry.renderSystem.swap(canvasPath, ObjectRegistry.camera);
		ContextParameters cp = ObjectRegistry.contextParameters;
		Bitmap out = Bitmap.createBitmap(cp.viewWidth, cp.viewHeight, Bitmap.Config.ARGB_8888);
		canvasPath.doDraw(new Canvas(out));
		assertEquals(tile.bitmap.getPixel(tile.width / 2, tile.height / 2), out.getPixel(cp.viewWidth / 2, cp.viewHeight / 2));
		// The tile covers only the middle, so the corner stays fully transparent (0).
		assertEquals(0, out.getPixel(0, 0));
	}

	@Test
	public void repeatCallbackFiresEveryIntervalUntilRemoved()
	{
		ObjectRegistry.timeSystem = new TimeSystem();
		ActionManager actions = new ActionManager();
		// One call every 100 ms. Sixty-three frames of 16 ms make 1008 ms, about ten intervals,
		// and the assert allows 8 to 10 for frame rounding.
		ActionRepeatCallback repeat = new ActionRepeatCallback(100, count);
		actions.add(repeat);
		for (int i = 0; i < 63; i++) {  // about a second
			step();
			actions.update();
		}
		assertTrue("fired " + calls, calls >= 8 && calls <= 10);
		// After removal, 20 more frames (320 ms, about three intervals) must add no calls.
		repeat.removeFromParent();
		int fired = calls;
		for (int i = 0; i < 20; i++) {
			step();
			actions.update();
		}
		assertEquals(fired, calls);
	}

	@Test
	public void replayEffectPlaysItsCountPlusOneTimes()
	{
		ObjectRegistry.timeSystem = new TimeSystem();
		float[] peak = new float[1];
		int[] peaks = new int[1];
		EffectReplay replay = new EffectReplay() {
			boolean rising;

			@Override
			public void update()
			{
				super.update();
				// The percentage climbs during a pass and drops when the replay starts over, so
				// each drop after a climb counts one peak.
				if (getPercentage() > peak[0]) rising = true;
				else if (rising) { peaks[0]++; rising = false; }
				peak[0] = getPercentage();
			}
		};
		replay.setTimeToFinish(200);
		// Two replays mean three passes of 200 ms, about 600 ms or 38 frames, which fits inside
		// the 60-frame cap. The effect calls back once at the end and is then removed.
		replay.setNumReplay(2);
		replay.setCallback(count);
		UIObject o = new UIObject();
		o.addEffect(replay);
		for (int i = 0; i < 60 && calls == 0; i++) {
			step();
			o.update();
		}
		assertEquals(1, calls);
		assertEquals(3, peaks[0]);
		assertEquals(0, o.effectCount());
	}

	/** Each timed effect ends in the state it was set for and calls back. */
	@Test
	public void timedEffectsEndWhereTheyAreSet()
	{
		ObjectRegistry.timeSystem = new TimeSystem();
		UIObject o = new UIObject();
		// Half opacity lets the tint and blink checks show that alpha is kept.
		o.color.setOpacity(.5f);
		GrowAdditiveFloat g = new GrowAdditiveFloat();

		RotateEffect rotate = new RotateEffect();
		rotate.setEndRotation(90);
		ResizeGrowFloatEffect grow = new ResizeGrowFloatEffect();
		grow.setEndSize(3, o.imageScale);
		ResizeGrowShrinkEffect growShrink = new ResizeGrowShrinkEffect();
		growShrink.setSize(.5f, 2, o.imageScale);
		ScaleGrowFloatEffect scale = new ScaleGrowFloatEffect();
		scale.setEndSize(5, g);
		ChangeJustColorEffect tint = new ChangeJustColorEffect();
		PixelColor red = new PixelColor4();
		red.setColor(1, 0, 0, 1);
		tint.setColor(red);
		BlinkEffect blink = new BlinkEffect();
		blink.setBlinkCount(2);
		JumpEffect jump = new JumpEffect();
		jump.setJumpBy(0, 50);
		jump.setJumpCount(1);
		DelayCallbackEffect delay = new DelayCallbackEffect();
		delay.setTimeToFinish(100);

		// The effects run one after another on the same object, so each check sees the state the
		// earlier ones left: grow ends at 3 after growShrink has left 0.5.
		run(o, rotate, () -> o.rotation == 90);
		run(o, growShrink, () -> o.imageScale.getBase() == .5f);
		run(o, grow, () -> o.imageScale.getBase() == 3);
		run(o, scale, () -> g.getBase() == 5);
		run(o, tint, () -> o.color.color[0] == 1 && o.color.color[2] == 0 && o.color.color[3] == .5f);
		run(o, blink, () -> o.color.color[3] == .5f);
		run(o, jump, () -> o.position.Y == 0);
		run(o, delay, () -> true);

		// A pulse swings the scale out and back until it is taken off, which puts the scale back,
		// also when a bobble adds to the scale while it runs.
		BobbleScaleEffect bobble = new BobbleScaleEffect();
		bobble.repeatCount = -1;
		o.addEffect(bobble);
		step();
		o.update();
		PulseEffect pulse = new PulseEffect();
		pulse.setScaleFactor(4);
		o.addEffect(pulse);
		for (int i = 0; i < 28; i++) {
			step();
			o.update();
		}
		assertEquals(4, o.imageScale.getBase(), 0.05f);
		o.clearEffects();
		// Clearing brings the base back to exactly 3, the value grow left it at.
		assertEquals(3, o.imageScale.getBase(), 0f);
	}

	/** A one-frame animation keeps its frame and, when it does not replay, ends and calls back. */
	@Test
	public void oneFrameAnimationEnds()
	{
		GameHost.start();
		DrawableAnimation a = new LibraryDrawableAnimation().getAnimation("tileblack");
		// With no replay, the animation ends after its one frame and calls back instead of
		// looping.
		a.isReplay = false;
		a.setCallback(count);
		for (int i = 0; i < 40; i++) {
			step();
			a.update();
		}
		assertEquals(0, a.getIndex());
		assertEquals(1, calls);
	}

	/** While input is blocked, presses and moves are dropped back into the pool and a release is queued once. */
	@Test
	public void blockedInputQueuesOnlyTheRelease()
	{
		GameHost host = GameHost.start();
		// The block flag is static, so the finally block clears it and later tests do not start
		// blocked.
		InputSystem.setBlockInput(true);
		try {
			host.touchWorld(MotionEvent.ACTION_DOWN, 0, 0);
			host.frames(3);
			InputEventPointer free = (InputEventPointer) ObjectRegistry.superPool.get(InputEventPointer.class);
			free.recycle();
			host.frames(3);
			// The pool hands back the same object, so the three blocked frames took nothing from
			// it.
			assertSame(free, ObjectRegistry.superPool.get(InputEventPointer.class));
			assertEquals(0, ObjectRegistry.inputSystem.inputEvents.getCount());
			host.touchWorld(MotionEvent.ACTION_UP, 0, 0);
			// After one input-system update, the release is the only event in the queue.
			ObjectRegistry.inputSystem.update();
			assertEquals(1, ObjectRegistry.inputSystem.inputEvents.getCount());
		} finally {
			InputSystem.setBlockInput(false);
		}
	}

	/**
	 * Sets the callback, adds the effect and steps for up to 200 frames (3.2 s) until it calls
	 * back, then asserts exactly one call and the end state. The effect's class name is the
	 * failure message.
	 */
	void run(UIObject o, Effect e, BooleanSupplier ended)
	{
		int before = calls;
		e.setCallback(count);
		o.addEffect(e);
		for (int i = 0; i < 200 && calls == before; i++) {
			step();
			o.update();
		}
		assertEquals(e.getClass().getSimpleName(), before + 1, calls);
		assertTrue(e.getClass().getSimpleName(), ended.getAsBoolean());
	}
}
