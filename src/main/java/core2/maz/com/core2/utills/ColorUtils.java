/*
 * Works out whether the feed's primary colour is light and picks colours that stay readable on it.
 * Every call reads the cached app feed again, so a new feed takes effect on the next call.
 * getTintColor and setLightThemeColors both go through isLightColorTheme. All light-or-dark
 * decisions come from one weighted-brightness test, isLight.
 */
package core2.maz.com.core2.utills;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import core2.maz.com.core2.data.cache.CachingManager;
import core2.maz.com.core2.data.model.Feed;

/**
 * Theme colours from the feed: whether the app's primary colour is light, and the colours that
 * stay readable on it.
 */
public class ColorUtils {

    private ColorUtils() {
    }

    /** The feed's primary colour as "#rrggbb"; black when the feed gives none. */
    public static String getPrimaryColor() {
        Feed feed = CachingManager.getAppFeed();
        return AppUtils.getColor(feed == null ? null : feed.getPrimaryColor(), "#000000");
    }

    /**
     * With no feed the primary colour is "#000000", which has luminance 0, so the theme counts as
     * dark. A feed colour of "#808080" gives 128/255 ≈ 0.502 and counts as light, because the
     * weights add up to 1.
     */
    public static boolean isLightColorTheme() {
        return isLight(Color.parseColor(getPrimaryColor()));
    }

    /**
     * Icon and text colour on the primary colour: the feed's secondary colour when it contrasts,
     * else black on light themes and white on dark ones.
     */
    public static int getTintColor() {
        Feed feed = CachingManager.getAppFeed();
        boolean light = isLightColorTheme();
        String secondary = feed == null ? null : feed.getSecondaryColor();
        if (!AppUtils.isEmpty(secondary)) {
            int color = Color.parseColor(AppUtils.getColor(secondary, light ? "#000000" : "#FFFFFF"));
            // The secondary colour is kept only when it sits on the other side of the brightness
            // line from the theme. For example, on a white theme a yellow "#FFEE00" scores about
            // 0.85, so it is also light and black is used instead.
            if (isLight(color) != light) return color;
        }
        return light ? Color.BLACK : Color.WHITE;
    }

    /** On a light theme: tint colour for the title and icon, white behind them, grey divider. */
    public static void setLightThemeColors(TextView title, ImageView icon, View background, View divider) {
        // On a dark theme nothing is changed, and the views keep their current colours. A null
        // view is simply skipped.
        if (!isLightColorTheme()) return;
        int tint = getTintColor();
        if (title != null) title.setTextColor(tint);
        if (icon != null) icon.setColorFilter(tint, PorterDuff.Mode.SRC_ATOP);
        if (background != null) background.setBackgroundColor(Color.WHITE);
        if (divider != null) divider.setBackgroundColor(Color.LTGRAY);
    }

    /** Perceived brightness above one half. */
    private static boolean isLight(int color) {
        double luminance = (0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color)) / 255;
        return luminance > 0.5;
    }
}
