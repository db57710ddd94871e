/*
 * Downloads an audio file from a URL into the "Audios" folder on external storage on a background
 * coroutine, naming the file after the identifier. When isDownload is true, it writes integer
 * percent progress into AppFeedManager.progressMap and fires a broadcast for the identifier each
 * time the percent rises. An exception during the download deletes the audio through
 * SaveDeleteUtils and can mark the entry with 404. execute is the entry point: it runs the
 * download and then calls postDownload on the main thread with this instance.
 */
package core2.maz.com.core2.features.audioplayer.audioutils

import android.content.Context
import core2.maz.com.core2.data.api.AppFeedManager
import core2.maz.com.core2.features.actionitems.save.SaveDeleteUtils
import core2.maz.com.core2.managers.FileManager
import core2.maz.com.core2.utills.Utils
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.net.HttpURLConnection
import java.net.URL
import javax.net.ssl.SSLException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class DownloadAudio(private val identifier: String, private val audioUrl: String, private val isDownload: Boolean, private val context : Context)  {
    fun execute() {

        // Posted to the main thread before the worker starts, so the zero entry lands ahead of any
        // progress value, which onProgressUpdate also posts to the main thread.
        GlobalScope.launch(Dispatchers.Main) {
            if (isDownload) {
                AppFeedManager.progressMap[identifier] = 0
            }
        }
        GlobalScope.launch(Dispatchers.Default) {
            //Do some Network Request
            downloadAudio(identifier, audioUrl)
            // postDownload runs once downloadAudio returns, whether the download finished, stopped
            // on a bad status or caught an exception.
            withContext(Dispatchers.Main) {
                postDownload(this@DownloadAudio)
            }
        }


    }

    /**
     * Only the first value is read. Map writes and broadcasts happen on the main thread, and
     * nothing happens when isDownload is false.
     */
    protected fun onProgressUpdate(vararg progress: Int) {
        GlobalScope.launch(Dispatchers.Main) {
            if (isDownload) {
                AppFeedManager.progressMap[identifier] = progress[0]
                Utils.fireBroadcast(identifier)
            }
        }
    }

    private fun downloadAudio(identifier: String, audioUrl: String) {
        var count: Int
        var output: OutputStream? = null
        var input: InputStream? = null
        var connection: HttpURLConnection? = null

        try {
            var url = URL(audioUrl)
            connection = url.openConnection() as HttpURLConnection
            connection.instanceFollowRedirects = true
            HttpURLConnection.setFollowRedirects(true)
            connection.connect()

            // One redirect hop is followed by hand using the Location header. If the new URL does
            // not answer 200, or the first response is neither a redirect nor 200, the method
            // returns without creating a file or calling deleteFile.
            when (connection.responseCode) {
                HttpURLConnection.HTTP_MOVED_PERM, HttpURLConnection.HTTP_MOVED_TEMP, HttpURLConnection.HTTP_SEE_OTHER -> {
                    val location = connection.getHeaderField("Location")
                    url = URL(location)
                    connection = url.openConnection() as HttpURLConnection

                    if (connection.responseCode != HttpURLConnection.HTTP_OK) {
                        return
                    }
                }
                HttpURLConnection.HTTP_OK -> {
                }
                else -> {
                    return
                }
            }
            val fileLength = connection!!.contentLength

            input = connection.inputStream

            val audioPath = FileManager.getFolderOnExternalDirectory("Audios").absolutePath
            // For a URL ending in "/clip.mp3" the extension is "mp3", so the file becomes
            // "<identifier>.mp3".
            val extension = audioUrl.substring(audioUrl.lastIndexOf(".") + 1)
            val file = File(audioPath, File.separator + identifier + "." + extension)

            try {
                output = FileOutputStream(file)


                val data = ByteArray(1024)
                var total: Long = 0

                // Progress is reported only when the whole percent rises, so at most 100 updates
                // are sent. Reporting is skipped when the server gives no length and contentLength
                // is -1.
                var prevProgress = 0
                while (true) {
                    count = input.read(data)
                    if (count <= 0) break
                    if (isDownload) {
                        total += count.toLong()

                        if (fileLength > 0) {

                            // Multiplying before dividing keeps precision in Long: 512000 bytes of
                            // 1024000 gives 51200000 / 1024000 = 50.
                            val currentProgress = (total * 100 / fileLength).toInt()
                            if(currentProgress>prevProgress) {
                                prevProgress = currentProgress
                                onProgressUpdate(prevProgress)
                            }
                        }
                    }
                    output.write(data, 0, count)
                }
                output.close()
                input.close()
            } catch (e: SSLException) {
                deleteFile()
            } catch (e: Exception) {
                deleteFile()
                e.printStackTrace()
            }


        } catch (e: Exception) {
            deleteFile()
            e.printStackTrace()
        } finally {
            try {
                output?.close()
                input?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
            connection?.disconnect()

        }
    }

    /**
     * Does nothing if the identifier has no feed item.
     */
    private fun deleteFile() {
        val feedItem = AppFeedManager.getItem(identifier)

        if (feedItem == null) return
        SaveDeleteUtils.deleteAudioFile(feedItem)

        if (isDownload && AppFeedManager.progressMap.containsKey(identifier)) {
            GlobalPlayerManager.sendRemovePlayer(context,identifier)
            // 404 in the progress map marks a failed download for listeners of the broadcast. It
            // is set only when a progress entry already exists for this identifier.
            AppFeedManager.progressMap[identifier] = 404

            Utils.fireBroadcast(identifier)
        }

    }

}
