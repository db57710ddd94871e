/*
 * Immutable record of one save tap, built by SaveUtils.onSaveMenuItemClick or by screens and read
 * by onSavedIconClickEvent; its three source flags collapse into one analytics label in getSource.
 */
package core2.maz.com.core2.features.actionitems.save;

import core2.maz.com.core2.data.model.Menu;

/**
 * A tap on an item's save icon: the item, its row, and where the tap came from.
 */
public class SaveActionItem {
    private final Menu menu;
    /**
     * Row index, passed back to SearchFragment.notifyAdapter to refresh that row.
     */
    private final int position;
    private final boolean isLoginSkipped;
    private final boolean isFromSearch;
    private final boolean isFromSave;
    private final boolean isFromPlayer;

    /**
     * @param isLoginSkipped the user already passed the log-in prompt with "skip" for this save
     */
    public SaveActionItem(Menu menu, int position, boolean isLoginSkipped, boolean isFromSearch, boolean isFromSave, boolean isFromPlayer) {
        this.menu = menu;
        this.position = position;
        this.isLoginSkipped = isLoginSkipped;
        this.isFromSearch = isFromSearch;
        this.isFromSave = isFromSave;
        this.isFromPlayer = isFromPlayer;
    }

    public Menu getMenu() {
        return menu;
    }

    public int getPosition() {
        return position;
    }

    public boolean isLoginSkipped() {
        return isLoginSkipped;
    }

    /** Where the save happened, for analytics. */
    public String getSource() {
        // The first true flag wins in the order search, saved, player; e.g. isFromSave and
        // isFromPlayer both true give "Saved", and all false give "Section".
        return isFromSearch ? "Search" : isFromSave ? "Saved" : isFromPlayer ? "Player" : "Section";
    }
}
