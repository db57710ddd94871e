/*
 * Describes an iterable set of time ranges, also readable by index.
 */
package com.valsafen.android.api.timerange;

public interface TimeRanges extends Iterable<TimeRange> {
    int length();

    double getStart(int index);

    double getEnd(int index);
}
