/*
 * Plain enum of the three joining modes, with no data attached.
 */
package com.valsafen.android.api.cast;

/**
 * When a player joins a cast session: by itself (auto), when asked (manual) or never.
 */
public enum CastStrategy {
    AUTO, MANUAL, DISABLED
}
