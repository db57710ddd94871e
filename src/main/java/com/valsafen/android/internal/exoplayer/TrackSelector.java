/*
 * Holds one mutable format that the track's chunk source reads; TrackWrapper creates it and hands
 * it over.
 */
package com.valsafen.android.internal.exoplayer;

import com.valsafen.exoplayer2.Format;

/**
 * The format a track plays now: that of the segment being loaded.
 */
public class TrackSelector {
    private Format selectedFormat;

    public void selectFormat(Format format) {
        selectedFormat = format;
    }

    public Format getSelectedFormat() {
        return selectedFormat;
    }
}
