/*
 * Mutable bag of image-loading options in which every option starts null; a caller sets only what
 * it needs. The constructor takes priority and transform, and the properties cover the rest. The
 * placeholders come as either a Drawable or an Int.
 */
package com.torritra.customLayouts.image

import android.graphics.drawable.Drawable
import android.util.Size

/**
 * How MazImageView loads an image: placeholders, priority, disk caching, transform and a fixed
 * size in pixels.
 */
class ImageOptions(var priority: Priority? = null, var transform: TransformImage? = null) {
    var placeHolder: Drawable? = null
    var errorPlaceHolder: Drawable? = null
    var placeHolderInt: Int? = null
    var errorPlaceHolderInt: Int? = null
    var diskStrategy: CacheStrategy? = null
    var dimensions: Size? = null
}
