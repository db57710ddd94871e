/*
 * Keeps playback spots in one private preferences file, keyed by a prefix plus the item's
 * identifier: position and length in seconds per item, and the identifier of the last played entry
 * per list. One shared instance serves the app. Writers store the spot during playback; readers
 * turn it into a fraction watched or into the index to resume a list at. A menu without identifier
 * stores nothing and reads as unwatched.
 */
package core2.maz.com.core2.features.usersync;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Map;

import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.utills.AppUtils;

/**
 * Where the user stopped each item (seconds watched and its length), and which entry of a
 * playlist or series was last played.
 */
public class RememberSpot {
    /**
     * The prefixes keep an item's three keys apart in the same file, e.g. pos_X, dur_X and list_X
     * for identifier X.
     */
    private static final String PREFS = "remember_spot";
    private static final String POSITION = "pos_";
    private static final String DURATION = "dur_";
    private static final String PLAYLIST = "list_";
    private static RememberSpot instance;
    private final SharedPreferences prefs;

    private RememberSpot(Context context) {
        // The application context is kept, so the singleton holds no activity.
        prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static synchronized RememberSpot getInstance(Context context) {
        if (instance == null) instance = new RememberSpot(context);
        return instance;
    }

    private static String key(Menu menu) {
        // A null menu or identifier gives a null key, which every reader and writer treats as
        // nothing stored.
        return menu == null ? null : menu.getIdentifier();
    }

    public float getCurrentTimeInSeconds(Menu menu) {
        String key = key(menu);
        return key == null ? 0f : prefs.getFloat(POSITION + key, 0f);
    }

    /** The watched part as a fraction of the item's length: 0 unwatched, 1 (or more) finished. */
    public float getPercentage(Menu menu) {
        String key = key(menu);
        if (key == null) return 0f;
        float duration = prefs.getFloat(DURATION + key, 0f);
        // E.g. 90 of 120 seconds gives 0.75; a missing length gives 0, so no division by zero
        // happens.
        return duration > 0 ? prefs.getFloat(POSITION + key, 0f) / duration : 0f;
    }

    /**
     * Stores the spot of menu. When identifier names another item (the entry of menu's list that
     * is playing, as for simulated live), that entry is remembered as menu's current one.
     */
    public void setRememberSpotForItem(Menu menu, float positionSeconds, float durationSeconds, String identifier) {
        String key = key(menu);
        // A negative position or a length of 0 or less is ignored, which keeps every stored length
        // positive for getPercentage.
        if (key == null || positionSeconds < 0 || durationSeconds <= 0) return;
        SharedPreferences.Editor editor = prefs.edit().putFloat(POSITION + key, positionSeconds).putFloat(DURATION + key, durationSeconds);
        // An identifier equal to menu's own, or null, leaves the stored list entry as it was.
        if (identifier != null && !identifier.equals(key)) editor.putString(PLAYLIST + key, identifier);
        editor.apply();
    }

    /** Forgets menu's spot and its playlist entry, or everything (log-out). */
    public void clearRememeberedData(Menu menu, boolean clearAll) {
        if (clearAll) {
            // Clears the whole file, spots and list entries of every item; menu is not looked at.
            prefs.edit().clear().apply();
            return;
        }
        String key = key(menu);
        if (key == null) return;
        SharedPreferences.Editor editor = prefs.edit().remove(POSITION + key).remove(DURATION + key).remove(PLAYLIST + key);
        // Menus of the cleared item lose their position and length too, but their own list entries
        // stay.
        ArrayList<Menu> children = AppUtils.isEmpty(menu.getMenus()) ? null : menu.getMenus();
        if (children != null) {
            for (Menu child : children) {
                if (child != null) editor.remove(POSITION + child.getIdentifier()).remove(DURATION + child.getIdentifier());
            }
        }
        editor.apply();
    }

    /** Remembers item as the entry of parent's playlist last played. */
    public void setCurrentItemPositionForPlayList(Menu parent, Menu item) {
        String key = key(parent);
        if (key == null || item == null) return;
        prefs.edit().putString(PLAYLIST + key, item.getIdentifier()).apply();
    }

    /** The index in menus of the entry of parent's playlist last played, else 0. */
    public int getCurrentItemPositionForPlayList(ArrayList<Menu> menus, Menu parent) {
        String key = key(parent);
        if (key == null || menus == null) return 0;
        String identifier = prefs.getString(PLAYLIST + key, null);
        // With no entry stored, or one no longer found in menus, the list starts at its first
        // entry.
        if (identifier == null) return 0;
        for (int i = 0; i < menus.size(); i++) {
            if (menus.get(i) != null && identifier.equals(menus.get(i).getIdentifier())) return i;
        }
        return 0;
    }

    /**
     * The index in menus to resume a section at: the entry last played in it, else the last entry
     * with a spot that is not finished, else 0.
     */
    public int getCurrentItemPosition(ArrayList<Menu> menus, Menu parent) {
        if (menus == null || menus.isEmpty()) return 0;
        String key = key(parent);
        // A stored list entry wins even when it is no longer in menus, and then the result is 0
        // without looking at spots.
        if (key != null && prefs.contains(PLAYLIST + key)) return getCurrentItemPositionForPlayList(menus, parent);
        Map<String, ?> all = prefs.getAll();
        // Scans from the end, so the latest unfinished entry wins: with spots on entry 1 at 0.5
        // and entry 3 at 1.0, entry 3 is finished and the answer is 1. Entries without a spot are
        // skipped.
        for (int i = menus.size() - 1; i >= 0; i--) {
            Menu menu = menus.get(i);
            if (menu != null && all.containsKey(POSITION + menu.getIdentifier()) && getPercentage(menu) < 1f) return i;
        }
        return 0;
    }
}
