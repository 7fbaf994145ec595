/*
 * Checks toMidi's exact bytes for three notes at tempo 120.
 */
package net.quasalia.midi;

import static org.junit.Assert.assertArrayEquals;

import java.util.Arrays;

import net.quasalia.model.Fragment;
import net.quasalia.model.Note;

import org.junit.Test;

public class MidiExporterTest {

	@Test
	public void writesHeaderTempoNotesAndEnd() {
		Fragment first = new Fragment(4, true);
		first.setNotes(Arrays.asList(new Note(1, 0), new Note(3, 4)));
		Fragment second = new Fragment(4, false);
		second.setNotes(Arrays.asList(new Note(4, 7)));
		// 480 is 0x01e0, and the track's 38 bytes are the 7 of the tempo event, 9 for each of the
		// 3 notes and the 4 of the end marker; the lengths 240, 720 and 960 encode as 81 70, 85 50
		// and 87 40.
		byte[] expected = { 'M', 'T', 'h', 'd', 0, 0, 0, 6, 0, 0, 0, 1, 1, (byte) 0xe0,
				'M', 'T', 'r', 'k', 0, 0, 0, 38,
				// 500000 microseconds a quarter note
				0, (byte) 0xff, 0x51, 3, 0x07, (byte) 0xa1, 0x20,
				// C for 240 ticks, G for 720, the C above for 960
				0, (byte) 0x90, 60, 100, (byte) 0x81, 0x70, (byte) 0x80, 60, 0,
				0, (byte) 0x90, 67, 100, (byte) 0x85, 0x50, (byte) 0x80, 67, 0,
				0, (byte) 0x90, 72, 100, (byte) 0x87, 0x40, (byte) 0x80, 72, 0,
				0, (byte) 0xff, 0x2f, 0 };
		assertArrayEquals(expected, MidiExporter.toMidi(Arrays.asList(first, second), 120));
	}
}
