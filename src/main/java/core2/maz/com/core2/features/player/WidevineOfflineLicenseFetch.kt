/*
 * Downloads a Widevine offline license for one format on a background coroutine, then reports the
 * result to the dialog helper on the main thread. Call execute once. Calling cancel(true) before
 * the download finishes suppresses the success callback, but a license error is still reported.
 */
package core2.maz.com.core2.features.player

import android.net.Uri
import com.google.android.exoplayer2.Format
import com.google.android.exoplayer2.drm.DrmSession
import com.google.android.exoplayer2.drm.DrmSessionEventListener
import com.google.android.exoplayer2.drm.OfflineLicenseHelper
import com.google.android.exoplayer2.offline.DownloadHelper
import com.google.android.exoplayer2.upstream.HttpDataSource
import com.google.android.exoplayer2.util.Assertions
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class WidevineOfflineLicenseFetch(
    private val format: Format,
    private val licenseUri: Uri,
    private val httpDataSourceFactory: HttpDataSource.Factory,
    private val dialogHelper : DownloadTracker.StartDownloadDialogHelper,
    private val downloadHelper : DownloadHelper
){

    private var keySetId: ByteArray? = null
    private var drmSessionException: DrmSession.DrmSessionException? = null
    /**
     * Read only after the download returns, so setting it does not stop a request already in
     * progress.
     */
    var isCanceled = false
     fun execute() {
        GlobalScope.launch(Dispatchers.Default) {
            val licenseHelper = OfflineLicenseHelper.newWidevineInstance(
                licenseUri.toString(), httpDataSourceFactory, DrmSessionEventListener.EventDispatcher()
            )
            try {
                keySetId = licenseHelper.downloadLicense(format)
            } catch (e: DrmSession.DrmSessionException) {
                drmSessionException = e
            } finally {
                // Release runs on both success and failure, so the helper's DRM session is freed
                // before any callback.
                licenseHelper.release()
            }
            withContext(Dispatchers.Main){
                if (drmSessionException != null) {
                    dialogHelper.onOfflineLicenseFetchedError(drmSessionException!!)
                } else if (!isCanceled) {
                    dialogHelper.onOfflineLicenseFetched(downloadHelper, Assertions.checkStateNotNull(keySetId))
                }
            }
        }

    }

    fun cancel(isCancelled:Boolean) {
        this.isCanceled = isCancelled
    }
}
