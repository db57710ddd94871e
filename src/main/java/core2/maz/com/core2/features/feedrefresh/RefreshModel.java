/*
 * Holds four references that are set once in the constructor and returned unchanged by the
 * getters. The lists are the instances passed in, not copies, so changes made to them elsewhere
 * show through the getters.
 */
package core2.maz.com.core2.features.feedrefresh;

import java.util.ArrayList;

import core2.maz.com.core2.data.model.ItemNAd;
import core2.maz.com.core2.data.model.Menu;

/**
 * What a section page shows: its rows, its menus, its parent, and how it is told of a refresh.
 */
public class RefreshModel {
    private final ArrayList<ItemNAd> itemNAds;
    private final ArrayList<Menu> menus;
    private final Menu parent;
    /**
     * The callback this section's pull-to-refresh reports back to. It is not checked for null
     * here.
     */
    private final RefreshFeed refreshFeed;

    public RefreshModel(ArrayList<ItemNAd> itemNAds, ArrayList<Menu> menus, Menu parent, RefreshFeed refreshFeed) {
        this.itemNAds = itemNAds;
        this.menus = menus;
        this.parent = parent;
        this.refreshFeed = refreshFeed;
    }

    public ArrayList<ItemNAd> getItemNAds() {
        return itemNAds;
    }

    public ArrayList<Menu> getMenus() {
        return menus;
    }

    public Menu getParent() {
        return parent;
    }

    public RefreshFeed getRefreshFeed() {
        return refreshFeed;
    }
}
