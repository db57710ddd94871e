/*
 * Java code reaches these helpers as static methods of GenericUtilsKt, which they share with the
 * other files that carry the same @file:JvmName. They cover toolbar icons, the keyboard, search
 * lookup, badge overlays, ad pacing, image loading and notification intents. Most of them read the
 * cached app feed from CachingManager and branch on whether the app is TVOD. Badges take two
 * paths: setBadges places every positioned badge in a ConstraintLayout cell, and
 * setBadgeOnInterstitial lines up position-0 badges in a row. Both paths build their image urls
 * with createBadgeBestUrl. The ad-pacing checks share the mutable AppConstants.currVideoNum
 * counter.
 */
@file:JvmName("GenericUtilsKt")
@file:JvmMultifileClass

package core2.maz.com.core2.utills

import android.app.Activity
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.preference.PreferenceManager
import android.text.TextUtils
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.webkit.MimeTypeMap
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.TaskStackBuilder

import coil.ComponentRegistry
import coil.ImageLoader
import coil.decode.SvgDecoder
import coil.request.CachePolicy
import coil.request.ImageRequest
import com.torritra.customLayouts.image.MazImageView

import core2.maz.com.core2.R
import core2.maz.com.core2.application.MyApplication
import core2.maz.com.core2.constants.AppConstants
import core2.maz.com.core2.data.cache.CachingManager
import core2.maz.com.core2.data.model.Menu
import core2.maz.com.core2.managers.FileManager
import core2.maz.com.core2.managers.PersistentManager
import core2.maz.com.core2.ui.adapter.BannerViewPagerAdapter
import core2.maz.com.core2.ui.fragments.VideoFragment

import java.io.File

/**
 * The icon is hidden only in a TVOD app whose feed has a search section. In every other case it is
 * left untouched.
 */
fun hideShowSearchMenuIcon(search: MenuItem?) {
    val appFeed = CachingManager.getAppFeed()
    if (appFeed?.isHasSearchSection == true) {
        if (AppConstants.isTvodApp() && search != null) {
            search.isVisible = false
        }
    }
}

fun hideSoftKeyboard(activity: Activity) {
    val manager = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    // The keyboard is hidden only when some view has focus, because its window token is what gets
    // passed to hideSoftInputFromWindow.
    if (!AppUtils.isEmpty(activity.currentFocus) && !AppUtils.isEmpty(manager)) {
        manager.hideSoftInputFromWindow(activity.currentFocus?.windowToken, 0)
    }
}

/**
 * Returns the first cached search result whose identifier matches. It returns null when no results
 * are cached or nothing matches.
 */
fun getSearchedItem(id: String?): Menu? {
    val searchResult = CachingManager.getSearchResult()
    if (searchResult != null) {
        for (menu in searchResult) {
            // The match ignores case, and an empty or null id never matches.
            if (!TextUtils.isEmpty(id) && menu.identifier.equals(id, true)) {
                return menu
            }
        }
    }
    return null
}

/**
 * Removes badge views left over from an earlier bind. It then adds one MazImageView for each feed
 * badge that matches, has a cover url and has a position other than 0, and constrains each one to
 * parentView.
 */
internal fun setBadges(badgeIds: ArrayList<String>?, articleImageFrame: ConstraintLayout, parentView: View, mActivity: Activity) {
    val badges = CachingManager.getAppFeed().badges
    val badgesViewIdsInlayout = ArrayList<Int>()
    // Every ImageView except the lock, grid image and play icon is treated as a badge from an
    // earlier bind. Clearing them stops a reused cell from stacking badges.
    for (i in 0 until articleImageFrame.childCount) {
        if (articleImageFrame.getChildAt(i) is ImageView && articleImageFrame.getChildAt(i).id != R.id.ivLock && articleImageFrame.getChildAt(i).id != R.id.simpleGridImage && articleImageFrame.getChildAt(i).id != R.id.ivCoverPlayVideo) {
            badgesViewIdsInlayout.add(articleImageFrame.getChildAt(i).id)
        }
    }
    // The ids are collected first and removed afterwards, so childCount and the child indexes
    // don't shift during the scan above.
    for (id in badgesViewIdsInlayout) {
        articleImageFrame.removeView(articleImageFrame.findViewById(id))
    }
    // Each badge id in badgeIds is matched against the feed's badges, so one id that matches
    // several feed badges adds one view per match.
    if (null != badgeIds && badgeIds.size > 0 && badges != null && badges.size > 0) {
        for (s in badgeIds) {
            for (badge in badges) {
                // Identifiers are compared with ==, so case matters here, unlike in
                // getSearchedItem.
                if (badge.identifier == s && badge.cover != null && badge.cover.url != null) {
                    if (badge.position != null && badge.position == 0) continue  // position 0 badges are placed by setBadgeOnInterstitial
                    val imageView = MazImageView(mActivity)
                    // The view is added before its layoutParams are read, because addView is what
                    // gives it ConstraintLayout.LayoutParams for the cast below.
                    articleImageFrame.addView(imageView)
                    val margin = BannerViewPagerAdapter.convertDpToPixel(3F, mActivity)
                            .toInt()
                    // Both badge functions use the same AppUtils.getDimension arguments, 20 for
                    // the height and 50 for the width. The margins differ: 3 dp here and 5 dp on
                    // the interstitial.
                    val badgesHeight = AppUtils.getDimension(mActivity, 20)
                    val badgesWidth = AppUtils.getDimension(mActivity, 50)
                    val params = imageView.layoutParams as ConstraintLayout.LayoutParams
                    params.height = badgesHeight
                    params.width = badgesWidth
                    params.setMargins(margin, margin, margin, margin)
                    imageView.loadImage(createBadgeBestUrl(badge.cover.url, badge.cover.sizes.toMutableList(), 60))
                    // A fresh generated id lets the next call find this badge and remove it as a
                    // leftover.
                    imageView.id = View.generateViewId()
                    // An elevation of 100 draws the badge above siblings with a lower elevation,
                    // such as the cover image.
                    imageView.elevation = 100f
                    // anchor the badge to the parent according to its position
                    when (badge.position) {
                        // The positions map as follows: 1 top-start, 2 top-end, 3 bottom-end, 4
                        // bottom-start, 5 top centred, 6 end and vertically centred, 7 bottom
                        // centred, 8 start and vertically centred, and 9 centred both ways. Any
                        // other value sets no constraint.
                        5 -> {
                            params.startToStart = parentView.id
                            params.endToEnd = parentView.id
                            params.topToTop = parentView.id
                        }
                        1 -> {
                            params.startToStart = parentView.id
                            params.topToTop = parentView.id
                        }
                        2 -> {
                            params.endToEnd = parentView.id
                            params.topToTop = parentView.id
                        }
                        4 -> {
                            params.startToStart = parentView.id
                            params.bottomToBottom = parentView.id
                        }
                        7 -> {
                            params.startToStart = parentView.id
                            params.endToEnd = parentView.id
                            params.bottomToBottom = parentView.id
                        }
                        3 -> {
                            params.endToEnd = parentView.id
                            params.bottomToBottom = parentView.id
                        }
                        6 -> {
                            params.endToEnd = parentView.id
                            params.topToTop = parentView.id
                            params.bottomToBottom = parentView.id
                        }
                        8 -> {
                            params.startToStart = parentView.id
                            params.topToTop = parentView.id
                            params.bottomToBottom = parentView.id
                        }
                        9 -> {
                            params.startToStart = parentView.id
                            params.endToEnd = parentView.id
                            params.topToTop = parentView.id
                            params.bottomToBottom = parentView.id
                        }
                    }
                    imageView.layoutParams = params
                }
            }
        }
    }
}

/**
 * TVOD apps take the country from the stored signature info. Other apps use defaultCountryAlpha
 * from BConnectPreference.
 */
internal fun getCountry(): String {
    return if (AppConstants.isTvodApp()){
        PersistentManager.getSignatureInfo().country
    }else{
        val country =BConnectPreference.get().defaultCountryAlpha
        country
    }
}

/**
 * Here the icon is hidden only when the feed explicitly says there is no settings section. A null
 * feed leaves it as it is.
 */
fun hideShowSettingsIcon(settings: MenuItem?) {
    val appFeed = CachingManager.getAppFeed()
    if (appFeed?.isHasSettingsSection == false) {
        if (AppConstants.isTvodApp() && settings != null) {
            settings.isVisible = false
        }
    }
}

/**
 * The flag is written only when the key has never been stored, so a user who later turns autoplay
 * off is not switched back on.
 */
internal fun enableAutoPlayForFirstTime() {
    val prefs =
            PreferenceManager.getDefaultSharedPreferences(MyApplication.getAppContext())
    if (!prefs.contains(AppConstants.IS_AUTO_PLAY_ENABLED_FOR_DEVICE)) {
        PersistentManager.setIsAutoPlayEnabledForDevice(true)
    }
}

/**
 * Only position-0 badges are shown here. They go in a row inside badgesLayout, while setBadges
 * places every other position.
 */
internal fun setBadgeOnInterstitial(badgeIds: ArrayList<String>?, constraintLayout: ConstraintLayout, mActivity: Activity) {
    val badges = CachingManager.getAppFeed().badges
    if (null != badgeIds && badgeIds.size > 0 && badges != null && badges.size > 0) {
        val badgesLayout = constraintLayout.findViewById<LinearLayout>(R.id.badgesLayout)
        if (badgesLayout != null) {
            // Old badges are cleared only when both id lists are non-empty. If either is empty,
            // the views from an earlier call stay.
            badgesLayout.removeAllViews()
        }
        for (s in badgeIds) {
            for (badge in badges) {
                // Matching is case-sensitive and needs a cover url. A matching badge with any
                // position other than 0 adds nothing here.
                if (s.equals(other = badge.identifier, ignoreCase = false) && badge.cover?.url != null) {
                    if (badge.position != null && badge.position == 0 && badgesLayout != null) {
                        val imageView = MazImageView(mActivity)
                        val margin = BannerViewPagerAdapter.convertDpToPixel(5F, mActivity)
                                .toInt()
                        val badgesHeight = AppUtils.getDimension(mActivity, 20)
                        val badgesWidth = AppUtils.getDimension(mActivity, 50)
                        // As in setBadges, addView must run before the cast to
                        // LinearLayout.LayoutParams.
                        badgesLayout.addView(imageView)
                        val params = imageView.layoutParams as LinearLayout.LayoutParams
                        params.height = badgesHeight
                        params.width = badgesWidth
                        params.setMargins(margin, margin, margin, margin)
                        imageView.loadImage(createBadgeBestUrl(badge.cover.url, badge.cover.sizes.toMutableList(), 60))
                        imageView.id = View.generateViewId()
                        imageView.elevation = 100f
                        // The layouts are made visible only once at least one position-0 badge
                        // matches. Otherwise their visibility is left as it was.
                        badgesLayout.visibility = View.VISIBLE
                        constraintLayout.visibility = View.VISIBLE
                    }

                }
            }
        }
    }
}

/**
 * Inserts "-size" before the last dot, but only when sizes lists that exact size. For example,
 * "img/a.png" with sizes [30, 60] and size 60 gives "img/a-60.png". If the size is not listed, the
 * url comes back unchanged. A null or empty url gives "". A url with no dot also gives "", because
 * bestUrl stays empty.
 */
fun createBadgeBestUrl(url: String?, sizes: List<Int>?, size: Int): String {
    if (url.isNullOrEmpty()) {
        return ""
    }

    var dotIndex = url.lastIndexOf(".")
    var bestUrl = StringBuilder()
    if (dotIndex != -1) {
        bestUrl = StringBuilder(url)
        if (sizes.isNullOrEmpty() || !sizes.contains(size)) {
            return url
        }
        bestUrl.insert(dotIndex, "-" + size)
    }

    return bestUrl.toString()
}


/**
 * The ad is skipped only for a TVOD app, and only when an index within range finds a non-null file
 * for the menu's downloaded mp4 under ".Videos".
 */
fun isAdToBeSkipped(menus: ArrayList<Menu>?, currentItem: Int): Boolean {
    if (AppConstants.isTvodApp() && menus != null && menus.size > 0 && currentItem >= 0 && currentItem < menus.size) {
        val menu = menus[currentItem]
        return if (!AppUtils.isEmpty(menu)) {
            val file = FileManager.getFileOnExternalDirectory(".Videos" + File.separator + getDownloadedID(menu) + ".mp4")
            file != null
        } else {
            false
        }
    }
    return false
}

/**
 * Returns whether the current video falls on an ad slot, and also advances the shared counter.
 * Calling it twice for one video therefore shifts every later slot by one. An interval of zero
 * from getSpotXAdInterval would make % throw ArithmeticException.
 */
internal fun checkTheoAdPlayFrequency(): Boolean {
    var isAdPlayed = false
    if (AppUtils.isInternetAvailableOnDevice()) {

        if (AppUtils.playAd()) {
            val firstVideoAdIndex: Int = CachingManager.getAppFeed().firstVideoAdIndex
            // An ad falls on every interval-th video, counted from firstVideoAdIndex. For example,
            // with firstVideoAdIndex 2 and an interval of 3, ads play at video numbers 2, 5 and 8.
            // The >= check keeps negative offsets from matching, because Kotlin's % can return 0
            // for them, as in -3 % 3.
            if ((AppConstants.currVideoNum - firstVideoAdIndex) % AppUtils.getSpotXAdInterval() == 0 && AppConstants.currVideoNum >= firstVideoAdIndex) {
                isAdPlayed = true
            }
            // The counter moves only while playAd() is true and the device is online, so videos
            // watched offline or with ads off don't count toward the interval.
            AppConstants.currVideoNum++
        }

    }
    return isAdPlayed
}

/**
 * Uses the same interval pacing as checkTheoAdPlayFrequency, but only for items where
 * VideoFragment.isLiveChannel is false. When it is true, nothing is read or counted and false is
 * returned. For example, with isRequestAdEverytimeForLive on, a menu of type "LIVE" returns true
 * at any counter value.
 */
internal fun checkTheoAdPlayFrequencyLive(menu: Menu?): Boolean {
    var isAdPlayed = false
    if (!VideoFragment.isLiveChannel(menu)) {
        if (AppUtils.isInternetAvailableOnDevice() && AppUtils.playAd()) {
            val firstVideoAdIndex: Int = CachingManager.getAppFeed().firstVideoAdIndex
            val isRequestAdEverytimeForLive: Boolean = CachingManager.getAppFeed().isRequestAdEverytimeForLive
            // When the feed asks for an ad on every live item, a "live" menu gets an ad whatever
            // the counter says. Any other item falls back to the interval rule.
            if (isRequestAdEverytimeForLive && menu?.type.equals("live", true) ||
                    ((AppConstants.currVideoNum - firstVideoAdIndex)) % AppUtils.getSpotXAdInterval() == 0 && AppConstants.currVideoNum >= firstVideoAdIndex) {
                isAdPlayed = true
            }
            // currVideoNum goes up by one on every call that gets past the online and playAd
            // checks, whichever branch runs.
            if (menu?.type.equals("live", true) && !CachingManager.getAppFeed().isRequestAdEverytimeForLive) {
                AppConstants.currVideoNum++
            } else
                AppConstants.currVideoNum++
        }
    }
    return isAdPlayed
}

/**
 * A non-empty responseURL wins over contentURL. A null is returned as "", never as null.
 */
internal fun getExoVideoContentURL(contentURL: String?, responseURL: String?): String {
    return if (!AppUtils.isEmpty(responseURL))
        responseURL ?: ""
    else contentURL ?: ""
}

/**
 * On Android S and later, the caller's flag is replaced by FLAG_IMMUTABLE rather than combined
 * with it. So FLAG_UPDATE_CURRENT or FLAG_CANCEL_CURRENT only takes effect on older versions.
 */
internal fun getFlagForPendingIntents(flagForBelowS: Int): Int {
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) PendingIntent.FLAG_IMMUTABLE else flagForBelowS
}

/**
 * Returns false when the feed, its extras or the flag itself is missing.
 */
internal fun isShowCastAndTitleOnValsaFenEnabled(): Boolean {
    return CachingManager.getAppFeed()?.extras?.showCastAndTitle ?: false
}

/**
 * The result is a file extension such as "png", not a MIME type. For content uris, the resolver's
 * MIME type is mapped back to an extension. Other uris take the extension from the url text.
 * Either path can give null or an empty string when nothing matches.
 */
internal fun getMimeType(context: Context, uri: Uri): String? {
    return if (uri.scheme == ContentResolver.SCHEME_CONTENT) {
        val mime = MimeTypeMap.getSingleton()
        mime.getExtensionFromMimeType(context.contentResolver.getType(uri))
    } else {
        MimeTypeMap.getFileExtensionFromUrl(uri.toString())
    }
}

fun loadImage(iv: ImageView, url: String) {
    iv.loadUrl(url)
}

/**
 * Loads into this view with a crossfade and memory caching. Because of the safe call, nothing is
 * requested while MyApplication.imageLoader is still null, that is, before intitateImageLoader has
 * run.
 */
fun ImageView.loadUrl(url: String) {
    val request = ImageRequest.Builder(this.context)
        .crossfade(true)
        .data(url)
        .memoryCachePolicy(CachePolicy.ENABLED)
        .target(this)
        .build()

    MyApplication.imageLoader?.enqueue(request)
}

/**
 * This depends on intitateImageLoader having run first, since imageLoader is used here without a
 * null check.
 */
fun load(url: String) {
    // The request has no target, so the image is only fetched. A later load of the same url can
    // then be served from the loader's cache.
    val request = ImageRequest.Builder(MyApplication.getAppContext())
        .data(url)
        .build()
    MyApplication.imageLoader.enqueue(request)
}

/**
 * Registers SvgDecoder so that SVG badge and image urls can be decoded along with bitmap formats.
 */
internal fun intitateImageLoader() {
    // Each call replaces MyApplication.imageLoader with a newly built loader.
    MyApplication.imageLoader = ImageLoader.Builder(MyApplication.getAppContext())
        .componentRegistry(ComponentRegistry
            .Builder()
            .add(SvgDecoder(MyApplication.getAppContext()))
            .build()
        ).build()
}

/**
 * The intent is wrapped in its parent activity stack, so opening it from a notification lands on
 * the target with its parents behind it. The requestCode keeps pending intents for different
 * notifications apart. Below Android S, FLAG_UPDATE_CURRENT refreshes the extras of an existing
 * one.
 */
internal fun getFCMPendingIntent(requestCode: Int, context: Context, transparentIntent: Intent): PendingIntent? {
    return TaskStackBuilder.create(context)
            .addNextIntentWithParentStack(transparentIntent).getPendingIntent(
                    requestCode, getFlagForPendingIntents(PendingIntent.FLAG_UPDATE_CURRENT)
            )
}

/**
 * Despite its name, this builds the pending intent first and then cancels the notification with
 * the same id. The intent is still returned for use.
 */
internal fun deleteFCMPendingIntent(notification_id: Int, context: Context, transparentIntent: Intent): PendingIntent? {
    val pendingIntent = TaskStackBuilder.create(context)
            .addNextIntentWithParentStack(transparentIntent)
            .getPendingIntent(notification_id, getFlagForPendingIntents(PendingIntent.FLAG_CANCEL_CURRENT))
    // The notification id also serves as the pending intent's request code. Below S,
    // FLAG_CANCEL_CURRENT drops any earlier pending intent with that code before a new one is
    // made.
    removeNotification(context, notification_id)
    return pendingIntent
}

internal fun removeNotification(context: Context, notification_id: Int) {
    // Any exception from the service lookup or the cancel is swallowed and logged without its
    // details, so callers never see a failure.
    try {
        val notificationManager = context.applicationContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.cancel(notification_id)
    } catch (e: Exception) {
        Log.d("removeNotification", "removeNotification: ")
    }
}

/**
 * Kotlin maps this extension to a static loadImage(ImageView, String), which has the same
 * signature as the top-level loadImage, so the JvmName keeps them apart for Java. The body calls
 * the two-argument function, which goes through loadUrl.
 */
@JvmName("loadImageExt")
fun ImageView.loadImage(url: String) = loadImage(this, url)
