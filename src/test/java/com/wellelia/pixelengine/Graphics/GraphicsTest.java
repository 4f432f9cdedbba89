package com.wellelia.pixelengine.Graphics;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.wellelia.game.GameHost;
import com.wellelia.game.Global;
import com.wellelia.pixelengine.Entity.UIObject;
import com.wellelia.pixelengine.ObjectRegistry;
import com.wellelia.pixelengine.PixelEngineSettings;
import com.wellelia.pixelengine.PixelEngineSettings.TextureQuality;
import com.wellelia.pixelengine.Utility.TFixedSizeArray;
import com.wellelia.tapblack.R;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;
import javax.microedition.khronos.opengles.GL11Ext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GraphicsTest
{
	/** Passes GL calls on to the host's GL stand-in (so names stay unique) and keeps them (name, args), in order. */
	static final class RecordingGL implements InvocationHandler
	{
		/**
		 * Calls are forwarded so texture names come from the host's GL.
		 */
		final GL10 stub;
		final List<Object[]> calls = new ArrayList<>();
		/**
		 * The proxy implements GL11 and GL11Ext (GL11 extends GL10), so the renderer's casts to
		 * either still work.
		 */
		final GL10 gl = (GL10) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] {GL11.class, GL11Ext.class}, this);

		RecordingGL(GameHost host)
		{
			stub = host.gl;
		}

		public Object invoke(Object proxy, Method m, Object[] args) throws Throwable
		{
			// Only the recording gets copies.
			Object[] copy = args == null ? null : args.clone();
			// Names are passed in arrays the caller reuses: keep them as they were.
			for (int i = 0; copy != null && i < copy.length; i++)
				if (copy[i] instanceof int[]) copy[i] = ((int[]) copy[i]).clone();
			calls.add(new Object[] {m.getName(), copy});
			// The original args go through, so names that GL writes into the caller's arrays reach
			// the caller.
			return m.invoke(stub, args);
		}

		/** Calls of that name whose second argument is the texture name (or holds it, at the offset). */
		int count(String name, int texture)
		{
			int n = 0;
			for (int i = 0; i < calls.size(); i++)
			{
				if (!calls.get(i)[0].equals(name)) continue;
				Object a = arg(i, 1);
				// For the array form, e.g. glDeleteTextures(1, names, 0), the third argument is
				// the offset into the array, so names[0] is checked.
				if (a instanceof int[] ? ((int[]) a)[(Integer) arg(i, 2)] == texture : a.equals(texture)) n++;
			}
			return n;
		}

		Object arg(int call, int index)
		{
			// Each record is {method name, argument array}.
			return ((Object[]) calls.get(call)[1])[index];
		}
	}

	/** One frame as GameHost.frame runs it, but drawn with the given GL. */
	private static void frame(GL10 gl)
	{
		// Engine step, then draw, then the looper clock moves by one frame, the same order
		// GameHost.frame uses.
		ObjectRegistry.engineThread.doFrame();
		ObjectRegistry.gameRenderer.onDrawFrame(gl);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(GameHost.FRAME_MS));
	}

	private static UIObject tile(float x, float y, float scale, float alpha)
	{
		UIObject o = new UIObject();
		o.setImage(ObjectRegistry.libraryDrawableImage.getNewImage("tileblack"));
		o.setPosition(x, y);
		o.imageScale.setBaseValue(scale);
		o.color.setOpacity(alpha);
		return o;
	}

	@Test
	public void childElementTakesParentPositionScaleAndAlpha()
	{
		GameHost.start();
		UIObject parent = tile(10, 20, 2, 0.5f), child = tile(3, 4, 1.5f, 0.8f);
		parent.color.setColor(0.2f, 0.2f, 0.2f, 0.5f);
		parent.add(child);

		RenderElement e = child.getRElement();
		// Offset (3, 4) times parent scale 2, plus the parent's (10, 20), gives (16, 28).
		assertEquals(16f, e.position.X, 1e-4);
		assertEquals(28f, e.position.Y, 1e-4);
		// Scales multiply: 2 * 1.5 = 3.
		assertEquals(3f, e.scaleX, 1e-5);
		assertEquals(3f, e.scaleY, 1e-5);
		assertEquals(child.getHalfWidth() * 3f, e.scaledHalfWidth, 1e-4);
		// Alphas multiply: .5 * .8 = .4.
		assertEquals(0.4f, e.color.color[3], 1e-5);
		// Not a colour child: only the alpha carries through.
		assertEquals(1f, e.color.color[0], 0);

		// A turned parent turns the child's offset by its own turn; the child's turn adds to it.
		parent.rotation = 90;
		child.rotation = 30;
		// The parent is updated first so the child reads the parent's new element.
		parent.updateRenderElement();
		child.updateRenderElement();
		e = child.getRElement();
		// Offset (6, 8) turned 90° is (-8, 6): 10 - 8 = 2 and 20 + 6 = 26. The turns add: 90 + 30
		// = 120.
		assertEquals(2f, e.position.X, 1e-4);
		assertEquals(26f, e.position.Y, 1e-4);
		assertEquals(120f, e.rotation, 0);
	}

	@Test
	public void numberIsLaidOutWithItsDotPlacement()
	{
		GameHost host = GameHost.start();
		TFixedSizeArray<PrimativeImage> glyphs = Global.mWhiteNumberTextures;
		UIObject holder = new UIObject();
		DrawableNumber number = (DrawableNumber) ObjectRegistry.superPool.get(DrawableNumber.class);
		number.setStyle(glyphs);
		number.setAlignment(DrawableNumber.AlignCenter);
		holder.setImage(number);
		holder.imageScale.setBaseValue(1.5f);
		holder.setPosition(40, 0);

		// dotPlacement sets the digits after the dot, so 12.5 with 3 becomes "12.500".
		number.dotPlacement = 3;
		number.setNumber(12.5f);
		assertEquals("12.500", drawn(host, holder, glyphs, true));
		number.dotPlacement = 2;
		number.setNumber(-0.05f);
		assertEquals("-0.05", drawn(host, holder, glyphs, false));
		number.showComma = true;
		number.setNumber(1234567);
		assertEquals("1,234,567", drawn(host, holder, glyphs, false));
	}

	/** Draws the object alone through the renderer and reads back the glyphs, left to right. */
	private static String drawn(GameHost host, UIObject holder, TFixedSizeArray<PrimativeImage> glyphs, boolean checkSpacing)
	{
		// A queue of one means only this object's GL calls are recorded.
		TFixedSizeArray<RenderElement> queue = new TFixedSizeArray<>(1);
		queue.add(holder.getRElement());
		RecordingGL rec = new RecordingGL(host);
		ObjectRegistry.gameRenderer.setDrawQueue(queue);
		ObjectRegistry.gameRenderer.onDrawFrame(rec.gl);
		ObjectRegistry.gameRenderer.setDrawQueue(null);

		StringBuilder text = new StringBuilder();
		List<Float> xs = new ArrayList<>();
		for (int i = 0; i < rec.calls.size(); i++)
		{
			// This relies on the per-glyph call order: the texture bind comes two calls before
			// glPushMatrix, and the call right after it has x as its first argument.
			if (!rec.calls.get(i)[0].equals("glPushMatrix")) continue;
			int id = (Integer) rec.arg(i - 2, 1);
			for (int g = 0; g < glyphs.getCount(); g++)
				if (((PrimativeText) glyphs.get(g)).textureID == id) text.append(((PrimativeText) glyphs.get(g)).getText());
			xs.add((Float) rec.arg(i + 1, 0));
		}
		if (checkSpacing)
		{
			// Even steps, left to right, centred on the object within a glyph's width.
			float step = xs.get(1) - xs.get(0), x = holder.getRElement().position.X;
			assertTrue(step > 0);
			for (int i = 2; i < xs.size(); i++) assertEquals(step, xs.get(i) - xs.get(i - 1), 1e-3);
			// The tolerance is one glyph at the holder's 1.5 scale.
			assertEquals(x, (xs.get(0) + xs.get(xs.size() - 1)) / 2, glyphs.get(0).baseWidth * 1.5f);
		}
		return text.toString();
	}

	@Test
	public void textureNameResolvesWithAndWithoutQualitySuffix()
	{
		GameHost host = GameHost.start();
		LibraryPrimative lib = ObjectRegistry.libraryPrimative;
		try {
			// There is no plain "num_white" drawable, only "num_white_x".
			PixelEngineSettings.TEXTUREQUALITY = TextureQuality.Medium;
			assertNull(lib.allocateTexture("num_white"));
			PixelEngineSettings.TEXTUREQUALITY = TextureQuality.XtraHigh;
			// XtraHigh tries the "_x" name first.
			PrimativeImage suffixed = lib.allocateTexture("num_white");
			assertEquals(R.drawable.num_white_x, shadowOf(suffixed.bitmap).getCreatedFromResId());
			// The texture is registered under the plain name, not the suffixed one.
			assertSame(suffixed, lib.getTextureByResource("num_white"));
			// No "tileblack_x": the plain name is used.
			PrimativeImage plain = lib.allocateTexture("tileblack");
			assertEquals(R.drawable.tileblack, shadowOf(plain.bitmap).getCreatedFromResId());
			// Back on Medium the name still finds what was registered under it.
			PixelEngineSettings.TEXTUREQUALITY = TextureQuality.Medium;
			assertSame(suffixed, lib.allocateTexture("num_white"));
			// The upload happens in a frame, and that sets loaded.
			host.frame();
			assertTrue(((PrimativeTexture) suffixed).loaded);
		} finally {
			// The quality setting is static, so it is reset for the other tests.
			PixelEngineSettings.TEXTUREQUALITY = TextureQuality.Medium;
		}
	}

	@Test
	public void textAllocatedTwiceIsOneTextureUploadedOnce()
	{
		GameHost host = GameHost.start();
		LibraryPrimativeText lib = ObjectRegistry.libraryPrimativeText;
		PrimativeText[] got = new PrimativeText[2];
		for (int i = 0; i < 2; i++)
		{
			PrimativeText t = new PrimativeText();
			t.setText("Twice");
			// The id is the library key: the second allocation with the same id returns the first
			// object.
			t.id = "t3 twice";
			got[i] = lib.allocateText(t);
		}
		PrimativeText text = got[0];
		assertSame(text, got[1]);
		assertFalse(text.loaded);

		RecordingGL rec = new RecordingGL(host);
		// Two frames are enough for the upload to finish.
		frame(rec.gl);
		frame(rec.gl);
		assertTrue(text.loaded);
		// Uploading binds the new name once; the text is not drawn here.
		assertEquals(1, rec.count("glBindTexture", text.textureID));

		// The use count: the texture goes only when its last user lets it go.
		LibraryPrimativeText.isAutoDealloc = true;
		try {
			UIObject a = new UIObject(), b = new UIObject();
			a.setImage(ObjectRegistry.libraryDrawableImage.getNewImage(text));
			b.setImage(ObjectRegistry.libraryDrawableImage.getNewImage(text));
			a.recycle();
			frame(rec.gl);
			assertSame(text, lib.getTextureByResource("t3 twice"));
			assertEquals(0, rec.count("glDeleteTextures", text.textureID));
			b.recycle();
			frame(rec.gl);
			assertNull(lib.getTextureByResource("t3 twice"));
			assertEquals(1, rec.count("glDeleteTextures", text.textureID));
		} finally {
			LibraryPrimativeText.isAutoDealloc = false;
		}
	}
}
