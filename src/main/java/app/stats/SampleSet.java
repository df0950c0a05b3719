/*
 * SAMPLE_ORDER sorts Sample objects by ascending index, using the sign of the left index minus the
 * right.
 */
package app.stats;

import java.util.Comparator;

/** The samples that SortOptionComparator.SEQUENCE orders: by index (SAMPLE_ORDER). */
public final class SampleSet {
    public static final Comparator<Sample> SAMPLE_ORDER = (lhs, rhs) -> lhs.index - rhs.index;

    public static final class Sample {
        public int index;
    }
}
