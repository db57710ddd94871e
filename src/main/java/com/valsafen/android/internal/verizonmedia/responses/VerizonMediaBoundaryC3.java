/*
 * Gson fills c3 from the "c3" key, and without that key both getters return 0.
 * {"c3":{"start":10,"duration":30}} gives start 10 and duration 30.
 */
package com.valsafen.android.internal.verizonmedia.responses;

import com.valsafen.android.api.verizonmedia.reponses.assetinfo.Boundary;

/**
 * A C3 boundary of the asset info (Gson: {"c3": {start, duration}}).
 */
public class VerizonMediaBoundaryC3 implements Boundary {
    private Span c3;

    static class Span {
        double start;
        double duration;
    }

    @Override public double getStart() { return c3 == null ? 0 : c3.start; }
    @Override public double getDuration() { return c3 == null ? 0 : c3.duration; }
}
