package com.wellelia.pixelengine.Graphics;

import com.wellelia.pixelengine.ObjectRegistry;
import com.wellelia.pixelengine.PixelEngineSettings;

/**
 * Screen metrics. A game unit is one pixel of the default display (PixelEngineSettings), so the
 * game is DefaultDisplayWidth units wide (portrait) whatever the screen; in game units the origin
 * is the centre of the view.
 */
public class ContextParameters
{
	public int viewWidth;
	public int viewHeight;
	public float halfViewWidth;
	public float halfViewHeight;
	public int viewWidthInGame;
	public int viewHeightInGame;
	public float halfViewWidthInGame;
	public float halfViewHeightInGame;
	/** Pixels per game unit. */
	public float gameScale = 1;
	/** Display density (1 = 160 dpi). */
	public float densityScale = 1;

	public void setViewSize(int widthPx, int heightPx)
	{
		viewWidth = widthPx;
		viewHeight = heightPx;
		halfViewWidth = widthPx / 2f;
		halfViewHeight = heightPx / 2f;

		// Example: widthPx 1080 with a divisor of 360 gives gameScale 3, so 1 game unit is 3
		// pixels. In landscape the divisor is DefaultDisplayHeight.
		gameScale = (float) widthPx / (PixelEngineSettings.isLandscape ? PixelEngineSettings.DefaultDisplayHeight : PixelEngineSettings.DefaultDisplayWidth);
		// Rounded to whole units, so halfViewWidthInGame can differ slightly from halfViewWidth /
		// gameScale.
		viewWidthInGame = Math.round(widthPx / gameScale);
		viewHeightInGame = Math.round(heightPx / gameScale);
		halfViewWidthInGame = viewWidthInGame / 2f;
		halfViewHeightInGame = viewHeightInGame / 2f;

		// ObjectRegistry.resources must be set before the first call.
		densityScale = ObjectRegistry.resources.getDisplayMetrics().density;
		// The camera may not exist yet; its constructor then copies gameScale itself.
		if (ObjectRegistry.camera != null)
		{
			ObjectRegistry.camera.GameScale = gameScale;
		}
	}
}
