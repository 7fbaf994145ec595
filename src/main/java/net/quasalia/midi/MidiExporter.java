/*
 * Turns the fragments' notes into the bytes of a standard MIDI file in memory: one buffer collects
 * the track's tempo event, a note-on and note-off pair per note and an end marker, and a header
 * carrying that buffer's length is then written in front of it. Notes sound one after another on
 * the first channel at velocity 100, with no rests or overlap.
 */
package net.quasalia.midi;

import java.io.ByteArrayOutputStream;
import java.util.List;

import net.quasalia.model.Fragment;
import net.quasalia.model.Note;

/**
 * Writes standard MIDI files. Android has no javax.sound.midi, so the bytes are written here.
 * 
 */
public class MidiExporter {

	/**
	 * Ticks per quarter note.
	 */
	private static final int DIVISION = 480;

	/**
	 * Semitones above C of each degree of the C major scale.
	 */
	private static final int[] STEPS = { 0, 2, 4, 5, 7, 9, 11 };

	/**
	 * Writes the notes of the fragments as a MIDI file of format 0 with one track.
	 * 
	 * @param fragments the fragments whose notes are played in order
	 * @param tempo the tempo in quarter notes a minute
	 * @return the bytes of the MIDI file
	 */
	public static byte[] toMidi(List<Fragment> fragments, int tempo) {
		ByteArrayOutputStream track = new ByteArrayOutputStream();
		// tempo event: microseconds per quarter note
		int microseconds = 60000000 / tempo;
		track.write(0);
		// The tempo meta event carries three data bytes, the value big-endian.
		track.write(new byte[] { (byte) 0xff, 0x51, 3, (byte) (microseconds >> 16), (byte) (microseconds >> 8),
				(byte) microseconds }, 0, 6);
		for (Fragment fragment : fragments) {
			for (Note note : fragment.getNotes()) {
				// middle C is MIDI key 60
				int key = 60 + STEPS[note.getPitch() % 7] + 12 * (note.getPitch() / 7);
				// Note-ons get a delta time of 0, so each note starts as soon as the previous
				// note-off ends.
				track.write(0);
				track.write(new byte[] { (byte) 0x90, (byte) key, 100 }, 0, 3);
				// An eighth is half a quarter, 240 ticks, so a note of 3 eighths gives 720, the
				// delta time before its note-off.
				writeVariableLength(track, note.getLength() * DIVISION / 2);
				track.write(new byte[] { (byte) 0x80, (byte) key, 0 }, 0, 3);
			}
		}
		// end of track
		track.write(new byte[] { 0, (byte) 0xff, 0x2f, 0 }, 0, 4);

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Format 0, one track, then 480 ticks a quarter as the two bytes 0x01 0xe0.
		out.write(new byte[] { 'M', 'T', 'h', 'd', 0, 0, 0, 6, 0, 0, 0, 1, (byte) (DIVISION >> 8), (byte) DIVISION,
				'M', 'T', 'r', 'k' }, 0, 18);
		int size = track.size();
		// The track length is only known once the track is complete, which is why the track is
		// built in its own buffer first.
		out.write(new byte[] { (byte) (size >> 24), (byte) (size >> 16), (byte) (size >> 8), (byte) size }, 0, 4);
		out.write(track.toByteArray(), 0, size);
		return out.toByteArray();
	}

	/**
	 * Writes a number as a MIDI variable-length quantity: seven bits a byte, most significant
	 * first, the high bit set on all but the last.
	 */
	private static void writeVariableLength(ByteArrayOutputStream out, int value) {
		// For 240: 240 >> 7 is 1, so shift stops at 7, giving 0x81 and then 0x70.
		int shift = 21;
		// Shift 0 is always written, so a value of 0 gives the single byte 0.
		while (shift > 0 && (value >> shift) == 0) {
			shift -= 7;
		}
		for (; shift > 0; shift -= 7) {
			out.write(0x80 | ((value >> shift) & 0x7f));
		}
		out.write(value & 0x7f);
	}
}
