/*
 * Joins strings with a separator placed only between items. ["a","b","c"] with ", " gives "a, b,
 * c", and a null or empty list gives an empty string.
 */
package com.valsafen.android.internal.util;

import java.util.List;

public class ListUtils {
    public static String join(List<String> values, String separator) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; values != null && i < values.size(); i++) {
            if (i > 0) {
                builder.append(separator);
            }
            builder.append(values.get(i));
        }
        return builder.toString();
    }
}
