/*
 * Enum naming the ad integrations; it holds no data.
 */
package com.valsafen.android.api.event.ads;

/**
 * Which integration an ad came from.
 */
public enum AdIntegrationKind {
    GOOGLE_IMA, VALSAFEN, SPOTX, FREEWHEEL
}
