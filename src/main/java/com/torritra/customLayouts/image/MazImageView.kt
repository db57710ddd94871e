/*
 * Loads a remote URL or a local file into this ImageView through Glide with a cross-fade,
 * optionally shaped by an ImageOptions bundle and reporting the outcome to ImageLoaderCallbacks.
 * Every loading overload first checks isValidContextForGlide against the view's own context, so a
 * load requested once the hosting Activity is finishing or destroyed is silently dropped.
 * buildRequestOption translates the options into a RequestOptions at call time, reading
 * roundedRadius then, so the radius must be set before the load starts.
 */
package com.torritra.customLayouts.image

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import core2.maz.com.core2.utills.customviews.image.BlurTransformation
import java.io.File

@SuppressLint("AppCompatCustomView")
class MazImageView : ImageView {

    /**
     * Corner radius in pixels handed to RoundedCorners for CENTER_CROP_ROUNDED; a change only
     * affects loads started afterwards.
     */
    var roundedRadius: Int = 20
    private val DAFAULT_RADIUS = 20

    constructor(context: Context?) : super(context)

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    fun clear() {
        // Cancels any pending Glide request targeting this view and lets Glide release the image
        // it set.
        Glide.with(this).clear(this)
    }

    fun loadImage(url: String?) {
        // A null url skips the load entirely, leaving whatever image is already shown.
        url?.let {
            if (isValidContextForGlide(context))
                Glide.with(context)
                    .load(url)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(this)
        }
    }

    fun loadImage(url: String?, imageOptions: ImageOptions) {
        if (url != null && isValidContextForGlide(context)) {
            Glide.with(context)
                .load(url)
                .apply(buildRequestOption(imageOptions)).transition(DrawableTransitionOptions.withCrossFade())
                .into(this)
        }
    }

    /**
     * Unlike the String overloads, a File cannot be null here, so only the context check gates the
     * load.
     */
    fun loadImage(url: File, imageOptions: ImageOptions) {
        if (isValidContextForGlide(context)) {
            Glide.with(context)
                .load(url)
                .apply(buildRequestOption(imageOptions))
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(this)
        }
    }

    /**
     * Both listener methods return false, so Glide still puts the drawable, or its error state,
     * into this view after the callback runs.
     */
    fun loadImage(url: String, imageLoaderCallbacks: ImageLoaderCallbacks) {
        if (isValidContextForGlide(context)) {
            Glide.with(context)
                .load(url)
                .listener(object : RequestListener<Drawable> {
                    override fun onLoadFailed(
                        e: GlideException?,
                        model: Any?,
                        target: Target<Drawable>,
                        isFirstResource: Boolean
                    ): Boolean {
                        // The GlideException may be null and is handed on as a plain Exception.
                        imageLoaderCallbacks.onFailed(e as Exception?)
                        return false
                    }

                    override fun onResourceReady(
                        resource: Drawable, model: Any, target: Target<Drawable>?, dataSource: DataSource, isFirstResource: Boolean
                    ): Boolean {
                        imageLoaderCallbacks.onSuccess(resource)
                        return false
                    }

                })
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(this)
        }
    }

    /**
     * Same flow as the callback overload above, with the options applied before the listener is
     * attached.
     */
    fun loadImage(url: String, imageOptions: ImageOptions, imageLoaderCallbacks: ImageLoaderCallbacks) {
        if (isValidContextForGlide(context)) {
            Glide.with(context)
                .load(url)
                .apply(buildRequestOption(imageOptions))
                .listener(object : RequestListener<Drawable> {
                    override fun onResourceReady(
                        resource: Drawable, model: Any, target: Target<Drawable>?, dataSource: com.bumptech.glide.load.DataSource, isFirstResource: Boolean
                    ): Boolean {
                        imageLoaderCallbacks.onSuccess(resource)
                        return false
                    }

                    override fun onLoadFailed(
                        e: GlideException?, model: Any?, target: Target<Drawable>, isFirstResource: Boolean
                    ): Boolean {
                        imageLoaderCallbacks.onFailed(e as Exception?)
                        return false
                    }

                }).transition(DrawableTransitionOptions.withCrossFade())
                .into(this)
        }
    }

    /**
     * Returns false for a null context or for an Activity that is finishing or destroyed; any
     * other Context passes.
     */
    fun isValidContextForGlide(context: Context?): Boolean {
        if (context == null) {
            return false
        }
        if (context is Activity) {
            if (context.isDestroyed || context.isFinishing) {
                return false
            }
        }
        return true
    }

    /**
     * Each option is applied only when set; where two fields target the same slot, the later call
     * wins, so placeHolderInt overrides placeHolder and errorPlaceHolderInt overrides
     * errorPlaceHolder.
     */
    fun buildRequestOption(imageOptions: ImageOptions): RequestOptions {
        val requestOptions = RequestOptions()
        imageOptions.placeHolder?.let { requestOptions.placeholder(it) }
        imageOptions.errorPlaceHolder?.let { requestOptions.error(it) }
        imageOptions.placeHolderInt?.toInt()?.let { requestOptions.placeholder(it) }
        // Maps by enum name, so each priority constant must share its name with a Glide Priority,
        // or valueOf throws IllegalArgumentException.
        imageOptions.priority?.let { requestOptions.priority(com.bumptech.glide.Priority.valueOf(it.name)) }
        imageOptions.diskStrategy?.let { cacheStrategy ->
            when (cacheStrategy) {
                CacheStrategy.SOURCE -> {
                    // SOURCE maps to Glide's DATA strategy, which caches the retrieved bytes
                    // before decoding rather than the transformed result.
                    requestOptions.diskCacheStrategy(DiskCacheStrategy.DATA)
                }
            }
        }
        //Apply the transformation selected in the options
        if (imageOptions.transform == TransformImage.CENTER_CROP)
            requestOptions.centerCrop()

        // Crops first, then rounds corners on the cropped bitmap using the current roundedRadius.
        if (imageOptions.transform == TransformImage.CENTER_CROP_ROUNDED)
            requestOptions.transforms(CenterCrop(), RoundedCorners(roundedRadius))

        if (imageOptions.transform == TransformImage.OPTIONAL_FIT_CENTER)
            requestOptions.optionalFitCenter()

        if (imageOptions.transform == TransformImage.BLUR)
            requestOptions.transform(BlurTransformation(5, 2))


        if (imageOptions.transform == TransformImage.CENTER_INSIDE)
            requestOptions.centerInside()

        if (imageOptions.transform == TransformImage.FIT_CENTER)
            requestOptions.fitCenter()


        // Makes Glide decode at exactly width by height instead of the view's measured size.
        imageOptions.dimensions?.let {
            requestOptions.override(
                it.width,
                it.height
            )
        }
        imageOptions.errorPlaceHolderInt?.toInt()?.let { requestOptions.error(it) }
        return requestOptions
    }

}
