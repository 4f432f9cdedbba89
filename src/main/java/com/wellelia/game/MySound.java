/*
 * Holds the game's sound effects and 42 piano note samples in static fields, and plays random
 * songs one note per call. preload must run before any other method, because it fills the piano
 * list and parses each song in Music.songs from comma-separated integers into the music pool.
 * resetMusic picks a random song from musicToUse and removes it, so a song is not picked again
 * until the pool is empty and refilled from music. playMusic advances currentNote on each call and
 * maps each note value onto a piano sample, and every sound goes through play to the shared sound
 * system.
 */
package com.wellelia.game;

import com.wellelia.pixelengine.ObjectRegistry;
import com.wellelia.pixelengine.Sound.Sound;
import com.wellelia.pixelengine.Utility.Utility;
import com.wellelia.tapblack.R;

import java.util.ArrayList;

public class MySound {
	public static ArrayList<Sound> piano;
	public static Sound click;
	public static Sound applause;
	public static Sound tick;
	public static Sound timeout;
	
	public static void preload() {
		click = ObjectRegistry.soundLibrary.getSound(R.raw.click);
		applause = ObjectRegistry.soundLibrary.getSound(R.raw.applause);
		tick = ObjectRegistry.soundLibrary.getSound(R.raw.tick);
		timeout =  ObjectRegistry.soundLibrary.getSound(R.raw.timeout);
		
		// The list is sized for the 42 samples added below, in order, so piano.get(i) returns
		// sample i+1.
		piano = new ArrayList<Sound>(42);
		piano.add(ObjectRegistry.soundLibrary.getSound(R.raw.piano1));
		piano.add(ObjectRegistry.soundLibrary.getSound(R.raw.piano2));
		piano.add(ObjectRegistry.soundLibrary.getSound(R.raw.piano3));
		piano.add(ObjectRegistry.soundLibrary.getSound(R.raw.piano4));
		piano.add(ObjectRegistry.soundLibrary.getSound(R.raw.piano5));
		piano.add(ObjectRegistry.soundLibrary.getSound(R.raw.piano6));
		piano.add(ObjectRegistry.soundLibrary.getSound(R.raw.piano7));
		piano.add(ObjectRegistry.soundLibrary.getSound(R.raw.piano8));
		piano.add(ObjectRegistry.soundLibrary.getSound(R.raw.piano9));
		piano.add(ObjectRegistry.soundLibrary.getSound(R.raw.piano10));
		piano.add(ObjectRegistry.soundLibrary.getSound(R.raw.piano11));
		piano.add(ObjectRegistry.soundLibrary.getSound(R.raw.piano12));
		piano.add(ObjectRegistry.soundLibrary.getSound(R.raw.piano13));
		piano.add(ObjectRegistry.soundLibrary.getSound(R.raw.piano14));
		piano.add(ObjectRegistry.soundLibrary.getSound(R.raw.piano15));
		piano.add(ObjectRegistry.soundLibrary.getSound(R.raw.piano16));
		piano.add(ObjectRegistry.soundLibrary.getSound(R.raw.piano17));
		piano.add(ObjectRegistry.soundLibrary.getSound(R.raw.piano18));
		piano.add(ObjectRegistry.soundLibrary.getSound(R.raw.piano19));
		piano.add(ObjectRegistry.soundLibrary.getSound(R.raw.piano20));
		piano.add(ObjectRegistry.soundLibrary.getSound(R.raw.piano21));
		piano.add(ObjectRegistry.soundLibrary.getSound(R.raw.piano22));
		piano.add(ObjectRegistry.soundLibrary.getSound(R.raw.piano23));
		piano.add(ObjectRegistry.soundLibrary.getSound(R.raw.piano24));
		piano.add(ObjectRegistry.soundLibrary.getSound(R.raw.piano25));
		piano.add(ObjectRegistry.soundLibrary.getSound(R.raw.piano26));
		piano.add(ObjectRegistry.soundLibrary.getSound(R.raw.piano27));
		piano.add(ObjectRegistry.soundLibrary.getSound(R.raw.piano28));
		piano.add(ObjectRegistry.soundLibrary.getSound(R.raw.piano29));
		piano.add(ObjectRegistry.soundLibrary.getSound(R.raw.piano30));
		piano.add(ObjectRegistry.soundLibrary.getSound(R.raw.piano31));
		piano.add(ObjectRegistry.soundLibrary.getSound(R.raw.piano32));
		piano.add(ObjectRegistry.soundLibrary.getSound(R.raw.piano33));
		piano.add(ObjectRegistry.soundLibrary.getSound(R.raw.piano34));
		piano.add(ObjectRegistry.soundLibrary.getSound(R.raw.piano35));
		piano.add(ObjectRegistry.soundLibrary.getSound(R.raw.piano36));
		piano.add(ObjectRegistry.soundLibrary.getSound(R.raw.piano37));
		piano.add(ObjectRegistry.soundLibrary.getSound(R.raw.piano38));
		piano.add(ObjectRegistry.soundLibrary.getSound(R.raw.piano39));
		piano.add(ObjectRegistry.soundLibrary.getSound(R.raw.piano40));
		piano.add(ObjectRegistry.soundLibrary.getSound(R.raw.piano41));
		piano.add(ObjectRegistry.soundLibrary.getSound(R.raw.piano42));
		
		music = new ArrayList<Integer[]>();
		musicToUse = new ArrayList<Integer[]>();
		
		Integer[] temp;
		String[] tempSong;
		
		// Each song string is split on commas and each part is parsed with Integer.valueOf, so a
		// part that is not a whole number throws NumberFormatException here.
		for(String song : Music.songs) {
			tempSong = song.split(",");
			temp = new Integer[tempSong.length];
			
			for(int x = 0; x < tempSong.length; x++) {
				temp[x] = Integer.valueOf(tempSong[x]);
			}
			
			music.add(temp);
		}
		
		// musicToUse starts as a full copy of music; resetMusic removes entries from it as songs
		// are chosen.
		musicToUse.addAll(music);
	}
	
	public static void allocate() {
		
	}
	
	/**
	 * Triggers the samples at indices 2, 11 and 24 one after another with no delay between them.
	 */
	public static void playError() {
		play(piano.get(2), 1.0f);
		play(piano.get(11), 1.0f);
		play(piano.get(24), 1.0f);
	}
	
	public static ArrayList<Integer[]> music;
	public static ArrayList<Integer[]> musicToUse;
	public static Integer[] currentMusic;
	public static int currentNote;
	public static void resetMusic() {
		// When every song has been used, the pool is refilled with all of them before a new random
		// choice is made.
		if(musicToUse.size() == 0) {
			musicToUse.addAll(music);
		}
		
		int choice = Utility.getRandomInt(0, musicToUse.size());
		currentMusic = musicToUse.remove(choice);
		currentNote = 0;
	}
	public static void playMusic() {
		// A new song is chosen before the first note, and again once the last note of the current
		// song has been played.
		if(currentMusic == null || currentNote >= currentMusic.length) {
			resetMusic();
		}
		
		// Note value 1 maps to index 12, and values down to -11 reach index 0. A value of 31 gives
		// index 42, which fails the check below, so that note is skipped but still counted.
		int noteIndex = (currentMusic[currentNote] + 12) - 1;
		if(noteIndex < piano.size()) {
			MySound.play(piano.get(noteIndex), 1.0f);
		}
		currentNote++;
	}
	
	public static void play(Sound sound, float volume) {
		ObjectRegistry.soundSystem.play(sound, false, volume, 1);
	}
}
