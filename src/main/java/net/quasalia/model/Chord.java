/*
 * Stores only a scale degree, makes a new immutable instance on each ofDegree call, and derives
 * the tones and the printed name from that degree.
 */
package net.quasalia.model;

/**
 * A triad on a degree of the C major scale.
 * 
 */
public class Chord {

	/**
	 * The names of the triads on degrees 0 to 6.
	 */
	private static final String[] NAMES = { "C", "Dm", "Em", "F", "G", "Am", "Bdim" };

	private final int degree;

	private Chord(int degree) {
		this.degree = degree;
	}

	/**
	 * @param degree the scale degree of the root, 0 to 6
	 * @return the triad on that degree
	 */
	public static Chord ofDegree(int degree) {
		return new Chord(degree);
	}

	public int getDegree() {
		return degree;
	}

	/**
	 * @return the root, third and fifth as scale degrees, each within 0..6
	 */
	public int[] getTones() {
		// Tones wrap modulo 7, so degree 5 gives 5, 0, 2 and degree 6 gives 6, 1, 3.
		return new int[] { degree, (degree + 2) % 7, (degree + 4) % 7 };
	}

	/**
	 * @return the chord's name as drawn over the staff, such as "Dm"
	 */
	@Override
	public String toString() {
		return NAMES[degree];
	}
}
