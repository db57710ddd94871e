/*
 * Checks how MazImageView.buildRequestOption maps the app's ImageOptions onto Glide request
 * fields: priority, disk strategy, placeholder and error ids, transformation and override size.
 * The view is made from the application context alone and is never laid out, because only the
 * option mapping is under test.
 */
package com.torritra.customLayouts.image

import android.app.Application
import android.graphics.Bitmap
import android.graphics.drawable.ColorDrawable
import android.util.Size
import androidx.test.core.app.ApplicationProvider
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The app's image options as the Glide request options MazImageView loads with. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MazImageViewTest {
    @Test
    fun optionsBecomeTheRequestsOptions() {
        val view = MazImageView(ApplicationProvider.getApplicationContext())
        val options = ImageOptions(Priority.HIGH, TransformImage.CENTER_CROP)
        options.diskStrategy = CacheStrategy.SOURCE
        options.placeHolder = ColorDrawable()
        options.placeHolderInt = 7
        options.errorPlaceHolderInt = 9
        options.dimensions = Size(320, 180)

        val request = view.buildRequestOption(options)

        assertEquals(com.bumptech.glide.Priority.HIGH, request.priority)
        // The app's SOURCE strategy maps to Glide's DATA, which caches the unmodified fetched
        // data.
        assertEquals(DiskCacheStrategy.DATA, request.diskCacheStrategy)
        assertEquals(7, request.placeholderId) // the resource id wins over the drawable
        assertEquals(9, request.errorId)
        // Glide keys transformations by resource class, and the Bitmap entry is the one applied to
        // decoded bitmaps.
        assertTrue(request.transformations[Bitmap::class.java] is CenterCrop)
        assertEquals(320 to 180, request.overrideWidth to request.overrideHeight)
    }
}
