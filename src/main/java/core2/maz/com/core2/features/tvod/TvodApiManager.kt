/*
 * Wraps the TVOD service's HTTP endpoints behind a single Kotlin object. Each method reads the
 * TVOD auth token and, where needed, the locale id and language from PersistentManager's stored
 * signature info, builds a Retrofit call through TvodConnectAPIClient, and hands the result to a
 * callback. getSignatureTvod is the one call here that blocks; every other method enqueues its
 * call and returns at once. Several callbacks respond to an authorization failure by calling
 * logout. onLogoutSuccess holds the local cleanup for a sign-out. The parental-lock calls copy the
 * access code into preferences so that validateParentalLockCode can check it when the device is
 * offline.
 */
package core2.maz.com.core2.features.tvod

import android.content.Context
import android.content.Intent
import android.util.Log

import com.facebook.login.LoginManager
import com.google.gson.Gson
import com.velsarix.android.PushSDK

import core2.maz.com.core2.R
import core2.maz.com.core2.application.MyApplication
import core2.maz.com.core2.constants.AppConfig
import core2.maz.com.core2.constants.AppConstants
import core2.maz.com.core2.data.api.AppFeedManager
import core2.maz.com.core2.data.api.DownloadFeedManager
import core2.maz.com.core2.data.api.mazapiclient.ApiManager
import core2.maz.com.core2.data.api.mazapiclient.ApiUtils
import core2.maz.com.core2.data.api.responsemodel.AppUsageRequestModal
import core2.maz.com.core2.data.api.responsemodel.DeleteDownloadModel
import core2.maz.com.core2.data.api.responsemodel.GetDownloadUrlModel
import core2.maz.com.core2.data.api.responsemodel.GetDownloadsModel
import core2.maz.com.core2.data.api.responsemodel.GetDownloadsModelResponse
import core2.maz.com.core2.data.api.responsemodel.GetEntitlementResponseModel
import core2.maz.com.core2.data.api.responsemodel.ParentalLockConfiguredResponse
import core2.maz.com.core2.data.api.responsemodel.ParentalLockEmailIdResponse
import core2.maz.com.core2.data.api.responsemodel.ParentalLockRequest
import core2.maz.com.core2.data.api.responsemodel.ParentalLockResponse
import core2.maz.com.core2.data.api.responsemodel.PostDownloadModel
import core2.maz.com.core2.data.api.responsemodel.ResetParentalLockNoEmailRequest
import core2.maz.com.core2.data.api.responsemodel.ResetParentalLockNoEmailResponse
import core2.maz.com.core2.data.api.responsemodel.SaveEntitlementRequestModel
import core2.maz.com.core2.data.api.responsemodel.SavedArticlesResponseModel
import core2.maz.com.core2.data.api.responsemodel.SetMaturityRatingRequest
import core2.maz.com.core2.data.api.responsemodel.SignatureResponseModel
import core2.maz.com.core2.data.cache.CachingManager
import core2.maz.com.core2.features.analytics.GoogleAnalyaticHandler
import core2.maz.com.core2.features.dynamiclist.DynamicListUtils
import core2.maz.com.core2.features.feedrefresh.RefreshMazIdFeed
import core2.maz.com.core2.features.tvod.model.requestModel.PolicyRequestModel
import core2.maz.com.core2.features.tvod.model.requestModel.SaveAnonymousStreamRequestModel
import core2.maz.com.core2.features.tvod.model.requestModel.SaveItemRequestModel
import core2.maz.com.core2.features.tvod.model.requestModel.SaveStreamRequestModel
import core2.maz.com.core2.features.tvod.model.responseModel.StreamPostResponseModel
import core2.maz.com.core2.features.usersync.PurchaseSynUtils
import core2.maz.com.core2.features.usersync.RememberSpot
import core2.maz.com.core2.managers.PersistentManager
import core2.maz.com.core2.ui.activities.RetryActivity
import core2.maz.com.core2.ui.activities.SplashActivity
import core2.maz.com.core2.ui.fragments.SaveFragment
import core2.maz.com.core2.ui.themes.downloads.PostDownloadCallback
import core2.maz.com.core2.ui.themes.interstitial.SaveEntitlementCallback
import core2.maz.com.core2.utills.AppUtils
import core2.maz.com.core2.utills.BConnectPreference
import core2.maz.com.core2.utills.AltaVexWrapper
import core2.maz.com.core2.utills.OnApiStringResponseListener
import core2.maz.com.core2.utills.OnApiSuccessListener
import core2.maz.com.core2.utills.OnParentalLockConfigured
import core2.maz.com.core2.utills.OnParentalLockSuccessListener
import core2.maz.com.core2.utills.OnTvodApiSuccessListener
import core2.maz.com.core2.utills.SignInUtils
import core2.maz.com.core2.utills.Utils
import core2.maz.com.core2.utills.allDeleteDownloads
import core2.maz.com.core2.utills.deleteTVODDownloadDataOnLogout
import core2.maz.com.core2.utills.getAppLanguage
import core2.maz.com.core2.utills.isDownloadSectionAvailable
import core2.maz.com.core2.utills.isVelsarixAppKeyExist

import retrofit2.Call

import java.io.IOException
import java.util.Locale

import kotlin.jvm.JvmStatic

/**
 * Holds no mutable fields of its own. All state these methods read or change lives in
 * PersistentManager, CachingManager and the other managers they call.
 */
object TvodApiManager {

    internal const val TAG = "TvodApiManager"

    /**
     * Runs the policy request synchronously with execute(), so callers must stay off the main
     * thread, where Android rejects network calls. An IOException from the network propagates to
     * the caller and never reaches the RetryActivity branch below. When isOnlySignature is true,
     * only the policy is handled and the feed download is skipped.
     */
    @Throws(IOException::class)
    fun getSignatureTvod(isRefresh: Boolean, isOnlySignature: Boolean) {
        // Takes the device locale's language code, for example "en" on an English device. This
        // code is sent in the policy request.
        val language = Locale.getDefault().language
        val policy: Call<SignatureResponseModel> = TvodConnectAPIClient.getRequest().
                getPolicy(PolicyRequestModel(AppConstants.APP_ID, AppConfig.TVOD_API_KEY, language))
        val response = policy.execute().body()
        Log.d("PolicyResp:- " , Gson().toJson(response))

        // A response counts as a usable policy only if it is non-empty and has a languages list. A
        // null body from a non-2xx response falls through to the else branch.
        if (!AppUtils.isEmpty(response) && response?.languages != null) {
            val key = AppFeedManager.storeDataInSharedPreference(response)
            val applicationLanguage = PersistentManager.getPreferenceApplicationLanguage()
            // Restarts the app at SplashActivity when no language is stored yet, or when the one
            // derived from the policy differs from it. For example, stored "en" and policy-derived
            // "fr" trigger a restart. The emptiness check looks at the device language, not the
            // policy result. The device token and feed date are cleared before the restart.
            if (!AppUtils.isEmpty(language) && (AppUtils.isEmpty(applicationLanguage) || applicationLanguage != getAppLanguage(response))) {
                PersistentManager.setPreferenceApplicationLanguage(getAppLanguage(response))
                PersistentManager.setDeviceToken("")
                PersistentManager.setFeedDate("")
                val mainIntent = Intent(MyApplication.getAppContext(), SplashActivity::class.java)
                // NEW_TASK is required to start an activity from the application context. Combined
                // with CLEAR_TASK, it replaces the whole existing task with the splash screen.
                mainIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP or
                        Intent.FLAG_ACTIVITY_NO_ANIMATION or Intent.FLAG_ACTIVITY_CLEAR_TASK
                MyApplication.getAppContext().startActivity(mainIntent)
            }
            // startActivity does not block, so the feed fetch still runs after a language-change
            // restart has been requested.
            if (!isOnlySignature)
                AppFeedManager.getAppFeed(key, isRefresh)
        } else if (AppUtils.isEmpty(AppFeedManager.readAppFeed())) {
            // Cancels every queued and running call on the shared OkHttp client before switching
            // the task to RetryActivity.
            TvodConnectAPIClient.okHttpClient.dispatcher.cancelAll()
            val mainIntent = Intent(MyApplication.getAppContext(), RetryActivity::class.java)
            mainIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP or
                    Intent.FLAG_ACTIVITY_CLEAR_TASK
            MyApplication.getAppContext().startActivity(mainIntent)
        }
    }

    /**
     * Fetches one page of streams and passes the same page number to TvodStreamListCallback. The
     * token is passed as returned by getTvodAuthToken, whereas most calls in this object prefix it
     * with "Bearer ".
     */
    fun getTvodStreamList(context: Context, page: Int) {
        val token = Utils.getTvodAuthToken()
        val response = PersistentManager.getSignatureInfo()

        val streamList = TvodConnectAPIClient.getRequest().getStreams(token, page, response.locale_id, getAppLanguage(response))
        streamList.enqueue(TvodStreamListCallback(context, page))

    }

    /**
     * Chooses the endpoint by login state. Logged-in users send saveStreamRequestModel with their
     * token, while anonymous users send saveAnonymousStreamRequestModel without one. Only the
     * model for the current state is used, so the other may be null.
     */
    fun saveStreamList(saveStreamRequestModel: SaveStreamRequestModel?, saveAnonymousStreamRequestModel: SaveAnonymousStreamRequestModel?, onApiSuccessListener: OnTvodApiSuccessListener?) {
        val token = Utils.getTvodAuthToken()

        val streamList = if (AppUtils.isTvodUserLoggedIn())
            TvodConnectAPIClient.getRequest().saveStreams(token, saveStreamRequestModel)
        else
            TvodConnectAPIClient.getRequest().saveAnonymousStreams(saveAnonymousStreamRequestModel)
        streamList.enqueue(object : TvodConnectAPICallback<StreamPostResponseModel>() {
            override fun onSuccess(data: StreamPostResponseModel?) {
                Log.d(TAG, "onSuccess Response")
                Log.d("streamList", "" + "kotlin.String\$Companion@6dcb4d98")
                Log.d("StreamResponse:- " , Gson().toJson(data))
                val url = data?.url
                val video_id = data?.video_id ?: ""
                // The video id is stored on every success, even when empty, replacing the
                // previously stored id.
                PersistentManager.setVideoId(video_id)
                val error: String = data?.error ?: ""
                val episodeNumber: String = data?.episode_number ?: ""
                // Selects one of three listener calls. With a Widevine license URL, it passes that
                // URL, the stream URL and the token. With only a stream URL, the license and token
                // arguments are empty. With neither, all three are empty and the error string
                // carries the reason. The video id and episode number are passed in every case.
                if (!AppUtils.isEmpty(data) && !AppUtils.isEmpty(data?.drm?.widevine) && !AppUtils.isEmpty(data?.drm?.widevine?.license_acquisition_url)) {
                    onApiSuccessListener?.onSuccess(data?.drm?.widevine?.license_acquisition_url, data?.url, data?.token, error, video_id, episodeNumber)
                } else if (!AppUtils.isEmpty(url)) {
                    onApiSuccessListener?.onSuccess("", url, "", error, video_id, episodeNumber)
                } else {
                    onApiSuccessListener?.onSuccess("", "", "", error, video_id, episodeNumber)
                }
            }

            override fun onError(error: String?) {
                Log.d("error", "" + error)
                // A stream refusal comes as "403:<max>"; a match without a colon reports nothing
                // to the listener.
                if (error != null && error.toString().contains("403", true)) {
                    // Worked example: "403:2" splits into ["403", "2"], and the listener receives
                    // onError(2).
                    val split = error.split(":")
                    if (split.size > 1) {
                        onApiSuccessListener?.onError(split[1].toInt())
                    }
                }
            }

            // A rejected token on this call starts a remote sign-out with no listener to notify.
            override fun onAuthorizationFailed() {
                logout(null)
            }
        })
    }

    /**
     * Only sends the sign-out request. Success and failure handling are left to
     * TvodLogoutCallback, so no local state changes here.
     */
    fun logout(onApiSuccessListener: OnApiSuccessListener?) {
        val token = Utils.getTvodAuthToken()
        val call = TvodConnectAPIClient.getRequest().signOutTvOd("Bearer $token")
        call.enqueue(TvodLogoutCallback(onApiSuccessListener))
    }

    /**
     * Clears the local session after a sign-out. It resets the subscriber-call counter and
     * withdraws CCPA, GDPR and third-party GDPR consent before clearing accounts and content.
     */
    internal fun onLogoutSuccess() {
        AppConstants.subscriberCall = 0
        PersistentManager.setIsCcpaEnabled(false)
        PersistentManager.setIsGdprConsent(false)
        PersistentManager.setIsThirdPartyGdprConsent(false)

        // Social sign-outs run only for providers whose token is stored. The Facebook data is
        // cleared afterwards either way, and the Google token is emptied after the Google
        // sign-out.
        if (!AppUtils.isEmpty(PersistentManager.getFBToken())) {
            LoginManager.getInstance().logOut()
        }
        if (!AppUtils.isEmpty(PersistentManager.getGoogleToken())) {
            SignInUtils.signOutGoogle()
            PersistentManager.setGoogleToken("")
        }
        PersistentManager.clearFBData()
        GoogleAnalyaticHandler.sendLogoutEventToGA()
        // The in-memory save lists and the persisted saved items are cleared only when the save
        // list is non-null and non-empty. In that case, an empty list replaces the persisted
        // items.
        if (CachingManager.getSaveList() != null && !CachingManager.getSaveList().isEmpty()) {
            CachingManager.getSaveItemList().clear()
            CachingManager.getSaveList().clear()
            PersistentManager.saveItems(arrayListOf())
        }
        // Empties the auth token, the authentication flag, both entitlement stores, the profile
        // identifier and the purchase record. After this, a logged-in check based on these values
        // sees a signed-out user.
        PersistentManager.setAuthToken("")
        PersistentManager.setIsUserAuthenticationDone(false)
        PersistentManager.setSavedEntitlementList("")
        PersistentManager.setSavedFallBackEntitlementData("")
        PersistentManager.setProfileIdentifier("")
        PurchaseSynUtils.savePurchasesRecord(null)
        // Clears every value held in the BConnectPreference store, not just account keys.
        BConnectPreference.get().clear()
        DynamicListUtils.resetDynamicListBasedOnCids()

        RememberSpot.getInstance(MyApplication.getAppContext()).clearRememeberedData(null, true)
        SaveFragment.isLaunchLoginActivity = true

        // Removes downloads on every logout, whether or not the download section is available.
        allDeleteDownloads()
        if (isVelsarixAppKeyExist()) {
            // Asks Velsarix to delete the user profile, only when an app key is configured.
            PushSDK.UserProfile.requestUserDeletion()
        }
       // Re-registers the wrapper with an empty identifier and a "Not Authenticated" status, as
       // the last step of the cleanup.
       AltaVexWrapper.registerAltaVex("","Not Authenticated")
    }


    /**
     * Does nothing, so a failed remote sign-out leaves all local session data in place.
     */
    internal fun onLogoutFailed() {}

    /**
     * A null content id is sent as an empty string, and a null language is sent as an empty string
     * too. The result is handled entirely by TvodSaveItemCallback.
     */
    fun saveTvodItem(cId: String?) {
        val token = Utils.getTvodAuthToken()
        val response = PersistentManager.getSignatureInfo()

        val call = TvodConnectAPIClient.getRequest().saveItem("Bearer $token", SaveItemRequestModel(cId
                ?: "", response.locale_id, getAppLanguage(response) ?: ""))
        call.enqueue(TvodSaveItemCallback())
    }

    /**
     * Unlike saveTvodItem, this passes the language from getAppLanguage without substituting an
     * empty string for null.
     */
    fun deleteTvodItem(cId: String) {
        val token = Utils.getTvodAuthToken()
        val response = PersistentManager.getSignatureInfo()
        val call = TvodConnectAPIClient.getRequest().deleteItem("Bearer $token", cId, response.locale_id, getAppLanguage(response))
        call.enqueue(TvodDeleteItemCallback())
    }

    /**
     * Requests one page of saved items. TvodSavedArticlesCallback receives both listeners, so the
     * caller's refresh object is handled there.
     */
    fun makeTvodSaveArticlesApi(onApiSuccessListener: OnApiSuccessListener?, refreshMazIdFeed: RefreshMazIdFeed?, page: Int) {
        val auth = Utils.getTvodAuthToken()

        val response = PersistentManager.getSignatureInfo()
        val streamList = TvodConnectAPIClient.getRequest().getSavedItemList("Bearer $auth", page, response.locale_id, getAppLanguage(response))
        streamList.enqueue(TvodSavedArticlesCallback(onApiSuccessListener, refreshMazIdFeed))
    }

    /**
     * Mutates the caller's model before sending: locale_id and language are overwritten from the
     * stored signature info, so any values the caller set are replaced.
     */
    fun saveEntitlement(saveEntitlementRequestModel: SaveEntitlementRequestModel, callback: SaveEntitlementCallback) {
        val token = Utils.getTvodAuthToken()

        val response = PersistentManager.getSignatureInfo()

        saveEntitlementRequestModel.locale_id = response.locale_id
        saveEntitlementRequestModel.language = getAppLanguage(response) ?: ""

        val call = TvodConnectAPIClient.getRequest().saveEntitlement("Bearer $token", saveEntitlementRequestModel)
        call.enqueue(TvodSaveEntitlementCallback(callback))
    }

    fun getEntitlement(onApiSuccessListener: OnApiSuccessListener?) {
        val token = Utils.getTvodAuthToken()

        val call = TvodConnectAPIClient.getRequest().getEntitlement("Bearer $token")
        call.enqueue(object : TvodConnectAPICallback<GetEntitlementResponseModel>() {
            override fun onSuccess(data: GetEntitlementResponseModel?) {
                Log.d(TAG, "EntitlementResp: " + data)
                // The stored entitlement list is replaced and the listener notified only when the
                // response reports success with a non-empty data list. An empty or unsuccessful
                // response keeps the old list, and the listener never hears back.
                if (data != null && data.success && !data.data.isNullOrEmpty()) {
                    Log.e("entitlements:- " , data.data.toString())
                    PersistentManager.setSavedEntitlementList("")
                    PersistentManager.setSavedEntitlementList(Gson().toJson(data.data))
                    onApiSuccessListener?.onSuccess()
                }
            }

            override fun onError(error: String?) {
                Log.d(TAG, "onError: " + error)
            }

            override fun onAuthorizationFailed() {
                logout(null)
            }
        })

    }

    /**
     * Sends the usage report with the app id, API key and locale id, and no auth token, so it
     * works for signed-out users too.
     */
    fun sendAppUsageCallToServer() {
        val session = PersistentManager.getPreferenceAppSessionID()
        val appUsage = AppUsageRequestModal()
        appUsage.app_id = AppConstants.APP_ID
        appUsage.locale_id = PersistentManager.getSignatureInfo().locale_id
        appUsage.key = AppConstants.MAZ_API_KEY
        // The session id is attached only when positive. A stored value of 0 or less leaves the
        // model's default in place.
        if (session > 0) {
            appUsage.session_id = session
        }

        val call = TvodConnectAPIClient.getRequest().sendTvodAppUsage(appUsage)
        call.enqueue(TvodAppUsageCallback())
    }


    /**
     * Fetches a dynamic list one page at a time and calls itself for the next page until the
     * server marks the last one. Each page issues its own request.
     */
    fun getDynamicPlaylist(cId: String, refreshMazIdFeed: RefreshMazIdFeed?, onApiSuccessListener: OnApiSuccessListener?, page: Int = 1) {
        val token = Utils.getTvodAuthToken()
        val response = PersistentManager.getSignatureInfo()

        // The platform value is "amazon_mobile" on Amazon builds and "android_mobile" otherwise,
        // while the device type is always "mobile".
        val call = TvodConnectAPIClient.getRequest().fetchDynamicList("Bearer $token", cId, response.locale_id, getAppLanguage(response) ?: "", AppConstants.APP_ID, "mobile", AppConstants.MAZ_API_KEY, if(AppConstants.isAmazon) "amazon_mobile" else "android_mobile", page)
        call.enqueue(object : TvodConnectAPICallback<SavedArticlesResponseModel>() {
            override fun onSuccess(data: SavedArticlesResponseModel?) {
                // An empty response stops the chain without calling either listener or the feed
                // refresh.
                if (!AppUtils.isEmpty(data)) {
                    val feedContentList = ApiUtils.prepareMenuList(data?.contents)
                    feedContentList?.let {
                        // Page 1 resets the cached list for this cId to an empty set. Later pages
                        // merge the cached items into the new page before saving. For example, 10
                        // cached items plus an 8-item page 2 save 18 items, or fewer if some are
                        // equal, since the result is a HashSet.
                        if (page == 1) {
                            CachingManager.setDynamicList(cId, HashSet())
                        } else if (!AppUtils.isEmpty(CachingManager.getDynamicList(cId))) {
                            feedContentList.addAll(CachingManager.getDynamicList(cId))
                        }
                        DynamicListUtils.saveDynamicListResponse(HashSet(feedContentList), cId)
                    }
                    // Keep paging until the server reports the last page
                    if (data?.lastPage == true) {
                        // The listener's success and the feed refresh happen once, after the final
                        // page, not once per page.
                        onApiSuccessListener?.onSuccess()
                        ApiManager.pullRefreshMazIdFeeds(refreshMazIdFeed)
                    } else {
                        getDynamicPlaylist(cId, refreshMazIdFeed, onApiSuccessListener, page + 1)
                    }
                }
            }

            // An error on any page reports failure but still refreshes the feeds, using whatever
            // pages were cached before the error.
            override fun onError(error: String?) {
                onApiSuccessListener?.onError()
                ApiManager.pullRefreshMazIdFeeds(refreshMazIdFeed)
            }

            override fun onAuthorizationFailed() {
                logout(null)
            }
        })
    }

    /**
     * Posts the download record with the Bearer token. Interpreting the result is left to
     * TvodPostDownloadCallback.
     */
    fun postDownloadCall(postDownloadModel: PostDownloadModel, callback: PostDownloadCallback) {
        val token = Utils.getTvodAuthToken()
        val call = TvodConnectAPIClient.getRequest().postDownload("Bearer $token", postDownloadModel)
        call.enqueue(TvodPostDownloadCallback(callback))
    }


    /**
     * Sends the delete request for a download. The outcome reaches the caller's listener through
     * TvodDeleteDownloadCallback.
     */
    fun deleteDownloadCall(deleteDownloadModel: DeleteDownloadModel, callback: OnApiSuccessListener) {
        val token = Utils.getTvodAuthToken()
        val call = TvodConnectAPIClient.getRequest().deleteDownload("Bearer $token", deleteDownloadModel)
        call.enqueue(TvodDeleteDownloadCallback(callback))
    }

    fun getDownloadUrlCall(getDownloadUrlModel: GetDownloadUrlModel, callback: OnTvodApiSuccessListener) {
        val token = Utils.getTvodAuthToken()
        // A null locale id is sent as 0. Cid, language and platform go through as the model holds
        // them.
        val call = TvodConnectAPIClient.getRequest().getDownloadUrl("Bearer $token", getDownloadUrlModel.cid, getDownloadUrlModel.language, getDownloadUrlModel.locale_id
                ?: 0, getDownloadUrlModel.platform)
        call.enqueue(TvodDownloadUrlCallback(callback))
    }

    @JvmStatic
    fun getDownloadsList(getDownloadsModel: GetDownloadsModel) {
        // Without a download section, no request is made; stored TVOD download data is deleted
        // locally instead.
        if (isDownloadSectionAvailable()) {
            val token = Utils.getTvodAuthToken()
            // A null locale id is sent as 0 and a null page as 1, so the first page is requested
            // by default.
            val call = TvodConnectAPIClient.getRequest().getDownload("Bearer $token", getDownloadsModel.locale_id
                    ?: 0, getDownloadsModel.language, getDownloadsModel.page ?: 1)
            call.enqueue(object : TvodConnectAPICallback<GetDownloadsModelResponse>() {
                override fun onSuccess(data: GetDownloadsModelResponse?) {
                    Log.d(TAG, "onSuccess: " + data)
                    data?.let {
                        // A null response body is ignored, and the previously saved downloads list
                        // stays as it was.
                        DownloadFeedManager.saveDownloadsListResponse(it)
                    }
                }

                override fun onError(error: String?) {
                    Log.d(TAG, "onError: " + error)
                }

                // An authorization failure on this call is ignored, unlike the stream, entitlement
                // and dynamic-list calls, which sign out.
                override fun onAuthorizationFailed() {

                }
            })
        } else {
            deleteTVODDownloadDataOnLogout()
        }
    }

    @JvmStatic
    fun isParentalLockConfigured(responseListener: OnParentalLockConfigured?) {
        val token = "Bearer ${Utils.getTvodAuthToken()}"
        TvodConnectAPIClient.getRequest().isParentalLockConfigured(token).enqueue(object : TvodConnectAPICallback<ParentalLockConfiguredResponse>() {
            override fun onSuccess(data: ParentalLockConfiguredResponse?) {
                // Stores the server's access code, possibly null, and the rating, with null stored
                // as "", before notifying the listener. The stored code is what the offline branch
                // of validateParentalLockCode compares against.
                PersistentManager.setParentalLockCodeDownload(data?.access_code)
                PersistentManager.setParentalLockSelectedRating(data?.access_rating ?: "")
                responseListener?.onConfigured(data)
            }

            // Both kinds of failure report onConfiguredFailed and leave the previously stored code
            // and rating unchanged.
            override fun onError(error: String) {
                responseListener?.onConfiguredFailed()
            }

            override fun onAuthorizationFailed() {
                Log.d(javaClass.simpleName, "onAuthorizationFailed")
                responseListener?.onConfiguredFailed()
            }
        })
    }

    fun setParentalLockCode(responseListener: OnApiSuccessListener, accessCode: String?) {
        val token = "Bearer ${Utils.getTvodAuthToken()}"
        TvodConnectAPIClient.getRequest().setParentalLockCode(token, ParentalLockRequest(accessCode ?: ""))
                .enqueue(object : TvodConnectAPICallback<ParentalLockResponse>() {
                    // The listener is told of success whenever the call succeeds, without checking
                    // data.success. The new code is then stored for offline validation.
                    override fun onSuccess(data: ParentalLockResponse?) {
                        Log.d(javaClass.simpleName, "onSuccess: " + data?.success)
                        PersistentManager.setParentalLockCodeDownload(accessCode)
                        responseListener.onSuccess()
                    }

                    // Any failure clears the stored code. With an empty stored code,
                    // validateParentalLockCode can no longer check offline and always goes to the
                    // server.
                    override fun onError(error: String) {
                        Log.d(javaClass.simpleName, "onError:sa $error")
                        PersistentManager.setParentalLockCodeDownload(null)
                        responseListener.onError()
                    }

                    override fun onAuthorizationFailed() {
                        Log.d(javaClass.simpleName, "onAuthorizationFailed ds")
                        PersistentManager.setParentalLockCodeDownload(null)
                        responseListener.onError()
                    }
                })
    }

    /**
     * Only asks the server to reset the code. The locally stored code is left as it was.
     */
    fun resetParentalLockCode(responseListener: OnApiSuccessListener) {
        val token = "Bearer ${Utils.getTvodAuthToken()}"
        TvodConnectAPIClient.getRequest().resetParentalLockCode(token)
                .enqueue(object : TvodConnectAPICallback<ParentalLockResponse>() {
                    override fun onSuccess(data: ParentalLockResponse?) {
                        Log.d(javaClass.simpleName, "onSuccess: " + data?.success)
                        responseListener.onSuccess()
                    }

                    override fun onError(error: String) {
                        Log.d(javaClass.simpleName, "onError: $error")
                        responseListener.onError()
                    }

                    override fun onAuthorizationFailed() {
                        Log.d(javaClass.simpleName, "onAuthorizationFailed")
                        responseListener.onError()
                    }
                })
    }

    fun validateParentalLockCode(responseListener: OnParentalLockSuccessListener, context: Context?, accessCode: String?) {
        // Offline with downloads: check against the locally stored code
        if (!AppUtils.isInternetAvailableOnDevice() && isDownloadSectionAvailable() && !AppUtils.isEmpty(PersistentManager.getParentalLockCodeDownload())) {
            val saveAccessCode = PersistentManager.getParentalLockCodeDownload()
            // A plain string comparison with the stored code. For example, "1234" against a stored
            // "1234" succeeds, while a null entry never matches a non-empty stored code.
            if (accessCode == saveAccessCode)
                responseListener.onSuccess()
            else
                responseListener.onError(context?.getString(R.string.access_code_doesnt_match))
            return
        }

        val token = "Bearer ${Utils.getTvodAuthToken()}"
        TvodConnectAPIClient.getRequest().validateParentalLockCode(token, ParentalLockRequest(accessCode
                ?: """""")).enqueue(object : TvodConnectAPICallback<ParentalLockResponse>() {
            override fun onSuccess(data: ParentalLockResponse?) {
                Log.d(javaClass.simpleName, "onSuccess: " + data?.success)
                // A code the server accepts is stored, so later checks can pass offline.
                PersistentManager.setParentalLockCodeDownload(accessCode)
                responseListener.onSuccess()
            }

            override fun onError(error: String) {
                Log.d(javaClass.simpleName, "onError: $error")
                // The server's error text is passed to the listener unchanged. Only authorization
                // failures get a localized message.
                responseListener.onError(error)
            }

            override fun onAuthorizationFailed() {
                Log.d(javaClass.simpleName, "onAuthorizationFailed")
                // When context is null, the listener receives a null message.
                responseListener.onError(context?.getString(R.string.invalid_login_unauthorized_access))
            }
        })
    }

    fun callGetUsersEmailIdAPI() {
        val profileIdentifier = PersistentManager.getProfileIdentifier()
        // Fetches the email only for a logged-in user with a profile identifier, when the cached
        // feed has a parental control model and no email is stored yet. Once an email is stored,
        // no further calls are made.
        if (AppUtils.isTvodUserLoggedIn() && !AppUtils.isEmpty(profileIdentifier) && CachingManager.getAppFeed().parentalControlModel != null && AppUtils.isEmpty(PersistentManager.getUsersEmailId())) {
            val token = "Bearer ${Utils.getTvodAuthToken()}"
            TvodConnectAPIClient.getRequest().getUsersEmailId(token, profileIdentifier).enqueue(object : TvodConnectAPICallback<ParentalLockEmailIdResponse>() {
                override fun onSuccess(data: ParentalLockEmailIdResponse?) {
                    // A missing email is stored as "". The stored value then stays empty, so the
                    // next call repeats the request.
                    PersistentManager.setUsersEmailId(data?.app_user?.email ?: "")
                }

                override fun onError(error: String?) {
                }

                override fun onAuthorizationFailed() {
                }
            })
        }
    }

    @JvmStatic
    fun resetParentalCodeNoEmail(responseListener: OnApiStringResponseListener?, requestBody: ResetParentalLockNoEmailRequest, context: Context) {
        val token = "Bearer ${Utils.getTvodAuthToken()}"
        TvodConnectAPIClient.getRequest().resetParentalCodeNoEmail(token, requestBody).enqueue(
                object : TvodConnectAPICallback<ResetParentalLockNoEmailResponse>() {
                    override fun onSuccess(data: ResetParentalLockNoEmailResponse?) {
                        // Success requires the response's success flag to be true; the reset URL
                        // falls back to "". Otherwise, the server's error text is used, or the
                        // generic error message when it is null.
                        if (data?.success == true)
                            responseListener?.onSuccess(data?.code_reset_url ?: "")
                        else
                            responseListener?.onError(data?.error ?: context.getString(R.string.error_message))
                    }

                    override fun onError(error: String?) {
                        responseListener?.onError(error ?: context.getString(R.string.error_message))
                    }

                    override fun onAuthorizationFailed() {
                        // An authorization failure is reported as the localized unauthorised
                        // message rather than the server text.
                        responseListener?.onError(context.getString(R.string.kUnauthorised))
                    }

                })
    }

    /**
     * A null rating is sent as "". The result reaches the caller's (Boolean, String) lambda
     * through TvodMaturityRatingCallback, which also receives the context.
     */
    fun setSelectedMaturerRating(access_rating: String?, mContext: Context?, onSuccessListener: (Boolean, String) -> Unit) {
        val token = "Bearer ${Utils.getTvodAuthToken()}"
        TvodConnectAPIClient.getRequest().setRatingForParentalLock(token, SetMaturityRatingRequest(access_rating ?: ""))
                .enqueue(TvodMaturityRatingCallback(onSuccessListener, mContext))
    }

}
