/*
 * Describes one time range by its start and end.
 */
package com.valsafen.android.api.timerange;

public interface TimeRange {
    double getStart();

    double getEnd();
}
