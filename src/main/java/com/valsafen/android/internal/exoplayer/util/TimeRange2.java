/*
 * Immutable media time span with half-open containment and overlap tests; equality and hash use
 * both ends, so it can serve as a map key.
 */
package com.valsafen.android.internal.exoplayer.util;

/**
 * A span of media time in microseconds, start included, end excluded.
 */
public final class TimeRange2 {
    private final long startUs;
    private final long endUs;

    private TimeRange2(long startUs, long endUs) {
        this.startUs = startUs;
        this.endUs = endUs;
    }

    public static TimeRange2 fromMicroSeconds(long startUs, long endUs) {
        return new TimeRange2(startUs, endUs);
    }

    public long getStartUsInLong() {
        return startUs;
    }

    public long getEndUsInLong() {
        return endUs;
    }

    public boolean contains(long positionUs) {
        // End excluded: [0, 4,000,000) holds 3,999,999 but not 4,000,000.
        return positionUs >= startUs && positionUs < endUs;
    }

    public boolean overlaps(TimeRange2 other) {
        // Touching spans such as [0,4) and [4,8) do not overlap.
        return other.startUs < endUs && other.endUs > startUs;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof TimeRange2)) return false;
        TimeRange2 that = (TimeRange2) o;
        return startUs == that.startUs && endUs == that.endUs;
    }

    @Override
    public int hashCode() {
        return 31 * Long.hashCode(startUs) + Long.hashCode(endUs);
    }

    @Override
    public String toString() {
        return "[" + startUs + ", " + endUs + ")";
    }
}
