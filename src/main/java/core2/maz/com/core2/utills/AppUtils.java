/*
 * Gathers static helpers that hold no state of their own. Instead they read shared app state: the
 * cached feed in CachingManager, stored values in PersistentManager, AppFeedManager's download map
 * and AppLifecycleObserver's flag. The date helpers share one route: convertDate turns several
 * text forms into a Date, and getTimeInSeconds builds on it for durations and epoch seconds. The
 * formatters, EPG labels and cue points in turn build on getTimeInSeconds. The ad helpers all gate
 * on playAd, so a feed without video ad settings switches off break frequency and cue points
 * together. The private constructor keeps the class from being instantiated.
 */
package core2.maz.com.core2.utills;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;

import com.google.gson.Gson;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.regex.Pattern;

import core2.maz.com.core2.application.MyApplication;
import core2.maz.com.core2.constants.AppConfig;
import core2.maz.com.core2.constants.AppConstants;
import core2.maz.com.core2.data.api.AppFeedManager;
import core2.maz.com.core2.data.cache.CachingManager;
import core2.maz.com.core2.data.model.Duration;
import core2.maz.com.core2.data.model.Feed;
import core2.maz.com.core2.data.model.ItemNAd;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.data.model.MosaicArticleModel;
import core2.maz.com.core2.features.epg.HorizontalDateItem;
import core2.maz.com.core2.features.purchases.PurchaseHelper;
import core2.maz.com.core2.managers.FileManager;
import core2.maz.com.core2.managers.PersistentManager;
import core2.maz.com.core2.ui.login.LoginActivity;

/**
 * App-wide static helpers: empty checks, network state, date and duration text, screen metrics,
 * ad settings from the feed and a few navigation shortcuts.
 */
public class AppUtils {
    /** Local date-time form used for comparisons as text; it sorts the same as the instants. */
    public static final String LOCAL_DATE_TIME = "yyyy-MM-dd HH:mm:ss";
    /** Download state of a completed download in AppFeedManager.downloadStateMap. */
    private static final int DOWNLOAD_COMPLETED = 1004;
    /**
     * Length of the EPG date strip built by getDaysForEPG: today plus 13 following days.
     */
    private static final int EPG_DAYS = 14;
    /**
     * Matches one tag from '<' to '>'. Quoted attribute values may contain '>' without ending the
     * tag.
     */
    private static final Pattern HTML_TAG = Pattern.compile("<(\"[^\"]*\"|'[^']*'|[^'\">])*>");
    /**
     * Matches a whole-text integer, optionally negative. convertDate and getTimeInSeconds read
     * such text as seconds.
     */
    private static final Pattern DIGITS = Pattern.compile("-?\\d+");
    /**
     * Results of getContentType. Mixed is 0 and is also the answer for empty or unknown input.
     */
    public static final int CONTENT_TYPE_MIXED = 0, CONTENT_TYPE_VIDEO = 1, CONTENT_TYPE_AUDIO = 2, CONTENT_TYPE_ARTICLE = 3;

    private AppUtils() {
    }

    // ---- checks ----

    /** Null, empty text, and empty collections, maps and arrays count as empty. */
    public static boolean isEmpty(Object object) {
        if (object == null) return true;
        // Covers String, StringBuilder and other text. Whitespace-only text is not empty here.
        if (object instanceof CharSequence) return TextUtils.isEmpty((CharSequence) object);
        if (object instanceof Collection) return ((Collection<?>) object).isEmpty();
        if (object instanceof Map) return ((Map<?, ?>) object).isEmpty();
        // Reflection handles primitive arrays too, so an int[0] counts as empty.
        if (object.getClass().isArray()) return java.lang.reflect.Array.getLength(object) == 0;
        // Any other object, such as a number, is never empty.
        return false;
    }

    public static boolean isNotEmpty(String text) {
        return !isEmpty(text);
    }

    public static boolean isInternetAvailableOnDevice() {
        ConnectivityManager cm = (ConnectivityManager) MyApplication.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) return false;
        // A null network leaves capabilities null, so the check falls through to the older network
        // info.
        Network network = cm.getActiveNetwork();
        NetworkCapabilities capabilities = network == null ? null : cm.getNetworkCapabilities(network);
        // Reports that the network claims internet access, not that the access was validated.
        if (capabilities != null) return capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        // Without capabilities (older devices, test hosts) the connected state of the active network decides.
        android.net.NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** A TVOD user is logged in while a TVOD auth token is stored. */
    public static boolean isTvodUserLoggedIn() {
        // A non-TVOD app is never treated as logged in here, whatever token is stored.
        return AppConstants.isTvodApp() && !isEmpty(Utils.getTvodAuthToken());
    }

    /** Timed access: the item unlocks for menuAccess.timed seconds. */
    public static boolean isTimeAccess(Menu menu) {
        // A zero or negative timed value means no timed access.
        return menu != null && menu.getMenuAccess() != null && menu.getMenuAccess().getTimed() > 0;
    }

    /** A locked feed whose timed access has run out ("Expired" is stored when the countdown ends). */
    public static boolean isExpired(Menu menu, PurchaseHelper purchaseHelper) {
        // Unlocked feeds and null inputs are never expired.
        if (menu == null || purchaseHelper == null || !purchaseHelper.isLocked(menu)) return false;
        // Compared ignoring case, so "expired" matches too. Any other stored value counts as not
        // expired.
        return "Expired".equalsIgnoreCase(PersistentManager.getFeedUnLockedTime(menu.getIdentifier()));
    }

    public static boolean validateHtml(String text) {
        // find searches anywhere in the text, so a single tag inside plain prose is enough. Null
        // gives false.
        return text != null && HTML_TAG.matcher(text).find();
    }

    public static boolean hasPrintSubscription() {
        // Any stored print subscription info counts, whatever its content.
        return !isEmpty(PersistentManager.getPrintSubUserInfo());
    }

    public static boolean isItemAvailableOffline(Menu menu) {
        if (menu == null || AppFeedManager.downloadStateMap == null) return false;
        // Keyed by the menu's cid, not by its identifier.
        Integer state = AppFeedManager.downloadStateMap.get(menu.getCid());
        // The null check keeps unboxing from throwing for menus never downloaded. Any state other
        // than completed gives false.
        return state != null && state == DOWNLOAD_COMPLETED;
    }

    public static boolean isHpubAvailLocally(String identifier) {
        if (isEmpty(identifier)) return false;
        File folder = FileManager.getFolderOnExternalDirectory("Hpubs");
        // Only existence is checked, so a file and a folder of that name both count.
        return folder != null && new File(folder, identifier).exists();
    }

    public static boolean isApplicationSentToBackground() {
        // True before the observer's first onStart, because the flag starts true.
        return AppLifecycleObserver.isInBackground;
    }

    public static boolean isDeviceInPortraitView() {
        // Anything but landscape, an undefined orientation included, counts as portrait.
        return MyApplication.getAppContext().getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
    }

    /** Tablets (smallest width of 600 dp and more) are not smartphones. */
    public static boolean isSmartPhone(Activity activity) {
        // Without an activity, the application's configuration decides.
        Context context = activity != null ? activity : MyApplication.getAppContext();
        // For example, a 411 dp wide phone counts as a smartphone and a 600 dp tablet does not.
        return context.getResources().getConfiguration().smallestScreenWidthDp < 600;
    }

    // ---- dates and times ----

    /** Now, in the device zone, as {@link #LOCAL_DATE_TIME}. */
    public static String getCurrentDateTime() {
        // A new formatter is made per call because SimpleDateFormat keeps parse state and is not
        // shared between threads. No zone is set, so the device zone applies.
        return new SimpleDateFormat(LOCAL_DATE_TIME, Locale.ENGLISH).format(new Date());
    }

    /**
     * A UTC time ("2024-05-01T10:00:00Z", "2024-05-01 10:00:00 UTC", ...) as local
     * {@link #LOCAL_DATE_TIME} text. Null gives "", text that does not parse is returned as it is.
     */
    public static String convertIntoLocalTime(String utcTime) {
        if (isEmpty(utcTime)) return "";
        // Dropping the suffix lets both spellings reach the same parsers.
        String input = utcTime.replace(" UTC", "").trim();
        // Text with a T goes through convertDate's ISO patterns and is read as UTC unless it names
        // a zone. Other text must match LOCAL_DATE_TIME and is read as UTC.
        Date date = input.contains("T") ? convertDate(input) : parse(input, LOCAL_DATE_TIME, TimeZone.getTimeZone("UTC"));
        if (date == null) return utcTime;
        // Formats in the device zone. For example, 10:00:00 UTC becomes 12:00:00 on a device two
        // hours ahead.
        return new SimpleDateFormat(LOCAL_DATE_TIME, Locale.ENGLISH).format(date);
    }

    /**
     * Parses epoch seconds, ISO 8601 (UTC unless a zone is given), local {@link #LOCAL_DATE_TIME}
     * and Date.toString() text; null when none fits.
     */
    public static Date convertDate(String text) {
        if (isEmpty(text)) return null;
        String input = text.trim();
        // Digits are epoch seconds, so "90" becomes 90 000 ms after the epoch. A leading minus
        // gives instants before the epoch.
        if (DIGITS.matcher(input).matches()) return new Date(Long.parseLong(input) * 1000);
        if (input.contains("T")) {
            // SimpleDateFormat's Z letter reads +0000 or +0530 but not Z or +05:30. A trailing Z
            // therefore becomes +0000, and the colon in an offset is removed.
            String iso = input.endsWith("Z") ? input.substring(0, input.length() - 1) + "+0000" : input.replaceAll("([+-]\\d\\d):(\\d\\d)$", "$1$2");
            TimeZone utc = TimeZone.getTimeZone("UTC");
            // Tried longest first: with and without milliseconds, and with and without an offset.
            // The patterns without an offset use the formatter's UTC zone.
            for (String pattern : new String[]{"yyyy-MM-dd'T'HH:mm:ss.SSSZ", "yyyy-MM-dd'T'HH:mm:ssZ", "yyyy-MM-dd'T'HH:mm:ss.SSS", "yyyy-MM-dd'T'HH:mm:ss"}) {
                Date date = parse(iso, pattern, utc);
                if (date != null) return date;
            }
            // Text with a T never reaches the local patterns below.
            return null;
        }
        // Local forms are read in the device zone, in this order: LOCAL_DATE_TIME text, then
        // Date.toString() output, then a bare date taken as midnight.
        Date date = parse(input, LOCAL_DATE_TIME, TimeZone.getDefault());
        if (date == null) date = parse(input, "EEE MMM d HH:mm:ss zzz yyyy", TimeZone.getDefault());
        if (date == null) date = parse(input, "yyyy-MM-dd", TimeZone.getDefault());
        return date;
    }

    private static Date parse(String text, String pattern, TimeZone zone) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.ENGLISH);
        format.setTimeZone(zone);
        // Strict parsing rejects out-of-range fields such as month 13 instead of rolling them
        // over.
        format.setLenient(false);
        try {
            return format.parse(text);
        } catch (ParseException e) {
            // Null lets the caller try its next pattern.
            return null;
        }
    }

    /**
     * A duration ("01:02:03", "02:03" or plain seconds) in seconds when isDuration, else a date or
     * epoch-seconds text in epoch seconds; 0 when nothing parses.
     */
    public static long getTimeInSeconds(String time, boolean isDuration) {
        if (isEmpty(time)) return 0;
        String input = time.trim();
        // Plain digits are taken as seconds in both modes, so "600" gives 600.
        if (DIGITS.matcher(input).matches()) return Long.parseLong(input);
        if (isDuration) {
            long seconds = 0;
            try {
                // Each colon part multiplies the total by 60 and adds itself, rounded. For
                // example, "01:02:03" gives (1·60+2)·60+3 = 3723 and "1:30.6" gives 91.
                for (String part : input.split(":")) seconds = seconds * 60 + Math.round(Double.parseDouble(part.trim()));
            } catch (NumberFormatException e) {
                // Any non-numeric part, such as the empty one in "1::2", makes the whole result 0.
                return 0;
            }
            return seconds;
        }
        Date date = convertDate(input);
        // Dates become epoch seconds, with the milliseconds cut off.
        return date == null ? 0 : date.getTime() / 1000;
    }

    /** Duration text in whole seconds. */
    public static int getDuration(String duration) {
        return (int) getTimeInSeconds(duration, true);
    }

    /** A subscription period as text, for example "1 month" or "3 months". */
    public static String getDuration(Duration duration) {
        // "default" comes back when there is no unit.
        if (duration == null || isEmpty(duration.getUnit())) return "default";
        // Adds a plural s unless the value is exactly 1. For example, value 3 with unit month
        // gives "3 months" and value 0 gives "0 months".
        return duration.getValue() + " " + duration.getUnit() + (duration.getValue() == 1 ? "" : "s");
    }

    /** "1 hr 5 min", "45 min" or "30 sec" for a duration text. */
    public static String formatDuration(String duration, Context context) {
        long seconds = getTimeInSeconds(duration, true);
        // Leftover seconds are dropped once there are minutes or hours. For example, 3900 gives "1
        // hr 5 min", 3600 gives "1 hr" and 125 gives "2 min".
        long hours = seconds / 3600, minutes = (seconds % 3600) / 60;
        if (hours > 0) return hours + " hr" + (minutes > 0 ? " " + minutes + " min" : "");
        if (minutes > 0) return minutes + " min";
        // Below a minute the seconds show, and unparseable text, read as 0, gives "0 sec".
        return (seconds % 60) + " sec";
    }

    /** The interstitial's compact form: "1h 5m", "45m" or "30s". */
    public static String formatDurationForInterstitial(String duration, Context context) {
        long seconds = getTimeInSeconds(duration, true);
        long hours = seconds / 3600, minutes = (seconds % 3600) / 60;
        // Same split as formatDuration: 3900 gives "1h 5m" and 45 gives "45s".
        if (hours > 0) return hours + "h" + (minutes > 0 ? " " + minutes + "m" : "");
        if (minutes > 0) return minutes + "m";
        return (seconds % 60) + "s";
    }

    /** Milliseconds left as "mm:ss". */
    public static String convertSecondsToMinutes(long millis) {
        // Fractions of a second are cut, and minutes are not capped at 59, so 3 725 000 ms gives
        // "62:05".
        long seconds = millis / 1000;
        return String.format(Locale.ENGLISH, "%02d:%02d", seconds / 60, seconds % 60);
    }

    public static String getYearFromMillis(long millis) {
        Calendar calendar = Calendar.getInstance();
        // Read in the device's zone, so an instant close to the turn of the year can fall in
        // either year depending on the zone.
        calendar.setTimeInMillis(millis);
        return String.valueOf(calendar.get(Calendar.YEAR));
    }

    /** Subscription price suffix for a period given in days, for example "/month". */
    public static String getDurationStringForSubscriptionDuration(Context context, int days) {
        // Zero and negative periods give no suffix.
        if (days <= 0) return "";
        // Years are tried first, then 30-day months, then weeks. For example, 365 gives "/year",
        // 730 "/2 years", 360 "/12 months", 210 "/7 months" and 14 "/2 weeks".
        if (days % 365 == 0) return days == 365 ? "/year" : "/" + days / 365 + " years";
        if (days % 30 == 0) return days == 30 ? "/month" : "/" + days / 30 + " months";
        if (days % 7 == 0) return days == 7 ? "/week" : "/" + days / 7 + " weeks";
        return days == 1 ? "/day" : "/" + days + " days";
    }

    /** Free-trial length for "Starts with a %s free trial", for example "7 day" or "1 month". */
    public static String getFreeTrialPeriod(int days, Context context) {
        // Months win over weeks, so 60 gives "2 month" and 210 gives "7 month".
        if (days > 0 && days % 30 == 0) return days / 30 + " month";
        // Exactly 7 stays in days, so 7 gives "7 day" while 14 gives "2 week". Zero falls through
        // to "0 day".
        if (days > 0 && days % 7 == 0 && days != 7) return days / 7 + " week";
        return days + " day";
    }

    /** The EPG date strip: today (with the current time) and the next 13 days from midnight. */
    public static ArrayList<HorizontalDateItem> getDaysForEPG() {
        ArrayList<HorizontalDateItem> days = new ArrayList<>();
        SimpleDateFormat format = new SimpleDateFormat(LOCAL_DATE_TIME, Locale.ENGLISH);
        Calendar calendar = Calendar.getInstance();
        // Only this first entry gets true for both flags.
        days.add(new HorizontalDateItem(format.format(calendar.getTime()), true, true));
        // Milliseconds are left as they are; the seconds-level format hides them.
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        for (int i = 1; i < EPG_DAYS; i++) {
            // Calendar.add rolls over month and year ends, so the strip runs straight across them.
            calendar.add(Calendar.DATE, 1);
            days.add(new HorizontalDateItem(format.format(calendar.getTime()), false, false));
        }
        // Always 14 entries: one for today and 13 from the loop.
        return days;
    }

    /** Header text of an EPG date, for example "Monday, December 14". */
    public static String getEPGVerticalFormattedDate(String date) {
        Date parsed = convertDate(date);
        // Uses the device locale, unlike the English parsers, so names follow the user's language.
        // Unparseable text gives "".
        return parsed == null ? "" : new SimpleDateFormat("EEEE, MMMM d", Locale.getDefault()).format(parsed);
    }

    /** Day of month of an EPG date. */
    public static Object getDateOfWeekFromUTC(String date) {
        Date parsed = convertDate(date);
        // Gives the text "" on failure and an Integer otherwise, which is why the return type is
        // Object.
        if (parsed == null) return "";
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(parsed);
        // Read in the device zone.
        return calendar.get(Calendar.DAY_OF_MONTH);
    }

    /** Short weekday name of an EPG date, for example "Mon". */
    public static String getDayfWeekFromUTC(String date) {
        Date parsed = convertDate(date);
        return parsed == null ? "" : new SimpleDateFormat("EEE", Locale.getDefault()).format(parsed);
    }

    /**
     * Labels of the EPG time line from the given hour, one per AppConfig.EPG_HEADER_TIME minutes
     * over AppConstants.EPG_TIMELINE_HRS hours, in the device's 12 or 24 hour form.
     */
    public static String[] getTimeLine(int startHour) {
        // Clamped to at least one minute so the division below never divides by zero.
        int step = Math.max(1, AppConfig.EPG_HEADER_TIME);
        // For example, a 30-minute step over 24 hours gives 48 labels.
        int count = Math.max(1, AppConstants.EPG_TIMELINE_HRS * 60 / step);
        boolean is24 = DateFormat.is24HourFormat(MyApplication.getAppContext());
        SimpleDateFormat format = new SimpleDateFormat(is24 ? "HH:mm" : "hh:mm a", Locale.getDefault());
        Calendar calendar = Calendar.getInstance();
        // Starts today at that hour, and labels past midnight wrap, so 23:30 is followed by 00:00.
        calendar.set(Calendar.HOUR_OF_DAY, startHour);
        // Seconds are not reset, but neither format shows them.
        calendar.set(Calendar.MINUTE, 0);
        String[] labels = new String[count];
        for (int i = 0; i < count; i++) {
            labels[i] = format.format(calendar.getTime());
            calendar.add(Calendar.MINUTE, step);
        }
        return labels;
    }

    /** EPG channels given as the programs themselves ("vid" items) rather than channel folders. */
    public static boolean isFlatteningCase(ArrayList<Menu> channels) {
        // Only the first channel is inspected. If it is a video with no child menus in
        // AppFeedManager, that answer stands for the whole list.
        return channels != null && !channels.isEmpty() && channels.get(0) != null
                && "vid".equalsIgnoreCase(channels.get(0).getType()) && isEmpty(AppFeedManager.getMenus(channels.get(0).getIdentifier()));
    }

    // ---- screen ----

    public static DisplayMetrics getDisplayMetrics(Context context) {
        // A null context falls back to the application's metrics.
        Context ctx = context != null ? context : MyApplication.getAppContext();
        return ctx.getResources().getDisplayMetrics();
    }

    public static int getHeightOfDevice(Activity activity) {
        return getDisplayMetrics(activity).heightPixels;
    }

    /** dp in pixels. */
    public static int getDimension(Activity activity, int dp) {
        // Truncated, not rounded: 10 dp at density 2.625 is 26.25 px and gives 26.
        return (int) dipToPixels(activity, dp);
    }

    public static float dipToPixels(Context context, float dp) {
        // Scales by the display density, so 10 dp at density 2.0 is 20 px.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getDisplayMetrics(context));
    }

    public static void makeFullScreenActivity(Activity activity) {
        if (activity == null) return;
        Window window = activity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Immersive sticky lets a swipe show the bars briefly before they hide again. Layout
        // stable keeps the content from jumping when they do.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }

    public static void showStatusBar(Activity activity) {
        if (activity == null) return;
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The visible value resets every system UI flag, so the navigation bar returns too.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
    }

    /** Status bar in the feed's primary colour. */
    public static void setStatusBarColor(Activity activity) {
        Feed feed = CachingManager.getAppFeed();
        // A missing activity, feed or colour leaves the status bar as it is.
        if (activity == null || feed == null || isEmpty(feed.getPrimaryColor())) return;
        // Without this flag the window does not draw the status bar background, and
        // setStatusBarColor has no effect.
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        activity.getWindow().setStatusBarColor(CachingManager.getColor(feed.getPrimaryColor()));
    }

    /** Colours the cursor of the text field. */
    public static void setCursorColor(EditText editText, int color) {
        // setTextCursorDrawable exists from API 29; older devices keep their default cursor.
        if (editText == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) return;
        GradientDrawable cursor = new GradientDrawable();
        cursor.setColor(color);
        // The cursor is 2 dp wide and as tall as the text size in pixels.
        cursor.setSize((int) dipToPixels(editText.getContext(), 2), (int) editText.getTextSize());
        editText.setTextCursorDrawable(cursor);
    }

    /** A colour text with '#' added where missing; the fallback when the first does not parse. */
    public static String getColor(String color, String fallback) {
        // Candidates are tried in order, and an empty one is skipped.
        for (String candidate : new String[]{color, fallback}) {
            if (isEmpty(candidate)) continue;
            // "ff0000" becomes "#ff0000", and surrounding spaces are trimmed.
            String value = candidate.trim().startsWith("#") ? candidate.trim() : "#" + candidate.trim();
            try {
                // Called only as a check: the parsed value is dropped and the text is returned.
                Color.parseColor(value);
                return value;
            } catch (IllegalArgumentException ignored) {
            }
        }
        // Used when neither text is a valid colour.
        return "#000000";
    }

    public static void showToast(String message) {
        // An empty message shows no toast.
        if (isEmpty(message)) return;
        // Uses the application context, so no activity is needed. Toast still needs a thread with
        // a looper, normally the main one.
        Toast.makeText(MyApplication.getAppContext(), message, Toast.LENGTH_SHORT).show();
    }

    // ---- ads ----

    /** Ads play while the current item allows video ads and the feed has video ad settings (a VAST tag, else SpotX). */
    public static boolean playAd() {
        Feed feed = CachingManager.getAppFeed();
        // Needs all three: the global ad switch, a cached feed and that feed's video ads block.
        return AppConstants.showAd && feed != null && feed.getVideoAds() != null;
    }

    /** Every how many videos an ad plays; at least 1. */
    public static int getSpotXAdInterval() {
        Feed feed = CachingManager.getAppFeed();
        // A missing feed or a zero or negative interval gives 1, so an ad plays with every video.
        return feed == null ? 1 : Math.max(1, feed.getVideoAdInterval());
    }

    public static boolean isNonVmapAdBreakFrequency() {
        Feed feed = CachingManager.getAppFeed();
        // Also false while ads are off, so a frequency alone never turns on breaks.
        return playAd() && feed != null && feed.getNonVmapAdBreakFrequency() > 0;
    }

    /** The feed's non-VMAP break frequency (minutes) in seconds. */
    public static int nonVmapAdBreakFrequency() {
        Feed feed = CachingManager.getAppFeed();
        // For example, 5 minutes gives 300 seconds. No feed gives 0.
        return feed == null ? 0 : feed.getNonVmapAdBreakFrequency() * 60;
    }

    /** Breaks are placed on each item's cue points when the feed says so. */
    public static boolean isNonVmapCuePointKey() {
        Feed feed = CachingManager.getAppFeed();
        // Gated on playAd, like the frequency check.
        return playAd() && feed != null && feed.isNonVmapCuePoint();
    }

    /** Comma-separated cue points ("00:05:00,600") in seconds, ascending, without duplicates. */
    public static ArrayList<Long> getCuePointsTimeListInSecond(String cuePoints) {
        ArrayList<Long> list = new ArrayList<>();
        if (isEmpty(cuePoints)) return list;
        // Each part is read as a duration by getTimeInSeconds, so "00:05:00" and "300" both give
        // 300.
        for (String point : cuePoints.split(",")) {
            long seconds = getTimeInSeconds(point, true);
            // Zero, negative and unparseable points are dropped, and a repeated point is skipped.
            // For example, "600,00:05:00,300" gives [300, 600].
            if (seconds > 0 && !list.contains(seconds)) list.add(seconds);
        }
        // Sorted at the end, so the order of the text does not matter.
        java.util.Collections.sort(list);
        return list;
    }

    // ---- lists ----

    public static int getPositionByIdentifierForMenus(ArrayList<Menu> menus, String identifier) {
        // Returns -1 when the list or the identifier is null, or when nothing matches. The first
        // match wins.
        if (menus == null || identifier == null) return -1;
        for (int i = 0; i < menus.size(); i++) {
            if (menus.get(i) != null && identifier.equals(menus.get(i).getIdentifier())) return i;
        }
        return -1;
    }

    public static int getPositionByIdentifierForItemNAd(ArrayList<ItemNAd> items, String identifier) {
        if (items == null || identifier == null) return -1;
        for (int i = 0; i < items.size(); i++) {
            // Ads and other non-Menu entries never match but keep their index, so the position
            // refers to the mixed list.
            if (items.get(i) instanceof Menu && identifier.equals(((Menu) items.get(i)).getIdentifier())) return i;
        }
        return -1;
    }

    /** The type all menus share (video, audio or article), else mixed. */
    public static int getContentType(ArrayList<Menu> menus) {
        int type = CONTENT_TYPE_MIXED;
        if (menus == null) return type;
        for (Menu menu : menus) {
            // Null menus and types other than vid, audio and article count as mixed.
            int current = menu == null ? CONTENT_TYPE_MIXED : "vid".equalsIgnoreCase(menu.getType()) ? CONTENT_TYPE_VIDEO
                    : "audio".equalsIgnoreCase(menu.getType()) ? CONTENT_TYPE_AUDIO : "article".equalsIgnoreCase(menu.getType()) ? CONTENT_TYPE_ARTICLE : CONTENT_TYPE_MIXED;
            // Stops at the first mixed entry or at the first type that differs from those before
            // it. For example, [vid, vid] gives video and [vid, audio] gives mixed. An empty list
            // stays mixed.
            if (current == CONTENT_TYPE_MIXED || (type != CONTENT_TYPE_MIXED && type != current)) return CONTENT_TYPE_MIXED;
            type = current;
        }
        return type;
    }

    /**
     * Mosaic tiles over two columns in a repeating pattern of one 2x2 tile and two 1x1 tiles; ads
     * take a full row.
     */
    public static ArrayList<MosaicArticleModel> prepareModel(ArrayList<ItemNAd> items) {
        ArrayList<MosaicArticleModel> models = new ArrayList<>();
        if (items == null) return models;
        // Counts only non-ad tiles, so ads do not shift the pattern.
        int slot = 0;
        for (ItemNAd item : items) {
            if (item == null) continue;
            if (item.isDfpAd()) {
                // Ads get the 2 by 1 tile and do not advance the slot.
                models.add(new MosaicArticleModel(item, 2, 1));
                continue;
            }
            // Slots 0, 3, 6 and so on get the 2 by 2 tile. For example, with [a, b, ad, c, d]: a
            // is large, b small, the ad takes a full row, c is small and d large.
            models.add(slot % 3 == 0 ? new MosaicArticleModel(item, 2, 2) : new MosaicArticleModel(item, 1, 1));
            slot++;
        }
        return models;
    }

    // ---- navigation and storage ----

    public static void launchLoginActivity(Activity activity, boolean isFromOnboarding, boolean finishOnLogin) {
        startLogin(activity, false, isFromOnboarding, finishOnLogin);
    }

    public static void launchRegisterActivity(Activity activity, boolean isFromOnboarding, boolean finishOnLogin) {
        startLogin(activity, true, isFromOnboarding, finishOnLogin);
    }

    /** LoginActivity on its sign-in or sign-up form; finishOnLogin returns to the caller after login. */
    private static void startLogin(Activity activity, boolean isSignUp, boolean isFromOnboarding, boolean finishOnLogin) {
        if (activity == null) return;
        Intent intent = new Intent(activity, LoginActivity.class);
        // The activity is started plainly, not for a result. finishOnLogin travels only as an
        // extra.
        intent.putExtra("isSignUp", isSignUp);
        intent.putExtra("isFromOnboarding", isFromOnboarding);
        intent.putExtra("finishOnLogin", finishOnLogin);
        activity.startActivity(intent);
    }

    public static void openIntentForURL(Activity activity, String url) {
        if (activity == null || isEmpty(url)) return;
        try {
            // ACTION_VIEW lets the system pick an app for the url's scheme.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            // When no app can handle the url, the url itself is shown as a toast.
            showToast(url);
        }
    }

    /** The deep link opening an item: the custom url with the item identifier added. */
    public static String getDeeplinkUrl(String customUrl, String identifier) {
        // When one part is empty, the other is returned unchanged.
        if (isEmpty(customUrl)) return identifier;
        if (isEmpty(identifier)) return customUrl;
        // Adds the parameter after "&" when the url already has a query, else after "?". The
        // identifier is encoded, so "a b" becomes "a%20b".
        return customUrl + (customUrl.contains("?") ? "&" : "?") + "identifier=" + Uri.encode(identifier);
    }

    /** Empties the app's cache folders and the cached section lists. */
    public static void handleClearCache(Activity activity) {
        if (activity == null) return;
        // Removes the cache folders themselves as well as their content.
        deleteRecursive(activity.getCacheDir());
        // The external cache is null when shared storage is unavailable, hence the check.
        if (activity.getExternalCacheDir() != null) deleteRecursive(activity.getExternalCacheDir());
        // Clears the cached results held by CachingManager as well.
        CachingManager.clearSeacrhResult();
        showToast("Cache cleared");
    }

    public static void deleteRecursive(File file) {
        if (file == null || !file.exists()) return;
        File[] children = file.listFiles();
        // Children are deleted first because File.delete does not remove a non-empty directory. A
        // null listing means a plain file or an unreadable folder.
        if (children != null) for (File child : children) deleteRecursive(child);
        // The result is not checked, so an entry that cannot be deleted stays in place without
        // notice.
        file.delete();
    }

    /** Deletes the downloaded PDF files (the folder stays). */
    public static void deletePdf() {
        File folder = FileManager.getFolderOnExternalDirectory("Pdfs");
        File[] files = folder == null ? null : folder.listFiles();
        // Only the entries are removed; the folder itself stays for later downloads.
        if (files != null) for (File file : files) deleteRecursive(file);
    }

    public static <T> T parseJson(String json, Class<T> type) {
        // Empty text gives null without calling Gson. Malformed JSON makes Gson throw its syntax
        // exception.
        if (isEmpty(json)) return null;
        return new Gson().fromJson(json, type);
    }

    /** Keeps a user record as JSON under key and one of its values under valueKey. */
    public static void storeDataInSharedPreference(Object data, String key, String value, String valueKey) {
        SharedPreferences.Editor editor = MyApplication.getAppContext().getSharedPreferences(Utils.USER_PREFS, Context.MODE_PRIVATE).edit();
        // Serialized with Gson, so parseJson with the same class reads the record back.
        editor.putString(key, new Gson().toJson(data));
        // A null valueKey writes only the JSON record.
        if (valueKey != null) editor.putString(valueKey, value);
        // apply writes to disk in the background, while the new values are readable from memory at
        // once.
        editor.apply();
    }

    /** Persists the download progress and state maps. */
    public static void saveDownloadStateAndProgress(HashMap<String, Integer> progressMap, HashMap<String, Integer> stateMap) {
        // Null maps are stored as empty ones.
        PersistentManager.setDownloadProgressMap(progressMap == null ? new HashMap<>() : progressMap);
        PersistentManager.setDownloadStateMap(stateMap == null ? new HashMap<>() : stateMap);
    }
}
