package com.wellelia.game;

/**
 * Songs for MySound.playMusic: comma-separated note numbers, one semitone apart, with 1 as middle
 * C (piano13), so 1 3 5 6 8 10 12 13 is the C major scale. Notes above 30 are skipped.
 * Traditional tunes in the public domain.
 */
public class Music
{
	/**
	 * Each string is one tune, indexed by position, with notes in playing order.
	 */
	public static String[] songs = {
		// Twinkle, Twinkle, Little Star
		"1,1,8,8,10,10,8,6,6,5,5,3,3,1,8,8,6,6,5,5,3,8,8,6,6,5,5,3,1,1,8,8,10,10,8,6,6,5,5,3,3,1",
		// Ode to Joy (Beethoven)
		"5,5,6,8,8,6,5,3,1,1,3,5,5,3,3,5,5,6,8,8,6,5,3,1,1,3,5,3,1,1",
		// Frere Jacques, in G
		"8,10,12,8,8,10,12,8,12,13,15,12,13,15,15,17,15,13,12,8,15,17,15,13,12,8,8,3,8,8,3,8",
		// Mary Had a Little Lamb
		"5,3,1,3,5,5,5,3,3,3,5,8,8,5,3,1,3,5,5,5,5,3,3,5,3,1",
		// Row, Row, Row Your Boat
		"1,1,1,3,5,5,3,5,6,8,13,13,13,8,8,8,5,5,5,1,1,1,8,6,5,3,1",
	};
}
