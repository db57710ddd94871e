/*
 * startDownload prepares a DownloadHelper, and its callback decides from the prepared tracks
 * whether a license fetch must come before the request is built. The finished DownloadRequest goes
 * to onRequestReady. Every path (request built, prepare error, license error or cancel) releases
 * the helper.
 */
package core2.maz.com.core2.features.player

import android.content.Context
import android.widget.Toast
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.Format
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.drm.DrmSession
import com.google.android.exoplayer2.offline.DownloadHelper
import com.google.android.exoplayer2.offline.DownloadRequest
import com.google.android.exoplayer2.upstream.HttpDataSource
import core2.maz.com.core2.R
import java.io.IOException

/**
 * Prepares ExoPlayer downloads. For Widevine content the offline license is fetched first
 * (WidevineOfflineLicenseFetch), and the request carries its key set id.
 */
class DownloadTracker(
    private val context: Context,
    private val httpDataSourceFactory: HttpDataSource.Factory,
    private val onRequestReady: (DownloadRequest) -> Unit
) {

    fun startDownload(mediaItem: MediaItem) {
        val helper = DownloadHelper.forMediaItem(context, mediaItem, null, httpDataSourceFactory)
        helper.prepare(StartDownloadDialogHelper(helper, mediaItem))
    }

    inner class StartDownloadDialogHelper(
        private val downloadHelper: DownloadHelper,
        private val mediaItem: MediaItem
    ) : DownloadHelper.Callback {
        /**
         * Kept so that cancel can stop a fetch still running.
         */
        private var licenseFetch: WidevineOfflineLicenseFetch? = null

        override fun onPrepared(helper: DownloadHelper) {
            val drm = mediaItem.localConfiguration?.drmConfiguration
            // Only Widevine items are searched for a DRM format; other schemes and clear content
            // go straight to a request.
            val format = if (drm != null && drm.scheme == C.WIDEVINE_UUID) findDrmFormat(helper) else null
            val licenseUri = drm?.licenseUri
            if (format != null && licenseUri != null) {
                licenseFetch = WidevineOfflineLicenseFetch(format, licenseUri, httpDataSourceFactory, this, helper)
                licenseFetch?.execute()
            } else {
                // A null key set id builds a request that stores no offline license.
                finish(helper.getDownloadRequest(null))
            }
        }

        override fun onPrepareError(helper: DownloadHelper, e: IOException) {
            Toast.makeText(context, R.string.text_some_error_occurred, Toast.LENGTH_SHORT).show()
            helper.release()
        }

        /**
         * Called with the id of the fetched license, which the request then carries.
         */
        fun onOfflineLicenseFetched(helper: DownloadHelper, keySetId: ByteArray) {
            finish(helper.getDownloadRequest(keySetId))
        }

        fun onOfflineLicenseFetchedError(e: DrmSession.DrmSessionException) {
            Toast.makeText(context, R.string.text_some_error_occurred, Toast.LENGTH_SHORT).show()
            downloadHelper.release()
        }

        fun cancel() {
            licenseFetch?.cancel(true)
            downloadHelper.release()
        }

        private fun finish(request: DownloadRequest) {
            onRequestReady(request)
            downloadHelper.release()
        }

        /**
         * Returns the first format, over all periods and track groups, that carries DRM init data;
         * the license is fetched for that one format. Returns null when none does, which leads to
         * a request without a license.
         */
        private fun findDrmFormat(helper: DownloadHelper): Format? {
            for (period in 0 until helper.periodCount) {
                val groups = helper.getTrackGroups(period)
                for (g in 0 until groups.length) {
                    val group = groups[g]
                    for (t in 0 until group.length) {
                        if (group.getFormat(t).drmInitData != null) return group.getFormat(t)
                    }
                }
            }
            return null
        }
    }
}
