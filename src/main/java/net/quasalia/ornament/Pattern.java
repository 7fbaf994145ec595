/*
 * Holds one embellishment pattern: its draw weight, its flag bits, and its tone types in play
 * order.
 */
package net.quasalia.ornament;

// helper struct for Embellisher

class Pattern {
    int weight;
    int flags;
    ToneType[] notes;
    Pattern(int _weight, int _flags, ToneType[] _notes) {
        weight = _weight;
        flags = _flags;
        notes = _notes;
    }
}
