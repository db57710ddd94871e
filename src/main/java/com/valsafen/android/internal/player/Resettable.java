/*
 * Anything whose state can be put back to its start.
 */
package com.valsafen.android.internal.player;

public interface Resettable {
    void reset();
}
