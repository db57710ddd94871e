/*
 * Maps between modes and their lower-case names; from scans values() and returns the first exact
 * match.
 */
package com.valsafen.android.api.player.track.texttrack;

public enum TextTrackMode {
    DISABLED("disabled"), HIDDEN("hidden"), SHOWING("showing");

    private final String mode;

    TextTrackMode(String mode) {
        this.mode = mode;
    }

    public String getMode() {
        return mode;
    }

    /**
     * Returns null for an unknown mode name.
     */
    public static TextTrackMode from(String mode) {
        for (TextTrackMode m : values()) {
            // The call runs on the constant's name, so a null argument throws nothing and ends in
            // null; matching is case-sensitive, so "Showing" also gives null.
            if (m.mode.equals(mode)) {
                return m;
            }
        }
        return null;
    }
}
