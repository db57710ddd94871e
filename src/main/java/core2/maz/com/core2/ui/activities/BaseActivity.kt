/*
 * Base class for the app's screens. It offers a metering gate that allows an item or sends the
 * user to log in, click routing by item type to the audio service, link handling, the live player
 * or a video player, and a parental-lock flow for playback. A play request is parked in
 * pendingPlayMap while PLCInterstitialController decides. Its callback either plays at once or
 * opens the login screen (request code 101) or the parental-lock screen (request code 100).
 * onActivityResult then resumes or drops the parked request. A successful login runs the parental
 * check again rather than playing directly.
 */
package core2.maz.com.core2.ui.activities

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import core2.maz.com.core2.R
import core2.maz.com.core2.constants.Constant
import core2.maz.com.core2.data.api.AppFeedManager
import core2.maz.com.core2.data.model.ItemNAd
import core2.maz.com.core2.data.model.Menu
import core2.maz.com.core2.features.analytics.GoogleAnalyaticHandler
import core2.maz.com.core2.features.audioplayer.AudioPlayerService
import core2.maz.com.core2.features.parentallock.PLCInterstitialController
import core2.maz.com.core2.features.parentallock.ParentalLockActivity
import core2.maz.com.core2.features.purchases.PurchaseHelper
import core2.maz.com.core2.managers.MeteringManager
import core2.maz.com.core2.managers.PersistentManager
import core2.maz.com.core2.ui.login.LoginActivity
import core2.maz.com.core2.utills.AppUtils
import core2.maz.com.core2.utills.autoPlayTVODWithoutInterstitial
import core2.maz.com.core2.utills.handleSelectedLink
import core2.maz.com.core2.utills.navigateToLiveVideoPlayActivity
import core2.maz.com.core2.utills.navigateToPlayNormalVideos

/**
 * Common parent of the app's screens: purchase helper, metering checks, the rate-us broadcast and
 * the item click routing (video, live, audio, link) with the parental-lock gate before playback.
 */
open class BaseActivity : AppCompatActivity(), PLCInterstitialController.ParentalLockUtilsCallback {

    /**
     * JvmField exposes this as a plain field to Java subclasses; it stays null until onCreate
     * runs.
     */
    @JvmField
    var mPurchaseHelper: PurchaseHelper? = null

    @JvmField
    protected var mContext: Activity? = null

    /** The play request waiting for the parental-lock check (createMapData keys). */
    private var pendingPlayMap: HashMap<String, Any>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Holds the activity itself, for subclasses that want an Activity reference.
        mContext = this
        mPurchaseHelper = PurchaseHelper.getInstance()
    }

    /**
     * True when the item may be opened: no metering, or free views left. Otherwise the metering
     * expiry is logged and the user is sent to log in (or told the item is locked).
     */
    fun isMeteringConditionVerify(view: Any?, identifier: String?, position: Int, type: String?, eventType: String?, url: String?, isSaved: Boolean): Boolean {
        // Metering being off short-circuits the count check. For example, a remaining count of 1
        // lets the item open, while 0 logs the expiry and blocks it.
        if (!MeteringManager.isMeteringExist() || MeteringManager.getRemaningFreeAccessCount() > 0) return true
        GoogleAnalyaticHandler.meteringExpiredViewLogEvent(identifier)
        // A signed-out user is sent to log in; a signed-in user with no views left only sees the
        // locked-content toast.
        if (!PersistentManager.isUserAuthenticationDone()) {
            AppUtils.launchLoginActivity(this, false, false)
        } else {
            Toast.makeText(this, R.string.this_content_is_locked, Toast.LENGTH_SHORT).show()
        }
        return false
    }

    fun updateViewCounter(identifier: String?) {
        // The view count is only touched when metering exists, matching the check in
        // isMeteringConditionVerify.
        if (MeteringManager.isMeteringExist()) MeteringManager.updateViewCount(identifier)
    }

    fun callRateUsBroadCastIntent() {
        LocalBroadcastManager.getInstance(this).sendBroadcast(Intent(Constant.RATE_US_DIALOG_BROADCAST_EVENT))
    }

    /**
     * Opens the clicked item of [items]: audio goes to the audio service, links to the browser,
     * live and simulated-live items to the live player, anything else to the video player. An EPG
     * click carries [startAt] and [elapsedTime] (seconds) so the player starts inside the show.
     */
    open fun handleClickEvent(
        identifier: String?, activity: Activity?, items: List<ItemNAd>?, position: Int, requestCode: Int,
        key: String?, isSave: Boolean, isDownload: Boolean, lastElement: Boolean, view: Any?,
        clickType: String?, clickOnItem: Boolean, mazIdIdentifier: String?, isIMAEnable: Boolean,
        startAt: String?, elapsedTime: String?, isFromEPG: Boolean
    ) {
        val host = activity ?: this
        val menus = ArrayList<Menu>()
        // Skipping non-Menu entries and ad entries makes the index below count playable items
        // only.
        items?.forEach { if (it is Menu && !it.isDfpAd) menus.add(it) }
        // An identifier is looked up first in the list, then in the app feed. When the identifier
        // is null or found in neither, the item at position is used. When that is missing, not a
        // Menu, or an ad, the click is ignored.
        val menu = identifier?.let { id -> menus.firstOrNull { it.identifier == id } ?: AppFeedManager.getItem(id) }
            ?: (items?.getOrNull(position) as? Menu)?.takeIf { !it.isDfpAd } ?: return
        // The index is taken in the filtered list, so it can differ from position. For example,
        // with items [ad, A, B] and position 2, the menu is B and the index is 1. A menu found
        // only in the feed gets index 0.
        val index = menus.indexOf(menu).let { if (it < 0) 0 else it }
        // With no playable entries, the list is given the chosen item alone, so the video player
        // always gets a non-empty list.
        if (menus.isEmpty()) menus.add(menu)
        // The branches are tried in order. An audio click type wins over the item's type, and
        // startAt is only looked at for items that are not audio, link, live or fake, so EPG
        // timing applies to plain videos only.
        when {
            "audio_click" == clickType || "audio".equals(menu.type, true) -> playAudio(menu, index, if (isSave) key else "", mazIdIdentifier)
            "link".equals(menu.type, true) -> handleSelectedLink(menu, host)
            "live".equals(menu.type, true) || "fake".equals(menu.type, true) ->
                navigateToLiveVideoPlayActivity(host, menu, index, isComingFromSave = isSave, isComingFromInterstitialExtra = false)
            !startAt.isNullOrEmpty() -> {
                val intent = Intent(host, VideoActivity::class.java)
                intent.putExtra("menu", menu)
                intent.putExtra("identifier", menu.identifier)
                intent.putExtra("position", index)
                intent.putExtra("mazIdFeedIdentifier", mazIdIdentifier ?: "")
                intent.putExtra("epgVideoPlayTime", startAt)
                // A null or non-numeric elapsedTime becomes 0.
                intent.putExtra("epg_video_duration", elapsedTime?.toLongOrNull() ?: 0L)
                host.startActivityForResult(intent, requestCode)
            }
            else -> navigateToPlayNormalVideos(host, menus, menu, index, mazIdIdentifier, isSave, isFromEPG, clickOnItem)
        }
    }

    private fun playAudio(menu: Menu, position: Int, saveSearch: String?, mazIdIdentifier: String?) {
        val setUp = Intent(this, AudioPlayerService::class.java)
        setUp.putExtra("key_player", 105)
        setUp.putExtra("key_identifier", menu.identifier)
        setUp.putExtra("key_position", position)
        // The save key is only passed when the click came from saved items; otherwise it is an
        // empty string.
        setUp.putExtra("key_save_search", saveSearch)
        setUp.putExtra("key_maz_id_feed", mazIdIdentifier)
        startService(setUp) // set-up plays at once; a play command before the notification is posted fails
        // Recorded in a static on MainActivity so other screens can tell which item the audio
        // service was set up with.
        MainActivity.audioIdentifier = menu.identifier
    }

    /** Plays the item of [playData] (createMapData) once the parental lock allows it. */
    fun checkParentalLockAndPlayVideo(view: Any?, position: Int, playData: HashMap<String, Any>) {
        // Replaces any earlier waiting request, so only the latest play request is resumed.
        pendingPlayMap = playData
        PLCInterstitialController(this).onPlayButtonClick(playData["menu"] as Menu?)
    }

    override fun parentalLockSuccessCall(action: Int) {
        // Code 1 plays the parked request directly. 13 opens login with request code 101, and 15
        // and 16 open the parental-lock screen with 100. Any other code does nothing and leaves
        // the request parked.
        when (action) {
            1 -> playPending(pendingPlayMap)
            13 -> startActivityForResult(Intent(this, LoginActivity::class.java).putExtra("ORIGIN_KEY", 13), 101)
            15 -> startActivityForResult(Intent(this, ParentalLockActivity::class.java)
                .putExtra("PARENTAL_LOCK_ACTIVITY_FLOW_KEY", 15).putExtra("ACTIVITY_RESULT_ACTION", "PLAY_VIDEO_STRING"), 100)
            16 -> startActivityForResult(Intent(this, ParentalLockActivity::class.java).putExtra("PARENTAL_LOCK_ACTIVITY_FLOW_KEY", 16), 100)
        }
    }

    /** Plays [map]: a row's own play action under "play" (taken once), else the createMapData keys. */
    @Suppress("UNCHECKED_CAST")
    private fun playPending(map: HashMap<String, Any>?) {
        // The safe cast gives null when "play" is absent or not a function, and
        // autoPlayTVODWithoutInterstitial then gets the map with that key already removed.
        val play = map?.remove("play") as? () -> Unit
        if (play != null) play() else autoPlayTVODWithoutInterstitial(map, this)
    }

    override fun parentalLockFailedCall() {
        Toast.makeText(this, getString(R.string.text_no_data_from_server), Toast.LENGTH_SHORT).show()
    }

    /** True when [requestCode] answers the parental-lock or login screen of a waiting play request. */
    protected fun isPendingPlayResult(requestCode: Int) = pendingPlayMap != null && (requestCode == 100 || requestCode == 101)

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results for other request codes pass through untouched, so subclasses can handle them.
        if (!isPendingPlayResult(requestCode)) return
        val pending = pendingPlayMap ?: return
        // Cleared before the result is checked, so a cancelled or failed screen drops the request
        // and the user must tap play again.
        pendingPlayMap = null
        if (requestCode == 100 && data?.getIntExtra("PARENTAL_LOCK_ACTIVITY_RESULT_ACTION", 0) == 1) {
            playPending(pending)
        } else if (requestCode == 101 && data?.getIntExtra("LOGIN_ACTIVITY_RESULT_ACTION", 0) == 1) {
            // After a successful login the same map is parked again and rechecked, since the
            // logged-in user may still face the parental lock.
            checkParentalLockAndPlayVideo(null, 0, pending)
        }
    }

    companion object {
        /** The store product being bought, read by the Amazon purchase listener. */
        @JvmField
        var sku: String? = null
    }
}
