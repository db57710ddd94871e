/*
 * Formats byte counts in base-1024 units with one decimal.
 */
package core2.maz.com.core2.utills;

import java.util.Locale;

/**
 * Byte counts as short text, for example "1.5 MB".
 */
public class FileSizeConvertor {
    private static final String[] UNITS = {"B", "KB", "MB", "GB", "TB"};

    private FileSizeConvertor() {
    }

    public static String getSize(long bytes) {
        if (bytes <= 0) return "0 B";
        // The unit is the whole base-1024 power, capped at TB. For 1,572,864 bytes the power is
        // about 2.06, so unit 2 gives "1.5 MB".
        int unit = Math.min(UNITS.length - 1, (int) (Math.log10(bytes) / Math.log10(1024)));
        double value = bytes / Math.pow(1024, unit);
        return unit == 0 ? bytes + " B" : String.format(Locale.ENGLISH, "%.1f %s", value, UNITS[unit]);
    }
}
