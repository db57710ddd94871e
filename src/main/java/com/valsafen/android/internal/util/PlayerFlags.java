/*
 * A process-wide switch, read and written through a public static field.
 */
package com.valsafen.android.internal.util;

public class PlayerFlags {
    /**
     * Forces the Crosswalk web view even where the system WebView would do.
     */
    public static boolean FORCE_XWALK = false;
}
