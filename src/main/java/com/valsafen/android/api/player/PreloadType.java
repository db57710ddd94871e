/*
 * Preload settings, each holding the lower-case string that getType returns, for example
 * "metadata" for METADATA.
 */
package com.valsafen.android.api.player;

public enum PreloadType {
    NONE("none"), METADATA("metadata"), AUTO("auto");

    private final String type;

    PreloadType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
