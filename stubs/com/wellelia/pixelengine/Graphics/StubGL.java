/*
 * Stand-in for the device's OpenGL ES 1.x driver, which doesn't exist under Robolectric (no GL
 * context, so GLSurfaceView never calls its renderer). It is a plain GL10 that is also a GL11 and
 * a GL11Ext: glGen* calls hand out fresh names (1, 2, 3, ...), every other call is accepted and
 * dropped (results are 0 / false / null; glReadPixels leaves the buffer as it was). A host that
 * plays the GL thread's part (the start, tests) drives the renderer with it:
 *   GL10 gl = StubGL.create();
 *   renderer.onSurfaceCreated(gl, null); renderer.onSurfaceChanged(gl, w, h); renderer.onDrawFrame(gl);
 */
package com.wellelia.pixelengine.Graphics;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.IntBuffer;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;
import javax.microedition.khronos.opengles.GL11Ext;

public final class StubGL implements InvocationHandler
{
	private int mNextName = 1;

	private StubGL()
	{
	}

	/** A new GL10 (also castable to GL11 and GL11Ext) with its own name counter. */
	public static GL10 create()
	{
		return (GL10) Proxy.newProxyInstance(StubGL.class.getClassLoader(),
				new Class<?>[] {GL11.class, GL11Ext.class}, new StubGL());
	}

	@Override
	public synchronized Object invoke(Object proxy, Method method, Object[] args)
	{
		String name = method.getName();
		if (name.startsWith("glGen") && args != null && args.length >= 2)
		{
			int n = (Integer) args[0];
			if (args[1] instanceof int[])
			{
				int[] names = (int[]) args[1];
				int offset = (Integer) args[2];
				for (int i = 0; i < n; i++) names[offset + i] = mNextName++;
			}
			else if (args[1] instanceof IntBuffer)
			{
				IntBuffer names = (IntBuffer) args[1];
				for (int i = 0; i < n; i++) names.put(names.position() + i, mNextName++);
			}
			return null;
		}
		if (name.equals("toString")) return "StubGL";
		if (name.equals("hashCode")) return System.identityHashCode(proxy);
		if (name.equals("equals")) return proxy == args[0];

		Class<?> type = method.getReturnType();
		if (type == boolean.class) return false;
		if (type == int.class) return 0;
		if (type == float.class) return 0f;
		if (type == long.class) return 0L;
		if (type == double.class) return 0d;
		if (type == short.class) return (short) 0;
		if (type == byte.class) return (byte) 0;
		if (type == char.class) return (char) 0;
		// glGetString gives null here, unlike a GL driver, which returns the vendor, renderer and
		// version strings.
		return null;
	}
}
