/*
 * Handles the server's reply to a registered TVOD download, keyed by the menu's identifier and
 * content url; both outcomes broadcast a progress update for that identifier.
 */
package core2.maz.com.core2.utills

import androidx.fragment.app.FragmentActivity
import core2.maz.com.core2.R
import core2.maz.com.core2.data.model.Menu
import core2.maz.com.core2.features.offline.DownloadVideo
import core2.maz.com.core2.ui.themes.downloads.PostDownloadCallback

/**
 * Answer of the server to a started TVOD download: once registered, the download screens refresh;
 * when refused (for example over the download limit) the started download is removed and the
 * reason shown.
 */
class TvodPostDownloadCallback(private val menu: Menu, private val fragmentActivity: FragmentActivity) : PostDownloadCallback {
    override fun onSuccess() {
        Utils.fireBroadcast(menu.identifier)
    }

    override fun onError(error: String?) {
        // The file is deleted before the broadcast so the refresh follows the removal; a null
        // identifier or url is passed to DownloadVideo as an empty string.
        DownloadVideo(fragmentActivity, menu.identifier ?: "", menu.contentUrl ?: "").deleteFile()
        Utils.fireBroadcast(menu.identifier)
        // A null or empty message falls back to the generic error text; false keeps the activity
        // open.
        UiUtil.showAlertDialog(
            fragmentActivity,
            if (error.isNullOrEmpty()) fragmentActivity.getString(R.string.text_some_error_occurred) else error,
            false,
            ""
        )
    }
}
