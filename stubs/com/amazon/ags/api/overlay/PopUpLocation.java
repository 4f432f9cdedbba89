// Stand-in for Amazon GameCircle's pop-up places, which can't be had here: the one the game uses.
package com.amazon.ags.api.overlay;

public enum PopUpLocation
{
	TOP_CENTER
}
