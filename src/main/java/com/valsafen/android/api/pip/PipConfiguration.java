/*
 * Holds one final flag, set only through the constructor, for whether the presentation mode is
 * kept when the source changes.
 */
package com.valsafen.android.api.pip;

/**
 * Picture-in-picture settings; having one enables picture-in-picture.
 */
public class PipConfiguration {
    private final boolean retainPresentationModeOnSourceChange;

    public PipConfiguration(boolean retainPresentationModeOnSourceChange) {
        this.retainPresentationModeOnSourceChange = retainPresentationModeOnSourceChange;
    }
}
