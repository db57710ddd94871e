/*
 * Declares a single callback that hands the listener a menu and its index within the row.
 */
package core2.maz.com.core2.ui.themes.videogrid;

import core2.maz.com.core2.data.model.Menu;

/**
 * Told which child of a nested row (video grid, hero slider) was opened, so the row can scroll to it.
 */
public interface ChildClickedInterface {
    void childPosition(Menu menu, int position);
}
