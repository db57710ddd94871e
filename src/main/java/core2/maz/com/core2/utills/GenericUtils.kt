/*
 * Turns rental second counts and UTC event timestamps into display text, builds
 * SaveEntitlementRequestModel bodies for purchases, rentals, events and free registrations, and
 * decides whether a menu item's bundles are entitled. The entitlement checks work on the JSON list
 * kept by PersistentManager and decoded by getEntitlementDataFromPreference, which callers pass in
 * or which isTvodItemPurchased reads itself. Matching goes through bundle tokens: an item's
 * MenuAccessBundleModel list maps identifiers to tokens, and an Entitlements record counts when
 * its token matches and it is active, with some checks also comparing its endsAt against the
 * current time.
 */
@file:JvmName("GenericUtilsKt")
@file:JvmMultifileClass

package core2.maz.com.core2.utills

import android.text.TextUtils
import android.util.Log
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import core2.maz.com.core2.R
import core2.maz.com.core2.application.MyApplication
import core2.maz.com.core2.constants.AppConstants.isAmazon
import core2.maz.com.core2.data.api.responsemodel.Entitlements
import core2.maz.com.core2.data.api.responsemodel.EventsModel
import core2.maz.com.core2.data.api.responsemodel.MenuAccessBundleModel
import core2.maz.com.core2.data.api.responsemodel.PurchasesModel
import core2.maz.com.core2.data.api.responsemodel.RentalsModel
import core2.maz.com.core2.data.api.responsemodel.SaveEntitlementRequestModel
import core2.maz.com.core2.data.model.Menu
import core2.maz.com.core2.managers.PersistentManager
import java.lang.reflect.Type
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

const val BlackColor = "#000000"
const val GreyColor = "#8F8F8F"
const val WhiteColor = "#FFFFFF"

/**
 * Both arguments are second counts, and each half shows whole hours when there is at least one,
 * otherwise whole minutes. For 7500 and 1800: 7500/3600 = 2, so the start part uses the hours text
 * with 2; 1800/3600 = 0, so the finish part uses 1800%3600/60 = 30 with the minutes text, joined
 * by a literal " or ". If either argument is zero or negative, nothing is built and an empty
 * string comes back.
 */
fun getRentalTimes(rentalStartTime: Long, rentalFinishTime: Long): String {
    var drawableTime: String? = null
    if (rentalStartTime > 0 && rentalFinishTime > 0) {

        val rentalStartHours = rentalStartTime / 3600
        val remainsecs = rentalStartTime % 3600
        val rentalStartMinutes = remainsecs / 60

        //Rental Start Time
        drawableTime = if (rentalStartHours > 0) {
            MyApplication.getAppContext().getString(R.string.text_expires_in) +
                    " " + rentalStartHours + " " + MyApplication.getAppContext()
                .getString(R.string.text_hrs_comma)
        } else {
            MyApplication.getAppContext().getString(R.string.text_expires_in) +
                    " " + rentalStartMinutes + " " + MyApplication.getAppContext()
                .getString(R.string.text_min_comma)
        }

        val rentalFinishHours = rentalFinishTime / 3600
        val remainsecrf = rentalFinishTime % 3600
        val rentalFinishMinutes = remainsecrf / 60

        //Rental Finish Time
        drawableTime += if (rentalFinishHours > 0) {
            " or " + rentalFinishHours + " " + MyApplication.getAppContext().getString(R.string.text_hrs_you)
        } else {
            " or " + rentalFinishMinutes + " " + MyApplication.getAppContext().getString(R.string.text_min_you)
        }
    }
    // Null only when the positivity check above failed.
    if (drawableTime == null) {
        drawableTime = ""
    }
    return drawableTime
}



/*
* Event UTC Time to local regional
* Time Conversion UTC to Regional Time
* */
fun convertEventUTCTimeToLocalRegionTime(eventStartTime: String? = null): String? {
    var returnTimeString: String? = null
    if (!TextUtils.isEmpty(eventStartTime)) {
        val simpleDateFormat = SimpleDateFormat(
            "yyyy-MM-dd'T'HH:mm:ss",
            Locale.getDefault()
        ) // for parsing UTC time
        // Without this the parser would read the text in the device zone and no shift to local
        // time would happen.
        simpleDateFormat.timeZone = TimeZone.getTimeZone("UTC")
        try {
            val dateStartTime =
                simpleDateFormat.parse(eventStartTime ?: "")
            val sdf =
                SimpleDateFormat(
                    "dd-MMM-yyyy HH:mm:ss",
                    Locale.getDefault()
                ) // for getting local time
            sdf.timeZone = TimeZone.getDefault()
            returnTimeString = sdf.format(dateStartTime?.time)
        } catch (e: ParseException) {
            e.printStackTrace()
        }
    }
    return returnTimeString

}

/**
 * Uses only the first purchase in the list, so an empty list throws IndexOutOfBoundsException.
 * product_id is that purchase's Amazon or Google store identifier depending on isAmazon, and
 * bundle_token is the token of the first menu bundle whose identifier equals the purchase's
 * identifier, or null when none matches.
 */
fun getPurchaseEntitlementRequest(
    purchaseListData: ArrayList<PurchasesModel>,
    menu: Menu
): SaveEntitlementRequestModel {
    /*Purchase Entitlement Request*/
    val purchasesEntitlementRequestModel = SaveEntitlementRequestModel()
    purchasesEntitlementRequestModel.product_id =
        if (isAmazon) purchaseListData[0].iap?.amazon?.identifier
        else purchaseListData[0].iap?.google?.identifier
    purchasesEntitlementRequestModel.bundle_token =
        menu.menuAccess.menuAccessBundleModel.firstOrNull { it.identifier == purchaseListData[0].identifier }?.bundleToken
    purchasesEntitlementRequestModel.platform = if (isAmazon) "amazon" else "android"
    purchasesEntitlementRequestModel.cid = menu.cid
    return purchasesEntitlementRequestModel
}

/**
 * Same construction as getPurchaseEntitlementRequest, driven by the first rental in the list.
 */
fun getRentalEntitlementRequest(
    rentalListData: ArrayList<RentalsModel>,
    menu: Menu
): SaveEntitlementRequestModel {
    /*Rental Entitlement Request*/
    val rentalsEntitlementRequestModel = SaveEntitlementRequestModel()
    rentalsEntitlementRequestModel.product_id =
        if (isAmazon) rentalListData[0].iap?.amazon?.identifier
        else rentalListData[0].iap?.google?.identifier
    rentalsEntitlementRequestModel.bundle_token =
        menu.menuAccess.menuAccessBundleModel.firstOrNull { it.identifier == rentalListData[0].identifier }?.bundleToken
    rentalsEntitlementRequestModel.platform = if (isAmazon) "amazon" else "android"
    rentalsEntitlementRequestModel.cid = menu.cid
    return rentalsEntitlementRequestModel
}

/**
 * Same construction as getPurchaseEntitlementRequest, driven by the first event in the list.
 */
fun getEventEntitlementRequest(
    eventListData: ArrayList<EventsModel>,
    menu: Menu
): SaveEntitlementRequestModel {
    /*Events Entitlement Request*/
    val eventsEntitlementRequestModel = SaveEntitlementRequestModel()
    eventsEntitlementRequestModel.product_id =
        if (isAmazon) eventListData[0].iap?.amazon?.identifier
        else eventListData[0].iap?.google?.identifier
    eventsEntitlementRequestModel.bundle_token =
        menu.menuAccess.menuAccessBundleModel.firstOrNull { it.identifier == eventListData[0].identifier }?.bundleToken
    eventsEntitlementRequestModel.platform = if (isAmazon) "amazon" else "android"
    eventsEntitlementRequestModel.cid = menu.cid
    return eventsEntitlementRequestModel
}

/**
 * Entitlement request without product id and bundle token
 */

fun getRegistrationsEntitlementRequest(
    menu: Menu
): SaveEntitlementRequestModel {
    // Product id and bundle token are sent as empty strings rather than left unset; only the
    // platform and the menu's cid carry data.
    val freeBundleEntitlementRequestModel = SaveEntitlementRequestModel()
    freeBundleEntitlementRequestModel.product_id = ""
    freeBundleEntitlementRequestModel.bundle_token = ""
    freeBundleEntitlementRequestModel.platform = if (isAmazon) "amazon" else "android"
    freeBundleEntitlementRequestModel.cid = menu.cid
    return freeBundleEntitlementRequestModel
}

/*
* Checking whether any bundle of the item has an active saved entitlement
* */
fun isTvodItemPurchased(menuAccessBundleList: ArrayList<MenuAccessBundleModel>): Boolean {
    var isTvodPurchased = false
    if (menuAccessBundleList.isNotEmpty()) {
        for (purchasedItem in menuAccessBundleList) {
            val savedEntitlementList = getEntitlementDataFromPreference()
            for (entitlement in savedEntitlementList) {
                if (purchasedItem.bundleToken == entitlement.bundleToken && entitlement.isActive) {
                    isTvodPurchased = true
                    break
                }
            }
        }
    }
    return isTvodPurchased
}

/*
* get type of the purchased bundle
* */
fun getBundlePurchasedType(
    bundlePurchasedList: ArrayList<Entitlements>,
    menuAccessBundleList: ArrayList<MenuAccessBundleModel>
): String? {
    var bundlePurchasedTYpe: String? = null
    for (purchasedItem in menuAccessBundleList) {
        for (purchasedBundleToken in bundlePurchasedList) {
            if (purchasedItem.bundleToken == purchasedBundleToken.bundleToken) {
                bundlePurchasedTYpe = purchasedItem.type ?: ""
                break
            }
        }
    }
    return bundlePurchasedTYpe
}

/**
 * for getting token of the purchased bundle
 */
fun getBundlePurchasedToken(
    bundlePurchasedList: ArrayList<Entitlements>?,
    menuAccessBundleList: ArrayList<MenuAccessBundleModel>?
): String? {
    var bundlePurchasedTYpe: String? = null
    if (menuAccessBundleList != null)
        for (purchasedItem in menuAccessBundleList) {
            if (bundlePurchasedList != null)
                for (purchasedBundleToken in bundlePurchasedList) {
                    if (purchasedItem.bundleToken == purchasedBundleToken.bundleToken) {
                        bundlePurchasedTYpe = purchasedItem.bundleToken ?: ""
                        break
                    }
                }
        }
    return bundlePurchasedTYpe
}

/*
* Rental expiry date for the badge text
* */
fun getRentalBadgeText(
    bundlePurchasedList: ArrayList<String>,
    menuAccessBundleList: ArrayList<MenuAccessBundleModel>,
    rentalListData: ArrayList<RentalsModel>
): String {
    var rentalIdentifierNumber: String? = null
    for (purchasedItem in menuAccessBundleList) {
        for (purchasedBundleToken in bundlePurchasedList) {
            if (purchasedItem.bundleToken == purchasedBundleToken) {
                rentalIdentifierNumber = purchasedItem.identifier ?: ""
                break
            }
        }
    }
    val rentalData =
        rentalListData.firstOrNull { identifier -> identifier.identifier == rentalIdentifierNumber }
    val separate = rentalData?.finish?.let {
        (it / 60) / 60 / 24
    }?.toInt()
    // Adding days through Calendar rolls over month and year ends.
    val c: Calendar = Calendar.getInstance()
    c.add(Calendar.DATE, separate ?: 0)

    val sdf = SimpleDateFormat("MMMM dd, yyyy", Locale.getDefault())
    val resultDate = Date(c.timeInMillis)
    return sdf.format(resultDate)
}

/**
 * get saved entitlements list
 */
fun getEntitlementDataFromPreference(): List<Entitlements> {
    val entitlementList: List<Entitlements>
    // The TypeToken keeps the generic element type, which a plain class literal would lose to
    // erasure.
    val type: Type = object : TypeToken<List<Entitlements>>() {}.getType()
    entitlementList = if (Gson().fromJson<List<Entitlements>>(PersistentManager.getSavedEntitlementList(), type) != null)
        Gson().fromJson(PersistentManager.getSavedEntitlementList(), type)
    else ArrayList<Entitlements>()
    return entitlementList
}

/**
 * Returns the token of the first bundle whose identifier equals checkIdentifier, or an empty
 * string when the list is null, nothing matches or the match has no token.
 */
fun getItemBundleToken(
    checkIdentifier: String?,
    menuAccessBundleList: List<MenuAccessBundleModel>?
): String {
    var bundleToken = ""
    if (menuAccessBundleList != null) {
        val identifier = menuAccessBundleList.firstOrNull { identifier ->
            identifier.identifier == checkIdentifier
        }?.bundleToken

        bundleToken = identifier ?: ""
    }
    return bundleToken
}

/**
 * Looks up the first active entitlement with the given token and reports true while
 * AppUtils.getCurrentDateTime compares at or before its endsAt converted by
 * AppUtils.convertIntoLocalTime. The comparison still runs when no entitlement matches, passing a
 * null endsAt to the converter, so the outcome then rests on what that converter returns.
 */
fun isSubscriptionOnFromEntitlements(
    bundleToken: String?,
    entitlementDataList: List<Entitlements>?
): Boolean {
    val entitlementData =
        entitlementDataList?.firstOrNull { token -> token.bundleToken == bundleToken && token.isActive }
    val endAt = AppUtils.convertIntoLocalTime(entitlementData?.endsAt)
    val currentTime = AppUtils.getCurrentDateTime()
    return currentTime.compareTo(endAt) <= 0
}

/**
 * Same lookup and end-time check as isSubscriptionOnFromEntitlements.
 */
fun isExternalsOnFromEntitlements(
    bundleToken: String?,
    entitlementDataList: List<Entitlements>?
): Boolean {
    val entitlementData =
        entitlementDataList?.firstOrNull { token -> token.bundleToken == bundleToken && token.isActive }
    val endAt = AppUtils.convertIntoLocalTime(entitlementData?.endsAt)
    val currentTime = AppUtils.getCurrentDateTime()
    return currentTime.compareTo(endAt) <= 0
}

/**
 * True for any active entitlement with the token; endsAt is not looked at, so a purchase never
 * expires here.
 */
fun isPurchaseOnFromEntitlements(
    bundleToken: String?,
    entitlementDataList: List<Entitlements>?
): Boolean {
    val entitlementData =
        entitlementDataList?.firstOrNull { token -> token.bundleToken == bundleToken && token.isActive }
    return entitlementData != null
}

/**
 * Needs an active entitlement with the token and then defers to rentalEndTimeValidation, so an
 * empty or null endsAt counts as not running.
 */
fun isRentalOnFromEntitlements(
    bundleToken: String?,
    entitlementDataList: List<Entitlements>?
): Boolean {
    val entitlementData =
        entitlementDataList?.firstOrNull { token -> token.bundleToken == bundleToken && token.isActive }
    return if (entitlementData != null)
        rentalEndTimeValidation(entitlementData.endsAt)
    else false
}

/**
 * Returns "NA" when no active entitlement matches or its endsAt is empty, otherwise that end time
 * converted by AppUtils.convertIntoLocalTime.
 */
fun rentalUTCToLocalTime(bundleToken: String?, entitlementDataList: List<Entitlements>?): String {
    val entitlementData =
        entitlementDataList?.firstOrNull { token -> token.bundleToken == bundleToken && token.isActive }
    return if (TextUtils.isEmpty(entitlementData?.endsAt)) {
        "NA"
    } else {
        AppUtils.convertIntoLocalTime(entitlementData?.endsAt)
    }
}

/**
 * True only when endsAtTime is non-empty and the current time compares at or before the converted
 * end time; the raw and converted values are both logged at error level whenever the check runs.
 */
fun rentalEndTimeValidation(endsAtTime: String?): Boolean {
    var isRentalOn = false
    if (!TextUtils.isEmpty(endsAtTime)) {
        val endAt = AppUtils.convertIntoLocalTime(endsAtTime)
        val currentTime = AppUtils.getCurrentDateTime()
        Log.e("UTC Date:- ", endsAtTime.toString())
        Log.e("Local Date:- ", endAt)
        isRentalOn = currentTime.compareTo(endAt) <= 0
    }
    return isRentalOn
}

/**
 * The extension and the top-level function would both compile to a static
 * isTvodItemPurchased(ArrayList) method in the same facade class, so the extension gets a
 * different JVM name; Kotlin callers still write list.isTvodItemPurchased().
 */
@JvmName("isTvodItemPurchasedExt")
fun ArrayList<MenuAccessBundleModel>.isTvodItemPurchased(): Boolean = isTvodItemPurchased(this)
