/*
 * Describes an asset boundary.
 */
package com.valsafen.android.api.verizonmedia.reponses.assetinfo;

/**
 * A boundary of an asset (C3, C7 or halftime): where it starts and how long it lasts, in seconds.
 */
public interface Boundary {
    double getStart();

    double getDuration();
}
