/*
 * Describes time ranges read by index, with a count in getLength.
 */
package com.valsafen.android.core.player;

/**
 * Time ranges as the page's player reports them.
 */
public interface TimeRanges {
    int getLength();

    double getStart(int index);

    double getEnd(int index);
}
