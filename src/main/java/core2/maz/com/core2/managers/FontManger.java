/*
 * Gives the font names and header style the cached app feed sets, falling back to system families
 * when the feed or a value is missing. getTypeface turns a name into a Typeface: first a file of
 * that exact name listed under assets/fonts, else a system family of that name. Each name is
 * resolved once and cached for the life of the process.
 */
package core2.maz.com.core2.managers;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;

import java.util.Arrays;
import java.util.HashMap;

import core2.maz.com.core2.application.MyApplication;
import core2.maz.com.core2.data.api.responsemodel.FontSettings;
import core2.maz.com.core2.data.cache.CachingManager;
import core2.maz.com.core2.data.model.Feed;

/**
 * The app's fonts as the feed names them: a file under assets/fonts, else a system family.
 * Typefaces are loaded once.
 */
public class FontManger {
    /**
     * Defaults when the feed names no font: primary, secondary and header.
     */
    private static final String PRIMARY = "sans-serif";
    private static final String SECONDARY = "sans-serif-light";
    private static final String HEADER = "sans-serif-medium";
    /**
     * Shared across threads, so getTypeface guards it by synchronizing on the class.
     */
    private static final HashMap<String, Typeface> typefaces = new HashMap<>();

    private static FontSettings fonts() {
        // The feed is read anew on each call, so a refreshed feed changes the names given out.
        Feed feed = CachingManager.getAppFeed();
        return feed == null ? null : feed.getFonts();
    }

    private static String orDefault(String name, String defaultName) {
        return TextUtils.isEmpty(name) ? defaultName : name;
    }

    public static String getPrimaryFontName(Context context) {
        FontSettings fonts = fonts();
        return orDefault(fonts == null ? null : fonts.getPrimary(), PRIMARY);
    }

    public static String getSecondaryFontName(Context context) {
        FontSettings fonts = fonts();
        return orDefault(fonts == null ? null : fonts.getSecondary(), SECONDARY);
    }

    public static String getHeaderFontName(Context context) {
        FontSettings fonts = fonts();
        return orDefault(fonts == null ? null : fonts.getHeader(), HEADER);
    }

    /** The section header colour (hex), or "" to keep the theme's. */
    public static String getHeaderColor(Context context) {
        FontSettings fonts = fonts();
        // A missing colour gives "" rather than null.
        return fonts == null || fonts.getHeaderColor() == null ? "" : fonts.getHeaderColor();
    }

    public static boolean isHeaderCaps(Context context) {
        FontSettings fonts = fonts();
        // Without a feed or font settings, headers are not capitalised.
        return fonts != null && fonts.getHeaderCaps();
    }

    public static synchronized Typeface getTypeface(String name) {
        // Empty names get the default typeface and are not cached.
        if (TextUtils.isEmpty(name)) return Typeface.DEFAULT;
        Typeface typeface = typefaces.get(name);
        if (typeface == null) {
            typeface = fromAssets(name);
            // An unknown family name gives Android's default family, not null, so the cache never
            // stores null.
            if (typeface == null) typeface = Typeface.create(name, Typeface.NORMAL);
            // Whatever was found, asset or system, is cached, so the asset folder is listed only
            // once per name.
            typefaces.put(name, typeface);
        }
        return typeface;
    }

    private static Typeface fromAssets(String name) {
        Context context = MyApplication.getAppContext();
        try {
            String[] files = context == null ? null : context.getAssets().list("fonts");
            // The name must match a file exactly, extension included, e.g. "Font.ttf"; any error
            // loading it falls back to a system family.
            if (files == null || !Arrays.asList(files).contains(name)) return null;
            return Typeface.createFromAsset(context.getAssets(), "fonts/" + name);
        } catch (Exception e) {
            return null;
        }
    }
}
