/*
 * Helpers in the same GenericUtilsKt class for the keys and expiry of downloaded files, event
 * timing, parental-lock idle time and maturity, feed flags, and clearing downloads on logout.
 * Expiry depends on logDownloadedItemPlayback, which stores a playback time per cid in
 * PersistentManager; isDownloadedFileExpired reads that time and adds expired items to a persisted
 * map. getMaxDateTimeWithIdleTime adds the feed's idle limit to the stored last-activity time, and
 * isIdleTimeElapsed compares that limit with now. isVideoMature decides whether content falls
 * under the parental lock. deleteTVODDownloadDataOnLogout clears the shared download maps, files
 * and persisted entries together.
 */
@file:JvmName("GenericUtilsKt")
@file:JvmMultifileClass

package core2.maz.com.core2.utills

import android.os.Build
import android.text.Html
import android.view.View
import android.view.ViewGroup
import core2.maz.com.core2.application.MyApplication
import core2.maz.com.core2.constants.AppConstants
import core2.maz.com.core2.data.api.AppFeedManager
import core2.maz.com.core2.data.api.DownloadFeedManager
import core2.maz.com.core2.data.api.responsemodel.LocalisedMetadata
import core2.maz.com.core2.data.api.responsemodel.ParentalControlModel
import core2.maz.com.core2.data.cache.CachingManager
import core2.maz.com.core2.data.model.Feed
import core2.maz.com.core2.data.model.Menu
import core2.maz.com.core2.features.audioplayer.audioutils.AudioUtil
import core2.maz.com.core2.managers.FileManager
import core2.maz.com.core2.managers.PersistentManager
import org.json.JSONArray
import org.json.JSONObject
import java.io.File
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.HashMap
import java.util.Locale
import java.util.concurrent.TimeUnit
import kotlin.math.abs

/**
 * Examples: in a TVOD app a "vid" item returns its cid, and any other type returns its identifier.
 * A null menu returns an empty string.
 */
fun getDownloadedID(menu: Menu?): String {

    return if (menu != null) {
        // TVOD video downloads are keyed by cid, every other download by identifier; callers must
        // use the same key when storing and looking up files.
        if (AppConstants.isTvodApp() && menu.type.equals("vid")) {
            menu.cid
        } else {
            menu.identifier
        }
    } else {
        ""
    }
}

/**
 * Converts a JSONObject into plain Kotlin values. For example, {"a":[1,{"b":null}]} becomes a map
 * whose "a" is a List of 1 and a Map with "b" mapped to null.
 */
fun JSONObject.toMap(): Map<String, Any?> = keys().asSequence().associateWith {
    when (val value = get(it)) {
        is JSONArray -> {
            // Arrays are turned into an index-keyed object so the same recursion converts nested
            // values; the values come back in index order because associate keeps insertion order.
            val map = (0 until value.length()).associate { Pair(it.toString(), value.get(it)) }
            JSONObject(map).toMap().values.toList()
        }
        is JSONObject -> value.toMap()
        // JSONObject.NULL is a sentinel object, not Kotlin null, so it is mapped here to keep
        // callers from seeing it.
        JSONObject.NULL -> null
        else -> value
    }
}

fun getDownloadSectionPosition(): Int {
    // Int.MIN_VALUE means no download section applies; it is returned when online, when the feed
    // has no download data, or when no section has the download layout.
    var position = Int.MIN_VALUE
    val appFeed = CachingManager.getAppFeed()
    // Only offline use is considered: online devices always get Int.MIN_VALUE. The layout match is
    // exact and case-sensitive.
    if (!AppUtils.isInternetAvailableOnDevice() && appFeed != null && !AppUtils.isEmpty(appFeed.sections) && appFeed.download != null) {
        val index = appFeed.sections?.indexOfFirst { it.layout == "download" }
        if (index != null && index > -1) {
            return index
        }
    }
    return position
}

/**
 * Returns true when the item is past its expires_at time or its logged playback window has run
 * out. Each expired check re-reads and re-saves the whole expired map.
 */
fun isDownloadedFileExpired(
    menu: Menu
): Boolean {
    val downloadItemPlayModel = PersistentManager.getDownloadItemPlayModel()
    // A missing persisted map starts as an empty HashMap, so the first expired item creates it.
    val downloadExpiredMapModel = PersistentManager.getDownloadExpiredMapModel() ?: HashMap()
    // expires_at is in seconds, hence the multiply by 1000; zero means no expiry date. Expired
    // items are recorded in the persisted expired map before returning.
    if (menu.expires_at != 0L && (System.currentTimeMillis() > menu.expires_at * 1000)) {
        downloadExpiredMapModel[menu.cid] = menu
        PersistentManager.setDownloadExpiredMapModel(downloadExpiredMapModel)
        return true
   }else if (downloadItemPlayModel != null && downloadItemPlayModel.containsKey(menu.cid)) {
        val playtime = downloadItemPlayModel[menu.cid]
        // A download counts as expired once its first logged playback is more than 30 days away in
        // either direction; abs also catches a device clock set backwards.
        if (playtime != null && abs(playtime - System.currentTimeMillis()) > TimeUnit.DAYS.toMillis(30)) {
            downloadExpiredMapModel[menu.cid] = menu
            PersistentManager.setDownloadExpiredMapModel(downloadExpiredMapModel)
            return true
        }
    }
    return false
}


/**
 * Returns plain text for strings that validateHtml accepts, with the markup stripped by
 * Html.fromHtml. Null and empty input, and text that fails that check, come back unchanged.
 */
fun formatStringWithHtmlTags(value: String? = null): String? {
    var retValue = value
    if (AppUtils.isEmpty(retValue)) return retValue
    if (AppUtils.validateHtml(retValue)) {
        retValue = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Html.fromHtml(retValue, Html.FROM_HTML_MODE_LEGACY)?.toString()
        } else {
            Html.fromHtml(retValue)?.toString()
        }
    }
    return retValue
}

/**
 * True only when both access dates exist and the end time, converted to local time, lies strictly
 * before now.
 */
fun isEventEndDatePassed(menu: Menu?): Boolean {
    if (menu?.menuAccess?.startsAt != null && menu.menuAccess?.endsAt != null) {
        // Both start and end must be present, otherwise the event is treated as not ended.
        return AppUtils.convertDate(AppUtils.convertIntoLocalTime(menu.menuAccess?.endsAt)).time < System.currentTimeMillis();
    }
    return false
}

fun isEventNotStart(menu: Menu?): Boolean {
    if (menu?.menuAccess?.startsAt != null && menu.menuAccess?.endsAt != null) {
        // An event whose start equals the current millisecond still counts as not started.
        return AppUtils.convertDate(AppUtils.convertIntoLocalTime(menu.menuAccess?.startsAt)).time >= System.currentTimeMillis();
    }
    return false
}

fun isShowPlayIcon(): Boolean {
    val appFeed = CachingManager.getAppFeed()
    // Defaults to showing the icon when the feed or its extras are missing.
    return appFeed?.extras?.getShowPlayIcon() ?: true
}

/**
 * Every margin not passed defaults to zero, so a call such as setViewMargin(view, topMargin = 16)
 * also clears the left, right and bottom margins. Values are in pixels.
 */
fun setViewMargin(
    view: View,
    leftMargin: Int = 0,
    topMargin: Int = 0,
    rightMargin: Int = 0,
    bottomMargin: Int = 0
) {
    // If the layout params are not margin params, this is null and nothing is assigned back to
    // the view.
    with(
        (view.layoutParams as? ViewGroup.MarginLayoutParams)?.apply {
            this.setMargins(
                leftMargin,
                topMargin,
                rightMargin,
                bottomMargin
            )
        }
    ) {
        this?.let { view.layoutParams = it }
    }
}
fun deleteTVODDownloadDataOnLogout() {
    // Each running download is cancelled first so no job writes files or state after the data
    // below is wiped.
    val iterator = MyApplication.downloadFileIdentifierMap.iterator()
    while (iterator.hasNext()) {
        val entry = iterator.next()
        val key = entry.key
        MyApplication.downloadFileIdentifierMap[key]?.cancel()
    }

    // Each state-map key names both a SharedPreferences entry and a file ".Videos/<key>.mp4" in
    // external storage, and both are deleted.
    val downloadStateMapiterator = AppFeedManager.downloadStateMap?.iterator()
    while (downloadStateMapiterator?.hasNext() == true) {
        val downloadInfo = downloadStateMapiterator.next()
        PersistentManager.clearSharedPreferenceEntry(downloadInfo.key)
        AudioUtil.deleteFile(FileManager.getFileOnExternalDirectory(".Videos" + File.separator + downloadInfo.key + ".mp4"))
    }

    // The maps are cleared only after the loop above, which needs the state keys to find the files
    // to delete.
    AppFeedManager.progressMap?.clear()
    AppFeedManager.downloadStateMap?.clear()
    AppFeedManager.downloadURLMap?.clear()
    PersistentManager.clearSharedPreferenceEntry("downloads_progress_map_for_pref")
    PersistentManager.clearSharedPreferenceEntry("downloads_state_map_for_pref")
    PersistentManager.clearSharedPreferenceEntry("downloads_urls_map_for_pref")
    PersistentManager.clearSharedPreferenceEntry("downloads_item_play_map_for_pref")
    PersistentManager.clearSharedPreferenceEntry("downloads_expired_map_for_pref")
    // Saves the now empty maps so persisted download state matches memory.
    AppUtils.saveDownloadStateAndProgress(AppFeedManager.progressMap, AppFeedManager.downloadStateMap)
    DownloadFeedManager.saveDownloadsListResponse(null)
}


/**
 * Both times pass through the same second-precision format, so milliseconds are dropped. Example:
 * with a limit of 10:15:00, a current time of 10:14:59 gives false and 10:15:00 gives true.
 */
fun isIdleTimeElapsed(): Boolean {
    val calendar = Calendar.getInstance()
    val currentDateTime = SimpleDateFormat(
        "dd/MM/yyyy HH:mm:ss",
        Locale.getDefault()
    ).format(calendar.time)
    val maxDateTime = getMaxDateTimeWithIdleTime()
    val sd = SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.getDefault())
    val maxDate = sd.parse(maxDateTime)
    val currentDate = sd.parse(currentDateTime)
    // Elapsed when the current time is at or after the limit, or when the current time cannot be
    // parsed.
    val isDateElapsed = !(currentDate != null && currentDate.before(maxDate))

    return isDateElapsed
}

fun getMaxDateTimeWithIdleTime(): String {
    val appFeed = CachingManager.getAppFeed()
    // Parental idle limit in minutes from the feed, 15 when unset; e.g. last activity at 10:00
    // with 15 gives 10:15.
    val maxIdleTimeInMillis = TimeUnit.MINUTES.toMillis(appFeed?.parentalControlModel?.maxIdleTime?.toLong() ?: 15)
    // Adds the limit to the stored last-activity time in milliseconds; the result is then
    // formatted as local date-time text.
    val maxDateTimeWithIdleTime = PersistentManager.getIdleTimeForParentalLock() + maxIdleTimeInMillis
    val calendar = Calendar.getInstance()
    calendar.timeInMillis = maxDateTimeWithIdleTime
    return SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.getDefault()).format(calendar.time)
}

fun getLocalisedMetaData(): LocalisedMetadata? {
    val appFeed = CachingManager.getAppFeed()
    // An empty metadata object is returned as null, so callers only need a null check.
    return if (!AppUtils.isEmpty(appFeed?.parentalControlModel?.localisedMetadata)) appFeed.parentalControlModel?.localisedMetadata else null
}

fun shouldSetAspectFitSearchThumbs(): Boolean {
    val appFeed = CachingManager.getAppFeed()
    return appFeed?.extras?.setAspectFitSearchThumbs ?: false
}

fun logDownloadedItemPlayback(
    cid: String?, updateTimestamp: Boolean
) {
    // Only items known to the download state map get a playback timestamp.
    if (cid != null && AppFeedManager.downloadStateMap != null && AppFeedManager.downloadStateMap?.contains(
            cid
        ) == true
    ) {
        // A missing persisted map starts empty, so the first playback of any download creates it.
        val downloadItemPlayModel = PersistentManager.getDownloadItemPlayModel() ?: HashMap()
        // An existing playback time is kept unless updateTimestamp is set, so the 30-day window
        // counts from first play by default.
        if (downloadItemPlayModel.containsKey(cid)) {
            if (updateTimestamp)
                downloadItemPlayModel[cid] = System.currentTimeMillis()
        } else {
            downloadItemPlayModel[cid] = System.currentTimeMillis()
        }
        PersistentManager.setDownloadItemPlayModel(downloadItemPlayModel)
    }
}

@Suppress("SameParameterValue")
fun getExpiresOnDate(
    expires_at: Long
): String {
    // expires_at is in seconds; the date uses the device default locale and time zone.
    val date = Date(expires_at * 1000)
    // The pattern gives the day and abbreviated month with no year. Month names follow the device
    // default locale.
    val sdf = SimpleDateFormat("dd MMM")
    return sdf.format(date)
}

/**
 * Returns true when the item is flagged mature, when its rating is listed for the signed-in
 * country, or when its rank is above the selected parental limit. An item with no rating and no
 * flag is never mature.
 */
fun isVideoMature(menu: Menu? = null): Boolean {

    if (menu?.isMature == true) {
        return true
    }
    val rating = menu?.rating
    if (!AppUtils.isEmpty(rating)) {
        val currentCountry = PersistentManager.getSignatureInfo().country
        val appFeed: Feed = CachingManager.getAppFeed()
        val countryParentalRatings = appFeed.countryParentalRatings
        var containsMatureRating = false
        if (!AppUtils.isEmpty(countryParentalRatings)) {
            countryParentalRatings.keys.forEach { key ->
                if (key.equals(currentCountry, true)) {
                    val ratings = countryParentalRatings[key]
                    if (!AppUtils.isEmpty(ratings) && ratings != null){
                        if (ratings.contains(rating))
                            containsMatureRating = true
                            return@forEach
                    }
                }
            }
        }
        if (containsMatureRating) {
            return true
        } else {
            // Rating ranks are map keys parsed as Int; a lower rank number than the selected limit
            // means the content is more restricted. Either rank missing yields -1 and the video is
            // not mature.
            val ratingRankingMap = (appFeed.parentalControlModel as ParentalControlModel?)?.ratingRanking
            val selectedParentalRatingInPrefs = PersistentManager.getParentalLockSelectedRating()
            // Rating names are matched only in fully lower-case or fully upper-case form. Ranking
            // keys must parse as Int, since toInt throws NumberFormatException on any other key
            // that matches.
            val selectedRatingRanking = ratingRankingMap?.keys?.firstOrNull { key ->
                (ratingRankingMap[key]?.contains(selectedParentalRatingInPrefs.lowercase(Locale.ROOT)) == true || ratingRankingMap[key]?.contains(selectedParentalRatingInPrefs.uppercase(Locale.ROOT)) == true)
            }?.toInt() ?: -1
            val menuRatingRanking = ratingRankingMap?.keys?.firstOrNull { key ->
                (ratingRankingMap[key]?.contains(rating?.lowercase(Locale.ROOT)) == true || ratingRankingMap[key]?.contains(rating?.uppercase(Locale.ROOT)) == true)
            }?.toInt() ?: -1
            val isRatingOrderLow =
                if (selectedRatingRanking != -1 && menuRatingRanking != -1)
                    // Example: with the selected rating listed under key "2" and the item's rating
                    // under "4", 2 < 4 and the item is mature. With the ranks reversed, it is not.
                    selectedRatingRanking < menuRatingRanking
                else
                    false
            return isRatingOrderLow
        }
    }
    return false
}
fun getPrimeTimePopUpBody(): String {
    // Returns the unauthorised external message from the login metadata, or an empty string when
    // that message is empty.
    return if (!AppUtils.isEmpty(CachingManager.getLoginUiMetaData().tvodLogin.unifiedLoginStrings.unauthorizedExternalMessage))
        CachingManager.getLoginUiMetaData().tvodLogin.unifiedLoginStrings.unauthorizedExternalMessage else  ""
}

/**
 * The JVM name keeps this extension apart from the top-level function, which compiles to the same
 * signature taking a Menu.
 */
@JvmName("isVideoMatureExt")
fun Menu?.isVideoMature(): Boolean = isVideoMature(this)
