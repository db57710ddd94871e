/*
 * Keys each range by its start in a sorted map, so position lookups use floor and ceiling entries
 * instead of a scan. Lookups assume ranges do not overlap, since only the nearest start at or
 * before a position is checked.
 */
package com.valsafen.android.internal.exoplayer.util;

import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

/**
 * The time ranges of a track's segments, ordered by start.
 */
public class TimeLine {
    private final TreeMap<Long, TimeRange2> ranges = new TreeMap<>();

    /**
     * Adds the range under its start; a range with the same start is replaced.
     */
    public void insert(TimeRange2 range) {
        ranges.put(range.getStartUsInLong(), range);
    }

    public void clear() {
        ranges.clear();
    }

    /**
     * The range that holds the position, or null.
     */
    public TimeRange2 get(long positionUs) {
        Map.Entry<Long, TimeRange2> floor = ranges.floorEntry(positionUs);
        // With [0,4 s) and [4,8 s), 5 s hits [4,8 s), while 9 s is past its end and gives null.
        return floor != null && floor.getValue().contains(positionUs) ? floor.getValue() : null;
    }

    /**
     * The range that holds the position, else the first range starting within toleranceUs after it (a small gap
     * between segments), or null.
     */
    public TimeRange2 get(long positionUs, int toleranceUs) {
        TimeRange2 range = get(positionUs);
        if (range != null) return range;
        Map.Entry<Long, TimeRange2> next = ranges.ceilingEntry(positionUs);
        // Example: with tolerance 100,000 µs, position 3,950,000 in no range finds a range
        // starting at 4,000,000, which is 50,000 ahead.
        return next != null && next.getKey() - positionUs <= toleranceUs ? next.getValue() : null;
    }

    public TimeRange2 getLastTimeRange() {
        return ranges.isEmpty() ? null : ranges.lastEntry().getValue();
    }

    /**
     * The ranges, by start, that overlap the given one.
     */
    public TreeMap<Long, TimeRange2> getRemovableRange(TimeRange2 range) {
        TreeMap<Long, TimeRange2> removable = new TreeMap<>();
        // Only ranges starting before the given end can overlap it, which bounds the scan;
        // overlaps then drops any ending at or before its start.
        for (Map.Entry<Long, TimeRange2> e : ranges.headMap(range.getEndUsInLong(), false).entrySet()) {
            if (e.getValue().overlaps(range)) removable.put(e.getKey(), e.getValue());
        }
        return removable;
    }

    public TimeRange2 remove(Long startUs) {
        return ranges.remove(startUs);
    }

    public ArrayList<TimeRange2> getTimeRangesList() {
        return new ArrayList<>(ranges.values());
    }
}
