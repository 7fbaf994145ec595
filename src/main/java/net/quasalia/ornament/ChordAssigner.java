/*
 * Sets one fragment's chord by working back from the following fragment's chord, with the last
 * fragment fixed on degree 0; it reads the next fragment's chord, so fragments after offset need
 * chords first.
 */
package net.quasalia.ornament;

import java.util.List;
import net.quasalia.model.Chord;
import net.quasalia.model.Fragment;

public class ChordAssigner extends WeightedGenerator {

    public ChordAssigner(int randomness) {
        super(randomness);
    }

    @Override
    public void fillFragment(List fragments, int offset) {
        Chord next = Chord.ofDegree(0);
        if (offset < fragments.size() - 1) {
            next = ((Fragment)fragments.get(offset + 1)).getChord();
            // Takes the transitions column for next's degree and draws a weighted row, which gives
            // a preceding chord likely to lead into next.
            next = Chord.ofDegree(pickWeightedColumn(PatternTable.transitions, next.getDegree()));
        }
        ((Fragment)fragments.get(offset)).setChord(next);
    }

}
