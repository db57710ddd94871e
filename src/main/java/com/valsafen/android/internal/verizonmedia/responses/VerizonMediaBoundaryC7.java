/*
 * With no "c7" key the span stays null and both getters give 0, so a boundary missing its data
 * reads as start 0 and duration 0.
 */
package com.valsafen.android.internal.verizonmedia.responses;

import com.valsafen.android.api.verizonmedia.reponses.assetinfo.Boundary;

/**
 * A C7 boundary of the asset info (Gson: {"c7": {start, duration}}).
 */
public class VerizonMediaBoundaryC7 implements Boundary {
    private Span c7;

    static class Span {
        double start;
        double duration;
    }

    @Override public double getStart() { return c7 == null ? 0 : c7.start; }
    @Override public double getDuration() { return c7 == null ? 0 : c7.duration; }
}
