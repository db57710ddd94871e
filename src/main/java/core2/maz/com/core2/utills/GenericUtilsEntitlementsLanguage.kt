/*
 * Top-level helpers that all compile into one GenericUtilsKt class, shared with other files
 * through the multifile-class annotation. They cover entitlement and purchase access, event time
 * windows, the app language, reachability and cellular checks, and tab-bar shadow drawing. The
 * entitlement checks read the saved entitlement list from preferences. Fallback entitlements are
 * kept in PersistentManager as one JSON set, and that set is rewritten whenever one of its entries
 * is confirmed. getAppLanguage picks the language from the saved signature info, and the
 * language-based lookups below use it to choose feed text. The shadow helpers read the feed's
 * tab-bar customisation and recolour the GradientDrawable that the view already has.
 */
@file:JvmName("GenericUtilsKt")
@file:JvmMultifileClass

package core2.maz.com.core2.utills

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.RelativeLayout
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import core2.maz.com.core2.R
import core2.maz.com.core2.application.MyApplication
import core2.maz.com.core2.constants.AppConstants
import core2.maz.com.core2.data.api.responsemodel.Entitlements
import core2.maz.com.core2.data.api.responsemodel.SaveEntitlementRequestModel
import core2.maz.com.core2.data.api.responsemodel.SignatureResponseModel
import core2.maz.com.core2.data.cache.CachingManager
import core2.maz.com.core2.data.model.Menu
import core2.maz.com.core2.features.purchases.PurchaseHelper
import core2.maz.com.core2.managers.PersistentManager
import java.net.InetSocketAddress
import java.net.Socket
import java.net.SocketAddress
import java.util.Locale
import okhttp3.internal.toHexString
import kotlin.math.roundToLong

/*
*
*  Helper Functions start here........
* */

fun isEventOnFromEntitlements(bundleToken: String?, entitlementDataList: List<Entitlements>?, startsAt: String?, endsAt: String?): Boolean {
    // An entitlement only counts for an event that has both a start and an end time, whatever the
    // entitlement list holds.
    if (TextUtils.isEmpty(startsAt) || TextUtils.isEmpty(endsAt)) {
        return false
    }
    // A null list gives false, not an exception.
    val doesExists = entitlementDataList?.any { (it.bundleToken == bundleToken && it.isActive) }
    return doesExists ?: false
}

//Compare start and end time for event
//return 1 when event is on
//return 2 when event has not started yet
//return 0 otherwise
fun eventStartEndTimeValidation(startAt: String?, endsAtTime: String?): Int {
    // When either bound is missing there is no window to compare, so the result is 0, the same
    // value an ended event gets.
    if (TextUtils.isEmpty(startAt)) {
        return 0
    }
    if (TextUtils.isEmpty(endsAtTime)) {
        return 0
    }
    // Comparison is done on the converted strings, so their text order must match time order, as
    // with a fixed year-first format.
    val utcToLocalStartDate = AppUtils.convertIntoLocalTime(startAt)
    val utcToLocalEndDate = AppUtils.convertIntoLocalTime(endsAtTime)
    // The current time is read once, so every comparison uses the same instant. For example, with
    // start 10:00 and end 12:00, a time of 11:00 gives 1, 09:00 gives 2, and 12:00 or later gives
    // 0.
    val currentDate = AppUtils.getCurrentDateTime()
    return when {
        // Current time at or after the start: the event is on until the end time, and over from
        // then on.
        currentDate.compareTo(utcToLocalStartDate) >= 0 -> {
            if (currentDate.compareTo(utcToLocalEndDate) < 0) {
                1//Event on
            } else {
                0//Event ended
            }
        }
        // Before the start the result is 2 only while the end is still ahead; a window whose end
        // precedes its start yields 0.
        currentDate.compareTo(utcToLocalStartDate) < 0 -> {
            if (currentDate.compareTo(utcToLocalEndDate) < 0) {
                2//Event not started yet
            } else {
                0
            }

        }
        else -> {
            0
        }
    }
}

/**
 * Returns the local start time of the active entitlement that matches the token, for display, or
 * "NA".
 */
fun eventUTCToLocalTime(bundleToken: String, entitlementDataList: List<Entitlements>): String {
    // find returns the first match in list order, so when several active entries share a token,
    // the earliest one decides.
    val data = entitlementDataList.find { (it.bundleToken == bundleToken && it.isActive) }
    // "NA" is returned both when no active entitlement matches the token and when the match has no
    // start time.
    return if (TextUtils.isEmpty(data?.startsAt)) {
        "NA"
    } else {
        // data cannot be null here, because a null data makes startsAt null, and the empty check
        // above treats null as empty.
        AppUtils.convertIntoLocalTime(data?.startsAt)
    }
}

/**
 * Looks in the saved entitlement list for an active entry with this bundle token. A missing saved
 * list gives false.
 */
fun isItemAlreadyPurchased(itemBundleToken: String): Boolean {
    val entitlementDataList = getEntitlementDataFromPreference()
    var isItemAlreadyPurchased = false
    // forEach keeps scanning after a match, but the result is the same as stopping at the first
    // hit.
    entitlementDataList?.forEach {
        if (it.isActive && (it.bundleToken == itemBundleToken)) {
            isItemAlreadyPurchased = true
        }
    }
    return isItemAlreadyPurchased
}

fun isItemFreeToWatch(menu: Menu?): Boolean {
    // An item is free unless it carries a bundle access model; then access depends only on the
    // secret code.
    if (menu?.menuAccess != null) {
        // menuAccess is non-null on this branch. An empty bundle list is still non-null, so it
        // also goes to the secret-code check.
        if (menu.menuAccess?.menuAccessBundleModel != null) {
            //check for secret code
            return PurchaseHelper().hasSecretCode()
        }
    }
    // A null menu, or a menu with no access block, is treated as free.
    return true
}

/**
 * True when any bundle in the menu's access model has the subscriptions type. A null anywhere
 * along the chain gives false.
 */
fun itemBundleConsistSubscriptionLock(menu: Menu?): Boolean {
    menu?.menuAccess?.menuAccessBundleModel?.forEach {
        if (it.type.equals(AppConstants.SUBSCRIPTIONS)) {
            // This return inside the inline forEach lambda leaves the whole function at the first
            // match.
            return true
        }
    }
    return false
}

fun getEntitlementFallBackDataFromPreference(): HashSet<SaveEntitlementRequestModel> {
    // The TypeToken keeps the generic element type, so Gson builds SaveEntitlementRequestModel
    // objects rather than plain maps.
    val type = object : TypeToken<HashSet<SaveEntitlementRequestModel?>?>() {}.type
    // An empty or missing saved value parses to null, so an empty set is returned instead.
    return Gson().fromJson(PersistentManager.getSavedFallBackEntitlementData(), type) ?: hashSetOf()
}

/*
* As we get success response for any one entitlement then we are removing that from
* Fall back entitlements
* */
fun removeSuccessfulEntitlementFromPreference(saveEntitlementRequestModel: SaveEntitlementRequestModel) {
    // The set is read fresh from preferences each time, so the removal works on the stored state
    // rather than on any copy the caller holds.
    var fallBackEntitlementHashSet = getEntitlementFallBackDataFromPreference()
    // The filter drops every entry with the same bundle token, not only an equal model. For
    // example, saved tokens A, A and B with a success for A leave only B.
    if (!fallBackEntitlementHashSet.isNullOrEmpty()) {
        /*
        * Removing the fall back entitlements with the same bundle token from the Hashset
        * */
        fallBackEntitlementHashSet = fallBackEntitlementHashSet.filter { it.bundle_token != saveEntitlementRequestModel.bundle_token }.toHashSet()
    }
    /*
    * Checking if that hash set is empty then make saved fall back entitlement data is empty
    * */
    if (fallBackEntitlementHashSet.isNullOrEmpty()) {
        // An empty string is stored rather than "[]", which the reader above turns back into an
        // empty set.
        PersistentManager.setSavedFallBackEntitlementData("")
    } else {
        // The remaining entries are serialised and replace the whole stored value.
        PersistentManager.setSavedFallBackEntitlementData(
            Gson().toJson(
                fallBackEntitlementHashSet
            )
        )
    }
}

/*
* Checking if user has an active TVODSubscription
* */
fun isTvodSubscriptionPurchaseExist(): Boolean {
    // Any active subscription-type entitlement counts, whatever its bundle token.
    val entitlementDataList = getEntitlementDataFromPreference()
    var tvodSubscriptionMenu = false
    entitlementDataList?.forEach {
        if (it.isActive && (it.type == AppConstants.SUBSCRIPTIONS)) {
            tvodSubscriptionMenu = true
        }
    }
    return tvodSubscriptionMenu
}

fun getAppLanguage(signatureInfo: SignatureResponseModel?): String? {
    val languages = signatureInfo?.languages
    var languageLocale: String? = null
    // The size check makes an empty list behave like null. For example, device language "es" with
    // listed [en, es] gives "es", while device "fr" with the same list gives "en".
    if (languages != null && languages.size > 0) {
        // The device language wins when the signature lists it; otherwise the first listed
        // language is used, and null means no languages are listed.
        if (languages.contains(Locale.getDefault().language)) {
            languageLocale = Locale.getDefault().language
        } else {
            languageLocale = languages[0]
        }
    }

    return languageLocale
}

fun updateLocaleLanguageGloballyInApp(context: Context, activity: Activity, intent: Intent, language: String) {
    // A blank language does nothing: nothing is saved and the activity keeps running.
    if (!AppUtils.isEmpty(language)) {
        // The chosen language is stored first, and the locale is then set from this argument.
        PersistentManager.setPreferenceApplicationLanguage(language)
        Utils.updateLanguageLocale(context, language)
        // Finishing and restarting the activity with no transition reloads the screen under the
        // new locale.
        activity.finish()
        // The intent passed in is what gets started, so it decides which screen comes back.
        activity.startActivity(intent)
        // Zero for both animation ids turns off the enter and exit animations.
        activity.overridePendingTransition(0, 0)
    }
}

/**
 * Returns "amazon" when built for Amazon, and "android" otherwise.
 */
fun getPlatform(): String {
    return if (AppConstants.isAmazon) {
        "amazon"
    } else "android"
}

/**
 * Reachability is judged by whether a TCP connect succeeds: true when it connects, false when any
 * exception is thrown.
 */
fun checkNetworkStrength(): Boolean {
    var isConnected = true
    // Address of a public DNS server
    val sockAddress: SocketAddress = InetSocketAddress("8.8.8.8", 53)
    // Creating an unconnected Socket
    val sock = Socket()
    try {
        // Blocks until a TCP connection to port 53 succeeds or fails, with no timeout, so this
        // must not run on the main thread.
        sock.connect(sockAddress)
    } catch (e: Exception) {
        e.printStackTrace()
        // Any failure, whether refused, unreachable or a security error, is reported as not
        // connected.
        isConnected = false
    } finally {
        // An unconnected socket is left unclosed here.
        if (sock.isConnected) {
            sock.close()
        }
    }
    return isConnected
}

/**
 * True only when the active network is cellular and not also Wi-Fi or Ethernet. Any exception
 * leaves the result false.
 */
fun isConnectedToCellular(context: Context): Boolean {
    var isConnectedTocellular = false
    try {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // API 29 and above use NetworkCapabilities; older versions use the NetworkInfo type
        // checks.
        isConnectedTocellular = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            val network = cm.activeNetwork
            // No capabilities for the active network means no connection, so not cellular.
            val activeNetwork = cm.getNetworkCapabilities(network) ?: return false

            // This return leaves the function directly, so on this path the assignment to
            // isConnectedTocellular never happens.
            return when {
                // Wi-Fi and Ethernet are checked first so a network that also reports cellular
                // transport counts as not cellular.
                activeNetwork.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> false
                activeNetwork.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> false
                activeNetwork.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> true
                else -> false
            }
        } else {
            if (cm.activeNetworkInfo != null && cm.activeNetworkInfo!!.isConnectedOrConnecting) {
                val wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI)
                val mobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)
                // Cellular only when mobile is connecting or connected and Wi-Fi is not; a null
                // mobile info throws, and the catch below then returns false.
                !(wifi != null && wifi.isConnectedOrConnecting) && mobile!!.isConnectedOrConnecting
            } else {
                false
            }
        }
    } catch (e: Exception) {
        // An exception thrown before the assignment finishes leaves isConnectedTocellular at its
        // initial false.
        Log.d("isConnectedToCellular", "isConnectedToCellular: ")
    }

    return isConnectedTocellular
}

fun isValsaFenEnabled(): Boolean {
    // The match ignores case, so "THEO" or "Theo" also count.
    return AppConstants.playerType.equals("theo", true)
}

/*
* We will show elapsed content in Guide if ""showElapsedEPGListItems:true" in feed extras
*  */
fun shouldShowElapsedContentEpg(): Boolean {
    // A missing feed, extras block or flag all give false.
    return CachingManager.getAppFeed()?.extras?.showElapsedEPGListItems ?: false
}

/**
 * Shows the shadow only when the feed gives a non-zero opacity and a colour. Otherwise the view's
 * visibility and margin are left unchanged.
 */
fun showGradientShadow(shadowView: View?, height: Int) {
    val shadowOpacity = CachingManager.getAppFeed()?.extras?.tabBarCustomisation?.android?.shadowOpacity
    val gradientColor = CachingManager.getAppFeed()?.extras?.tabBarCustomisation?.color
    if (shadowOpacity != null && shadowOpacity != 0 && gradientColor != null) {
        shadowView?.visibility = View.VISIBLE
        getShadowGradientDrawable(shadowView, shadowOpacity, gradientColor)
        // Requires the shadow view to sit in a RelativeLayout; other layout params or a null view
        // make this cast throw.
        val params = shadowView?.layoutParams as RelativeLayout.LayoutParams
        // The height is applied as a top margin in pixels, exactly as passed.
        params.topMargin = height
        // Reassigning layoutParams makes the view lay out again with the new margin.
        shadowView.layoutParams = params
    }
}

/**
 * Recolours the gradient that the view already has as its background, in place, rather than
 * setting a new drawable.
 */
fun getShadowGradientDrawable(shadowView: View?, shadowOpacity: Int, gradientColor: String) {
    // The view's background must already be a GradientDrawable; any other background or a null
    // view makes this cast throw.
    val gd = shadowView?.background as GradientDrawable
    var gradTopColor = gradientColor
    // For example, "#000000" with opacity 50 goes through addAlpha with 0.5 and becomes
    // "#80000000".
    if (shadowOpacity > 0) {
        // Only a color of at most seven characters ("#RRGGBB") gets an alpha prefix; a longer
        // value is taken as already carrying its own alpha and is used unchanged.
        if (gradTopColor.length <= 7) {
            // Opacity arrives as a percentage, so 70 becomes 0.7 before conversion.
            gradTopColor = addAlpha(gradTopColor, shadowOpacity / 100.0)
        }
    } else {
        // A negative opacity skips the feed color and falls back to the fixed default shadow
        // color.
        gradTopColor = "#B3CCCCCC"
    }
    // Index 0 is the gradient's start colour and index 1 its end colour, following the drawable's
    // own orientation.
    val colors = IntArray(2)
    // The gradient runs from fully transparent to the top color, so the shadow fades out at one
    // end.
    colors[0] = Color.parseColor("#00000000")
    try {
        colors[1] = Color.parseColor(gradTopColor)
    } catch (e: Exception) {
        // An unparsable feed color falls back to the same default instead of throwing out of the
        // layout code.
        colors[1] = Color.parseColor("#B3CCCCCC")
        e.printStackTrace()
    }
    // Assigning colours changes the drawable the view already shows, so no new background needs to
    // be set.
    gd.colors = colors
}

/**
 * This method converts decimal value to hex string and adds it to parameter color.
 *
 * @param originalColor The color on which the alpha is to be added.
 * @param alpha         The opacity to be added into a scale of 0 - 1 (0 -> 0%, 1 -> 100%)
 */
fun addAlpha(originalColor: String, alpha: Double): String {
    // Example: alpha 0.5 gives 0.5 * 255 = 127.5, rounded to 128, hex "80"; alpha 0.02 gives 5,
    // hex "5", which is padded to "05" below so the result is always two hex digits for alpha in
    // 0..1.
    val hexAlpha = (alpha * 255).roundToLong().toHexString()
    // Inserts the alpha right after '#', turning "#RRGGBB" into "#AARRGGBB" as Color.parseColor
    // expects; with "#FF0000" and alpha 0.5 the result is "#80FF0000".
    return originalColor.replace("#", "#" + if (hexAlpha.length == 1) "0$hexAlpha" else hexAlpha)
}

/**
 * Uses the same condition and recolouring as showGradientShadow but leaves the layout params
 * alone, so the shadow view may sit in any parent layout.
 */
fun showToolbarShadow(shadowView: View?) {
    val shadowOpacity = CachingManager.getAppFeed()?.extras?.tabBarCustomisation?.android?.shadowOpacity
    val gradientColor = CachingManager.getAppFeed()?.extras?.tabBarCustomisation?.color
    if (shadowOpacity != null && shadowOpacity != 0 && gradientColor != null) {
        shadowView?.visibility = View.VISIBLE
        getShadowGradientDrawable(shadowView, shadowOpacity, gradientColor)
    }
}

fun isAppHelpEmail(): Boolean {
    // Unlike the other feed readers, a null feed is not guarded here.
    val customAppHelp = CachingManager.getAppFeed().extras?.customAppHelp
    // A showEmail value that is present is returned as it is, true or false. Only a missing value
    // falls through to false.
    customAppHelp?.showEmail?.let {
        return it
    }
    return false
}

/**
 * Picks the help email for the app language from the feed's customAppHelp. The result is "" when
 * either the help block or its email block is missing.
 */
fun getAppHelpEmail(): String? {
    val appFeed = CachingManager.getAppFeed()
    var support: String? = ""
    // The language is the device language when the saved signature lists it, otherwise the first
    // listed language, and null when none are listed.
    val get = getAppLanguage(PersistentManager.getSignatureInfo())
    val customAppHelp = appFeed.extras?.customAppHelp
    if (customAppHelp == null) {
        return support
    } else {
        val supportEmail = customAppHelp.email
        if (supportEmail == null) {
            return support
        } else {
            // Languages other than en, es and pt give an empty email, as does a null language.
            get.let {
                when {
                    it.equals("en") -> {
                        support = supportEmail.en
                    }
                    it.equals("es") -> {
                        support = supportEmail.es
                    }
                    it.equals("pt") -> {
                        support = supportEmail.pt
                    }
                    else -> {
                        support = ""
                    }
                }
            }
            return support
        }
    }
}

/**
 * Returns the subscription badge label for the app language. When the feed has no badgeText block,
 * the bundled string is used.
 */
fun getSubscriptionBadgeText(): String? {
    var subscriptionBadge: String? = null
    val appFeed = CachingManager.getAppFeed()
    val badgeText = appFeed?.extras?.badgeText
    if (badgeText != null) {
        // Unlike getAppHelpEmail, this lookup also handles "fr".
        val get = getAppLanguage(PersistentManager.getSignatureInfo())
        // An unknown or null language falls back to the bundled string, but a known language whose
        // feed entry is missing returns null.
        get.let {
            when {
                it.equals("en") -> {
                    subscriptionBadge = badgeText.en?.subscription
                }
                it.equals("fr") -> {
                    subscriptionBadge = badgeText.fr?.subscription
                }
                it.equals("es") -> {
                    subscriptionBadge = badgeText.es?.subscription
                }
                it.equals("pt") -> {
                    subscriptionBadge = badgeText.pt?.subscription
                }
                else -> {
                    subscriptionBadge = MyApplication.getAppContext().getString(R.string.txt_badge_subscription)
                }
            }
        }
        return subscriptionBadge
    } else {
        // With no badgeText block at all, the bundled string is returned whatever the language.
        return MyApplication.getAppContext().getString(R.string.txt_badge_subscription)
    }
}
/*
*
* Helper Function end here...............
* */

@JvmName("isItemFreeToWatchExt")
fun Menu?.isItemFreeToWatch(): Boolean = isItemFreeToWatch(this)
