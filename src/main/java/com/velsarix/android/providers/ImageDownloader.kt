package com.velsarix.android.providers

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.velsarix.android.Logger
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.net.URL
import java.util.Date

object ImageDownloader {
    val DEFAULT_FLAGS = 0x0

    /**
     * Create a Bitmap from a file url
     * @return Bitmap instance created from file url, or null if it could not be downloaded
     * @param iconPathSaver optional function taking the file name string for caching the file path & name
     * @param bitmapResizer optional function taking the downloaded bitmap for resizing if necessary
     */
    fun downloadBitmap(
        context: Context,
        fileUrl: String,
        save: Boolean = true,
        iconPathSaver: ((String) -> Unit)? = null,
        bitmapResizer: ((Bitmap) -> Bitmap)? = null
    ): Bitmap? {
        // The stream is declared outside the try so that finally can close it on every path.
        var inputStream: InputStream? = null
        try {
            Logger.instance.debug("[h] Downloading fileUrl")
            inputStream = URL(fileUrl).openStream()
            var bitmap = BitmapFactory.decodeStream(inputStream)

            // The resizer runs before saving, so the stored file has the resized dimensions.
            if (bitmapResizer != null)
                bitmap = bitmapResizer(bitmap)

            if (save)
                saveBitmap(context, bitmap, iconPathSaver)
            return bitmap
        } catch (e: Exception) {
            // Every exception ends in a null return, and it is logged only when it has a message.
            e.message?.let {
                Logger.instance.error(it)
            }
        } finally {
            inputStream?.close()
        }
        return null
    }

    @Throws(IOException::class)
    fun saveBitmap(
        context: Context,
        bitmap: Bitmap,
        callback: ((String) -> Unit)?
    ) {
        Logger.instance.debug("[h] Saving bitmap")
        var outputStream: FileOutputStream? = null
        try {
            // The name comes from the current time in milliseconds, so two saves in the same
            // millisecond get the same name.
            val fileName = "${Date().time}.png"
            outputStream = context.openFileOutput(fileName, Context.MODE_PRIVATE)
            // PNG is lossless, so the quality value of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream)
            Logger.instance.debug("[h] Saved bitmap $fileName")
            // The callback receives the file name only after compress has returned, and it is
            // never called if writing throws.
            callback?.invoke(fileName)
        } finally {
            outputStream?.close()
            outputStream?.flush()
        }
    }
}
