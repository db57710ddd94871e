/*
 * Reads display flags, colours and localized text from the cached app feed and the persisted
 * signature info, and gives a default value when a feed field is missing. Each function calls
 * CachingManager.getAppFeed() again, so it sees whatever feed is cached at that moment. Some
 * functions dereference the feed or its extras directly, so they expect a feed to be cached. Text
 * lookups pick a language with getAppLanguage on the signature info and know only "pt", "es" and
 * "en". The multifile JvmName lets Java callers reach these functions as static methods of
 * GenericUtilsKt.
 */
@file:JvmName("GenericUtilsKt")
@file:JvmMultifileClass

package core2.maz.com.core2.utills

import android.text.TextUtils
import core2.maz.com.core2.constants.AppConstants
import core2.maz.com.core2.data.api.AppFeedManager
import core2.maz.com.core2.data.api.responsemodel.CustomPrivacyLocalisationData
import core2.maz.com.core2.data.cache.CachingManager
import core2.maz.com.core2.data.model.Menu
import core2.maz.com.core2.managers.PersistentManager
import java.util.Locale

/**
 * Returns false unless the feed and its extras both exist and hideDownloadOptions is set.
 */
fun isHideDownloadOptions(): Boolean {
    val appFeed = CachingManager.getAppFeed()
    return appFeed != null && appFeed.extras != null && appFeed.extras.hideDownloadOptions
}

/**
 * Returns true only when the custom workflow has privacy data and the persisted
 * getPrivacyPolicyNativeData flag is false; every other case returns false.
 */
fun isShowPrivacyPolicyNativeScreen(): Boolean {
    val appFeed = CachingManager.getAppFeed()
    if (appFeed != null && appFeed.extras != null && appFeed.extras.customWorkflow != null) {
        val customWorkflow = appFeed.extras.customWorkflow
        if (customWorkflow?.privacy != null) {
            return !PersistentManager.getPrivacyPolicyNativeData()
        }
    }
    return false
}

/**
 * Returns a (title, message) pair in the app language; any other language gives (null, null), and
 * a missing warning block or language entry also yields nulls through the safe calls.
 */
fun getCellularPlaybackWarningTitleAndMessage(): Pair<String?, String?> {
    val language = getAppLanguage(PersistentManager.getSignatureInfo())
    return when (language) {
        "pt" -> {
            Pair(
                CachingManager.getAppFeed().extras.cellularPlaybackWarning?.pt?.title,
                CachingManager.getAppFeed().extras.cellularPlaybackWarning?.pt?.message
            )
        }
        "es" -> {
            Pair(
                CachingManager.getAppFeed().extras.cellularPlaybackWarning?.es?.title,
                CachingManager.getAppFeed().extras.cellularPlaybackWarning?.es?.message
            )
        }
        "en" -> {
            Pair(
                CachingManager.getAppFeed().extras.cellularPlaybackWarning?.en?.title,
                CachingManager.getAppFeed().extras.cellularPlaybackWarning?.en?.message
            )
        }
        else -> Pair(null, null)
    }
}

/**
 * Unlike the cellular warning, a language other than pt or es falls back to the English strings
 * rather than null.
 */
fun getCustomLoginText(): CustomPrivacyLocalisationData? {
    val language = getAppLanguage(PersistentManager.getSignatureInfo())
    return when (language) {
        "en" -> {
            CachingManager.getAppFeed().extras?.customisedLoginUIMetadata?.textStrings?.en
        }
        "pt" -> {
            CachingManager.getAppFeed().extras?.customisedLoginUIMetadata?.textStrings?.pt
        }
        "es" -> {
            CachingManager.getAppFeed().extras?.customisedLoginUIMetadata?.textStrings?.es
        }
        else -> {
            CachingManager.getAppFeed().extras?.customisedLoginUIMetadata?.textStrings?.en
        }
    }
}

/**
 * Returns true only when extras exist and shouldShowCornerRadius is false, so a feed without
 * extras keeps the corners.
 */
fun shouldDisableCornerRadius(): Boolean {
    return CachingManager.getAppFeed().extras != null && !CachingManager.getAppFeed().extras.shouldShowCornerRadius
}

/**
 * Keeps, in their original order, the menus whose identifier AppFeedManager.getMenus resolves to a
 * non-null value; an empty input gives an empty list, never null.
 */
fun removeBlankSeasonMenus(dataMenu: List<Menu>): MutableList<Menu>? {
    val filteredList: MutableList<Menu> = ArrayList()

    for (menu in dataMenu) {
        if (AppFeedManager.getMenus(menu.identifier) != null) {
            filteredList.add(menu)
        }
    }
    return filteredList
}

fun shouldShowNotificationToggle(): Boolean {
    return CachingManager.getAppFeed()?.extras != null && CachingManager.getAppFeed().extras.isNotificationEnabled
}

/**
 * Notifications count as enabled unless the user-level flag is set, in which case the device flag
 * decides.
 */
fun getNotificationEnabled(): Boolean {
    return if (PersistentManager.getIsUserNotificationEnabledForDevice()) {
        PersistentManager.getIsNotificationEnabledForDevice()
    } else {
        true
    }
}

/**
 * Example: with countryRatings {"BR": "14"}, country "BR" returns "14", while country "US", or an
 * empty rating, falls back to menu.rating.
 */
fun getContentCountryRating(menu: Menu): String {
    val signatureInfo = PersistentManager.getSignatureInfo()

    if (menu.countryRatings != null && !TextUtils.isEmpty(signatureInfo.country)) {
        val countryRating = menu.countryRatings[signatureInfo.country]
        if (!TextUtils.isEmpty(countryRating)) {
            return countryRating ?: ""
        }
    }
    return menu.rating
}

fun getPrimaryFontColor(): String? {
    // A TVOD app uses the configured mobile font colour or else white; any other app always gets
    // grey, whatever the feed holds.
    return if (AppConstants.isTvodApp()) {
        val customUI = CachingManager.getAppFeed().extras?.customUI
        if (customUI?.mobile != null && !TextUtils.isEmpty(
                customUI.mobile?.primaryFontColor
            )
        ) {
            customUI.mobile?.primaryFontColor
        } else {
            "#FFFFFF"
        }
    } else {
        "#8F8F8F"
    }
}

/**
 * Falls back to the feed's primaryColor when no mobile button colour is configured; with no cached
 * feed, both paths give null.
 */
fun getPrimaryButtonColor(): String? {
    val customUI = CachingManager.getAppFeed()?.extras?.customUI
    return if (customUI?.mobile != null && !TextUtils.isEmpty(
            customUI.mobile?.primaryButtonColor
        )
    ) {
        customUI.mobile?.primaryButtonColor
    } else {
        CachingManager.getAppFeed()?.primaryColor
    }
}

fun getSecondaryButtonColor(): String? {
    val customUI = CachingManager.getAppFeed()?.extras?.customUI
    return if (customUI?.mobile != null && !TextUtils.isEmpty(
            customUI.mobile?.secondaryButtonColor
        )
    ) {
        customUI.mobile?.secondaryButtonColor
    } else {
        CachingManager.getAppFeed()?.secondaryColor
    }
}

/**
 * Title colours default to white, unlike button colours, which default to the feed's colours.
 */
fun getPrimaryButtonTitleColor(): String? {
    val customUI = CachingManager.getAppFeed()?.extras?.customUI
    return if (customUI?.mobile != null && !TextUtils.isEmpty(
            customUI.mobile?.primaryButtonTextColor
        )
    ) {
        customUI.mobile?.primaryButtonTextColor
    } else {
        "#FFFFFF"
    }
}

fun getSecondaryButtonTitleColor(): String? {
    val customUI = CachingManager.getAppFeed()?.extras?.customUI
    return if (customUI?.mobile != null && !TextUtils.isEmpty(
            customUI.mobile?.secondaryButtonTextColor
        )
    ) {
        customUI.mobile?.secondaryButtonTextColor
    } else {
        "#FFFFFF"
    }
}

/**
 * Defaults to black when no mobile background colour is set.
 */
fun getBackgroundColor(): String? {
    val customUI = CachingManager.getAppFeed()?.extras?.customUI
    return if (customUI?.mobile != null && !TextUtils.isEmpty(
            customUI.mobile?.backgroundColor
        )
    ) {
        customUI.mobile?.backgroundColor
    } else {
        "#000000"
    }
}

//terms
fun isFeedExtrasTermsPrivacyDataAvailable(): Boolean {
    // An empty privacy list makes get(0) throw; the catch turns that into false.
    return try {
        CachingManager.getAppFeed()?.extras?.customWorkflow?.privacy?.get(0)?.terms != null
    } catch (e: Exception) {
        false
    }
}

//analytics
fun isFeedExtrasAnalyticsTrackingDataAvailable(): Boolean {
    return try {
        CachingManager.getAppFeed()?.extras?.customWorkflow?.privacy?.get(0)?.analytics != null
    } catch (e: Exception) {
        false
    }
}

/**
 * A null or empty URL returns false; otherwise the URL matches if it contains a stream,
 * downloaded-items or app_users path. The push-notification test is reversed: it matches when the
 * constant ends with the URL.
 */
fun isAPIEndPointContainsInUrl(url: String?): Boolean {

    if (AppUtils.isEmpty(url)) return false

    return if (url?.contains("/v1/streams") == true) true
    else if (url?.contains("/app_users/logout") == true) true
    else if (url?.contains("/app_users/password") == true) true
    else if (AppConstants.TVOD_URL_PUSH_NOTIFICATION.endsWith(url ?: "")) true
    else if (url?.contains("/app_users/sign_in") == true) true
    else if (url?.contains("/v1/downloaded_items/delete") == true) true
    else if (url?.contains("/v1/downloaded_items") == true) true
    else true == url?.contains("/app_users")
}

/**
 * Capitalizing start character in each words of the date for the EPG screen.
 *
 * @param date EPG Date
 * @param locale It contains the current language: locale.language
 */
fun capitalizeEPGDate(date: String? = null, locale: Locale): String? {
    // Example: "lunes, 5 de marzo" becomes "Lunes, 5 de marzo", and "lun-mar, 5 de marzo" becomes
    // "Lun-Mar, 5 de marzo". A non-empty date must contain a comma, and a hyphenated first part
    // must have two pieces, or the index lookups throw.
    return if (!AppUtils.isEmpty(date)) {
        val datelist: List<String>? = date?.split(",")
        val slashDate: String? = if (datelist != null && datelist[0]?.contains("-") == true) {
            val dateValues = datelist[0].split("-")
            val startDay = dateValues[0].capitalize(locale)
            val endDay = dateValues[1].capitalize(locale)
            "$startDay-$endDay"
        } else datelist?.get(0)?.capitalize(locale)
        val capitalizedDate = datelist?.get(1)?.trim()?.capitalize(locale)
        "$slashDate, $capitalizedDate"
    } else date
}

/**
 * Returns false when the feed, its extras or the flag is missing.
 */
fun shouldShowPlayerInLandscape(): Boolean =
    CachingManager.getAppFeed()?.extras?.showPlayerInLandscape ?: false

/**
 * With no country groups in the feed, content is never blocked. Otherwise the user's country must
 * appear in the group for this ID. Example: groups {"g1": ["BR", "PT"]} with id "g1" and country
 * "PT" returns true. A missing group, an empty list, or an empty country returns false.
 */
fun isItemContentNotBlockedForCountry(itemCountryGroupID: String? = null): Boolean {
    val signatureInfo = PersistentManager.getSignatureInfo()
    val countryGroups: HashMap<String, ArrayList<String>>? =
        CachingManager.getAppFeed()?.countryGroups
            ?: return true

    var list: ArrayList<String>? = null
    CachingManager.getAppFeed()?.countryGroups?.let { list = it[itemCountryGroupID] }

    return if (!AppUtils.isEmpty(signatureInfo) && !AppUtils.isEmpty(signatureInfo.country) && !AppUtils.isEmpty(list)) {
        list?.contains(signatureInfo.country) ?: false
    } else false
}

// Property forms of the colour getters above, read so from Kotlin.
val primaryFontColor: String? @JvmName("primaryFontColorValue") get() = getPrimaryFontColor()
val primaryButtonColor: String? @JvmName("primaryButtonColorValue") get() = getPrimaryButtonColor()
val primaryButtonTitleColor: String? @JvmName("primaryButtonTitleColorValue") get() = getPrimaryButtonTitleColor()
val secondaryButtonColor: String? @JvmName("secondaryButtonColorValue") get() = getSecondaryButtonColor()
val secondaryButtonTitleColor: String? @JvmName("secondaryButtonTitleColorValue") get() = getSecondaryButtonTitleColor()
