/*
 * Immutable pair of a cast ErrorCode and a text. Both are set once in the constructor, and neither
 * is checked, so either may be null.
 */
package com.valsafen.android.api.cast.chromecast;

/**
 * An error of casting: its kind and description.
 */
public class CastError {
    private final ErrorCode errorCode;
    private final String description;

    public CastError(ErrorCode errorCode, String description) {
        this.errorCode = errorCode;
        this.description = description;
    }

    public ErrorCode getErrorCode() {
        return errorCode;
    }

    public String getDescription() {
        return description;
    }
}
