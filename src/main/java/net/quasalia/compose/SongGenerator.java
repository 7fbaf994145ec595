/*
 * Builds a song in three passes over one shared list of fragments: random bar shapes, then chords
 * filled from the last fragment back, then structural tones and notes filled from the first
 * forward by alter(). Each pass is a WeightedGenerator whose fillFragment receives the whole list
 * and an offset rather than a single fragment.
 */
package net.quasalia.compose;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import net.quasalia.model.Fragment;
import net.quasalia.model.Song;
import net.quasalia.ornament.ChordAssigner;
import net.quasalia.ornament.Embellisher;
import net.quasalia.ornament.PitchSelector;
import net.quasalia.ornament.WeightedGenerator;

/**
 * Writes songs: bars of fragments, a chord for each fragment, then a melody over the chords.
 * 
 */
public class SongGenerator {

	/**
	 * Creates a new song. Each bar of 8 eighths is one fragment of 8 or two of 4.
	 * 
	 * @param melodicRandomness the chance, in percent, that a structural tone leaves its chord
	 * @param songLength the number of bars
	 * @return the new song
	 */
	public static Song generate(int melodicRandomness, int songLength) {
		Random random = new Random();
		List<Fragment> fragments = new ArrayList<Fragment>();
		for (int bar = 0; bar < songLength; bar++) {
			// Only the first fragment of a bar is marked as starting it, so the list ends up
			// holding between songLength and twice songLength fragments.
			if (random.nextBoolean()) {
				fragments.add(new Fragment(8, true));
			} else {
				fragments.add(new Fragment(4, true));
				fragments.add(new Fragment(4, false));
			}
		}

		// Each chord is chosen from the chord that follows it, so this runs from the end.
		WeightedGenerator chordAssigner = new ChordAssigner(melodicRandomness);
		for (int offset = fragments.size() - 1; offset >= 0; offset--) {
			chordAssigner.fillFragment(fragments, offset);
		}

		Song song = new Song(fragments);
		// generate and a later alter share these melody steps, and alter runs only the pitch and
		// embellishment passes, never the chord pass.
		alter(song, melodicRandomness);
		return song;
	}

	/**
	 * Writes a new melody over the song's bars and chords.
	 * 
	 * @param song the song to change
	 * @param melodicRandomness the chance, in percent, that a structural tone leaves its chord
	 */
	public static void alter(Song song, int melodicRandomness) {
		List<Fragment> fragments = song.getFragments();
		// Each structural tone moves from the one before it, and the notes lead to the next one.
		WeightedGenerator pitchSelector = new PitchSelector(melodicRandomness);
		for (int offset = 0; offset < fragments.size(); offset++) {
			pitchSelector.fillFragment(fragments, offset);
		}
		// Embellishing is a second loop rather than part of the first, so every fragment's
		// structural tone, including the next fragment's, is set before any notes are written.
		WeightedGenerator embellisher = new Embellisher(melodicRandomness);
		for (int offset = 0; offset < fragments.size(); offset++) {
			embellisher.fillFragment(fragments, offset);
		}
	}
}
