/*
 * Keeps the user's download list from the server in memory and builds from it, or from the feed,
 * the list the downloads screen plays through. saveDownloadsListResponse writes the server's
 * expiry and region fields onto the matching feed menus. The playback list is rebuilt on every
 * call and keeps only items whose state in AppFeedManager.downloadStateMap is done.
 */
package core2.maz.com.core2.data.api

import core2.maz.com.core2.data.api.mazapiclient.ApiUtils
import core2.maz.com.core2.data.api.responsemodel.GetDownloadsModelResponse
import core2.maz.com.core2.data.model.Menu
import core2.maz.com.core2.utills.Utils

/**
 * The user's downloads: the list the server keeps for the user, and the playback list of the
 * downloads screen, which is the downloaded items beside the one last tapped there.
 */
object DownloadFeedManager {
    private const val DOWNLOADED = 1004
    private var downloads: ArrayList<Menu> = ArrayList()
    private var clickedMenu: Menu? = null

    /** Keeps the server's list (null clears it, on sign-out) and tells the download screens. */
    fun saveDownloadsListResponse(response: GetDownloadsModelResponse?) {
        // The feed's menus stand for the listed items; they take the user's expiry and region block.
        response?.contents?.forEach { sent ->
            AppFeedManager.getItem(sent?.identifier)?.let {
                // Items missing from the feed index are skipped; found ones change in place, so
                // every holder of that menu sees the new values.
                it.expires_at = sent.expires_at
                it.isNotAvailableInYourRegion = sent.isNotAvailableInYourRegion
            }
        }
        downloads = ApiUtils.prepareMenuList(response?.contents)
        if (response == null) clickedMenu = null
        Utils.fireBroadcast(null)
    }

    /** The user's downloads as the server last listed them. */
    fun getDownloads(): ArrayList<Menu> = ArrayList(downloads)

    fun setClickedMenuDownloadSection(menu: Menu?) {
        clickedMenu = menu
    }

    fun getClickedMenuDownloadSection(): Menu? = clickedMenu

    /**
     * The downloaded episodes of the tapped item's season, or, for an item without a season, every
     * downloaded item of the user's list (series opened to their episodes).
     */
    fun getDownloadItemsList(): ArrayList<Menu> {
        // A parent whose catalog is season or series, in any letter case, supplies its children,
        // which include the tapped item itself.
        val siblings = clickedMenu?.let { AppFeedManager.getParent(it.identifier) }
            ?.takeIf { "season".equals(it.catalog, true) || "series".equals(it.catalog, true) }?.menus
        val items = ArrayList<Menu>()
        if (siblings != null) items.addAll(siblings) else downloads.forEach { addPlayable(it, items) }
        // Example: a season with E1 at 1004, E2 at 1002 and E3 at 1004 gives E1 and E3.
        return ArrayList(items.filter { AppFeedManager.downloadStateMap[it.cid] == DOWNLOADED })
    }

    private fun addPlayable(menu: Menu, items: ArrayList<Menu>) {
        val children = menu.menus ?: AppFeedManager.getMenus(menu.identifier)
        // Only leaves are added, searching the item's own children first and then the feed's.
        if (children.isNullOrEmpty()) items.add(menu) else children.forEach { addPlayable(it, items) }
    }

    /** Where the item is in the downloads playback list, or -1. */
    fun getIndexOfMenuInDownloads(menu: Menu?): Int {
        if (menu == null) return -1
        return getDownloadItemsList().indexOfFirst { it.cid == menu.cid }
    }
}
