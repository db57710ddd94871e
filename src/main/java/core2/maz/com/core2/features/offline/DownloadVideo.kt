/*
 * Each instance is a short-lived handle for one item. All shared state lives in maps keyed by the
 * cid-based key: the running Job in MyApplication.downloadFileIdentifierMap, and the state and
 * percent in AppFeedManager's maps. startTvodDownload runs the transfer on the IO dispatcher and
 * settles the state on the main thread. Pause and delete cancel the job through the map. Every
 * state change is saved through AppUtils and announced with Utils.fireBroadcast(key).
 */
package core2.maz.com.core2.features.offline

import android.widget.Toast
import androidx.fragment.app.FragmentActivity
import core2.maz.com.core2.R
import core2.maz.com.core2.application.MyApplication
import core2.maz.com.core2.data.api.AppFeedManager
import core2.maz.com.core2.data.api.responsemodel.DownloadingDetailsModel
import core2.maz.com.core2.managers.FileManager
import core2.maz.com.core2.managers.PersistentManager
import core2.maz.com.core2.utills.AppUtils
import core2.maz.com.core2.utills.Utils
import core2.maz.com.core2.utills.getDownloadedID
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File
import java.io.FileOutputStream
import java.net.HttpURLConnection
import java.net.URL

/**
 * A TVOD video download into .Videos/<key>.mp4 (key: the item's cid, see getDownloadedID). States
 * in AppFeedManager.downloadStateMap: 1002 downloading, 1003 paused, 1004 downloaded; progress in
 * percent in progressMap, bytes in PersistentManager's DownloadingDetailsModel. A paused download
 * resumes where its file ends.
 */
class DownloadVideo(private val activity: FragmentActivity?, private val identifier: String, url: String?) {

    /**
     * A null URL becomes empty, and startTvodDownload then refuses to start.
     */
    private val url: String = url.orEmpty()

    /**
     * When getDownloadedID gives null or empty, the identifier itself is the key for the file and
     * all maps.
     */
    private val key: String = getDownloadedID(AppFeedManager.getItem(identifier)).takeUnless { it.isNullOrEmpty() } ?: identifier

    private fun file() = File(FileManager.getFolderOnExternalDirectory(".Videos"), "$key.mp4")

    fun startTvodDownload() {
        // An active job under the same key blocks a second start, even from another DownloadVideo
        // handle, so only one job writes a file.
        if (url.isEmpty() || MyApplication.downloadFileIdentifierMap[key]?.isActive == true) return
        // The earlier percent is kept, so a resumed download does not drop back to 0.
        setState(DOWNLOADING, AppFeedManager.progressMap[key] ?: 0)
        val job = GlobalScope.launch(Dispatchers.IO) {
            val done = try {
                download()
            } catch (e: CancellationException) {
                // Cancellation is rethrown, so the job ends as cancelled and the main-thread block
                // below never runs. The state is left to pauseTvodDownload or deleteFile.
                throw e
            } catch (e: Exception) {
                false
            }
            withContext(Dispatchers.Main) {
                MyApplication.downloadFileIdentifierMap.remove(key)
                if (done) {
                    setState(DOWNLOADED, 100)
                } else if (AppFeedManager.downloadStateMap[key] == DOWNLOADING) {
                    setState(PAUSED, AppFeedManager.progressMap[key] ?: 0)
                    activity?.let { Toast.makeText(it, R.string.text_some_error_occurred, Toast.LENGTH_SHORT).show() }
                }
            }
        }
        // The job is stored after launch and removed by the coroutine on the main thread when it
        // ends, so the entry marks a running download.
        MyApplication.downloadFileIdentifierMap[key] = job
    }

    fun pauseTvodDownload() {
        // remove returns the job, if any, and it is cancelled. Without a job, only the state
        // changes.
        MyApplication.downloadFileIdentifierMap.remove(key)?.cancel()
        // A finished download stays DOWNLOADED when pause is pressed.
        if (AppFeedManager.downloadStateMap[key] != DOWNLOADED) setState(PAUSED, AppFeedManager.progressMap[key] ?: 0)
    }

    fun deleteFile() {
        MyApplication.downloadFileIdentifierMap.remove(key)?.cancel()
        file().delete()
        AppFeedManager.progressMap.remove(key)
        AppFeedManager.downloadStateMap.remove(key)
        AppFeedManager.downloadURLMap.remove(key)
        // Every record of the key is cleared: the file, both maps, the URL map, the byte details,
        // and the saved copies of all of them. Listeners then get a broadcast.
        PersistentManager.setDownloadingDetailsModel(key, null)
        PersistentManager.setDownloadURLsMap(AppFeedManager.downloadURLMap)
        AppUtils.saveDownloadStateAndProgress(AppFeedManager.progressMap, AppFeedManager.downloadStateMap)
        Utils.fireBroadcast(key)
    }

    /** Fetches the rest of the file; true once it is whole. */
    private suspend fun download(): Boolean {
        val target = file()
        // The length of the partial file on disk is where the resume starts.
        val have = if (target.exists()) target.length() else 0L
        val connection = URL(url).openConnection() as HttpURLConnection
        try {
            connection.instanceFollowRedirects = true
            // Example: with 5,000,000 bytes on disk, the header is "bytes=5000000-", which asks
            // only for the rest.
            if (have > 0) connection.setRequestProperty("Range", "bytes=$have-")
            connection.connect()
            // 206 means the server honoured the range, so bytes are appended. A plain 200 sends
            // the whole file, so it is rewritten from the start.
            val append = connection.responseCode == HttpURLConnection.HTTP_PARTIAL
            if (!append && connection.responseCode != HttpURLConnection.HTTP_OK) return false
            // A 206 reply's length counts only the rest. Example: 15,000,000 more bytes plus
            // 5,000,000 on disk gives 20,000,000. An unknown length gives -1, and no progress is
            // reported.
            val total = connection.contentLengthLong.let { if (it > 0) it + (if (append) have else 0) else -1L }
            var written = if (append) have else 0L
            var lastProgress = -1
            connection.inputStream.use { input ->
                FileOutputStream(target, append).use { output ->
                    val buffer = ByteArray(8192)
                    while (true) {
                        // Cancellation is checked before each 8 KB read, so a pause stops the
                        // transfer within one buffer.
                        if (!currentCoroutineContext().isActive) return false
                        val count = input.read(buffer)
                        if (count < 0) break
                        output.write(buffer, 0, count)
                        written += count
                        if (total > 0) {
                            // Example: 10,000,000 bytes written of 20,000,000 gives 50.
                            val progress = (written * 100 / total).toInt()
                            // Only a rise in the whole percent is posted, so there are at most
                            // about 101 hops to the main thread.
                            if (progress > lastProgress) {
                                lastProgress = progress
                                // A copy of written is taken, so the posted block reports the
                                // count at this moment.
                                val bytes = written
                                withContext(Dispatchers.Main) { setProgress(progress, total, bytes) }
                            }
                        }
                    }
                }
            }
            // With an unknown length, any clean end of the stream counts as complete. Otherwise
            // the bytes written must reach the total.
            return total <= 0 || written >= total
        } finally {
            connection.disconnect()
        }
    }

    private fun setProgress(progress: Int, total: Long, written: Long) {
        // Progress is ignored once the state has left DOWNLOADING, for example after a pause.
        if (AppFeedManager.downloadStateMap[key] != DOWNLOADING) return
        AppFeedManager.progressMap[key] = progress
        // Both the total size and the bytes written so far are saved for this key.
        PersistentManager.setDownloadingDetailsModel(key, DownloadingDetailsModel().apply { fileSize = total; this.progress = written })
        Utils.fireBroadcast(key)
    }

    private fun setState(state: Int, progress: Int) {
        AppFeedManager.downloadStateMap[key] = state
        AppFeedManager.progressMap[key] = progress
        // The whole maps are saved on every change, not just this key's entry.
        AppUtils.saveDownloadStateAndProgress(AppFeedManager.progressMap, AppFeedManager.downloadStateMap)
        Utils.fireBroadcast(key)
    }

    companion object {
        const val DOWNLOADING = 1002
        const val PAUSED = 1003
        const val DOWNLOADED = 1004
    }
}
