/*
 * Appends two strings to the caller's builder, which stays changed, and returns its whole content;
 * a builder holding "ab" with "c" and "d" gives "abcd".
 */
package com.valsafen.android.internal.cache;

/**
 * Finishes a StringBuilder with two more parts.
 */
public class CacheStrings {
    public static String concat(StringBuilder builder, String first, String second) {
        return builder.append(first).append(second).toString();
    }
}
