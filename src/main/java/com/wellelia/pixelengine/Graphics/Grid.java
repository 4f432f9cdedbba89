package com.wellelia.pixelengine.Graphics;

/** The type of ObjectRegistry.grid; nothing in the game uses one. */
public class Grid
{
}
