/*
 * Checks the launch extras, then plays at once (trailers and non-TVOD apps) or first reports the
 * stream and plays what the report returns. play() is the single place that builds the player
 * source: it picks the format from the URL, adds DRM and ad cue points, and seeks to the saved
 * position. The activity finishes itself when the item or its URL is missing, or when a refused
 * stream's dialog is dismissed. Pause and destroy are forwarded to the player.
 */
package core2.maz.com.core2.ui.activities

import android.os.Bundle
import com.valsafen.android.api.ValsaFenView
import com.valsafen.android.api.source.SourceDescription
import com.valsafen.android.api.source.SourceType
import com.valsafen.android.api.source.TypedSource
import com.valsafen.android.api.source.drm.preintegration.KeyOSDRMConfiguration
import com.valsafen.android.api.source.drm.preintegration.KeyOSKeySystemConfiguration
import core2.maz.com.core2.R
import core2.maz.com.core2.constants.AppConfig
import core2.maz.com.core2.constants.AppConstants
import core2.maz.com.core2.data.cache.CachingManager
import core2.maz.com.core2.data.model.Menu
import core2.maz.com.core2.features.tvod.TvodApiManager
import core2.maz.com.core2.features.tvod.model.requestModel.SaveAnonymousStreamRequestModel
import core2.maz.com.core2.features.tvod.model.requestModel.SaveStreamRequestModel
import core2.maz.com.core2.features.usersync.RememberSpot
import core2.maz.com.core2.managers.PersistentManager
import core2.maz.com.core2.utills.AppUtils
import core2.maz.com.core2.utills.OnTvodApiSuccessListener
import core2.maz.com.core2.utills.UiUtil
import core2.maz.com.core2.utills.checkTheoAdPlayFrequency
import core2.maz.com.core2.utills.getAppLanguage
import core2.maz.com.core2.utills.getExoVideoContentURL
import core2.maz.com.core2.utills.getPlaybackMacroUrl
import core2.maz.com.core2.utills.getPlayerAdUrl
import core2.maz.com.core2.utills.setCuePoints

/**
 * Plays an item (or its trailer, "is_trailer") with the ValsaFen player SDK, when the feed enables
 * it; takes the same extras as VideoActivity. A TVOD app first reports the stream, whose answer
 * gives the URL and any Widevine licence; the item's ads go on its cue points; a remembered spot resumes.
 */
class ValsaFenActivity : BaseActivity() {

    private lateinit var playerView: ValsaFenView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_valsafen)
        AppUtils.makeFullScreenActivity(this)
        playerView = findViewById(R.id.valsaFenView)
        // A missing "menu" extra finishes the screen at once.
        val menu = intent.getSerializableExtra("menu") as Menu? ?: run { finish(); return }
        val isTrailer = intent.getBooleanExtra("is_trailer", false)
        val url = if (isTrailer) menu.trailer?.contentUrl else menu.contentUrl
        if (url.isNullOrEmpty()) {
            finish()
            return
        }
        // Trailers skip the view counter and the stream report, and never get a licence.
        if (isTrailer) play(menu, url, true, null, null) else {
            updateViewCounter(menu.identifier)
            if (AppConstants.isTvodApp()) reportStream(menu, url) else play(menu, url, false, null, null)
        }
    }

    /** The first stream report: its answer's URL (and licence) is played, a refusal is shown. */
    private fun reportStream(menu: Menu, url: String) {
        val signature = PersistentManager.getSignatureInfo()
        val language = getAppLanguage(signature)
        val platform = if (AppConstants.isAmazon) "amazon" else "android"
        // A logged-in user sends no anonymous model. Otherwise the same item, locale, language and
        // platform go along with the app id and API key.
        val anonymous = if (AppUtils.isTvodUserLoggedIn()) null else SaveAnonymousStreamRequestModel(AppConfig.AppId.toInt(),
            menu.cid, 0, signature.locale_id, language, platform, AppConfig.TVOD_API_KEY, false)
        TvodApiManager.saveStreamList(SaveStreamRequestModel(menu.cid, 0, signature.locale_id, language, platform, false), anonymous,
            object : OnTvodApiSuccessListener {
                override fun onSuccess(licenseUrl: String?, streamUrl: String?, token: String?, error: String?, videoId: String?, episodeNumber: String?) {
                    // Only an answer with no stream URL but an error text counts as a refusal. An
                    // answer with neither still goes on to play, with getExoVideoContentURL given
                    // the feed URL and the missing stream URL.
                    if (streamUrl.isNullOrEmpty() && !error.isNullOrEmpty()) {
                        UiUtil.showAlertDialogWithListener(this@ValsaFenActivity, error, getString(R.string.kDismiss)) { finish() }
                    } else play(menu, getExoVideoContentURL(url, streamUrl), false, licenseUrl, token)
                }

                // The stream limit number is formatted into the message text.
                override fun onError(max: Int) {
                    UiUtil.showAlertDialog(this@ValsaFenActivity, getString(R.string.max_stream_message, max.toString()), true, getString(R.string.max_stream_title))
                }
            })
    }

    private fun play(menu: Menu, url: String, isTrailer: Boolean, licenseUrl: String?, token: String?) {
        val type = when {
            url.substringBefore('?').endsWith(".mp4", true) -> SourceType.MP4
            url.substringBefore('?').endsWith(".mpd", true) -> SourceType.DASH
            else -> SourceType.HLS
        }
        val typed = TypedSource.Builder(getPlaybackMacroUrl(menu, url, false)).type(type)
        // Widevine is added only with a non-empty licence URL. The token, which may be null, goes
        // in a customdata header.
        if (!licenseUrl.isNullOrEmpty()) typed.drm(KeyOSDRMConfiguration.Builder().widevine(
            KeyOSKeySystemConfiguration.Builder(licenseUrl).headers(mapOf("customdata" to token)).build()).build())
        val source = SourceDescription.Builder(typed.build())
        // Trailers play without ads, as in VideoActivity; other items on the feed's ad interval.
        if (!isTrailer && checkTheoAdPlayFrequency() && CachingManager.getAdTagUrl() != null) source.ads(setCuePoints(getPlayerAdUrl(menu), false, null, menu))
        val player = playerView.player
        player.source = source.build()
        // Trailers always start from zero. A stored position of zero or less also starts from the
        // beginning.
        if (!isTrailer) {
            val resumeAt = RememberSpot.getInstance(this).getCurrentTimeInSeconds(menu)
            if (resumeAt > 0) player.setCurrentTime(resumeAt.toDouble())
        }
        player.play()
    }

    override fun onPause() {
        // The guard keeps pause and stop from touching a player view that was never assigned.
        if (::playerView.isInitialized) playerView.player.pause()
        super.onPause()
    }

    override fun onDestroy() {
        if (::playerView.isInitialized) playerView.player.stop()
        super.onDestroy()
    }
}
