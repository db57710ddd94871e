/*
 * Holds the UI language of the page's player.
 */
package com.valsafen.android.api.ui;

/**
 * Settings of the page's player UI.
 */
public class UIConfiguration {
    private final String language;

    public UIConfiguration(String language) {
        this.language = language;
    }
}
