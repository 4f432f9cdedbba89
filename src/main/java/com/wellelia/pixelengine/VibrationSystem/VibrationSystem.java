package com.wellelia.pixelengine.VibrationSystem;

/**
 * Holds ObjectRegistry.vibrationSystem; nothing in the game vibrates.
 */
public class VibrationSystem
{
}
