/*
 * Attaches a fade, a move and a scale effect, all taken from the engine's object pool, to one
 * pooled UIObject on the menu screen, then runs frames through GameHost. After four frames it
 * checks values partway through. It then checks that all three callbacks fire, with move and scale
 * before the fade, which waits 100 ms before its 300 ms run. At the end the object must sit at its
 * targets with no effects left, and recycle returns it to the pool.
 */
package com.wellelia.pixelengine.Effects;

import static org.junit.Assert.*;

import com.wellelia.game.GameHost;
import com.wellelia.game.Global;
import com.wellelia.pixelengine.Callbacks.GenericCallback;
import com.wellelia.pixelengine.Entity.UIObject;
import com.wellelia.pixelengine.ObjectRegistry;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EffectsTest
{
	@Test
	public void fadeMoveAndScaleReachTheirEndsAndCallBack()
	{
		GameHost host = GameHost.start();
		// Taken from superPool by class and given back by recycle at the end of the test.
		UIObject obj = (UIObject) ObjectRegistry.superPool.get(UIObject.class);
		obj.setImage(ObjectRegistry.libraryDrawableImage.getNewImage("tileblack"));
		obj.setPosition(0, 0);
		// Added to the menu screen so that the screen's frames update its effects.
		Global.menuScreen.add(obj);
		List<String> done = new ArrayList<>();

		FadeEffect fade = (FadeEffect) ObjectRegistry.superPool.get(FadeEffect.class);
		fade.setTimeToFinish(300);
		fade.setWaitTime(100);
		fade.setEndOpacity(0f);
		fade.setCallback(new GenericCallback() {
			public void doCallback() {
				done.add("fade " + obj.color.color[3]);
			}
		});
		obj.addEffect(fade);

		MoveToPos move = (MoveToPos) ObjectRegistry.superPool.get(MoveToPos.class);
		move.setFinalPosition(50, -40);
		move.setTimeToFinish(300);
		move.setCallback(new GenericCallback() {
			public void doCallback() {
				done.add("move");
			}
		});
		obj.addEffect(move);

		ScaleEffect scale = (ScaleEffect) ObjectRegistry.superPool.get(ScaleEffect.class);
		scale.setEndSize(2f);
		scale.setTimeToFinish(300);
		scale.setCallback(new GenericCallback() {
			public void doCallback() {
				done.add("scale " + obj.imageScale.getBase());
			}
		});
		obj.addEffect(scale);
		assertEquals(3, obj.effectCount());

		// The fade waits 100 ms before it starts; the others are under way.
		host.frames(4);
		// The fade is still in its wait, so alpha stays 1, while the move and the scale are
		// strictly between their start and end values.
		assertEquals(1f, obj.color.color[3], 0);
		assertTrue(obj.position.X > 0 && obj.position.X < 50);
		assertTrue(obj.imageScale.getBase() > 1 && obj.imageScale.getBase() < 2);

		// Up to 60 frames for all three callbacks.
		assertTrue(host.runUntil(() -> done.size() == 3, 60));
		// Each callback saw its end value (scale 2.0, alpha 0.0), and the list order shows the
		// fade finished last.
		assertEquals(List.of("move", "scale 2.0", "fade 0.0"), done);
		assertEquals(50f, obj.position.X, 1e-3);
		assertEquals(-40f, obj.position.Y, 1e-3);
		// Finished effects are taken off the object.
		assertEquals(0, obj.effectCount());
		obj.recycle();
	}
}
