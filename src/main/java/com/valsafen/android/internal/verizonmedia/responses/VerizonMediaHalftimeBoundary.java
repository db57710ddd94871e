/*
 * When the JSON lacks the halftime object, Gson leaves the span null and both getters return 0
 * instead of throwing. {"halftime":{"start":1800,"duration":900}} gives 1800 and 900.
 */
package com.valsafen.android.internal.verizonmedia.responses;

import com.valsafen.android.api.verizonmedia.reponses.assetinfo.Boundary;

/**
 * A halftime boundary of the asset info (Gson: {"halftime": {start, duration}}).
 */
public class VerizonMediaHalftimeBoundary implements Boundary {
    private Span halftime;

    static class Span {
        double start;
        double duration;
    }

    @Override public double getStart() { return halftime == null ? 0 : halftime.start; }
    @Override public double getDuration() { return halftime == null ? 0 : halftime.duration; }
}
