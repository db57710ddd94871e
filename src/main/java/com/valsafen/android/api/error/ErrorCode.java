/*
 * Player error codes with numeric ids. fromId turns a raw id back into a constant, first by exact
 * match, then by category, then to a default.
 */
package com.valsafen.android.api.error;

/**
 * Player error codes; the thousands digit is the category (see ErrorCategory).
 */
public enum ErrorCode {
    CONFIGURATION_ERROR(1000),
    LICENSE_ERROR(2000),
    SOURCE_ERROR(3000),
    MANIFEST_ERROR(4000),
    NETWORK_ERROR(5000),
    MEDIA_ERROR(6000),
    CONTENT_PROTECTION_ERROR(7000),
    SUBTITLE_ERROR(8000);

    private final int id;

    ErrorCode(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    /**
     * The code with this id, else the general code of the id's category.
     */
    public static ErrorCode fromId(int id) {
        for (ErrorCode code : values()) {
            if (code.id == id) {
                return code;
            }
        }
        // Falls back by thousands. For example, 5003 has no exact match, and 5003/1000 = 5 matches
        // NETWORK_ERROR (5000). 9001 matches neither loop and yields SOURCE_ERROR.
        for (ErrorCode code : values()) {
            if (code.id / 1000 == id / 1000) {
                return code;
            }
        }
        return SOURCE_ERROR;
    }
}
