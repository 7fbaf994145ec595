/*
 * Holds the static embellishment patterns that Embellisher picks from, split into 4-count and
 * 8-count lists. Each list has a parallel weight array built in the static initializer, and the
 * chord transition weights used by ChordAssigner sit here too. pickWeighted returns an index into
 * a weight array, and Embellisher uses that index directly in the matching pattern list, so both
 * must keep the same order and size. Flag value 7 includes the 4 bit that allows a pattern in the
 * last fragment; value 3 does not.
 */
package net.quasalia.ornament;

import java.util.ArrayList;
import java.util.List;

/**
 * Weights for use when choosing among various possible embellishment patterns.
 */

class PatternTable {
    /**
     * Short patterns fill 4-count fragments; each entry's durations, as Embellisher maps them,
     * total 4 eighths.
     */
    static List shortPatterns = new ArrayList<>();
    /**
     * The short weights sum to 760, so pickWeighted rolls 0..759. Rolls 0–79 pick index 0 and
     * 80–179 pick index 1, and the single HALF pattern weighted 80 comes up about 10.5% of the
     * time.
     */
    static int[] shortWeights;
    static List longPatterns;
    static int[] longWeights;
    static {
        // flag bit 4 marks patterns that may be used in the last fragment

        // === short fragment patterns ===
        shortPatterns.add(new Pattern(80, 7, new ToneType[] {
                ToneType.NEIGHBOR_TONE_8TH,
                ToneType.STRUCT_TONE_QUARTER_DOTTED,
        }));
        // Passing-tone patterns carry flags 3, so they are never used on the last fragment, where
        // there is no next tone to pass toward.
        shortPatterns.add(new Pattern(100, 3, new ToneType[] {
                ToneType.STRUCT_TONE_QUARTER,
                ToneType.PASSING_TONE_QUARTER
        }));
        shortPatterns.add(new Pattern(100, 3, new ToneType[] {
                ToneType.STRUCT_TONE_QUARTER_DOTTED,
                ToneType.PASSING_TONE_8TH
        }));
        shortPatterns.add(new Pattern(80, 7, new ToneType[] {
                ToneType.STRUCT_TONE_HALF
        }));
        shortPatterns.add(new Pattern(80, 7, new ToneType[] {
                ToneType.STRUCT_TONE_QUARTER,
                ToneType.STRUCT_TONE_QUARTER
        }));
        shortPatterns.add(new Pattern(80, 7, new ToneType[] {
                ToneType.STRUCT_TONE_QUARTER,
                ToneType.STRUCT_TONE_8TH,
                ToneType.STRUCT_TONE_8TH
        }));
        shortPatterns.add(new Pattern(100, 3, new ToneType[] {
                ToneType.STRUCT_TONE_QUARTER,
                ToneType.NEIGHBOR_TONE_8TH,
                ToneType.STRUCT_TONE_8TH,
        }));
        // Both neighbor-tone entries get the same pitch, because the neighbor is drawn once per
        // pass.
        shortPatterns.add(new Pattern(70, 3, new ToneType[] {
                ToneType.STRUCT_TONE_8TH,
                ToneType.NEIGHBOR_TONE_8TH,
                ToneType.STRUCT_TONE_8TH,
                ToneType.NEIGHBOR_TONE_8TH
        }));
        // Lower then upper neighbor. This pattern is rejected whenever the structural tone is 0 or
        // 7, since one of its neighbors leaves 0..7.
        shortPatterns.add(new Pattern(70, 3, new ToneType[] {
                ToneType.STRUCT_TONE_8TH,
                ToneType.LOWER_NEIGHBOR_8TH,
                ToneType.UPPER_NEIGHBOR_8TH,
                ToneType.STRUCT_TONE_8TH
        }));

        // Built only after every short pattern is added; a pattern added after this loop would
        // have no weight slot and could never be picked.
        shortWeights = new int[shortPatterns.size()];
        for (int idx = 0; idx < shortPatterns.size(); ++idx) {
            shortWeights[idx] = ((Pattern)shortPatterns.get(idx)).weight;
        }

        // now the 8-count patterns
        longPatterns = new ArrayList();
        // Long patterns fill 8-count fragments, and each entry's durations total 8 eighths; for
        // example, STRUCT_TONE_HALF_DOTTED 6 plus PASSING_TONE_QUARTER 2.
        longPatterns.add(new Pattern(100, 3, new ToneType[] {
                ToneType.NEIGHBOR_TONE_QUARTER,
                ToneType.STRUCT_TONE_HALF,
                ToneType.PASSING_TONE_QUARTER,
        }));
        longPatterns.add(new Pattern(100, 3, new ToneType[] {
                ToneType.STRUCT_TONE_HALF,
                ToneType.STRUCT_TONE_QUARTER,
                ToneType.PASSING_TONE_QUARTER
        }));
        longPatterns.add(new Pattern(100, 3, new ToneType[] {
                ToneType.STRUCT_TONE_HALF_DOTTED,
                ToneType.PASSING_TONE_QUARTER,
        }));
        longPatterns.add(new Pattern(100, 3, new ToneType[] {
                ToneType.STRUCT_TONE_QUARTER,
                ToneType.STRUCT_TONE_QUARTER,
                ToneType.STRUCT_TONE_QUARTER,
                ToneType.PASSING_TONE_QUARTER
        }));
        // Only the three flag-7 long patterns, weighted 30, 30 and 50 out of 750, can end a path.
        // On the last fragment, most draws are therefore discarded and redrawn.
        longPatterns.add(new Pattern(30, 7, new ToneType[] {
                ToneType.STRUCT_TONE_WHOLE,
        }));
        longPatterns.add(new Pattern(30, 7, new ToneType[] {
                ToneType.STRUCT_TONE_HALF,
                ToneType.STRUCT_TONE_HALF,
        }));
        longPatterns.add(new Pattern(50, 7, new ToneType[] {
                ToneType.STRUCT_TONE_QUARTER,
                ToneType.STRUCT_TONE_QUARTER,
                ToneType.STRUCT_TONE_HALF,
        }));
        longPatterns.add(new Pattern(50, 3, new ToneType[] {
                ToneType.STRUCT_TONE_HALF,
                ToneType.STRUCT_TONE_QUARTER,
                ToneType.STRUCT_TONE_QUARTER,
        }));

        longPatterns.add(new Pattern(100, 3, new ToneType[] {
                ToneType.STRUCT_TONE_QUARTER,
                ToneType.NEIGHBOR_TONE_QUARTER,
                ToneType.STRUCT_TONE_HALF,
        }));
        // The neighbor tones here share one pitch per pass, so this pattern alternates between the
        // structural tone and a single neighbor.
        longPatterns.add(new Pattern(40, 3, new ToneType[] {
                ToneType.STRUCT_TONE_8TH,
                ToneType.NEIGHBOR_TONE_8TH,
                ToneType.STRUCT_TONE_8TH,
                ToneType.NEIGHBOR_TONE_8TH,
                ToneType.STRUCT_TONE_HALF
        }));
        longPatterns.add(new Pattern(50, 3, new ToneType[] {
                ToneType.STRUCT_TONE_QUARTER,
                ToneType.LOWER_NEIGHBOR_QUARTER,
                ToneType.UPPER_NEIGHBOR_QUARTER,
                ToneType.STRUCT_TONE_QUARTER
        }));
        // Same alignment rule as shortWeights: index i of longWeights is the weight of
        // longPatterns entry i.
        longWeights = new int[longPatterns.size()];
        for (int idx = 0; idx < longPatterns.size(); ++idx) {
            longWeights[idx] = ((Pattern) longPatterns.get(idx)).weight;
        }
    }

    /**
     * Relative likelihood of a chord change between degrees of the scale.
     * <p>
     * This table is indexed first by the chord we're coming from, then by the chord we're
     * going to.
     */
    static final int[][] transitions = new int[][] {
        {0,100,100,100,100,100, 50},
        {0,  0,  0,100,100,  0, 50},
        {0,100,  0,100,  0,100,  0},
        {100,0,100,  0,100,  0, 50},
        {100,0,  0,  0,  0,  0,  0},
        {50,100,  0,100,100,  0,  0},
        {50,  0, 30,  0,  0,  0,  0},
    };

}
