package core2.maz.com.core2.features.audioplayer.audioutils

import core2.maz.com.core2.data.api.AppFeedManager
import core2.maz.com.core2.utills.Utils

/**
 * Runs on the main thread when a DownloadAudio job ends. Downloads that reached 100% leave the
 * progress map, so their items no longer show a download in progress, and their listeners hear of
 * it through the item's broadcast. Failed ones (404) stay, so the item can show the failure.
 */
fun postDownload(downloadAudio: DownloadAudio) {
    val finished = AppFeedManager.progressMap.filterValues { it != null && it >= 100 && it != 404 }.keys.toList()
    for (identifier in finished) {
        AppFeedManager.progressMap.remove(identifier)
        Utils.fireBroadcast(identifier)
    }
}
