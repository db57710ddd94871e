/*
 * Builds ad-request and playback URLs for video ads. It first resolves the device advertising ID
 * and its limit-ad-tracking flag, reading Amazon secure settings or Google's AdvertisingIdClient
 * depending on AppConstants.isAmazon. For Google and SpringServe tags, getAuxiliaryParam builds
 * query parameters to append, using buildKvpParam and getUSPrivacy. Bracketed macro tokens in
 * server-supplied URLs are filled by getThirdPartyAdTagUrl, buildPlaybackMacroUrl,
 * buildAgTagMacroMediaTailor and buildIFAMacro; buildPlaybackMacroUrl ends by running
 * getThirdPartyAdTagUrl. Instances hold only constant keys and tokens. Every value is read at call
 * time from shared objects such as PersistentManager, CachingManager, AppConfig, MainActivity's
 * sizes and the package-level GoogleAdParam.
 */
package core2.maz.com.core2.features.ads

import android.content.ContentResolver
import android.content.Context
import android.os.Build
import android.provider.Settings
import android.webkit.WebSettings

import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.google.android.gms.common.GooglePlayServicesNotAvailableException
import com.google.android.gms.common.GooglePlayServicesRepairableException

import core2.maz.com.core2.R
import core2.maz.com.core2.application.MyApplication
import core2.maz.com.core2.constants.AppConfig
import core2.maz.com.core2.constants.AppConstants
import core2.maz.com.core2.data.api.responsemodel.SSAIVideoAds
import core2.maz.com.core2.data.api.responsemodel.VideoAds
import core2.maz.com.core2.data.cache.CachingManager
import core2.maz.com.core2.data.model.Menu
import core2.maz.com.core2.features.analytics.GoogleAnalyaticHandler
import core2.maz.com.core2.managers.PersistentManager
import core2.maz.com.core2.ui.activities.MainActivity
import core2.maz.com.core2.utills.AppUtils
import core2.maz.com.core2.utills.Utils

import java.io.IOException
import java.net.URLEncoder

import org.json.JSONArray

class ParamBuilder {

    /**
     * Query-key prefixes, each with its leading "&", so a value can be concatenated straight after
     * the key; only CUST_PARAMS and DESCRIPTION_URL are visible outside the class.
     */
    val CUST_PARAMS = "&cust_params="
    private val CORRELATOR = "&correlator="
    private val SCOR = "&scor="
    val DESCRIPTION_URL = "&description_url="
    private val CACHEBUSTER = "&cb="
    private val IP = "&ip="
    private val USER_AGENT = "&ua="
    private val APP_BUNDLE = "&app_bundle="
    private val DEVICE_ID = "&did="
    private val CONTET_TITLE = "&content_title="
    private val COPPA = "&coppa="
    private val US_PRIVACY = "&us_privacy="
    private val WIDTH = "&W="
    private val HIEGHT = "&h="
    private val LAT = "&lat="
    private val LON = "&lon="
    private val DESCRIPTION = "&desc="
    private val DURATION = "&dur="
    private val AUTOPLAY = "&ap="
    private val PLACEMENT = "&placement="
    private val DEVICE_MAKE = "&device_make="
    private val DEVICE_MODEL = "&device_model="
    private val APP_NAME = "&app_name="
    private val APP_STORE_URL = "&app_store_url="
    private val MEDIA_ID = "&mid="
    private val CONTENT_ID = "&cid="
    private val ENCODED_VIDEO_TITLE = "&vt="
    private val VIDEO_ID = "&vid="
    private val VIDEO_URL = "&v_url="
    private val CONTENT_ID1 = "&content_id="
    private val GDPR = "&gdpr="
    private val DEVICE_BRAND_NAME = "&brand_name="


    /**
     * Double-bracket tokens searched for by getThirdPartyAdTagUrl, buildPlaybackMacroUrl and
     * buildIFAMacro; each found token is swapped for a live value, and tokens no method handles
     * stay in the URL as typed.
     */
    private val CACHEBUSTER_VALUE = "[[CB]]"
    private val IP_VALUE = "[[IPADDRESS]]"
    private val USER_AGENT_VALUE = "[[UA]]"
    private val APP_BUNDLE_VALUE = "[[AB]]"
    private val DEVICE_ID_VALUE = "[[DID]]"
    private val CONTET_TITLE_VALUE = "[[CTITLE]]"
    private val COPPA_VALUE = "[[COPPAFLAG]]"
    private val US_PRIVACY_VALUE = "[[USPRIVACY]]"
    private val WIDTH_VALUE = "[[W]]"
    private val HIEGHT_VALUE = "[[H]]"
    private val LAT_VALUE = "[[LATITUDE]]"
    private val LON_VALUE = "[[LONGITUDE]]"
    private val DESCRIPTION_VALUE = "[[DESC]]"
    private val DURATION_VALUE = "[[DUR]]"
    private val AUTOPLAY_VALUE = "[[ATPLY]]"
    private val PLACEMENT_VALUE = "[[PLCMNT]]"
    private val DEVICE_MAKE_VALUE = "[[DMAKE]]"
    private val DEVICE_MODEL_VALUE = "[[DMODEL]]"
    private val APP_NAME_VALUE = "[[AN]]"
    private val APP_STORE_URL_VALUE = "[[ASU]]"
    private val MEDIA_ID_VALUE = "[[MID]]"
    private val CONTENT_ID_VALUE = "[[CID]]"
    private val ENCODED_VIDEO_TITLE_VALUE = "[[VT]]"
    private val VIDEO_ID_VALUE = "[[VID]]"
    private val VIDEO_URL_VALUE = "[[VURL]]"
    private val CONTENT_ID1_VALUE = "[[CID2]]"
    private val GDPR_VALUE = "[[GDPRFLAG]]"
    private val DEVICE_BRAND_NAME_VALUE = "[[BN]]"
    private val APP_DOMAIN_VALUE = "[[AD]]"
    private val SITE_NAME_VALUE = "[[SN]]"
    private val SITE_PAGE_URL_VALUE = "[[PURL]]"
    private val CONTENT_GENRE_VALUE = "[[CONTENT_GENRE]]"
    private val CONTENT_CHANNEL_VALUE = "[[CONTENT_CHANNEL]]"
    private val CONTENT_RATING_VALUE = "[[CONTENT_RATING]]"
    private val SESSION_ID_VALUE = "[[SESSION_ID]]"
    private val IFA_VALUE = "[[IFA]]"
    private val IFA_TYPE_VALUE = "[[IFA_TYPE]]"

    private val LIMIT_VALUE = "[[LMT]]"

    /**
     * Single-bracket tokens, replaced only by buildAgTagMacroMediaTailor; the double-bracket
     * methods never look for these.
     */
    private val WIDTH_VALUE_MEDIA_TAILOR = "[player_params.player_width]"
    private val HEIGHT_VALUE_MEDIA_TAILOR = "[player_params.player_height]"
    private val CACHEBUSTER_VALUE_MEDIA_TAILOR = "[avail.random]"
    private val SESSION_IP_VALUE_MEDIA_TAILOR = "[session.client_ip]"
    private val USER_AGENT_VALUE_MEDIA_TAILOR = "[player_params.ua]"
    private val APP_BUNDLE_VALUE_MEDIA_TAILOR = "[player_params.app_bundle]"
    private val PLAYER_PARAMS_DID_MEDIA_TAILOR = "[player_params.did]"
    private val CONTENT_TITLE_VALUE_MEDIA_TAILOR = "[player_params.title]"
    private val US_PRIVACY_VALUE_MEDIA_TAILOR = "[player_params.us_privacy]"
    private val SESSION_DURATION_VALUE_MEDIA_TAILOR = "[session.avail_duration_secs]"
    private val P_UID_MEDIA_TAILOR = "[player_params.p_uid]"
    private val BRAND_NAME = "[[BN]]"
    private val APP_NAME_VALUE_MEDIA_TAILOR = "[player_params.app_name]"
    private val APP_STORE_URL_VALUE_MEDIA_TAILOR = "[player_params.app_store_url]"
    private val CONTENT_ID_VALUE_MEDIA_TAILOR = "[player_params.content_id]"
    private val CONTENT_CHANNEL_VALUE_MEDIA_TAILOR = "[player_params.channel]"
    private val APP_DOMAIN_VALUE_MEDIA_TAILOR = "[player_params.app_domain]"
    private val SITE_NAME_VALUE_MEDIA_TAILOR = "[player_params.site_name]"
    private val SITE_ID_MEDIA_TAILOR = "[player_params.site_id]"
    private val SITE_PAGE_URL_VALUE_MEDIA_TAILOR = "[player_params.page_url]"
    private val CONTENT_GENRE_VALUE_MEDIA_TAILOR = "[player_params.genre]"
    private val CONTENT_RATING_VALUE_MEDIA_TAILOR = "[player_params.rating]"
    private val LIMIT_VALUE_MEDIA_TAILOR = "[player_params.is_lat]"
    private val SESSION_ID_VALUE_MEDIA_TAILOR = "[session.id]"
    private val DID_TYPE_MEDIA_TAILOR_ = "[player_params.did_type]"


    /**
     * Chooses the ID source by platform, then formats rdId, isLat as text and idType into the
     * ad_google_param string resource. The resource's format string decides the final layout and
     * order of the three values.
     */
    fun buildGoogleAdParam(context: Context): String {
        val googleAdParam = if (AppConstants.isAmazon)
            getAmazonParam(context)
        else
            getAdParam(context)

        val googleAdParamString = context.applicationContext.getString(R.string.ad_google_param, googleAdParam.rdId, googleAdParam.isLat.toString(), googleAdParam.idType)
        return googleAdParamString
    }

    /**
     * Goes through the same platform dispatch but returns only the bare advertising ID, with no
     * limit flag or ID type.
     */
    fun buildSpringAdParam(context: Context): String {
        val googleAdParam = getSpringAdParam(context)
        return googleAdParam.rdId
    }

    /**
     * Mutable result holder: rdId is the advertising ID, isLat is 1 when ad tracking is limited
     * and 0 otherwise, and idType keeps its "adid" default because no code here passes another
     * value.
     */
    class GoogleAdParam(var rdId: String, var isLat: Int, val idType: String = "adid") {}

    /**
     * Reads the Amazon secure settings. The holder starts with the default ID literal and isLat 0.
     * In TVOD mode nothing is read unless the user's analytics-tracking preference is on;
     * otherwise the defaults are returned unchanged.
     */
    private fun getAmazonParam(context: Context): GoogleAdParam {
        var advertisingId = "00000000-0000-0000-0000-000000000000"
        val googleAdParam = GoogleAdParam(advertisingId, 0)
        // If limit_ad_tracking is absent, getInt throws SettingNotFoundException, which is
        // swallowed below, so the holder comes back with whatever was set before the throw: the
        // default ID and isLat 0.
        try {
            val contentResolver: ContentResolver = context.getContentResolver()

            if (AppConstants.isTvodApp()) {
                if (PersistentManager.getIsUserAnalyticsTrackingEnabledForDevice()) {
                    // A nonzero limit_ad_tracking gives isLat 1 and keeps the default ID. A zero
                    // value gives isLat 0 and copies advertising_id into rdId.
                    googleAdParam.isLat = if (Settings.Secure.getInt(contentResolver, "limit_ad_tracking") != 0) 1 else 0
                    if ((Settings.Secure.getInt(contentResolver, "limit_ad_tracking") == 0)) {
                        advertisingId = Settings.Secure.getString(contentResolver, "advertising_id")
                        googleAdParam.rdId = advertisingId

                    }


                }
            } else {
                googleAdParam.isLat = if (Settings.Secure.getInt(contentResolver, "limit_ad_tracking") != 0) 1 else 0
                if ((Settings.Secure.getInt(contentResolver, "limit_ad_tracking") == 0)) {
                    advertisingId = Settings.Secure.getString(contentResolver, "advertising_id")
                    googleAdParam.rdId = advertisingId

                }
            }
        } catch (e: Settings.SettingNotFoundException) {
        }
        return googleAdParam
    }


    /**
     * Google path. The holder starts with the default ID and isLat 1, unlike the Amazon path's 0.
     * getAdvertisingIdInfo blocks while it contacts Google Play services, so callers should run
     * this off the main thread.
     */
    private fun getAdParam(context: Context): GoogleAdParam {

        var adInfo: AdvertisingIdClient.Info? = null
        val googleAdParam = GoogleAdParam("00000000-0000-0000-0000-000000000000", 1)
        try {
            adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context.applicationContext)
            if (AppConstants.isTvodApp()) {
                // The real ID is taken only when the system does not limit tracking and, in TVOD
                // mode, the user's analytics preference is also on. Any other case keeps the
                // default ID with isLat 1.
                if (!adInfo.isLimitAdTrackingEnabled &&
                        PersistentManager.getIsUserAnalyticsTrackingEnabledForDevice()) {
                    googleAdParam.rdId = adInfo.id.toString()
                    // This branch is reached only when tracking is not limited, so isLat always
                    // ends up 0 here.
                    googleAdParam.isLat = if (!adInfo.isLimitAdTrackingEnabled) 0 else 1

                }
            } else {
                if (!adInfo.isLimitAdTrackingEnabled) {
                    googleAdParam.rdId = adInfo.id.toString()
                    googleAdParam.isLat = if (!adInfo.isLimitAdTrackingEnabled) 0 else 1

                }
            }

        } catch (e: IOException) {
            e.printStackTrace()
        } catch (e: GooglePlayServicesNotAvailableException) {
            e.printStackTrace()
        } catch (e: GooglePlayServicesRepairableException) {
            e.printStackTrace()
        }
        return googleAdParam
    }

    /**
     * Same platform dispatch as buildGoogleAdParam, kept private for buildSpringAdParam.
     */
    private fun getSpringAdParam(context: Context): GoogleAdParam {
        if (AppConstants.isAmazon)
            return getAmazonParam(context)
        else
            return getAdParam(context)
    }

    /**
     * Public form of the dispatch that hands back the whole holder, so callers can read both rdId
     * and isLat.
     */
    fun getRdIdAndLimitAdTracking(context: Context): GoogleAdParam {
        if (AppConstants.isAmazon)
            return getAmazonParam(context)
        else
            return getAdParam(context)
    }

    /**
     * Returns a suffix to append to an ad tag. It has three parts, in this order: Google
     * correlator fields, SpringServe device and content fields, then custom key-values. Ad types
     * other than "googleAd" and "springServeAd" get only the custom part. The adTagUrl argument is
     * not read.
     */
    fun getAuxiliaryParam(menu: Menu, videoAds: VideoAds, adTagUrl: String): String {

        val adType = videoAds.videoAdtype
        // One timestamp feeds the correlator, scor and the cache-buster, so all three carry the
        // same millisecond value within one call.
        val timeStamp = System.currentTimeMillis()
        var CuId = ""
        if (adType == "googleAd") {
            CuId = "$CORRELATOR$timeStamp$SCOR$timeStamp$DESCRIPTION_URL${paramEncoder(menu.contentUrl)}"
        }
        val custom = buildKvpParam(menu, adType)
        var customKvp = ""
        // SpringServe tags, and third-party tags whose advanced kvpType is "springserve_kvp"
        // (case-insensitive), get the pairs raw after "&". Every other tag gets them encoded once
        // inside cust_params. For example, "genre=news" becomes "&cust_params=genre%3Dnews".
        if (custom.length > 0) {
            customKvp = if (adType == "springServeAd" || (adType == "thirdPartyAd" && !AppUtils.isEmpty(videoAds.advanced) && !AppUtils.isEmpty(videoAds.advanced.kvpType) && videoAds.advanced.kvpType.equals("springserve_kvp", true))) "&$custom" else "$CUST_PARAMS${paramEncoder(custom)}"

        }

        if (adType == "springServeAd") {
            // Width and height come from MainActivity's static sizes. The user agent is the
            // WebView default, URL-encoded.
            CuId = "$CuId$WIDTH${MainActivity.widthparent}$HIEGHT${MainActivity.heightParent}$CACHEBUSTER$timeStamp$USER_AGENT${paramEncoder(WebSettings.getDefaultUserAgent(MyApplication.getAppContext()))}"

            if (PersistentManager.isLocationPermissionEnabled()) {
                // Coordinates are appended unencoded, and only when location permission is
                // recorded as enabled. Otherwise the lat and lon keys are left out entirely.
                CuId = "$CuId$LAT${PersistentManager.getSavedLatitude()}$LON${PersistentManager.getSavedLongitude()}"
            }
            if (!AppUtils.isEmpty(menu.duration)) {
                // The dur key is added only when the menu has a duration; the value is the seconds
                // form from AppUtils.getTimeInSeconds.
                CuId = "$CuId$DURATION${AppUtils.getTimeInSeconds(menu.duration, true)}"
            }
            val title = menu.title ?: ""
            // Autoplay and placement are fixed at 1, and the manufacturer is upper-cased before
            // encoding. menu.identifier fills mid, cid and vid. The bundle ID and the
            // package-level adId go in unencoded.
            CuId = "$CuId$AUTOPLAY${1}$PLACEMENT${1}$DEVICE_MAKE${paramEncoder(Build.MANUFACTURER.toUpperCase())}$DEVICE_MODEL${paramEncoder(Build.MODEL)}$DEVICE_BRAND_NAME${paramEncoder(Build.BRAND)}$APP_BUNDLE${AppConfig.kAndroidAppBundleId}$APP_NAME${paramEncoder(AppConfig.kAppName)}$APP_STORE_URL${getAppStoreUrl()}$DEVICE_ID${core2.maz.com.core2.features.ads.GoogleAdParam.adId}$MEDIA_ID${menu.identifier}$CONTENT_ID${menu.identifier}$ENCODED_VIDEO_TITLE${paramEncoder(title)}$VIDEO_ID${menu.identifier}$VIDEO_URL${paramEncoder(menu.contentUrl)}"

            // gdpr is 1 when GDPR consent is saved and 0 otherwise.
            CuId = if (PersistentManager.isGdprConsent()) {
                "$CuId$GDPR${1}"
            } else {
                "$CuId$GDPR${0}"
            }
            // COPPA is always sent as 0, and us_privacy carries the four-character string from
            // getUSPrivacy.
            CuId = "$CuId$US_PRIVACY${getUSPrivacy()}$COPPA${0}"
            CuId = "$CuId$CONTENT_ID1${menu.identifier}"
            CuId = "$CuId$CONTET_TITLE${paramEncoder(title)}"
            // The description is sent in full here; only getThirdPartyAdTagUrl shortens it to
            // descriptionLength.
            if (!AppUtils.isEmpty(menu.summary)) {
                CuId = "$CuId$DESCRIPTION${paramEncoder(menu.summary)}"
            }
        }

        return (CuId + customKvp)
    }

    /**
     * Returns the store link already URL-encoded, so callers insert it as is; encoding it again
     * would double-escape it.
     */
    private fun getAppStoreUrl(): String {
        if (AppConstants.isAmazon) {
            return paramEncoder("https://www.amazon.com/gp/mas/dl/android?p=${AppConfig.kAndroidAppBundleId}")
        } else {
            return paramEncoder("https://play.google.com/store/apps/details?id=${AppConfig.kAndroidAppBundleId}&hl=en_US")
        }
    }

    /**
     * Chooses among four fixed strings. A configured CCPA mail ID gives "1YY-" when CCPA is
     * enabled and "1YN-" otherwise. A CCPA message without a mail ID gives "1N--". Anything else,
     * including no cached CCPA data, gives "1---". The layout follows the US Privacy string:
     * version, notice, opt-out and LSPA, with "-" for a flag that is not set.
     */
    private fun getUSPrivacy(): String {
        val googleAds = CachingManager.getCcpa()
        var CCPAString = ""
        if (!AppUtils.isEmpty(googleAds) && !AppUtils.isEmpty(googleAds.ccpaMailId)) {
            if (PersistentManager.isCcpaEnabled()) {
                CCPAString = "1YY-"
            } else {
                CCPAString = "1YN-"
            }
        } else if (!AppUtils.isEmpty(googleAds) && !AppUtils.isEmpty(googleAds.ccpaMessage)
                && AppUtils.isEmpty(googleAds.ccpaMailId)) {
            CCPAString = "1N--"
        } else {
            CCPAString = "1---"
        }
        return CCPAString
    }

    /**
     * Form-style UTF-8 encoding: spaces become "+", and "=" and "&" are escaped. For example, "a
     * b&c" becomes "a+b%26c".
     */
    fun paramEncoder(params: String): String {
        return URLEncoder.encode(params, "UTF-8")
    }

    /**
     * Builds "key=value" pairs from the menu's key-value map. Google tags use the cached Google
     * key list and googleAdsKvp; every other type uses the video key list and videoAdsKvp. Only
     * keys in the allowed list with non-empty values are written. Values are not URL-encoded here.
     */
    private fun buildKvpParam(menu: Menu, adType: String): String {
        var customKvp = ""
        if (!AppUtils.isEmpty(menu)) {
            var adKeys: List<String>?
            if (adType == "googleAd") {
                adKeys = CachingManager.getGoogleAdsKeys()
            } else {
                adKeys = CachingManager.getVideoAdsKeys()
            }

            // Nothing is produced unless both the allowed-key list and the menu's map are
            // non-empty.
            val customKvpMap = if (adType == "googleAd") menu.googleAdsKvp else menu.videoAdsKvp
            if (!AppUtils.isEmpty(adKeys) && !AppUtils.isEmpty(customKvpMap)) {
                for ((kvpKey, kvpValue) in customKvpMap!!) {
                    // Each entry has its own try, so a failing entry is logged and the loop moves
                    // on to the next one.
                    try {
                        if (adKeys!!.contains(kvpKey) && !AppUtils.isEmpty(kvpValue)) {
                            if (kvpValue is String) {
                                // String values are written as is, except that SpringServe values
                                // have spaces replaced by underscores, so "top news" becomes
                                // "top_news".
                                if (adType == "springServeAd") customKvp += "$kvpKey=" + kvpValue.replace(" ", "_") else customKvp += "$kvpKey=" + kvpValue.toString()
                            } else if (kvpValue is JSONArray) {
                                val valuesArray: ArrayList<String> = ArrayList()
                                for (j in 0 until kvpValue.length()) {
                                    val currentValue = kvpValue.get(j).toString()
                                    if (adType == "springServeAd") {
                                        valuesArray.add(currentValue.replace(" ", "_"))
                                    } else {
                                        valuesArray.add(currentValue)
                                    }
                                }

                                // Array items are joined with joinToString's default ", "
                                // separator. For example, SpringServe ["a b","c"] becomes "k=a_b,
                                // c".
                                customKvp += "$kvpKey=" + valuesArray.joinToString(transform = { it -> it })
                            }
                        }
                        // An "&" follows every entry, written or skipped, whenever the map has
                        // more than one entry. A single-entry map never gets one.
                        if (customKvpMap.size > 1)
                            customKvp += "&"

                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                }
            }
        }
        return customKvp
    }

    /**
     * Fills double-bracket macros in a third-party tag. Each token is replaced only when present,
     * and String.replace swaps every occurrence. Tokens with no matching step stay untouched, and
     * so does [[DUR]] or [[DESC]] when the menu lacks a duration or summary.
     */
    fun getThirdPartyAdTagUrl(menu: Menu, videoAds: VideoAds, adTagUri: String): String {
        val timeStamp = System.currentTimeMillis()
        var adTagUrl = adTagUri
        // The cache-buster is the current time in milliseconds, so two calls in different
        // milliseconds yield different URLs.
        if (adTagUrl.contains(WIDTH_VALUE)) adTagUrl = adTagUrl.replace(WIDTH_VALUE, MainActivity.widthparent.toString())
        if (adTagUrl.contains(HIEGHT_VALUE)) adTagUrl = adTagUrl.replace(HIEGHT_VALUE, MainActivity.heightParent.toString())
        if (adTagUrl.contains(CACHEBUSTER_VALUE)) adTagUrl = adTagUrl.replace(CACHEBUSTER_VALUE, timeStamp.toString())
        if (adTagUrl.contains(USER_AGENT_VALUE)) adTagUrl = adTagUrl.replace(USER_AGENT_VALUE, paramEncoder(WebSettings.getDefaultUserAgent(MyApplication.getAppContext())))
        // Without recorded location permission, the coordinate tokens are blanked, leaving keys
        // such as "lat=" with empty values.
        if (PersistentManager.isLocationPermissionEnabled()) {
            if (adTagUrl.contains(LAT_VALUE)) {
                adTagUrl = adTagUrl.replace(LAT_VALUE, PersistentManager.getSavedLatitude())
            }
            if (adTagUrl.contains(LON_VALUE)) {
                adTagUrl = adTagUrl.replace(LON_VALUE, PersistentManager.getSavedLongitude())
            }
        } else {
            if (adTagUrl.contains(LAT_VALUE)) {
                adTagUrl = adTagUrl.replace(LAT_VALUE, "")
            }
            if (adTagUrl.contains(LON_VALUE)) {
                adTagUrl = adTagUrl.replace(LON_VALUE, "")
            }
        }
        if (!AppUtils.isEmpty(menu.duration)) {
            if (adTagUrl.contains(DURATION_VALUE)) adTagUrl = adTagUrl.replace(DURATION_VALUE, AppUtils.getTimeInSeconds(menu.duration, true).toString())
        }
        val title = menu.title ?: ""
        if (adTagUrl.contains(AUTOPLAY_VALUE)) adTagUrl = adTagUrl.replace(AUTOPLAY_VALUE, "1")
        if (adTagUrl.contains(PLACEMENT_VALUE)) adTagUrl = adTagUrl.replace(PLACEMENT_VALUE, "1")
        if (adTagUrl.contains(DEVICE_MAKE_VALUE)) adTagUrl = adTagUrl.replace(DEVICE_MAKE_VALUE, paramEncoder(Build.MANUFACTURER.toUpperCase()))
        if (adTagUrl.contains(DEVICE_MODEL_VALUE)) adTagUrl = adTagUrl.replace(DEVICE_MODEL_VALUE, paramEncoder(Build.MODEL))
        // The bundle ID, menu identifier and package-level adId are inserted unencoded. Names,
        // titles, model, URL and brand are encoded with paramEncoder.
        if (adTagUrl.contains(APP_BUNDLE_VALUE)) adTagUrl = adTagUrl.replace(APP_BUNDLE_VALUE, AppConfig.kAndroidAppBundleId)
        if (adTagUrl.contains(APP_NAME_VALUE)) adTagUrl = adTagUrl.replace(APP_NAME_VALUE, paramEncoder(AppConfig.kAppName))
        if (adTagUrl.contains(APP_STORE_URL_VALUE)) adTagUrl = adTagUrl.replace(APP_STORE_URL_VALUE, getAppStoreUrl())
        if (adTagUrl.contains(DEVICE_ID_VALUE)) adTagUrl = adTagUrl.replace(DEVICE_ID_VALUE, core2.maz.com.core2.features.ads.GoogleAdParam.adId)
        if (adTagUrl.contains(MEDIA_ID_VALUE)) adTagUrl = adTagUrl.replace(MEDIA_ID_VALUE, menu.identifier)
        if (adTagUrl.contains(CONTENT_ID_VALUE)) adTagUrl = adTagUrl.replace(CONTENT_ID_VALUE, menu.identifier)
        if (adTagUrl.contains(ENCODED_VIDEO_TITLE_VALUE)) adTagUrl = adTagUrl.replace(ENCODED_VIDEO_TITLE_VALUE, paramEncoder(title))
        if (adTagUrl.contains(VIDEO_ID_VALUE)) adTagUrl = adTagUrl.replace(VIDEO_ID_VALUE, menu.identifier)
        if (adTagUrl.contains(VIDEO_URL_VALUE)) adTagUrl = adTagUrl.replace(VIDEO_URL_VALUE, paramEncoder(menu.contentUrl))
        // Same privacy values as getAuxiliaryParam: gdpr 1 or 0 from saved consent, the
        // getUSPrivacy string, and COPPA 0.
        var gdpr = if (PersistentManager.isGdprConsent()) 1 else 0
        if (adTagUrl.contains(GDPR_VALUE)) adTagUrl = adTagUrl.replace(GDPR_VALUE, gdpr.toString())
        if (adTagUrl.contains(US_PRIVACY_VALUE)) adTagUrl = adTagUrl.replace(US_PRIVACY_VALUE, getUSPrivacy())
        if (adTagUrl.contains(COPPA_VALUE)) adTagUrl = adTagUrl.replace(COPPA_VALUE, "0")
        if (adTagUrl.contains(CONTENT_ID1_VALUE)) adTagUrl = adTagUrl.replace(CONTENT_ID1_VALUE, menu.identifier)
        if (adTagUrl.contains(CONTET_TITLE_VALUE)) adTagUrl = adTagUrl.replace(CONTET_TITLE_VALUE, paramEncoder(title))
        if (adTagUrl.contains(DEVICE_BRAND_NAME_VALUE)) adTagUrl = adTagUrl.replace(DEVICE_BRAND_NAME_VALUE, paramEncoder(Build.BRAND))
        // The IP macro is always blanked; no address is filled in.
        if (adTagUrl.contains(IP_VALUE)) adTagUrl = adTagUrl.replace(IP_VALUE, "")
        // The summary is encoded first and then cut to descriptionLength characters of the encoded
        // text, and only when that length is positive and shorter. For example, "Hello world"
        // encodes to "Hello+world" (11 chars), and a length of 5 yields "Hello".
        if (!AppUtils.isEmpty(menu.summary)) {
            var description = paramEncoder(menu.summary)
            if (!AppUtils.isEmpty(videoAds.advanced) && !AppUtils.isEmpty(videoAds.advanced.descriptionLength)) {
                if (description.length > videoAds.advanced.descriptionLength && videoAds.advanced.descriptionLength > 0) {
                    description = description.substring(0, videoAds.advanced.descriptionLength)
                }
            }
            if (adTagUrl.contains(DESCRIPTION_VALUE)) adTagUrl = adTagUrl.replace(DESCRIPTION_VALUE, description)
        }
        return adTagUrl
    }

    /**
     * Returns "" for an empty content URL. Otherwise it appends the app feed's "token" macro
     * string, fills the analytics macros, and then, when a menu exists, passes the result through
     * getThirdPartyAdTagUrl with an empty VideoAds. That last step also resolves device and
     * content tokens.
     */
    fun buildPlaybackMacroUrl(menu: Menu?, contentUrl: String?, epgChannelName: String): String {
        var analyticUrl = ""
        analyticUrl = contentUrl ?: ""
        if (AppUtils.isEmpty(contentUrl)) return ""
        val playbackMacros: MutableMap<String, String>? = CachingManager.getAppFeed().playbackMacros
        // check if token is present in appFeed
        if (playbackMacros != null && playbackMacros.containsKey("token") && playbackMacros.get("token") != null) {
            val params: String? = playbackMacros.get("token")
            // The macros join with "&" when the URL already has a query and with "?" when it does
            // not. For example, "v.m3u8" plus "a=1" gives "v.m3u8?a=1", while "v.m3u8?x=2" gives
            // "v.m3u8?x=2&a=1".
            if (!AppUtils.isEmpty(params)) analyticUrl = if (contentUrl!!.split("?").size > 1) "$contentUrl&$params" else "$contentUrl?$params"
        }
        // The app-domain token takes the raw bundle ID, and the site name takes the encoded app
        // name.
        if (analyticUrl.contains(APP_DOMAIN_VALUE)) analyticUrl = analyticUrl.replace(APP_DOMAIN_VALUE, AppConfig.kAndroidAppBundleId)
        if (analyticUrl.contains(SITE_NAME_VALUE)) analyticUrl = analyticUrl.replace(SITE_NAME_VALUE, paramEncoder(AppConfig.kAppName))
        if (analyticUrl.contains(SITE_PAGE_URL_VALUE)) analyticUrl = analyticUrl.replace(SITE_PAGE_URL_VALUE, paramEncoder(GoogleAnalyaticHandler.getCompletePath(menu)))
        if (analyticUrl.contains(CONTENT_GENRE_VALUE)) {
            if (!AppUtils.isEmpty(menu?.genre)) {
                // Only the first comma-separated genre is sent: "Drama,Comedy" becomes "Drama".
                // With no genre, the token is blanked.
                if (menu?.genre?.contains(",") == true)
                    analyticUrl = analyticUrl.replace(CONTENT_GENRE_VALUE, paramEncoder(menu?.genre!!.split(",").get(0) ?: ""))
                else
                    analyticUrl = analyticUrl.replace(CONTENT_GENRE_VALUE, paramEncoder(menu?.genre ?: ""))
            } else {
                analyticUrl = analyticUrl.replace(CONTENT_GENRE_VALUE, "")
            }
        }
        if (analyticUrl.contains(CONTENT_CHANNEL_VALUE)) {
            // With no EPG channel name, the channel token falls back to the app name.
            if (AppUtils.isEmpty(epgChannelName))
                analyticUrl = analyticUrl.replace(CONTENT_CHANNEL_VALUE, paramEncoder(AppConfig.kAppName))
            else
                analyticUrl = analyticUrl.replace(CONTENT_CHANNEL_VALUE, paramEncoder(epgChannelName))
        }
        if (analyticUrl.contains(CONTENT_RATING_VALUE)) {
            if (!AppUtils.isEmpty(menu?.rating)) {
                analyticUrl = analyticUrl.replace(CONTENT_RATING_VALUE, paramEncoder(menu?.rating ?: ""))
            } else {
                analyticUrl = analyticUrl.replace(CONTENT_RATING_VALUE, "")
            }
        }
        // IFA is the cached rdId from the package-level adParams. When adParams is null, the app's
        // own unique ID is used instead.
        if (analyticUrl.contains(IFA_VALUE)) {
            if (core2.maz.com.core2.features.ads.GoogleAdParam.adParams != null)
                analyticUrl = analyticUrl.replace(IFA_VALUE, core2.maz.com.core2.features.ads.GoogleAdParam.adParams?.rdId ?: "")
            else
                analyticUrl = analyticUrl.replace(IFA_VALUE, PersistentManager.getAppUniqueId())
        }
        if (analyticUrl.contains(IFA_TYPE_VALUE)) {
            if (AppConstants.isAmazon)
                // ID type is "afai" on Amazon builds and "aaid" otherwise, matching the ID source
                // chosen by getAmazonParam or getAdParam.
                analyticUrl = analyticUrl.replace(IFA_TYPE_VALUE, "afai")
            else analyticUrl = analyticUrl.replace(IFA_TYPE_VALUE, "aaid")
        }

        // The limit token takes the cached isLat as text, or "0" when no parameters are cached.
        if (analyticUrl.contains(LIMIT_VALUE)) {
            if (core2.maz.com.core2.features.ads.GoogleAdParam.adParams != null)
                analyticUrl = analyticUrl.replace(LIMIT_VALUE, core2.maz.com.core2.features.ads.GoogleAdParam.adParams?.isLat.toString())
            else {
                analyticUrl = analyticUrl.replace(LIMIT_VALUE, "0")
            }
        }
        if (menu != null)
            analyticUrl = getThirdPartyAdTagUrl(menu, VideoAds(), analyticUrl)
        return analyticUrl
    }

    /**
     * Fills single-bracket MediaTailor player and session macros. It appends the SSAI
     * playbackMacros string with "?" or "&" by the same rule as buildPlaybackMacroUrl. Nearly
     * every value is encoded. Session duration, client IP, page URL and session ID are blanked.
     * Double-bracket tokens are not handled here.
     */
    fun buildAgTagMacroMediaTailor(menu: Menu?, contentUrl: String?, epgChannelName: String, ssaiVideoAds: SSAIVideoAds?): String {
        var analyticUrl = ""
        analyticUrl = contentUrl ?: ""

        if (!AppUtils.isEmpty(ssaiVideoAds?.playbackMacros)) {
            val params: String? = ssaiVideoAds?.playbackMacros
            analyticUrl = if ((contentUrl?.split("?")?.size ?: 0) > 1) "$contentUrl&$params" else "$contentUrl?$params"
        }

        val timeStamp = System.currentTimeMillis()
        val title = menu?.title ?: ""

        if (analyticUrl.contains(WIDTH_VALUE_MEDIA_TAILOR))
            analyticUrl = analyticUrl.replace(WIDTH_VALUE_MEDIA_TAILOR, paramEncoder(MainActivity.widthparent.toString()))
        if (analyticUrl.contains(HEIGHT_VALUE_MEDIA_TAILOR)) analyticUrl = analyticUrl.replace(HEIGHT_VALUE_MEDIA_TAILOR, paramEncoder(MainActivity.heightParent.toString()))
        if (analyticUrl.contains(CACHEBUSTER_VALUE_MEDIA_TAILOR)) analyticUrl = analyticUrl.replace(CACHEBUSTER_VALUE_MEDIA_TAILOR, paramEncoder(timeStamp.toString()))
        if (analyticUrl.contains(USER_AGENT_VALUE_MEDIA_TAILOR)) analyticUrl = analyticUrl.replace(USER_AGENT_VALUE_MEDIA_TAILOR, paramEncoder(WebSettings.getDefaultUserAgent(MyApplication.getAppContext())))
        if (analyticUrl.contains(APP_BUNDLE_VALUE_MEDIA_TAILOR)) analyticUrl = analyticUrl.replace(APP_BUNDLE_VALUE_MEDIA_TAILOR, paramEncoder(AppConfig.kAndroidAppBundleId))
        // The did parameter uses MyApplication.uniqueTimeStampID unencoded, or "" when it is
        // empty.
        if (analyticUrl.contains(PLAYER_PARAMS_DID_MEDIA_TAILOR)) analyticUrl = analyticUrl.replace(PLAYER_PARAMS_DID_MEDIA_TAILOR, if (!AppUtils.isEmpty(MyApplication.uniqueTimeStampID)) MyApplication.uniqueTimeStampID else "")
        if (analyticUrl.contains(CONTENT_TITLE_VALUE_MEDIA_TAILOR)) analyticUrl = analyticUrl.replace(CONTENT_TITLE_VALUE_MEDIA_TAILOR, paramEncoder(title))
        if (analyticUrl.contains(US_PRIVACY_VALUE_MEDIA_TAILOR))
            analyticUrl = analyticUrl.replace(US_PRIVACY_VALUE_MEDIA_TAILOR, paramEncoder(getUSPrivacy()))
        if (analyticUrl.contains(SESSION_DURATION_VALUE_MEDIA_TAILOR)) analyticUrl = analyticUrl.replace(SESSION_DURATION_VALUE_MEDIA_TAILOR, "")
        // p_uid carries the encoded Android ID from Utils.getAndroidId.
        if (analyticUrl.contains(P_UID_MEDIA_TAILOR)) analyticUrl = analyticUrl.replace(P_UID_MEDIA_TAILOR, paramEncoder(Utils.getAndroidId(MyApplication.getAppContext())))
        if (analyticUrl.contains(APP_NAME_VALUE_MEDIA_TAILOR)) analyticUrl = analyticUrl.replace(APP_NAME_VALUE_MEDIA_TAILOR, paramEncoder(AppConfig.kAppName))
        if (analyticUrl.contains(APP_STORE_URL_VALUE_MEDIA_TAILOR)) analyticUrl = analyticUrl.replace(APP_STORE_URL_VALUE_MEDIA_TAILOR, getAppStoreUrl())
        // Content ID comes from the video ID saved in PersistentManager, not from the menu
        // argument.
        if (analyticUrl.contains(CONTENT_ID_VALUE_MEDIA_TAILOR)) analyticUrl = analyticUrl.replace(CONTENT_ID_VALUE_MEDIA_TAILOR, paramEncoder(PersistentManager.getVideoId()))
        if (analyticUrl.contains(SESSION_IP_VALUE_MEDIA_TAILOR)) analyticUrl = analyticUrl.replace(SESSION_IP_VALUE_MEDIA_TAILOR, "")

        if (analyticUrl.contains(CONTENT_CHANNEL_VALUE_MEDIA_TAILOR)) {
            if (AppUtils.isEmpty(epgChannelName))
                analyticUrl = analyticUrl.replace(CONTENT_CHANNEL_VALUE_MEDIA_TAILOR, paramEncoder(AppConfig.kAppName))
            else
                analyticUrl = analyticUrl.replace(CONTENT_CHANNEL_VALUE_MEDIA_TAILOR, paramEncoder(epgChannelName))
        }
        if (analyticUrl.contains(APP_DOMAIN_VALUE_MEDIA_TAILOR)) analyticUrl = analyticUrl.replace(APP_DOMAIN_VALUE_MEDIA_TAILOR, paramEncoder(AppConfig.kAndroidAppBundleId))
        // Site name and site ID come from AppConfig constants here, whereas buildPlaybackMacroUrl
        // uses the app name for its site-name token.
        if (analyticUrl.contains(SITE_NAME_VALUE_MEDIA_TAILOR)) analyticUrl = analyticUrl.replace(SITE_NAME_VALUE_MEDIA_TAILOR, paramEncoder(AppConfig.APP_K_SITE_NAME))
        if (analyticUrl.contains(SITE_ID_MEDIA_TAILOR)) analyticUrl = analyticUrl.replace(SITE_ID_MEDIA_TAILOR, paramEncoder(AppConfig.APP_K_SITE_ID))
        if (analyticUrl.contains(SITE_PAGE_URL_VALUE_MEDIA_TAILOR)) analyticUrl = analyticUrl.replace(SITE_PAGE_URL_VALUE_MEDIA_TAILOR, paramEncoder(""))
        if (analyticUrl.contains(CONTENT_GENRE_VALUE_MEDIA_TAILOR)) {
            if (!AppUtils.isEmpty(menu?.genre)) {
                if (menu?.genre?.contains(",") == true)
                    analyticUrl = analyticUrl.replace(CONTENT_GENRE_VALUE_MEDIA_TAILOR, paramEncoder(menu?.genre!!.split(",").get(0) ?: ""))
                else
                    analyticUrl = analyticUrl.replace(CONTENT_GENRE_VALUE_MEDIA_TAILOR, paramEncoder(menu?.genre ?: ""))
            } else {
                analyticUrl = analyticUrl.replace(CONTENT_GENRE_VALUE_MEDIA_TAILOR, "")
            }
        }
        if (analyticUrl.contains(CONTENT_RATING_VALUE_MEDIA_TAILOR)) {
            if (!AppUtils.isEmpty(menu?.rating)) {
                analyticUrl = analyticUrl.replace(CONTENT_RATING_VALUE_MEDIA_TAILOR, paramEncoder(menu?.rating ?: ""))
            } else {
                analyticUrl = analyticUrl.replace(CONTENT_RATING_VALUE_MEDIA_TAILOR, "")
            }
        }
        // The limit flag is encoded isLat text from the cached parameters, or "0" when none are
        // cached.
        if (analyticUrl.contains(LIMIT_VALUE_MEDIA_TAILOR)) {
            if (core2.maz.com.core2.features.ads.GoogleAdParam.adParams != null)
                analyticUrl = analyticUrl.replace(LIMIT_VALUE_MEDIA_TAILOR, paramEncoder(core2.maz.com.core2.features.ads.GoogleAdParam.adParams?.isLat.toString()))
            else
                analyticUrl = analyticUrl.replace(LIMIT_VALUE_MEDIA_TAILOR, "0")
        }
        if (analyticUrl.contains(SESSION_ID_VALUE_MEDIA_TAILOR)) {
            analyticUrl = analyticUrl.replace(SESSION_ID_VALUE_MEDIA_TAILOR, "")
        }
        if (analyticUrl.contains(DID_TYPE_MEDIA_TAILOR_)) {
            if (AppConstants.isAmazon)
                analyticUrl = analyticUrl.replace(DID_TYPE_MEDIA_TAILOR_, "afai")
            else
                analyticUrl = analyticUrl.replace(DID_TYPE_MEDIA_TAILOR_, "aaid")
        }
        return analyticUrl

    }

    /**
     * Fills only the session, IFA, IFA-type and limit tokens in an already-built URL, leaving
     * every other token as it is. The session ID and the IFA fallback both use the app's unique
     * ID.
     */
    fun buildIFAMacro(adTagUrl: String): String {
        var analyticUrl = adTagUrl

        if (analyticUrl.contains(SESSION_ID_VALUE)) {
            analyticUrl = analyticUrl.replace(SESSION_ID_VALUE, PersistentManager.getAppUniqueId())
        }

        if (analyticUrl.contains(IFA_VALUE)) {
            if (core2.maz.com.core2.features.ads.GoogleAdParam.adParams != null)
                // adParams has just been checked as non-null, so toString gives the cached rdId
                // text.
                analyticUrl = analyticUrl.replace(IFA_VALUE, core2.maz.com.core2.features.ads.GoogleAdParam.adParams?.rdId.toString())
            else
                analyticUrl = analyticUrl.replace(IFA_VALUE, PersistentManager.getAppUniqueId())
        }
        if (analyticUrl.contains(IFA_TYPE_VALUE)) {
            if (AppConstants.isAmazon)
                analyticUrl = analyticUrl.replace(IFA_TYPE_VALUE, "afai")
            else
                analyticUrl = analyticUrl.replace(IFA_TYPE_VALUE, "aaid")
        }
        if (analyticUrl.contains(LIMIT_VALUE)) {
            if (core2.maz.com.core2.features.ads.GoogleAdParam.adParams != null)
                analyticUrl = analyticUrl.replace(LIMIT_VALUE, core2.maz.com.core2.features.ads.GoogleAdParam.adParams?.isLat.toString())
            else
                analyticUrl = analyticUrl.replace(LIMIT_VALUE, "0")
        }

        return analyticUrl

    }

}
