/*
 * Builds link and script tags for the player page, one tag per line for lists, with each path
 * escaped for the attribute and for String.replaceAll.
 */
package com.valsafen.android.internal.util;

import java.util.List;

/**
 * Tags of the player page. The replacement strings go through String.replaceAll, so '$' and
 * '\' in paths are escaped.
 */
public class HtmlTagBuilder {
    public static String style(String path) {
        return "<link rel=\"stylesheet\" type=\"text/css\" href=\"" + escape(path) + "\">";
    }

    public static String styles(List<String> paths) {
        StringBuilder builder = new StringBuilder();
        // A null list gives an empty string.
        for (int i = 0; paths != null && i < paths.size(); i++) {
            builder.append(style(paths.get(i))).append('\n');
        }
        return builder.toString();
    }

    public static String script(String path) {
        return "<script type=\"text/javascript\" src=\"" + escape(path) + "\"></script>";
    }

    public static String scripts(List<String> paths) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; paths != null && i < paths.size(); i++) {
            builder.append(script(paths.get(i))).append('\n');
        }
        return builder.toString();
    }

    private static String escape(String path) {
        // Backslashes are doubled first, so the backslashes added before '$' are not doubled
        // again. For example, a$b becomes a\$b, which replaceAll turns back into a$b. A quote
        // becomes &quot; so the path can't end the attribute.
        return path.replace("\\", "\\\\").replace("$", "\\$").replace("\"", "&quot;");
    }
}
