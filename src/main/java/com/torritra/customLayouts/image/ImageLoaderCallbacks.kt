/*
 * Reports the result of an image load: the loaded drawable, or the exception; both arguments are
 * nullable.
 */
package com.torritra.customLayouts.image

import android.graphics.drawable.Drawable

interface ImageLoaderCallbacks {
    fun onSuccess(drawable: Drawable?)

    fun onFailed(exception: Exception?)
}
