/*
 * Turns TVOD API replies into app state. Each class extends TvodConnectAPICallback and fills in
 * onSuccess, onError and onAuthorizationFailed. The paged reads, streams and saved items, ask
 * TvodApiManager for the next page from inside onSuccess until the server marks the last page, so
 * one chain of calls walks the whole list. Most authorization failures first report to the caller
 * and then call TvodApiManager.logout. App usage and the maturity rating only report the failure.
 */
package core2.maz.com.core2.features.tvod

import android.content.Context
import android.util.Log

import com.google.gson.JsonObject

import core2.maz.com.core2.R
import core2.maz.com.core2.data.api.AppFeedManager
import core2.maz.com.core2.data.api.mazapiclient.ApiManager
import core2.maz.com.core2.data.api.mazapiclient.ApiUtils
import core2.maz.com.core2.data.api.responsemodel.ParentalLockResponse
import core2.maz.com.core2.data.api.responsemodel.SavedArticlesResponseModel
import core2.maz.com.core2.data.cache.CachingManager
import core2.maz.com.core2.features.feedrefresh.RefreshMazIdFeed
import core2.maz.com.core2.features.tvod.model.responseModel.StreamPostResponseModel
import core2.maz.com.core2.features.usersync.RememberSpot
import core2.maz.com.core2.ui.themes.downloads.PostDownloadCallback
import core2.maz.com.core2.ui.themes.interstitial.SaveEntitlementCallback
import core2.maz.com.core2.utills.OnApiSuccessListener
import core2.maz.com.core2.utills.OnTvodApiSuccessListener

import retrofit2.Call
import retrofit2.Response

/*
 * The Retrofit callbacks TvodApiManager hands its TVOD requests. An authorization failure (expired
 * token) signs the user out, as TvodApiManager's own callbacks do.
 */

/** The user's streams (remembered positions), page by page until the last one. */
class TvodStreamListCallback(private val context: Context, private val page: Int) : TvodConnectAPICallback<JsonObject>() {
    override fun onSuccess(data: JsonObject?) {
        // A null body or a missing "streams" array returns here, and no further page is asked for.
        val streams = data?.getAsJsonArray("streams") ?: return
        for (element in streams) {
            val stream = element.asJsonObject
            // Entries whose identifier is missing or JSON null are skipped. So are entries whose
            // item is not in the app feed.
            val identifier = stream.get("identifier")?.takeUnless { it.isJsonNull }?.asString ?: continue
            val menu = AppFeedManager.getItem(identifier) ?: continue
            // An absent progress or duration is stored as 0.
            RememberSpot.getInstance(context).setRememberSpotForItem(menu, stream.get("progress")?.asFloat ?: 0f,
                    stream.get("duration")?.asFloat ?: 0f, identifier)
        }
        // Only an explicit last_page of false asks for page + 1. Example: page 2 with last_page
        // false requests page 3. A true or missing flag ends the chain.
        if (data.get("last_page")?.asBoolean == false) TvodApiManager.getTvodStreamList(context, page + 1)
    }

    override fun onError(error: String?) {
        Log.d(TvodApiManager.TAG, "streams: $error")
    }

    override fun onAuthorizationFailed() {
        // No caller waits on this chain, so the failure only signs the user out.
        TvodApiManager.logout(null)
    }
}

/** Sign-out: the user's state is cleared on success, and also when the token had already expired. */
class TvodLogoutCallback(private val listener: OnApiSuccessListener?) : TvodConnectAPICallback<Void>() {
    override fun onSuccess(data: Void?) {
        TvodApiManager.onLogoutSuccess()
        listener?.onSuccess()
    }

    override fun onError(error: String?) {
        // TvodApiManager.onLogoutFailed runs before the listener hears of the error.
        TvodApiManager.onLogoutFailed()
        listener?.onError()
    }

    override fun onAuthorizationFailed() {
        // An expired token counts as signed out. onSuccess clears the state, and the listener
        // hears success, not an error.
        onSuccess(null)
    }
}

/** Saving or deleting an item: the saved list is read again from the server afterwards. */
open class TvodSaveItemCallback : TvodConnectAPICallback<JsonObject>() {
    override fun onSuccess(data: JsonObject?) {
        // Reloads the saved list from page 1 with no listener and no feed refresh.
        TvodApiManager.makeTvodSaveArticlesApi(null, null, 1)
    }

    override fun onError(error: String?) {
        Log.d(TvodApiManager.TAG, "saved item: $error")
    }

    override fun onAuthorizationFailed() {
        TvodApiManager.logout(null)
    }
}

/**
 * Deletion reacts to the reply exactly as saving does.
 */
class TvodDeleteItemCallback : TvodSaveItemCallback()

/** The saved list, page by page: page 1 replaces the cached list, later pages are added to it. */
class TvodSavedArticlesCallback(private val listener: OnApiSuccessListener?, private val refreshMazIdFeed: RefreshMazIdFeed?) :
        TvodConnectAPICallback<SavedArticlesResponseModel>() {
    /**
     * Stays 1 until a response arrives.
     */
    private var page = 1

    override fun onResponse(call: Call<SavedArticlesResponseModel>, response: Response<SavedArticlesResponseModel>) {
        // Set before handing on to super.onResponse, so that onSuccess works on the page this
        // reply answers. A missing or non-numeric value counts as 1.
        page = call.request().url.queryParameter("page")?.toIntOrNull() ?: 1
        super.onResponse(call, response)
    }

    override fun onSuccess(data: SavedArticlesResponseModel?) {
        val menus = ApiUtils.prepareMenuList(data?.contents)
        // Earlier pages go in front. Example: 20 cached items from page 1 plus 20 new items from
        // page 2 leave 40 in page order. With no cache yet, only this page is kept.
        if (page > 1 && CachingManager.getSaveItemList() != null) menus.addAll(0, CachingManager.getSaveItemList())
        CachingManager.setSaveItemList(menus)
        // Only an explicit lastPage of false goes on. Null data or a missing flag finishes the
        // chain.
        if (data != null && data.lastPage == false) {
            TvodApiManager.makeTvodSaveArticlesApi(listener, refreshMazIdFeed, page + 1)
        } else {
            // The listener and the feed refresh run once, after the last page, not once per page.
            listener?.onSuccess()
            ApiManager.pullRefreshMazIdFeeds(refreshMazIdFeed)
        }
    }

    override fun onError(error: String?) {
        listener?.onError()
        // The feed refresh runs after a failure just as it does at the end of success.
        ApiManager.pullRefreshMazIdFeeds(refreshMazIdFeed)
    }

    override fun onAuthorizationFailed() {
        // The caller hears the error before the sign-out.
        onError(null)
        TvodApiManager.logout(null)
    }
}

/** A purchase saved as an entitlement: the entitlements are read again before the screen is told. */
class TvodSaveEntitlementCallback(private val callback: SaveEntitlementCallback) : TvodConnectAPICallback<JsonObject>() {
    override fun onSuccess(data: JsonObject?) {
        TvodApiManager.getEntitlement(object : OnApiSuccessListener {
            // The screen is told the entitlement was saved whether or not the reload works. Only a
            // failed save reaches onEntitlementFailed.
            override fun onSuccess() = callback.onEntitlementSaved()
            override fun onError() = callback.onEntitlementSaved()
        })
    }

    override fun onError(error: String?) {
        callback.onEntitlementFailed(error)
    }

    override fun onAuthorizationFailed() {
        callback.onEntitlementFailed(null)
        TvodApiManager.logout(null)
    }
}

/**
 * Every outcome is only logged. An expired token does not sign the user out here.
 */
class TvodAppUsageCallback : TvodConnectAPICallback<JsonObject>() {
    override fun onSuccess(data: JsonObject?) {
        Log.d(TvodApiManager.TAG, "app usage sent")
    }

    override fun onError(error: String?) {
        Log.d(TvodApiManager.TAG, "app usage: $error")
    }

    override fun onAuthorizationFailed() {
        Log.d(TvodApiManager.TAG, "app usage: unauthorized")
    }
}

/** A download registered with the server, which counts it against the user's download limit. */
class TvodPostDownloadCallback(private val callback: PostDownloadCallback) : TvodConnectAPICallback<JsonObject>() {
    override fun onSuccess(data: JsonObject?) {
        callback.onSuccess()
    }

    override fun onError(error: String?) {
        callback.onError(error)
    }

    override fun onAuthorizationFailed() {
        // The caller is told of the failure before the sign-out.
        callback.onError(null)
        TvodApiManager.logout(null)
    }
}

class TvodDeleteDownloadCallback(private val listener: OnApiSuccessListener) : TvodConnectAPICallback<JsonObject>() {
    override fun onSuccess(data: JsonObject?) {
        listener.onSuccess()
    }

    override fun onError(error: String?) {
        listener.onError()
    }

    override fun onAuthorizationFailed() {
        // The listener hears the error first, then the user is signed out.
        listener.onError()
        TvodApiManager.logout(null)
    }
}

/**
 * The file URL of a download, with its Widevine licence URL when the item has DRM. A refusal with
 * the user's download limit ("403:<max>") goes to onError; other errors come as an empty URL.
 */
class TvodDownloadUrlCallback(private val listener: OnTvodApiSuccessListener) : TvodConnectAPICallback<StreamPostResponseModel>() {
    override fun onSuccess(data: StreamPostResponseModel?) {
        // An item without Widevine DRM has no licence URL, and the token is then passed as "" too.
        val licenseUrl = data?.drm?.widevine?.license_acquisition_url ?: ""
        // The arguments are, in order: licence URL, file URL, token, error, video id, episode
        // number. Every missing value becomes "", so the listener gets no nulls.
        listener.onSuccess(licenseUrl, data?.url ?: "", if (licenseUrl.isEmpty()) "" else data?.token ?: "",
                data?.error ?: "", data?.video_id ?: "", data?.episode_number ?: "")
    }

    override fun onError(error: String?) {
        // Example: "403:5" splits into ["403", "5"] and calls onError(5). "403" alone, "403:x" and
        // "500:5" give no limit, so their text reaches onSuccess as the error with all other
        // arguments empty.
        val max = error?.split(":")?.takeIf { it.size > 1 && it[0] == "403" }?.get(1)?.toIntOrNull()
        if (max != null) listener.onError(max) else listener.onSuccess("", "", "", error ?: "", "", "")
    }

    override fun onAuthorizationFailed() {
        // With a null error, every argument passed to onSuccess is "". Then the user is signed
        // out.
        onError(null)
        TvodApiManager.logout(null)
    }
}

/** Setting the maturity rating of the parental lock: (true, "") or (false, message). */
class TvodMaturityRatingCallback(private val onResult: (Boolean, String) -> Unit, private val context: Context?) :
        TvodConnectAPICallback<ParentalLockResponse>() {
    override fun onSuccess(data: ParentalLockResponse?) {
        // Only success == true counts. A null body, or a false or missing flag, reports the
        // generic error text.
        if (data?.success == true) onResult(true, "")
        else onResult(false, context?.getString(R.string.error_message) ?: "")
    }

    override fun onError(error: String?) {
        // The server's text is used first, then the generic text, and "" when there is no context.
        onResult(false, error ?: context?.getString(R.string.error_message) ?: "")
    }

    override fun onAuthorizationFailed() {
        // Reports the unauthorized text but does not sign the user out.
        onResult(false, context?.getString(R.string.kUnauthorised) ?: "")
    }
}
