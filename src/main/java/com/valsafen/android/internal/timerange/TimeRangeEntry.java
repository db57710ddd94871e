/*
 * An immutable start and end pair, stored as given with no check on their order or unit.
 */
package com.valsafen.android.internal.timerange;

import com.valsafen.android.api.timerange.TimeRange;

public class TimeRangeEntry implements TimeRange {
    private final double start;
    private final double end;

    public TimeRangeEntry(double start, double end) {
        this.start = start;
        this.end = end;
    }

    @Override
    public double getStart() {
        return start;
    }

    @Override
    public double getEnd() {
        return end;
    }
}
