/*
 * Holds a fragment's fixed length and bar position, along with a chord, a structural tone and
 * notes that stay null, 0 and null until they are set.
 */
package net.quasalia.model;

import java.util.List;

/**
 * A part of a bar that has one chord and one structural tone, around which its notes are set.
 * 
 */
public class Fragment {

	private final int length;

	private final boolean startsBar;

	private Chord chord;

	private int structuralTone;

	private List<Note> notes;

	/**
	 * @param length the length in eighths, 4 or 8
	 * @param startsBar whether this fragment is the first of its bar
	 */
	public Fragment(int length, boolean startsBar) {
		this.length = length;
		this.startsBar = startsBar;
	}

	public int getLength() {
		return length;
	}

	public boolean isStartsBar() {
		return startsBar;
	}

	public Chord getChord() {
		return chord;
	}

	public void setChord(Chord chord) {
		this.chord = chord;
	}

	public int getStructuralTone() {
		return structuralTone;
	}

	public void setStructuralTone(int structuralTone) {
		this.structuralTone = structuralTone;
	}

	public List<Note> getNotes() {
		return notes;
	}

	/**
	 * The list is kept as given, not copied, so the caller and the fragment share it.
	 */
	public void setNotes(List<Note> notes) {
		this.notes = notes;
	}
}
