/*
 * Sends playback analytics to the MMSmartStreamingExo2 SDK. registerAltaVex registers the
 * subscriber, player and app details. Each setExoPlayerInfo overload turns a Menu or Item, plus an
 * optional DRM licence, video id and episode number, into a ContentMetadata and starts a session
 * on the given ExoPlayer. reportEndState reports a player state at the end. Settings are mutable
 * object fields read at call time, and registerAltaVex is the only place that sets the SDK
 * instance's context and app info.
 */
package core2.maz.com.core2.utills

import com.google.android.exoplayer2.ExoPlayer
import com.altavex.qubit.ep.ContentMetadata
import com.altavex.smartstreaming.MMQBRMode
import com.altavex.smartstreaming.MMSmartStreamingExo2

import core2.maz.com.core2.application.MyApplication
import core2.maz.com.core2.constants.AppConfig
import core2.maz.com.core2.data.model.Item
import core2.maz.com.core2.data.model.Menu

/**
 * Holds the AltaVex SDK settings; every public entry point does nothing unless CUSTOMER_ID is
 * non-empty.
 */
object AltaVexWrapper {
    /**
     * Set by registerAltaVex to the caller's id, or "NA" when that is empty; it stays null until
     * then.
     */
    var SUBSCRIBER_ID: String? = null
    var SUBSCRIBER_TYPE: String? = null
    /**
     * Read on every call rather than captured once, so emptying it later switches off subsequent
     * calls without touching a session already started.
     */
    var CUSTOMER_ID: String? = AppConfig.MEDIA_MELON_CUSTOMER_ID
    var PLAYER_NAME: String = "ExoPlayer_Mobile"
    var DOMAIN_NAME: String? = AppConfig.kAppName
    var SUBSCRIBER_TAG: String = "NA"
    var SUBSCRIBER_ID_HASHING: Boolean = true
    var APP_VERSION: String = "16.0"

    @JvmStatic
    fun registerAltaVex(subscriberId: String? = null, subscriberType: String? = null) {
        if (!AppUtils.isEmpty(CUSTOMER_ID)) {
            // Example: registerAltaVex() with its defaults sends "NA" for both subscriber id and
            // type.
            SUBSCRIBER_ID = if (AppUtils.isEmpty(subscriberId)) "NA" else subscriberId
            SUBSCRIBER_TYPE = if (AppUtils.isEmpty(subscriberType)) "NA" else subscriberType
            // Registration, player info, context and app info go out in this order, all from the
            // current field values, so PLAYER_NAME, DOMAIN_NAME and SUBSCRIBER_TAG must be
            // assigned before this call.
            MMSmartStreamingExo2.registerMMSmartStreaming(
                PLAYER_NAME,
                CUSTOMER_ID,
                SUBSCRIBER_ID,
                DOMAIN_NAME,
                SUBSCRIBER_TYPE,
                SUBSCRIBER_TAG,
                SUBSCRIBER_ID_HASHING
            )
            // These player name and version strings are fixed literals, independent of
            // PLAYER_NAME.
            MMSmartStreamingExo2.reportPlayerInfo(
                "2.18.5",
                "ExoPlayer",
                "2.18.5"
            )
            // Passes the application context from MyApplication rather than an Activity.
            MMSmartStreamingExo2.getInstance().setContext(MyApplication.getAppContext())
            MMSmartStreamingExo2.reportAppInfo(APP_VERSION, DOMAIN_NAME);
        }
    }

    /**
     * Builds ContentMetadata from the Menu and the optional arguments, initializes a session on
     * the player, then reports a user-initiated playback. Example: a Menu with an empty title,
     * null genre and no extras gets assetName, seriesTitle, genre, videoId and episodeNumber all
     * set to "NA" and no drmProtection. Its isLive flag is false unless type equals "live" in any
     * letter case.
     */
    @JvmStatic
    fun setExoPlayerInfo(
        menu: Menu,
        player: ExoPlayer,
        drmLicence: String? = null,
        videoIdValue: String? = null,
        episodeNumberValue: String? = null
    ) {
        if (!AppUtils.isEmpty(CUSTOMER_ID)) {
            // contentUrl and assetId are passed as they are, without the "NA" fallback, so they
            // can reach the SDK empty or null.
            val contentUrl = menu.contentUrl
            val assetId = menu.identifier
            val assetName = if (AppUtils.isEmpty(menu.title)) "NA" else menu.title
            val metaData = ContentMetadata()
            val videoId = if (AppUtils.isEmpty(videoIdValue)) "NA" else videoIdValue
            val episodeNumber = if (AppUtils.isEmpty(episodeNumberValue)) "NA" else episodeNumberValue
            // assetName is already defaulted, so seriesTitle ends up equal to it.
            val seriesTitle = if (AppUtils.isEmpty(assetName)) "NA" else assetName
            metaData.seriesTitle = seriesTitle
            val genre = if (AppUtils.isEmpty(menu.genre)) "NA" else menu.genre
            metaData.genre = genre
            metaData.contentType = if (AppUtils.isEmpty(menu.catalog)) "NA" else menu.catalog
            // Any non-empty licence marks the content as "widevine". The licence value itself is
            // not sent, and without one drmProtection stays unset.
            if (!AppUtils.isEmpty(drmLicence))
                metaData.drmProtection = "widevine"
            metaData.videoId = videoId
            metaData.episodeNumber = episodeNumber
            metaData.assetName = assetName
            metaData.assetId = assetId
            // QBR mode is disabled, and the nulls and metaData.jsonObject are positional, so their
            // order must match the SDK signature.
            MMSmartStreamingExo2.getInstance().initializeSession(
                player,
                MMQBRMode.QBRModeDisabled,
                contentUrl,
                null,
                assetId,
                assetName,
                videoId,
                null,
                metaData.jsonObject,
                "live".equals(menu.type, ignoreCase = true)
            )
            // Runs on every call right after initializeSession, so each call counts as a new
            // user-started playback.
            MMSmartStreamingExo2.getInstance().reportUserInitiatedPlayback();
        }
    }

    /**
     * Same steps as the Menu overload with the same fields read from an Item, so any change to the
     * metadata mapping needs making in both.
     */
    @JvmStatic
    fun setExoPlayerInfo(
        item: Item,
        player: ExoPlayer,
        drmLicence: String? = null,
        videoIdValue: String? = null,
        episodeNumberValue: String? = null
    ) {
        if (!AppUtils.isEmpty(CUSTOMER_ID)) {
            val contentUrl = item.contentUrl
            val assetId = item.identifier
            val assetName = if (AppUtils.isEmpty(item.title)) "NA" else item.title
            val metaData = ContentMetadata()
            val videoId = if (AppUtils.isEmpty(videoIdValue)) "NA" else videoIdValue
            val episodeNumber = if (AppUtils.isEmpty(episodeNumberValue)) "NA" else episodeNumberValue
            val seriesTitle = if (AppUtils.isEmpty(assetName)) "NA" else assetName
            metaData.seriesTitle = seriesTitle
            val genre = if (AppUtils.isEmpty(item.genre)) "NA" else item.genre
            metaData.genre = genre
            metaData.contentType = if (AppUtils.isEmpty(item.catalog)) "NA" else item.catalog
            if (!AppUtils.isEmpty(drmLicence))
                metaData.drmProtection = "widevine"
            metaData.videoId = videoId
            metaData.episodeNumber = episodeNumber
            metaData.assetName = assetName
            metaData.assetId = assetId
            MMSmartStreamingExo2.getInstance().initializeSession(
                player,
                MMQBRMode.QBRModeDisabled,
                contentUrl,
                null,
                assetId,
                assetName,
                videoId,
                null,
                metaData.jsonObject,
                "live".equals(item.type, ignoreCase = true)
            )
            MMSmartStreamingExo2.getInstance().reportUserInitiatedPlayback();
        }
    }

    /**
     * Reports state 4 with a false flag to the SDK instance, without checking that a session was
     * initialized.
     */
    @JvmStatic
    fun reportEndState() {
        if (!AppUtils.isEmpty(CUSTOMER_ID))
            MMSmartStreamingExo2.getInstance().reportPlayerState(false, 4);
    }

}
