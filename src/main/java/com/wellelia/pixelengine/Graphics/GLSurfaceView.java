package com.wellelia.pixelengine.Graphics;

import android.content.Context;
import android.util.AttributeSet;

/** The game's GL view (ObjectRegistry.glSurfaceView); GameRenderer2 draws into it. */
public class GLSurfaceView extends android.opengl.GLSurfaceView
{
	public GLSurfaceView(Context context, AttributeSet attrs)
	{
		// This constructor signature lets the view be inflated from an XML layout.
		super(context, attrs);
	}
}
