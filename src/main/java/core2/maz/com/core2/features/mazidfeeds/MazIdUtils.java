/*
 * Static checks and lookups for maz-id sections, keyed on mazIDSectionType. The two is-methods
 * classify a Menu. getMazIdFeedItems picks either the cached saved list or the section's child
 * menus. callMazIdFeedApis starts the saved-items fetch, only for a signed-in user. Each method
 * accepts a null menu and answers false or an empty list.
 */
package core2.maz.com.core2.features.mazidfeeds;

import java.util.ArrayList;

import core2.maz.com.core2.data.api.AppFeedManager;
import core2.maz.com.core2.data.api.mazapiclient.ApiManager;
import core2.maz.com.core2.data.cache.CachingManager;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.managers.PersistentManager;
import core2.maz.com.core2.utills.AppUtils;

/**
 * Maz-id feeds are sections whose content is the user's own list on the Maz server (the feed
 * names its kind in mazIDSectionType, "save" for the saved items).
 */
public class MazIdUtils {
    public static final String MAZ_ID_SAVE = "save";

    /** A maz-id section; with checkChild, a "menu" whose direct children include one counts too. */
    public static boolean isMazIdFeedType(Menu menu, boolean checkChild) {
        if (menu == null) return false;
        // Any non-empty section type counts here, not only "save".
        if (!AppUtils.isEmpty(menu.getMazIDSectionType())) return true;
        // Only direct children are looked at; a maz-id section two levels down does not count.
        if (checkChild && "menu".equalsIgnoreCase(menu.getType())) {
            ArrayList<Menu> children = AppFeedManager.getMenus(menu.getIdentifier());
            if (children != null) {
                for (Menu child : children) {
                    if (child != null && !AppUtils.isEmpty(child.getMazIDSectionType())) return true;
                }
            }
        }
        return false;
    }

    public static boolean isMazIdFeedTypeSave(Menu menu) {
        // The match ignores case, so "SAVE" counts as a saved-items section.
        return menu != null && MAZ_ID_SAVE.equalsIgnoreCase(menu.getMazIDSectionType());
    }

    /** The items a maz-id section shows: the saved items for "save", else the feed's own list. */
    public static ArrayList<Menu> getMazIdFeedItems(Menu menu) {
        ArrayList<Menu> items = isMazIdFeedTypeSave(menu) ? CachingManager.getSaveItemList()
                : menu == null ? null : AppFeedManager.getMenus(menu.getIdentifier());
        // A new list is always returned: null becomes an empty list, and callers can change the
        // result without touching the cache or the feed.
        return items != null ? new ArrayList<>(items) : new ArrayList<>();
    }

    /** After a log-in, fetches the user's lists the maz-id sections show. */
    public static void callMazIdFeedApis() {
        if (PersistentManager.isUserAuthenticationDone()) {
            ApiManager.getSaveArticlesFromServer(null, null);
        }
    }
}
