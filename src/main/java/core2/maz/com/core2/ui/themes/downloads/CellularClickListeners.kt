/*
 * Lets the mobile-data warning dialog call back into DownloadActionsBottomSheet: each listener's
 * positive click runs one of the sheet's play actions.
 */
package core2.maz.com.core2.ui.themes.downloads

import core2.maz.com.core2.utills.DialogClickInterface

/** Confirming the mobile-data warning plays the download's item. */
class WatchNowCellularClickListener(private val sheet: DownloadActionsBottomSheet) : DialogClickInterface {
    override fun onPositiveClick() = sheet.watchNowClickListener()
}

/** Confirming the mobile-data warning plays the download's trailer. */
class TrailerCellularClickListener(private val sheet: DownloadActionsBottomSheet) : DialogClickInterface {
    override fun onPositiveClick() = sheet.watchTrailerClickListener()
}
