/*
 * Drives a sign-in-from-another-device screen: it obtains a token carrying a sign-in URL, hands it
 * to LoginInterface for display, then polls a login-status endpoint until the user completes
 * sign-in, the session expires or the attempt limit runs out. Two token paths exist: getToken
 * posts a RegisterUserModel through MazConnectAPIClient, while getTvodToken goes to
 * TvodConnectAPIClient either directly or after the chain registerAdobeClient, then
 * requestAdobeAccessToken, then requestAdobeRegisterCode, whose outputs feed getDeviceCodes.
 * getUserData then owns a java.util.Timer whose ticks are posted through a Handler and pick the
 * TVOD or standard polling request. The shared mOttSuccessCode flag and the ottTimer field tie
 * poll responses back to the timer so a success stops further ticks.
 */
package com.torritra.features.pin

import android.content.Context
import android.os.Handler
import android.util.Log
import android.widget.Toast

import com.torritra.combo88.R

import core2.maz.com.core2.constants.AppConfig
import core2.maz.com.core2.constants.AppConstants
import core2.maz.com.core2.data.api.mazapiclient.ApiManager
import core2.maz.com.core2.data.api.mazapiclient.MazConnectAPICallback
import core2.maz.com.core2.data.api.mazapiclient.MazConnectAPIClient
import core2.maz.com.core2.data.api.responsemodel.AdobeAccessTokenResponse
import core2.maz.com.core2.data.api.responsemodel.AdobeClientRegistrationRequest
import core2.maz.com.core2.data.api.responsemodel.AdobeClientRegistrationResponse
import core2.maz.com.core2.data.api.responsemodel.AdobeRegisterCodeResponse
import core2.maz.com.core2.data.cache.CachingManager
import core2.maz.com.core2.data.model.GdprModel
import core2.maz.com.core2.data.model.LoginResponseModel
import core2.maz.com.core2.data.model.RegisterUserModel
import core2.maz.com.core2.data.model.UserModel
import core2.maz.com.core2.features.dynamiclist.DynamicListUtils
import core2.maz.com.core2.features.mazidfeeds.MazIdUtils
import core2.maz.com.core2.features.tvod.TvodConnectAPICallback
import core2.maz.com.core2.features.tvod.TvodConnectAPIClient
import core2.maz.com.core2.features.tvod.model.requestModel.AppUser
import core2.maz.com.core2.features.tvod.model.requestModel.TvodWebsiteLoginRequest
import core2.maz.com.core2.features.tvod.model.responseModel.TvodPollingLoginResponse
import core2.maz.com.core2.managers.PersistentManager
import core2.maz.com.core2.utills.AppUtils
import core2.maz.com.core2.utills.getAppLanguage
import core2.maz.com.core2.utills.getPlatform
import core2.maz.com.core2.utills.AltaVexWrapper

import java.util.Timer
import java.util.TimerTask

import retrofit2.Call

/**
 * Presenter for the sign-in-by-URL screen: it fetches a token and sign-in URL, then polls until
 * the user finishes logging in on another device or polling gives up. Each call to getUserData
 * cancels any earlier ottTimer before replacing it.
 */
class WebPresenter(val context: Context, val loginInterface: LoginInterface) : WebPresenterInterface {
    /**
     * Milliseconds between polling ticks; with DURATION_COUNT of 60 this gives 60 polls at 0, 5,
     * ..., 295 seconds, and the tick at 300 seconds gives up.
     */
    private val POLLING_PERIOD = 5000
    /**
     * Number of polls sent before the timer stops and hideSignInUrlUi(false) is called; compared
     * against the tick counter in getUserData.
     */
    private val DURATION_COUNT = 60
    /**
     * Initial delay passed to Timer.schedule; 0 means the first poll is sent as soon as
     * getUserData runs.
     */
    private var DELAY = 0
    /**
     * Replaced on every getUserData call; cancelOttTimer reads it directly, so cancelPolling
     * should only run after polling has been started.
     */
    lateinit var ottTimer: Timer
    /**
     * Set to true by either polling response on a successful login; each later tick sees it and
     * cancels the timer instead of polling again.
     */
    private var mOttSuccessCode: Boolean = false

    /**
     * Standard token path: the server response goes straight to showSignInUrlUi without checking a
     * success flag, and failures only show a toast, leaving the progress bar untouched.
     */
    override fun getToken(url: String) {
        MazConnectAPIClient.getRequest().getToken(buildRegisterUserModel(url))
            .enqueue(object : MazConnectAPICallback<TokenResponse?>() {
                override fun onSuccess(response: TokenResponse?) {
                    response?.let {
                        loginInterface.showSignInUrlUi(it)
                    }
                }

                override fun onError(error: String) {
                    Toast.makeText(context, R.string.text_call_failed, Toast.LENGTH_LONG).show()
                }
            })
    }

    /**
     * The useAdobePrimeTimeFlow path shows the progress bar here and relies on each step of the
     * registration chain, or the final getDeviceCodes result, to hide it; the plain path calls
     * getDeviceCodes, which only hides it.
     */
    override fun getTvodToken(useAdobePrimeTimeFlow: Boolean) {
        if (useAdobePrimeTimeFlow) {
            loginInterface.showProgressBar(true)
            registerAdobeClient()
        } else {
            getDeviceCodes()
        }
    }

    /**
     * The adobe_* parameters are only read when useAdobePrimeTimeFlow is true; the plain TVOD path
     * leaves them null and sends just the TvodWebsiteLoginRequest.
     */
    private fun getDeviceCodes(
        adobe_device_id: String? = null,
        adobe_device_code: String? = null,
        adobe_device_info: String? = null,
        useAdobePrimeTimeFlow: Boolean = false
    ) {
        val tvodConnectAPICall: Call<TokenResponse?>
        val signatureInfo = PersistentManager.getSignatureInfo()
        // Request body shared by both endpoints, built from the stored signature info (locale and
        // app language), the platform and the TVOD API key.
        val appModel = TvodWebsiteLoginRequest(
            AppUser(AppConfig.AppId), signatureInfo.locale_id,
            getAppLanguage(signatureInfo).toString(),
            getPlatform(), AppConfig.TVOD_API_KEY
        )
        tvodConnectAPICall = if (useAdobePrimeTimeFlow) {
            // Sends the device id, registration code and device info produced by
            // requestAdobeRegisterCode, together with the app feed's tve provider.
            TvodConnectAPIClient.getRequest().getDeviceCodesForAdobePrimeTime(
                CachingManager.getAppFeed().tve.provider,
                adobe_device_id,
                adobe_device_code,
                adobe_device_info,
                appModel
            )
        } else {
            TvodConnectAPIClient.getRequest().getToken(appModel)
        }
        tvodConnectAPICall.enqueue(object : TvodConnectAPICallback<TokenResponse?>() {
            override fun onSuccess(response: TokenResponse?) {
                response?.let {
                    // The sign-in UI appears only when success is exactly true; a false or null
                    // flag still hides the progress bar but shows nothing.
                    if (it.success == true) {
                        loginInterface.showSignInUrlUi(it)
                    }
                    loginInterface.showProgressBar(false)
                }
            }

            override fun onError(error: String) {
                loginInterface.showProgressBar(false)
                Toast.makeText(context, "Call Failed", Toast.LENGTH_LONG).show()
            }

            override fun onAuthorizationFailed() {
                loginInterface.showProgressBar(false)
            }
        })
    }

    /**
     * First of three chained calls: the software statement from the app feed's tve data is
     * registered to obtain a client id and secret, which go to requestAdobeAccessToken.
     */
    private fun registerAdobeClient() {
        val adobeClientRegistrationRequest = AdobeClientRegistrationRequest(
            CachingManager.getAppFeed().tve.data?.software_statement
        )
        TvodConnectAPIClient.getRequest().registerAdobeClient(
            AppConstants.getAdobeBaseUrlTvOd() + "/o/client/register",
            adobeClientRegistrationRequest
        ).enqueue(object : TvodConnectAPICallback<AdobeClientRegistrationResponse?>() {
            override fun onSuccess(response: AdobeClientRegistrationResponse?) {
                requestAdobeAccessToken(response?.client_id, response?.client_secret)
            }

            override fun onError(error: String?) {
                loginInterface.showProgressBar(false)
                error?.let {
                    Log.e("registerAdobeClient", error)
                }
            }

            override fun onAuthorizationFailed() {
                loginInterface.showProgressBar(false)
            }
        })
    }

    /**
     * Second step: exchanges the client id and secret for an access token using the
     * client_credentials grant, then passes the token to requestAdobeRegisterCode.
     */
    private fun requestAdobeAccessToken(client_id: String?, client_secret: String?) {
        TvodConnectAPIClient.getRequest().requestAdobeAccessToken(
            AppConstants.getAdobeBaseUrlTvOd() + "/o/client/token",
            client_id, client_secret, "client_credentials"
        ).enqueue(object : TvodConnectAPICallback<AdobeAccessTokenResponse?>() {
            override fun onSuccess(response: AdobeAccessTokenResponse?) {
                requestAdobeRegisterCode(response?.access_token)
            }

            override fun onError(error: String?) {
                loginInterface.showProgressBar(false)
                error?.let {
                    Log.e("registerAdobeClient", error)
                }
            }

            override fun onAuthorizationFailed() {
                loginInterface.showProgressBar(false)
            }
        })
    }

    private fun requestAdobeRegisterCode(access_token: String?) {
        // The current time in milliseconds, as a decimal string, serves as the device id; the same
        // value is later passed to getDeviceCodes as adobe_device_id, so both requests carry one
        // id.
        val deviceId = (System.currentTimeMillis()).toString()
        // Third step: the access token is sent as a Bearer header together with the device id to
        // obtain a registration code.
        TvodConnectAPIClient.getRequest().requestAdobeRegisterCode(
            AppConstants.getAdobeBaseUrlTvOd() + "/reggie/v1/REQUESTOR_ID/regcode",
            "Bearer $access_token", deviceId
        ).enqueue(object : TvodConnectAPICallback<AdobeRegisterCodeResponse?>() {
            override fun onSuccess(response: AdobeRegisterCodeResponse?) {
                // On success the TVOD device-code request is made with useAdobePrimeTimeFlow set,
                // and that request hides the progress bar when it completes.
                getDeviceCodes(
                    adobe_device_id = deviceId,
                    adobe_device_code = response?.code,
                    adobe_device_info = response?.info?.deviceInfo,
                    useAdobePrimeTimeFlow = true
                )

            }

            override fun onError(error: String?) {
                loginInterface.showProgressBar(false)
                error?.let {
                    Log.e("registerAdobeClient", error)
                }
            }

            override fun onAuthorizationFailed() {
                loginInterface.showProgressBar(false)
            }
        })
    }

    override fun cancelPolling() {
        cancelOttTimer()
    }

    /**
     * Handler() binds to the calling thread's Looper, so this must be called from a thread that
     * has one; the Timer thread only posts to it. Any earlier timer is cancelled first so two
     * polling loops never run at once.
     */
    override fun getUserData(tokenResponse: TokenResponse) {
        val handler = Handler()
        if (this::ottTimer.isInitialized) {
            ottTimer.cancel()
        }
        ottTimer = Timer()
        // Tick counter captured by the TimerTask; it is only touched inside handler.post, so all
        // reads and writes happen on the handler's thread.
        var count = 0
        // Polls the login status on the main thread until success or DURATION_COUNT attempts.
        ottTimer.schedule(object : TimerTask() {
            override fun run() {
                handler.post {
                    if (!mOttSuccessCode) {
                        // Exceptions thrown while building or enqueuing a poll are swallowed;
                        // because count++ comes after the send, a tick that throws does not
                        // advance the count.
                        try {
                            // Trace: count reaches 60 after the 60th poll, so the 61st tick stops
                            // the timer and reports failure through hideSignInUrlUi(false).
                            if (count == DURATION_COUNT) {
                                cancelOttTimer()
                                loginInterface.hideSignInUrlUi(false)
                            } else {
                                // The app type decides which endpoint and response format the poll
                                // uses.
                                if (AppConstants.isTvodApp())
                                    sendTvodOttPollingRequest(tokenResponse)
                                else
                                    sendOttPollingRequest(tokenResponse)
                                count++
                            }
                        } catch (ignored: Exception) {
                        }

                    } else {
                        cancelOttTimer()
                    }
                }
            }
        }, DELAY.toLong(), POLLING_PERIOD.toLong())
    }

    /**
     * Builds the body for getToken: a UserModel carrying the current GDPR consent flags, plus the
     * screen's url as auth_customised_url only when the feed's onboarding action or
     * secondaryAction is login_url or register_url.
     */
    private fun buildRegisterUserModel(url: String): RegisterUserModel {
        val registerUserModel = RegisterUserModel()
        val user = UserModel(7, "", "", "", "", "", "")
        val gdprModel = GdprModel(PersistentManager.isGdprConsent(), PersistentManager.isThirdPartyGdprConsent())
        user.gdpr = gdprModel
        // force is set only for the build that this AppConstants check selects; other builds leave
        // the model's default.
        if (AppConstants.isBloomberg()) {
            registerUserModel.force = true
        }
        registerUserModel.app_user = user
        val onboardingMetadata = CachingManager.getAppFeed()?.onboardingMetadata
        if (onboardingMetadata != null) {
            // Example: action null and secondaryAction "register_url" matches, so the url is sent;
            // action "login" with secondaryAction null does not.
            if (onboardingMetadata.secondaryAction != null && (onboardingMetadata.secondaryAction == "register_url" || onboardingMetadata.secondaryAction == "login_url") ||
                onboardingMetadata.action != null && (onboardingMetadata.action == "login_url" || onboardingMetadata.action == "register_url")
            ) {
                registerUserModel.auth_customised_url = url
            }
        }
        return registerUserModel
    }

    /**
     * Cancel stops future ticks; purge then drops the cancelled task from the timer's queue.
     */
    private fun cancelOttTimer() {
        ottTimer.cancel()
        ottTimer.purge()
    }

    private fun sendOttPollingRequest(tokenResponse: TokenResponse) {
        // Here pollingUrl is a path suffix appended to the base URL and the app_users route,
        // unlike the TVOD poll, which treats it as a complete URL.
        val url = AppConstants.getBaseUrl() + "/user_sync/api/v2/app_users" + tokenResponse.pollingUrl
        MazConnectAPIClient.getRequest().sendOttLoginPollingRequest(url)
            .enqueue(object : MazConnectAPICallback<LoginResponseModel>() {
                override fun onSuccess(loginResponse: LoginResponseModel) {
                    // A success stores the login response in shared preferences under the email,
                    // starts the id feed calls, then stops polling and reports success; errors are
                    // ignored, so the next tick simply retries.
                    if (!AppUtils.isEmpty(loginResponse) && loginResponse.isSuccess) {
                        mOttSuccessCode = true
                        AppUtils.storeDataInSharedPreference(loginResponse, "login", loginResponse.email, "Email")
                        MazIdUtils.callMazIdFeedApis()
                        cancelOttTimer()
                        loginInterface.hideSignInUrlUi(true)
                    }
                }

                override fun onError(error: String) {}
            })
    }

    private fun sendTvodOttPollingRequest(tokenResponse: TokenResponse) {
        // Appends the API key as a query parameter, choosing the separator by whether a query
        // already exists: .../poll becomes .../poll?key=K, while .../poll?a=1 becomes
        // .../poll?a=1&key=K.
        val url = (tokenResponse.pollingUrl + if (tokenResponse.pollingUrl?.contains("?") == false) "?key=" else "&key=") + AppConfig.TVOD_API_KEY
        TvodConnectAPIClient.getRequest().sendTvodOttLoginPollingRequest(url)
            .enqueue(object : TvodConnectAPICallback<TvodPollingLoginResponse?>() {
                override fun onSuccess(tvodPollingLoginResponse: TvodPollingLoginResponse?) {
                    if (tvodPollingLoginResponse != null) {
                        // Login counts as done only when polling_success is true and a token is
                        // present; the token, identity provider details and first profile id are
                        // stored before the user is marked authenticated.
                        if (tvodPollingLoginResponse.polling_success && !AppUtils.isEmpty(tvodPollingLoginResponse.token)) {
                            mOttSuccessCode = true
                            if (!AppUtils.isEmpty(tvodPollingLoginResponse.token)) {
                                PersistentManager.setAuthToken(tvodPollingLoginResponse.token)
                                PersistentManager.setIDPDescription(tvodPollingLoginResponse.idp?.description)
                                PersistentManager.setIDPSessionManager(tvodPollingLoginResponse.idp?.sessionManager)
                                if (!AppUtils.isEmpty(tvodPollingLoginResponse.profiles)) {
                                    PersistentManager.setProfileIdentifier(tvodPollingLoginResponse.profiles[0].identifier)
                                }
                                PersistentManager.setIsUserAuthenticationDone(true)
                                // The geofence flag is true only when the app feed exists and has
                                // isGeoFence set.
                                ApiManager.sendPushNotificationCall(
                                    tvodPollingLoginResponse.token,
                                    CachingManager.getAppFeed() != null && CachingManager.getAppFeed().isGeoFence
                                )
                                DynamicListUtils.getDynamicListBasedOnCids()
                            }
                            cancelOttTimer()
                            loginInterface.hideSignInUrlUi(true)
                            // AltaVexWrapper is registered with the first profile identifier, or
                            // an empty string when there are no profiles.
                            AltaVexWrapper.registerAltaVex(if (!AppUtils.isEmpty(tvodPollingLoginResponse.profiles)) tvodPollingLoginResponse.profiles[0].identifier else "", "Authenticated")
                        } else if (!tvodPollingLoginResponse.polling_success && tvodPollingLoginResponse.session_expires) {
                            cancelOttTimer()
                            loginInterface.hideSignInUrlUi(false)
                        }
                    }
                }

                // Network and authorization errors are ignored, so polling continues on the next
                // tick.
                override fun onError(error: String) {}

                override fun onAuthorizationFailed() {}
            })
    }
}
