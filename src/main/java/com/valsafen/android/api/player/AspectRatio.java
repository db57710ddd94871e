/*
 * Three scaling modes, FIT, FILL and ASPECT_FILL, that carry no extra data.
 */
package com.valsafen.android.api.player;

public enum AspectRatio {
    FIT, FILL, ASPECT_FILL
}
