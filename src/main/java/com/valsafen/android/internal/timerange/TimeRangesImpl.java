/*
 * Holds an ordered list of start and end times and serves it by index or by iteration through the
 * TimeRanges interface. Instances come either from a ready list or from fromJsTimeRanges, which
 * copies each range of a core player TimeRanges object in index order.
 */
package com.valsafen.android.internal.timerange;

import com.valsafen.android.api.timerange.TimeRange;
import com.valsafen.android.api.timerange.TimeRanges;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class TimeRangesImpl implements TimeRanges {

	private final List<TimeRangeEntry> timeRanges;

	public TimeRangesImpl(List<TimeRangeEntry> timeRanges) {
		// The field keeps the list reference it is given, so later changes a caller makes to that
		// list show up in length and the getters.
		this.timeRanges = wrapRanges(timeRanges);
	}

	@Override
	public int length() {
		return timeRanges.size();
	}

	@Override
	public double getStart(int index) {
		// Relies on List.get, so an index outside 0 to length() - 1 throws
		// IndexOutOfBoundsException.
		return timeRanges.get(index).getStart();
	}

	@Override
	public double getEnd(int index) {
		return timeRanges.get(index).getEnd();
	}

	@Override
	public Iterator<TimeRange> iterator() {
		// Iterates a fresh ArrayList copy, so changes to the backing list after this call do not
		// affect the returned iterator.
		return new ArrayList<TimeRange>(timeRanges).iterator();
	}

	private List<TimeRangeEntry> wrapRanges(List<TimeRangeEntry> timeRanges) {
		return timeRanges;
	}

	public static TimeRangesImpl fromJsTimeRanges(com.valsafen.android.core.player.TimeRanges ranges) {
        List<TimeRangeEntry> timeRanges = new ArrayList<>();
		// Reads getLength() again on every pass and keeps the source order, so entry i holds start
		// i and end i.
		for (int i = 0; i < ranges.getLength(); i++) {
			TimeRangeEntry timeRangeEntry = new TimeRangeEntry(ranges.getStart(i), ranges.getEnd(i));
			timeRanges.add(timeRangeEntry);
		}

		return new TimeRangesImpl(timeRanges);
	}
}
