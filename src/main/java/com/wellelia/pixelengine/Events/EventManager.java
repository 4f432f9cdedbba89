package com.wellelia.pixelengine.Events;

/**
 * Holds ObjectRegistry.eventManager; nothing in the game sends events through it.
 */
public class EventManager
{
}
