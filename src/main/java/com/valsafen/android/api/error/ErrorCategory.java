/*
 * Groups player error codes by the thousands digit of their id.
 */
package com.valsafen.android.api.error;

public enum ErrorCategory {
    CONFIGURATION, LICENSE, SOURCE, MANIFEST, NETWORK, MEDIA, CONTENT_PROTECTION, SUBTITLE;

    public static ErrorCategory fromCode(ErrorCode code) {
        // Finds the category by position: 5000/1000-1 = 4 gives NETWORK, so the order of the
        // constants must follow the ErrorCode thousands.
        return values()[code.getId() / 1000 - 1];
    }
}
