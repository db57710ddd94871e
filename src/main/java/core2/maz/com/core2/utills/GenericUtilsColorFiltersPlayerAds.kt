/*
 * Further helpers in the same GenericUtilsKt class. They apply colour filters across Android
 * versions and build player ad and playback urls from the cached feed. They also turn cue points
 * into Google IMA ad descriptions and package a DRM source as JSON for the cast receiver. Finally,
 * they answer TVOD access and layout questions about menus found through AppFeedManager. The two
 * colour filter functions share one Mode value, which two parallel mappings turn into a BlendMode
 * or a PorterDuff mode. The lock checks rely on isItemFreeToWatch and isTvodItemPurchased.
 */
@file:JvmName("GenericUtilsKt")
@file:JvmMultifileClass

package core2.maz.com.core2.utills

import android.graphics.BlendMode
import android.graphics.BlendModeColorFilter
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.os.Build
import android.text.TextUtils
import android.util.Log
import android.widget.ImageView
import androidx.annotation.RequiresApi
import com.google.gson.Gson
import com.valsafen.android.api.source.SourceDescription
import com.valsafen.android.api.source.SourceType
import com.valsafen.android.api.source.TypedSource
import com.valsafen.android.api.source.addescription.GoogleImaAdDescription
import com.valsafen.android.api.source.drm.DRMConfiguration
import com.valsafen.android.api.source.drm.preintegration.KeyOSDRMConfiguration
import com.valsafen.android.api.source.drm.preintegration.KeyOSKeySystemConfiguration
import core2.maz.com.core2.application.MyApplication
import core2.maz.com.core2.constants.AppConstants
import core2.maz.com.core2.data.api.AppFeedManager
import core2.maz.com.core2.data.api.responsemodel.LoginUiMetaData
import core2.maz.com.core2.data.cache.CachingManager
import core2.maz.com.core2.data.model.Menu
import core2.maz.com.core2.data.model.PurchaseBean
import core2.maz.com.core2.data.model.Subscriptions
import core2.maz.com.core2.features.ads.GoogleAdParam
import core2.maz.com.core2.features.ads.ParamBuilder
import core2.maz.com.core2.features.usersync.PurchaseSynUtils
import core2.maz.com.core2.features.usersync.RememberSpot
import core2.maz.com.core2.managers.PersistentManager
import java.util.ArrayList
import java.util.Collections
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

fun setColorFilterForImageView(
    imageView: ImageView,
    color: Int,
    mode: Mode
) {
    // BlendModeColorFilter exists from API 29; older versions fall back to the PorterDuff overload
    // with the equivalent mode.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
        imageView.colorFilter = BlendModeColorFilter(color, getBlendMode(mode))
    } else {
        imageView.setColorFilter(color, getPorterDuffMode(mode))
    }
}

/**
 * Uses the same API 29 split as setColorFilterForImageView, applied to a Drawable directly.
 */
fun setColorFilterForDrawable(
    drawable: Drawable,
    color: Int,
    mode: Mode
) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
        drawable.colorFilter = BlendModeColorFilter(color, getBlendMode(mode))
    } else {
        drawable.setColorFilter(color, getPorterDuffMode(mode))
    }
}

/**
 * The listed modes map by name. Any Mode value not listed falls back to SCREEN, and
 * getPorterDuffMode uses the same fallback so both API paths agree.
 */
@RequiresApi(Build.VERSION_CODES.Q)
private fun getBlendMode(mode: Mode): BlendMode = when (mode) {
    Mode.CLEAR -> BlendMode.CLEAR
    Mode.SRC -> BlendMode.SRC
    Mode.DST -> BlendMode.DST
    Mode.SRC_OVER -> BlendMode.SRC_OVER
    Mode.DST_OVER -> BlendMode.DST_OVER
    Mode.SRC_IN -> BlendMode.SRC_IN
    Mode.DST_IN -> BlendMode.DST_IN
    Mode.SRC_OUT -> BlendMode.SRC_OUT
    Mode.DST_OUT -> BlendMode.DST_OUT
    Mode.SRC_ATOP -> BlendMode.SRC_ATOP
    Mode.DST_ATOP -> BlendMode.DST_ATOP
    Mode.XOR -> BlendMode.XOR
    Mode.DARKEN -> BlendMode.DARKEN
    Mode.LIGHTEN -> BlendMode.LIGHTEN
    Mode.MULTIPLY -> BlendMode.MULTIPLY
    Mode.SCREEN -> BlendMode.SCREEN
    // ADD has no BlendMode of the same name, so it maps to PLUS.
    Mode.ADD -> BlendMode.PLUS
    Mode.OVERLAY -> BlendMode.OVERLAY
    else -> BlendMode.SCREEN
}

private fun getPorterDuffMode(mode: Mode): PorterDuff.Mode = when (mode) {
    Mode.CLEAR -> PorterDuff.Mode.CLEAR
    Mode.SRC -> PorterDuff.Mode.SRC
    Mode.DST -> PorterDuff.Mode.DST
    Mode.SRC_OVER -> PorterDuff.Mode.SRC_OVER
    Mode.DST_OVER -> PorterDuff.Mode.DST_OVER
    Mode.SRC_IN -> PorterDuff.Mode.SRC_IN
    Mode.DST_IN -> PorterDuff.Mode.DST_IN
    Mode.SRC_OUT -> PorterDuff.Mode.SRC_OUT
    Mode.DST_OUT -> PorterDuff.Mode.DST_OUT
    Mode.SRC_ATOP -> PorterDuff.Mode.SRC_ATOP
    Mode.DST_ATOP -> PorterDuff.Mode.DST_ATOP
    Mode.XOR -> PorterDuff.Mode.XOR
    Mode.DARKEN -> PorterDuff.Mode.DARKEN
    Mode.LIGHTEN -> PorterDuff.Mode.LIGHTEN
    Mode.MULTIPLY -> PorterDuff.Mode.MULTIPLY
    Mode.SCREEN -> PorterDuff.Mode.SCREEN
    Mode.ADD -> PorterDuff.Mode.ADD
    Mode.OVERLAY -> PorterDuff.Mode.OVERLAY
    else -> PorterDuff.Mode.SCREEN
}

/**
 * Builds the video ad tag url for a menu from the feed's videoAds settings. videoAdtype picks the
 * middle part of the url, and the needed and auxiliary parameters always close it.
 */
fun getPlayerAdUrl(menu: Menu?): String {
    val appFeed = CachingManager.getAppFeed()
    val videoAdTag: Map<String, Any>? =
        menu?.videoAdTag

    val videoAds = appFeed?.videoAds
    var adUrl = videoAds?.android ?: ""
    val vidParam: String? = videoAds?.vidParameter
    var fullLiveAdUrl = ""
    // build the ad url only when menu, video ads and a base ad url are present
    if (menu != null && videoAds != null && !AppUtils.isEmpty(
            adUrl
        )
    ) {
        val auxiliaryParameter =
            ParamBuilder().getAuxiliaryParam(menu, videoAds, adUrl)
        // videoAdtype is compared exactly, so case matters. An unknown type gets the same url as
        // googleAd without a vid.
        fullLiveAdUrl = if (videoAds.videoAdtype == "googleAd") {
            // get value from videoAdTag with the vid parameter key
            if ((videoAdTag == null || vidParam == null || videoAdTag[vidParam] == null)) {
                // no vid value in videoAdTag, so use the plain url
                adUrl + GoogleAdParam.getNeededParam() + auxiliaryParameter
            } else {
                // The cast assumes the videoAdTag value under the vid key is a String; another
                // type would throw ClassCastException.
                val gvt = videoAdTag[vidParam] as String
                // The order is the base url, then "&vid=" plus the encoded vid, then the needed
                // params, then the auxiliary param. The base url is expected to carry a query
                // already, since the vid is joined with "&".
                adUrl +
                        "&" + "vid" + "=" + ParamBuilder().paramEncoder(
                    gvt
                ) + GoogleAdParam.getNeededParam() + auxiliaryParameter
            }
        } else if (videoAds.videoAdtype == "thirdPartyAd") {
            ParamBuilder().getThirdPartyAdTagUrl(
                menu,
                videoAds,
                adUrl
            ) + GoogleAdParam.getNeededParam() + auxiliaryParameter
        } else {
            adUrl + GoogleAdParam.getNeededParam() + auxiliaryParameter
        }
        // The IFA macro is filled in after every ad type, so all three branches pass through it.
        fullLiveAdUrl = ParamBuilder().buildIFAMacro(fullLiveAdUrl)
        Log.d("TAG", "getPlayerAdUrl: $fullLiveAdUrl")
    }
    // An empty string is returned when menu, video ads or the base ad URL is missing.
    return fullLiveAdUrl
}

fun getChannelNameForEpgVideo(menu: Menu?): String {
    var channelName: String? = ""
    // A null menu passes a null identifier to getParent. Whatever that returns, only a parent with
    // a non-empty title changes the result.
    val parent: Menu? = AppFeedManager.getParent(
        menu?.identifier
    )
    if (parent != null && !AppUtils.isEmpty(
            parent.title
        )
    ) {
        channelName = parent.title
    }
    // channelName starts as "" and is only replaced by a non-empty title, so the non-null
    // assertion does not fail here.
    return channelName!!
}

fun getPlaybackMacroUrl(
    menu: Menu?,
    contentUrl: String?,
    isEPG: Boolean
): String {
    val appFeed = CachingManager.getAppFeed()
    val ssaiVideoAds = appFeed?.ssaiVideoAds
    /*check whether the current video is epg for live or scheduled menu*/
    val channelName: String = if (isEPG) getChannelNameForEpgVideo(menu) else " "
    // The MediaTailor builder is used only when SSAI ads, playback macros and a macro type are all
    // present and the type equals "mediatailor" in any case; every other case uses the generic
    // macro builder.
    return if (AppUtils.isEmpty(ssaiVideoAds) || AppUtils.isEmpty(
            ssaiVideoAds?.playbackMacros
        ) || AppUtils.isEmpty(
            ssaiVideoAds?.playbackMacroType
        ) || !ssaiVideoAds?.playbackMacroType.equals(
            "mediatailor",
            ignoreCase = true
        )
    ) {
        ParamBuilder().buildPlaybackMacroUrl(
            menu,
            contentUrl,
            channelName
        )
    } else ParamBuilder().buildAgTagMacroMediaTailor(
        menu,
        contentUrl,
        channelName,
        ssaiVideoAds
    )
}

/**
 * An empty record list gives false.
 */
fun checkValidPurchaseHaveActiveSubOrNot(): Boolean {
    var isActiveSubscription = false
    val purchaseBeanArrayList = PurchaseSynUtils.getPurchasedStoredRecords()
    for (`object` in purchaseBeanArrayList) {
        // Every stored record is cast to PurchaseBean; the loop stops at the first active one.
        val purchaseBean: PurchaseBean = `object` as PurchaseBean
        if (purchaseBean.isActive) {
            isActiveSubscription = true
            break
        }
    }
    return isActiveSubscription
}

fun isHideSubscriptionOptionsText(): Boolean {
    var isHide = false

    val loginUiMetaData: LoginUiMetaData? = CachingManager.getLoginUiMetaData()
    val loginScreenHeadingText = loginUiMetaData?.newSub?.strings?.loginHeader
    val feed = CachingManager.getAppFeed()
    val printAllSubOptions: ArrayList<Subscriptions>? = feed?.subscriptions
    // Subscription options text is hidden only when there is no login header text, the feed lists
    // at least one subscription and the stored print all-access flag is set.
    if (AppUtils.isEmpty(loginScreenHeadingText) && printAllSubOptions != null && printAllSubOptions.size > 0 && PersistentManager.getPrintSubAllAccessValue()) {
        isHide = true
    }
    return isHide
}

fun isGEN2ShareLocked(identifier: String): Boolean {
    // An empty identifier is never locked.
    if (AppUtils.isEmpty(identifier)) return false
    val menu = AppFeedManager.getItem(identifier)
    // Sharing is locked only in TVOD apps for items with bundle access data that are neither free
    // nor purchased.
    return AppConstants.isTvodApp() && menu.menuAccess != null && menu.menuAccess.menuAccessBundleModel != null && !isItemFreeToWatch(
        menu
    ) && !isTvodItemPurchased(menu.menuAccess.menuAccessBundleModel)
}

// for normal ads (menu and trailer ads/cue ads)
fun setCuePoints(
    adUrl: String,
    isTrailer: Boolean,
    trailer: Menu?,
    menu: Menu?
): ArrayList<GoogleImaAdDescription> {
    // Chooses one of three layouts: ads at the resume point and at each cue point, ads every few
    // minutes across the duration, or a single ad with no offset.
    val adsDescriptions = ArrayList<GoogleImaAdDescription>()
    val adCuePoints: String? =
        if (isTrailer) {
            trailer?.cuepoints
        } else {
            menu?.cuepoints
        }
    val cuePointsTimeListInSecond: ArrayList<Long> = AppUtils.getCuePointsTimeListInSecond(adCuePoints)

    // Cue points are used only when the list is non-empty and one of the two non-VMAP flags is
    // set. For example, resuming at 125.7 s with cue points [300, 900] gives the offsets "125",
    // "300" and "900". toInt cuts the resume time down to whole seconds.
    if (!cuePointsTimeListInSecond.isEmpty() && (AppUtils.isNonVmapAdBreakFrequency() || AppUtils.isNonVmapCuePointKey())) {
        val rememberSpot: RememberSpot =
            RememberSpot.getInstance(MyApplication.getAppContext())
        val currentSeconds =
            if (isTrailer) rememberSpot.getCurrentTimeInSeconds(trailer) else rememberSpot.getCurrentTimeInSeconds(
                menu
            )
        // add an ad at the resume position
        var imaAdsDescription =
            GoogleImaAdDescription.Builder(adUrl).timeOffset(currentSeconds.toInt().toString())
                .build()
        adsDescriptions.add(imaAdsDescription)
        // add an ad at each cue point
        for (time in cuePointsTimeListInSecond) {
            imaAdsDescription =
                GoogleImaAdDescription.Builder(adUrl).timeOffset(time.toString()).build()
            adsDescriptions.add(imaAdsDescription)
        }
    } else if (AppUtils.isNonVmapAdBreakFrequency() && CachingManager.getAppFeed().nonVmapAdBreakFrequency > 0) {
        // The > 0 check on the frequency keeps the step positive, so the loop always ends. A
        // duration of 0 or less adds no entry in this branch.
        val videoTotalDuration =
            AppUtils.getDuration(menu?.duration)
        var during = 0
        var imaAdsDescription: GoogleImaAdDescription?
        while (during < videoTotalDuration) {
            imaAdsDescription =
                GoogleImaAdDescription.Builder(adUrl).timeOffset(during.toString()).build()
            adsDescriptions.add(imaAdsDescription)
            // The step is the feed frequency in minutes turned into seconds; with a frequency of
            // 10 and a 1500 second video, breaks land at 0, 600 and 1200.
            during += CachingManager.getAppFeed().nonVmapAdBreakFrequency * 60
        }
    } else {
        // With no cue points and no frequency, one ad description without an offset is returned,
        // so the list always has at least one entry.
        val description = GoogleImaAdDescription.Builder(adUrl).build()
        adsDescriptions.add(description)
    }
    return adsDescriptions
}

@Throws(JSONException::class)
fun drmSenderSource(contentURL: String?, licenseUrl: String?, token: String?): JSONObject {
    // The token is sent as a "customdata" header on Widevine license requests. A null license url
    // becomes an empty string.
    val drmConfiguration: DRMConfiguration =
        KeyOSDRMConfiguration.Builder().widevine(
            KeyOSKeySystemConfiguration.Builder(licenseUrl ?: "")
                .headers(Collections.singletonMap("customdata", token)).build()
        ).build()
    // initialize stream format
    val streamFormat: SourceType =
        if (contentURL != null && contentURL.endsWith(".mp4", ignoreCase = true)) {
            SourceType.MP4
        } else if (contentURL != null && contentURL.endsWith(".mpd", ignoreCase = true)) {
            SourceType.DASH
        } else {
            SourceType.HLS
        }

    // build source type and configure
    val source: TypedSource =
        TypedSource.Builder(contentURL ?: "").type(streamFormat).drm(drmConfiguration).build()

    // initialize source description
    val sourceDescription: SourceDescription =
        SourceDescription.Builder(source).build()

    val gson = Gson()
    // Gson serializes the SourceDescription into a JSON tree so the keys can be rewritten before
    // sending; the result is wrapped as {"sourceDescription": {...}}.
    val jsonObject: JSONObject = JSONObject(gson.toJson(sourceDescription))
    // getJSONArray throws JSONException when the serialized tree has no "sources" array, and the
    // exception reaches the caller as declared by @Throws.
    val sources: JSONArray = jsonObject.getJSONArray("sources")
    val count: Int = sources.length()
    for (i in 0 until count) {
        val jsonObject1: JSONObject = sources.getJSONObject(i)
        // The player SDK serializes DRM settings under "drm", but the cast receiver payload is
        // read with "contentProtection", so each source entry is renamed in place; remove returns
        // the old value, so the key moves rather than being copied.
        jsonObject1.put("contentProtection", jsonObject1.remove("drm"))
        sources.put(i, jsonObject1)
    }
    jsonObject.put("sources", sources)

    val resObj = JSONObject()
    resObj.put("sourceDescription", jsonObject)
    return resObj
}

/**
 * An empty identifier or a missing parent gives false before any layout is checked.
 */
fun isLayoutFlatten(identifier: String?): Boolean {
    var mSetLayoutFlatten = false
    if (TextUtils.isEmpty(identifier)) return false
    val parent = AppFeedManager.getParent(identifier) ?: return false
    // Layout names are compared case-insensitively; only videoGrid, hero and series parents
    // flatten, and only in TVOD apps.
    val isBlendableType = "videoGrid".equals(parent.layout, ignoreCase = true)
            || "hero".equals(parent.layout, ignoreCase = true)
            || "series".equals(parent.layout, ignoreCase = true)
    if (AppConstants.isTvodApp() && isBlendableType) {
        mSetLayoutFlatten = true
    }
    return mSetLayoutFlatten
}

fun getExtraLockedParentMenu(menu: Menu): Menu? {
    if (AppUtils.isEmpty(
            menu.identifier
        )
    ) {
        return null
    }
    val parentMenu = AppFeedManager.getParent(menu.identifier)
    // a locked, unpurchased item whose bundle token is held by its parent returns that parent
    if (!isItemFreeToWatch(menu) && !isTvodItemPurchased(menu.menuAccess.menuAccessBundleModel)
        && parentMenu != null && parentMenu.bundleTokens != null && parentMenu.bundleTokens.size > 0 &&
        parentMenu.bundleTokens.contains(menu.menuAccess.menuAccessBundleModel[0].bundleToken)
    ) {
        return parentMenu
    }
    // Otherwise the grandparent is returned, or null when there is no parent with an identifier.
    if (parentMenu != null && !AppUtils.isEmpty(parentMenu.identifier)) {
        return AppFeedManager.getParent(parentMenu.identifier)
    }
    return null
}

// Extension forms of the functions above, called so from Kotlin.
@JvmName("setColorFilterForImageViewExt")
fun ImageView.setColorFilterForImageView(color: Int, mode: Mode) = setColorFilterForImageView(this, color, mode)
