// Stand-in for the maker's relocated ExoPlayer fork (com.valsafen.exoplayer2, not served), handing on to the served ExoPlayer 2.19.1: the media timeline, read from ExoPlayer's.
package com.valsafen.exoplayer2;

public final class Timeline {
    public static final class Period {
        public long durationUs = C.TIME_UNSET;
    }

    private final com.google.android.exoplayer2.Timeline exo;

    public Timeline(com.google.android.exoplayer2.Timeline exo) {
        this.exo = exo;
    }

    public int getPeriodCount() {
        return exo.getPeriodCount();
    }

    public Period getPeriod(int periodIndex, Period period) {
        period.durationUs = exo.getPeriod(periodIndex, new com.google.android.exoplayer2.Timeline.Period()).durationUs;
        return period;
    }
}
