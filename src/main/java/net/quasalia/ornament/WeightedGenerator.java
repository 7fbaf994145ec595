package net.quasalia.ornament;

import java.util.List;
import java.util.Random;

/**
 * Base class for a stage in the note-selection process. "Concrete" classes just need to provide
 * an implementation of fillFragment(); the real weight-calculation work is done by the utility
 * functions in this class.
 */

public abstract class WeightedGenerator {
    protected int randomness = 0;

    protected WeightedGenerator(int randomness) {
        this.randomness = randomness;
    }

    /**
     * Picks an index with chance proportional to its weight. With {80,100}, rolls 0..79 give 0 and
     * 80..179 give 1. Zero weights are never chosen, and an all-zero array makes nextInt throw.
     */
    final int pickWeighted(int[] values) {
        int sum = 0;
        for (int value : values) {
            sum += value;
        }
        int roll = new Random().nextInt(sum);
        int output = 0;
        int seen = 0;
        for (int value : values) {
            if ((seen += value) > roll) {
                break;
            }
            ++output;
        }
        return output;
    }

    /**
     * Every row must reach the column. Each column needs a nonzero entry.
     */
    final int pickWeightedColumn(int[][] values, int column) {
        int[] newValues = new int[values.length];
        for (int idx = 0; idx < newValues.length; ++idx) {
            newValues[idx] = values[idx][column];
        }
        return pickWeighted(newValues);
    }

    public abstract void fillFragment(List fragments, int offset);
}
