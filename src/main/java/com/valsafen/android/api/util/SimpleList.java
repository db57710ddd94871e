/*
 * Describes a minimal read-only list, with a length and access by index.
 */
package com.valsafen.android.api.util;

public interface SimpleList<T> {
    int length();

    T getItem(int index);
}
