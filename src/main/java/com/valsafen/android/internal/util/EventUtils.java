/*
 * Converts dates between the page and Java: numbers and ISO strings are read in, and dates are
 * written out as JS expressions or ISO strings. All ISO work uses a fresh UTC formatter per call.
 */
package com.valsafen.android.internal.util;

import org.json.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Dates between the page and Java: the page sends event dates as epoch milliseconds.
 */
public class EventUtils {
    /**
     * The 'Z' is literal text; it is correct only because isoFormat sets the formatter to UTC.
     */
    private static final String ISO_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";

    /**
     * The event's "date"; an event without one is dated now.
     */
    public static Date extractEventDate(JSONObject data) {
        if (data != null && data.has("date")) {
            Object date = data.opt("date");
            // A numeric value counts as epoch milliseconds, and any fraction is cut off by
            // longValue.
            if (date instanceof Number) {
                return new Date(((Number) date).longValue());
            }
            // Any other value is parsed from its text form.
            Date parsed = parseDate(String.valueOf(date));
            if (parsed != null) {
                return parsed;
            }
        }
        // A "date" that is present but can't be parsed also falls back to now.
        return new Date();
    }

    /**
     * Epoch milliseconds (as the page's getTime() returns them) or an ISO date; null otherwise.
     */
    public static Date parseDate(String value) {
        // The text "null" counts as missing, which is the text form of a JSON null value.
        if (value == null || value.isEmpty() || "null".equals(value)) {
            return null;
        }
        try {
            // A numeric string is read as milliseconds, and the cast truncates toward zero:
            // "1500.7" gives 1500.
            return new Date((long) Double.parseDouble(value));
        } catch (NumberFormatException e) {
            try {
                // Quotes are removed first so that a JSON-quoted ISO string still parses.
                return isoFormat().parse(value.replace("\"", ""));
            } catch (ParseException ignored) {
                return null;
            }
        }
    }

    /**
     * A JS expression for the date.
     */
    public static String stringifyDate(Date date) {
        // For example, a date at epoch 1500 gives "new Date(1500)".
        return date == null ? "null" : "new Date(" + date.getTime() + ")";
    }

    public static String createDateString(Date date) {
        return isoFormat().format(date);
    }

    /**
     * Parses "yyyy-MM-dd" or "yyyy-MM-ddTHH:mm:ss" (UTC); null when neither fits.
     */
    public static Calendar parseSimpleDateStringToCalendar(String value) {
        // The longer pattern is tried first, because SimpleDateFormat.parse ignores trailing text:
        // the date-only pattern would accept a date-time string and drop its time.
        String[] patterns = {"yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd"};
        for (String pattern : patterns) {
            SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            try {
                Date date = format.parse(value);
                Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
                calendar.setTime(date);
                return calendar;
            } catch (ParseException ignored) {
                // try the next pattern
            }
        }
        return null;
    }

    /**
     * A new formatter is built on each call because SimpleDateFormat is not thread-safe.
     */
    private static SimpleDateFormat isoFormat() {
        SimpleDateFormat format = new SimpleDateFormat(ISO_FORMAT, Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format;
    }
}
