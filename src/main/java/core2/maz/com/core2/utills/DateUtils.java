/*
 * Formats epoch milliseconds as text in a caller-given pattern, building a new SimpleDateFormat on
 * every call.
 */
package core2.maz.com.core2.utills;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date text in a caller-given pattern, for log lines.
 */
public class DateUtils {

    private DateUtils() {
    }

    public static String getCurrentDateTime(String pattern) {
        return convertLongToDate(System.currentTimeMillis(), pattern);
    }

    /** Epoch milliseconds in the device zone. */
    public static String convertLongToDate(long millis, String pattern) {
        // Locale.ENGLISH keeps month and day names in English whatever the device language is.
        return new SimpleDateFormat(pattern, Locale.ENGLISH).format(new Date(millis));
    }
}
