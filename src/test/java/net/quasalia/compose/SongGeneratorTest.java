/*
 * Generates and alters songs many times, because every run is random, and checks each one against
 * the rules every song must keep.
 */
package net.quasalia.compose;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import net.quasalia.model.Fragment;
import net.quasalia.model.Note;
import net.quasalia.model.Song;

import org.junit.Test;

/**
 * The rules that every generated or altered song keeps.
 */
public class SongGeneratorTest {

	/**
	 * Checks the bars, the fragments' notes and the tonic ending, and that with no melodic
	 * randomness every structural tone is a tone of its chord.
	 */
	private static void assertWellFormed(Song song, int bars, boolean chordTones) {
		List<Fragment> fragments = song.getFragments();
		int barLength = 0;
		for (int i = 0; i < fragments.size(); i++) {
			Fragment fragment = fragments.get(i);
			if (fragment.isStartsBar()) {
				// A bar may begin only once the bar before it has reached exactly 8 eighths; bars
				// counts down once per bar start.
				assertTrue(i == 0 || barLength == 8);
				barLength = 0;
				bars--;
			}
			barLength += fragment.getLength();
			int length = 0;
			for (Note note : fragment.getNotes()) {
				// Every pitch lies within one octave, from middle C up to the C above.
				assertTrue(note.getPitch() >= 0 && note.getPitch() <= 7);
				length += note.getLength();
			}
			assertEquals(fragment.getLength(), length);
			// The tone is reduced modulo 7 so it can be compared with the chord's tones, which lie
			// within 0..6.
			int tone = fragment.getStructuralTone() % 7;
			int[] tones = fragment.getChord().getTones();
			assertTrue(!chordTones || tone == tones[0] || tone == tones[1] || tone == tones[2]);
		}
		assertEquals(8, barLength);
		assertEquals(0, bars);
		Fragment last = fragments.get(fragments.size() - 1);
		// The last fragment must end on the tonic chord with a C as its structural tone.
		assertEquals(0, last.getChord().getDegree());
		assertEquals(0, last.getStructuralTone() % 7);
	}

	@Test
	public void songsKeepBarsNotesAndTonicEnding() {
		for (int i = 0; i < 20; i++) {
			assertWellFormed(SongGenerator.generate(0, 16), 16, true);
			// At randomness 100 tones may leave their chords; altering with 0 must bring every one
			// of them back.
			Song song = SongGenerator.generate(100, 4);
			assertWellFormed(song, 4, false);
			SongGenerator.alter(song, 0);
			assertWellFormed(song, 4, true);
		}
	}
}
