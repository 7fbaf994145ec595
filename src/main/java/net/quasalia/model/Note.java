/*
 * An immutable pair of a length and a pitch, both stored as given and read back only through the
 * getters.
 */
package net.quasalia.model;

/**
 * A note of a melody.
 * 
 */
public class Note {

	private final int length;

	private final int pitch;

	/**
	 * @param length the length in eighths: 1, 2, 3, 4, 6 or 8
	 * @param pitch the diatonic steps above middle C: 0 is C, 2 is E on the bottom line, 7 is the
	 *            C above
	 */
	public Note(int length, int pitch) {
		this.length = length;
		this.pitch = pitch;
	}

	public int getLength() {
		return length;
	}

	public int getPitch() {
		return pitch;
	}
}
