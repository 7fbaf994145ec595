package net.quasalia.ornament;

import java.util.List;
import java.util.Random;
import net.quasalia.model.Fragment;

public class PitchSelector extends WeightedGenerator {

    public PitchSelector(int randomness) {
        super(randomness);
    }

    /**
     * Sets a structural tone within 0..7. The last fragment starts from degree 0.
     */
    @Override
    public void fillFragment(List fragments, int offset) {
        Fragment fragment = (Fragment)fragments.get(offset);
        int pitch;
        // randomly select a pitch from the current chord; don't do this
        // for the final fragment, though, because it must move to tonic.
        if (offset == fragments.size() -1) {
            pitch = 0;
        } else {
            int[] tones = fragment.getChord().getTones();
            pitch = tones[new Random().nextInt(tones.length)];
            int roll = new Random().nextInt(100);
            // randomness works as a percentage. A value of 20 replaces the chord tone on rolls
            // 0..19, and 100 or more always does.
            if (randomness > roll) {
                // occasionally pick any degree instead
                pitch = new Random().nextInt(7);
            }
        }
        // move to the same degree above or below the previous pitch
        if (offset > 0) {
            int oldPitch = ((Fragment) fragments.get(offset - 1)).getStructuralTone();
            // distance upwards, kept within [0..6]
            int dist = ((pitch - oldPitch) % 7 + 7) % 7;
            // Both directions give the same degree except where the wrap lands on 0 or 7. Moving
            // from 3 to degree 0 gives 7 upward and 0 downward.
            if (new Random().nextBoolean()) {
                pitch = oldPitch + dist;
                if (pitch > 7) {
                    pitch -= 7;
                }
            } else {
                pitch = oldPitch + dist - 7;
                if (pitch < 0) {
                    pitch += 7;
                }
            }
        }
        fragment.setStructuralTone(pitch);
    }
}
