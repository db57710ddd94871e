/*
 * Names the Moat ad events as constants whose string form is simply the constant name.
 */
package com.valsafen.android.internal.source.moat.reflection;

/**
 * The Moat ad events; getValue is the name Moat's MoatAdEventType.fromString takes.
 */
public enum AdEventKind {
    AD_EVT_START, AD_EVT_FIRST_QUARTILE, AD_EVT_MID_POINT, AD_EVT_THIRD_QUARTILE, AD_EVT_COMPLETE, AD_EVT_PAUSED,
    AD_EVT_PLAYING, AD_EVT_STOPPED;

    /**
     * Renaming a constant changes the string that is passed on.
     */
    public String getValue() {
        return name();
    }
}
