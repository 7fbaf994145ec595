/*
 * Fills one fragment with notes. It draws a weighted pattern from PatternTable that matches the
 * fragment's length of 4 or 8, then turns each tone type into a Note with a duration and a scale
 * pitch. If a check fails, the pattern is dropped and a fresh one is drawn. The checks are: flag
 * value 4 is missing on the last fragment, a pitch falls outside 0..7, or a passing tone has no
 * following structural tone at least two degrees away. Passing tones read the next fragment's
 * structural tone, so that tone needs to be set before this runs.
 */
package net.quasalia.ornament;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import net.quasalia.model.Fragment;
import net.quasalia.model.Note;

/**
 * Generates neighbor tones, passing tones, and a few random combinations thereof. The
 * output from this process is based on a relatively small set of hand-written patterns,
 * with weighted random selection to determine which pattern to apply.
 */
public class Embellisher extends WeightedGenerator {

    public Embellisher(int randomness) {
        super(randomness);
    }

    @Override
    public void fillFragment(List fragments, int offset) {
        Fragment fragment = (Fragment)fragments.get(offset);
        List notes = null;
        boolean ok = false;
        // Each pass starts with an empty note list and a new random pick. Only a pass that reaches
        // the end of the pattern with no rejection leaves ok true and ends the loop.
        while (!ok) {
            notes = new ArrayList();
            Pattern pattern;
            if (fragment.getLength() == 4) {
                pattern = (Pattern)PatternTable.shortPatterns.get(pickWeighted(PatternTable.shortWeights));
            } else if (fragment.getLength() == 8) {
                pattern = (Pattern)PatternTable.longPatterns.get(pickWeighted(PatternTable.longWeights));
            } else {
                // Any length other than 4 or 8 throws at once instead of retrying, since no
                // pattern list fits it.
                throw new RuntimeException("Invalid fragment length " + fragment.getLength());
            }
            ToneType[] types = pattern.notes;

            // drop a pattern if it doesn't have flag bit 4 set, and it
            // is the last fragment in the path
            if (offset == fragments.size() - 1 && (pattern.flags & 4) == 0) {
                continue;
            }
            // One neighbor, above or below, is drawn per pass and shared by every neighbor-tone
            // entry in the pattern. At the edges it flips side: for example, structural tone 7
            // drawing +1 gives 8, so 6 is used.
            int neighborTone = fragment.getStructuralTone() + (new Random().nextBoolean() ? 1 : -1);
            if (neighborTone > 7) {
                neighborTone = fragment.getStructuralTone() - 1;
            }
            if (neighborTone < 0) {
                neighborTone = fragment.getStructuralTone() + 1;
            }
            // next stays null for the last fragment, and passing tones then reject the pattern.
            Fragment next = null;
            if (offset < fragments.size() - 1) {
                next = (Fragment)fragments.get(offset + 1);
            }
            ok = true;
            int count = types.length;
            for (int idx = 0; idx < count; ++idx) {
                ToneType type = types[idx];
                int duration = -1;
                int pitch = -1;
                // choose a duration to use
                switch (type) {
                    case STRUCT_TONE_8TH:
                    case NEIGHBOR_TONE_8TH:
                    case UPPER_NEIGHBOR_8TH:
                    case LOWER_NEIGHBOR_8TH:
                    case PASSING_TONE_8TH:
                        // Durations count eighth notes, so a pattern's durations add up to the
                        // fragment length; for example, NEIGHBOR_TONE_8TH plus
                        // STRUCT_TONE_QUARTER_DOTTED is 1 + 3 = 4.
                        duration = 1;
                        break;
                    case STRUCT_TONE_QUARTER:
                    case NEIGHBOR_TONE_QUARTER:
                    case UPPER_NEIGHBOR_QUARTER:
                    case LOWER_NEIGHBOR_QUARTER:
                    case PASSING_TONE_QUARTER:
                        duration = 2;
                        break;
                    case STRUCT_TONE_QUARTER_DOTTED:
                        duration = 3;
                        break;
                    case STRUCT_TONE_HALF:
                        duration = 4;
                        break;
                    case STRUCT_TONE_HALF_DOTTED:
                        duration = 6;
                        break;
                    case STRUCT_TONE_WHOLE:
                        duration = 8;
                        break;
                }

                // choose a pitch
                switch (type) {
                    case STRUCT_TONE_8TH:
                    case STRUCT_TONE_QUARTER:
                    case STRUCT_TONE_QUARTER_DOTTED:
                    case STRUCT_TONE_HALF:
                    case STRUCT_TONE_HALF_DOTTED:
                    case STRUCT_TONE_WHOLE:
                        pitch = fragment.getStructuralTone();
                        break;
                    case NEIGHBOR_TONE_8TH:
                    case NEIGHBOR_TONE_QUARTER:
                        pitch = neighborTone;
                        break;
                    case UPPER_NEIGHBOR_8TH:
                    case UPPER_NEIGHBOR_QUARTER:
                        // Upper and lower neighbors are not clamped. A lower neighbor of tone 0
                        // gives -1, and the range check below then rejects the whole pattern.
                        pitch = 1 + fragment.getStructuralTone();
                        break;
                    case LOWER_NEIGHBOR_8TH:
                    case LOWER_NEIGHBOR_QUARTER:
                        pitch = -1 + fragment.getStructuralTone();
                        break;
                    case PASSING_TONE_8TH:
                    case PASSING_TONE_QUARTER: {
                        // Rejects when the next structural tone is within one degree or absent.
                        // Setting idx to count and continuing ends the note loop with ok false, so
                        // a new pattern is drawn.
                        if (next == null || (next.getStructuralTone() > fragment.getStructuralTone() - 2 && next.getStructuralTone() < fragment.getStructuralTone() + 2)) {
                            notes = null;
                            ok = false;
                            idx = count;
                            continue;
                        }
                        // The passing tone sits one step short of the next tone, on the side
                        // facing this one: structural 2 moving to 5 gives pitch 4, and 5 moving to
                        // 2 gives 3.
                        if (next.getStructuralTone() > fragment.getStructuralTone()) {
                            pitch = next.getStructuralTone() - 1;
                        } else {
                            pitch = next.getStructuralTone() + 1;
                        }
                    }
                    break;
                }
                // An out-of-range pitch discards the notes built so far and retries with another
                // pattern.
                if (pitch < 0 || pitch > 7) {
                    notes = null;
                    ok = false;
                    break;
                }
                // A tone type missing from the duration switch keeps -1 and is reported as an
                // internal error instead of being retried.
                if (duration <= 0) {
                    throw new RuntimeException("Internal error; failed to set a note length");
                }
                notes.add(new Note(duration, pitch));
            }
        }
        // notes is non-null here, because the loop only exits after a full pattern has been
        // accepted.
        fragment.setNotes(notes);
    }
}
