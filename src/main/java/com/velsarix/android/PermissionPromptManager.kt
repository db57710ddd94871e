/*
 * Decides when to show permission prompt app messages and carries the notification permission flow
 * through to its result. On construction it registers the runtime permission callback and starts
 * loading prompt messages from the server. When a session value changes, the eligible messages are
 * filtered, grouped, ranked and picked, then shown either as an in-app view or as a direct native
 * request. A pre-permission acceptance starts the native request, whose outcome is recorded in
 * settings, tracked as events and passed to any waiting listeners. The shared state is
 * currentAppMessage and promptView: handlers that run later read them, and they are cleared once
 * the flow ends.
 */
package com.velsarix.android

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.content.ContextCompat
import com.velsarix.android.activities.PNPermissionActivity
import com.velsarix.android.enums.HTTPMethod
import com.velsarix.android.enums.PNExitReason
import com.velsarix.android.enums.PNPermissionResponse
import com.velsarix.android.enums.PNPrePermissionResponse
import com.velsarix.android.enums.PNSettingsKey
import com.velsarix.android.enums.PNTrackedEventAction
import com.velsarix.android.models.PNAppMessage
import com.velsarix.android.models.PNAppMessageGroup
import com.velsarix.android.models.PNTrackedEvent
import com.velsarix.android.session.loadViewCounts
import com.velsarix.android.session.mergeTriggers
import com.velsarix.android.util.TimeUtil
import com.velsarix.android.wrappers.PropertyStore
import com.velsarix.android.wrappers.UnaryListener
import com.velsarix.android.wrappers.UnaryListenerInvoker
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import kotlin.random.Random

/**
 * The constructor has side effects: building an instance registers a permission callback and
 * starts a network request, so it needs an application id already saved in preferences.
 */
class PermissionPromptManager(internal val sdk: PushSDK, callback: ControllerCallback) {
    /**
     * Prompt message groups keyed by group id; showNextEligibleAppMessage reads them and returns
     * early while the map is empty.
     */
    internal val appMessageGroups: HashMap<Int, PNAppMessageGroup> = HashMap()
    /**
     * Holds pending permission listeners under the "pn_iev_permissions_response" key, filled by
     * launchNativePermissionRequest and drained by handlePermissionResponse.
     */
    internal val listenerRegistry = PropertyStore()
    internal val sessionManager = sdk.sessionManager
    internal val eventManager = sdk.eventManager
    internal val context = sdk.applicationContext
    internal val settingsManager = sdk.settings
    /**
     * The message now on show; handlePermissionResponse refuses to act while it is null.
     */
    internal var currentAppMessage: PNAppMessage? = null
    internal var promptView: PNAppMessageView? = null

    init {
        registerPermissionCallback()
        loadPromptAppMessages(callback)
    }

    // region Loading
    fun registerPermissionCallback() {
        // Below Android 13 notifications need no runtime permission, so no callback is registered
        // and launchNativePermissionRequest treats the request as granted.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            return
        }

        val callback = PermissionCallback(this)
        PNPermissionActivity.callbacks[Manifest.permission.POST_NOTIFICATIONS] = callback
    }

    fun loadPromptAppMessages(callback: ControllerCallback) {
        Logger.verbose("[p0] Loading prompt app messages")
        // A missing application id throws instead of returning, and the constructor calls this
        // method, so construction fails too.
        val appId = PreferenceStore.getString(settingsManager.preferences, PNSettingsKey.APP_ID.key)
            ?: throw RuntimeException("[p0] Unable to load prompt app messages")
        val request = HttpRequest(
            context,
            HTTPMethod.GET,
            "${PNServerConfig.messagesBaseUrl}/domain-settings/$appId/native/android/messages",
        )
        request.execute(AppMessageLoadLambda(this, callback), AppMessageErrorLambda(this, callback))
    }

    fun hasMetGlobalPromptFrequencyCap(): Boolean {
        // A missing application config counts as capped, which blocks every prompt until a config
        // is available.
        val config = sdk.applicationConfigProvider.sdk.settings.applicationConfig()
            ?: run {
                Logger.warn("[hasMetGlobalPrePermissionPromptFCap] Unable to load Application Config")
                return true
            }

        val promptFCap = config.frequencyCaps?.prompts ?: return false
        val sessionTime = sessionManager.lifetimeTracker.sessionData.getLong("runtime", 0L).toDouble()
        val viewCount = sessionManager.lifetimeTracker.sessionData.getIntOrNull("prompt_fcap_count") ?: EMPTY_COUNT

        // The cap only holds while the lifetime runtime is still inside the interval. For example,
        // with interval 3600 and occurrences 2, a runtime of 1200 and a count of 2 is capped, but
        // a runtime of 4000 is never capped, whatever the count.
        if (((sessionTime <= promptFCap.intervalSeconds) && (viewCount >= promptFCap.occurrences))) {
            Logger.warn("[p0] Global prompt frequency cap has been met")
            return true
        }

        return false
    }
    // endregion

    // region App Message Prompt Display
    fun showAppMessage(message: PNAppMessage) {
        // Ensure we are not being suppressed by the integrator
        if (!message.isNative) {
            // Only non-native messages go through the integrator hook; returning true cancels the
            // display.
            val shouldHalt = sdk.appMessageLifecycleCallbacks?.onPushSDKWillPresentAppMessage(message) ?: false
            if (shouldHalt) { return }
        }

        // Recorded once the view exists, so a non-native message passes the promptView check.
        if (message.isNative) {
            // Native messages have no view, so the message is recorded first;
            // launchNativePermissionRequest and handlePermissionResponse both read
            // currentAppMessage.
            setCurrentlyShowingAppMessage(message)
            launchNativePermissionRequest(null)
        } else {
            PNHelpers.runOnMainThread {
                // The view must be stored before setCurrentlyShowingAppMessage runs, because that
                // method rejects a non-native message when promptView is null.
                createPromptView(this@PermissionPromptManager, message)
                setCurrentlyShowingAppMessage(message)
            }
        }
    }

    fun storeSessionValue(key: String, value: String) {
        // Only the stored key is lowercased; showNextEligibleAppMessage receives the key exactly
        // as the caller gave it.
        val map = hashMapOf(key.lowercase() to value)

        sessionManager.lifetimeTracker.mergeTriggers(map)
        sessionManager.sessionTracker.mergeTriggers(map)

        showNextEligibleAppMessage(key)
    }

    fun showNextEligibleAppMessage(key: String?) {
        // A null key skips the condition-key filter, so every loaded message may be considered.
        if (appMessageGroups.isEmpty()) { return }

        val eligibleGroups: HashMap<Int, EligibleAppMessageGroup> = HashMap()
        // Computed once before the loop. When it is true, each message returns early, so no group
        // becomes eligible.
        val globallyCapped = hasMetGlobalPromptFrequencyCap()

        // Find all eligible messages, grouped by their group id
        appMessageGroups.forEach { (_, group) ->
            group.messages.forEach { message ->
                if (globallyCapped) {
                    // This return only skips the current message; the loops keep running.
                    return@forEach
                }
                if (message.isNative) { return@forEach }
                if ((key != null) && !message.hasConditionKey(key)) { return@forEach }

                if (!message.isEligibleToDisplay(sessionManager)) {
                    return@forEach
                }

                // A group enters the map only when it has at least one eligible message, so every
                // entry has a non-empty message list.
                if (eligibleGroups[group.id] == null) {
                    eligibleGroups[group.id] = EligibleAppMessageGroup(group, ArrayList())
                }

                val eligibleMessageGroup = eligibleGroups[group.id]
                eligibleMessageGroup!!.messages.add(message)
            }
        }
        if (eligibleGroups.isEmpty()) { return }

        // Sort so the first group is the one to show
        val eligibleGroup = eligibleGroups.values.sortedWith(EligibleGroupComparator()).firstOrNull()
            ?: return

        // Yields null when the top group fails its screen or display-percentage check, and this
        // method then shows nothing. It does not fall back to the next group.
        val message = run {
            val group = eligibleGroup.group
            val messages = eligibleGroup.messages
            val screen = PreferenceStore.getString(sessionManager.sessionTracker.sessionData, "current_screen")
            if (group.canShowOnScreen(screen) && group.meetsDisplayPctCondition) {
                val first = messages.firstOrNull()
                // A/B tests with a single variant, and groups that are not A/B tests, always show
                // the first eligible message.
                if (group.isAbTest && messages.size > 1) {
                    // Weighted random pick among the A/B variants
                    val total = messages.sumOf { AppMessageWeightSelector.invoke(it).toDouble() }
                    // The random value falls in [0, total). With weights 1 and 3 the total is 4: a
                    // roll of 0.5 stops on the first message (cumulative 1), while a roll of 2.7
                    // passes it and stops on the second (cumulative 4).
                    val random = Random(System.currentTimeMillis()).nextDouble(0.0, total)
                    var cumulative = 0.0
                    messages.firstOrNull { message ->
                        cumulative += AppMessageWeightSelector.invoke(message).toDouble()
                        random < cumulative
                    }
                } else {
                    first
                }
            } else {
                null
            }
        } ?: return

        showAppMessage(message)
    }
    // endregion

    fun onPromptDismissed(view: PNAppMessageView) {
        // Reached from the DISMISSED branch of handlePrePermissionResponse; the view argument
        // supplies the message even after currentAppMessage is cleared.
        Logger.debug("[p0] Prompt has been dismissed")

        // The view is hidden and the current message cleared before the events and callbacks are
        // sent.
        promptView?.hide(null)
        currentAppMessage = null

        val event = PNTrackedEvent.create(context, PNTrackedEventAction.PROMPT_DISMISSED)
        event.applyAppMessageData(view.message)
        eventManager.enqueueEvent(event)

        sdk.appMessageLifecycleCallbacks
            ?.onPushSDKDidReceivePrePermissionResponse(PNPrePermissionResponse.DISMISSED, view.message)

        // Marks the permission as dismissed in settings; handlePermissionResponse resets this flag
        // to false when a later native request is granted or denied.
        settingsManager.setPermissionDismissed(true)

        // Two timestamps are stored: a per-message dismissal time, and a shared "time||interval"
        // string that uses the message's redisplay interval or the default below.
        val message = view.message
        //region Trigger Frequency Cap
            sessionManager.lifetimeTracker.sessionData.setValue("am_last_dismissed_${message.id}", TimeUtil.currentTime())
        //endregion
        //region Subscription Prompt Frequency Cap
            val fcap = message.config.behavior.redisplay.fcap
            // The value packs the current time and the interval into one string joined by "||".
            sessionManager.lifetimeTracker.sessionData.setValue(
                "sub_last_dismissed",
                "${TimeUtil.currentTime()}||${fcap?.intervalSeconds ?: 604800.0}"
            )
        //endregion

        sdk.handleExitWithReason(PNExitReason.PERMISSIONS_DISMISSED)
    }

    //region Permission Response Handling
    internal fun setCurrentlyShowingAppMessage(message: PNAppMessage?) {
        // A null message hides the active prompt view
        if (message == null) {
            // Clearing also hides the view, so handlePermissionResponse ends any view-based prompt
            // by calling this with null.
            promptView?.hide(null)
            this.currentAppMessage = null
            return
        }

        if (!message.isNative) {
            if (this.promptView == null) {
                // Returns before currentAppMessage is set, so no display counts are recorded for a
                // non-native message that has no view.
                Logger.error("[p0::setCurrentlyShowingAppMessage] No active PNAppMessageView available")
                return
            }
        }

        // Set before the scope lookup, so the message counts as current even if no session data
        // exists for its scope.
        this.currentAppMessage = message

        // Later display bookkeeping is skipped when the message's scope has no session data.
        val sessionData = sessionManager.forScope(message.scope) ?: return
        message.hasDisplayed = true
        sessionData.sessionData.setValue("am_last_seen_${message.id}", TimeUtil.currentTime())

        val lifetimeTracker = sessionManager.lifetimeTracker
        lifetimeTracker.sessionData.setValue("am_last_seen_id", message.id)
        val viewCounts = lifetimeTracker.loadViewCounts()
        // Counts are per message id and kept as one JSON map. A count of 1 for this id becomes 2,
        // and ids not yet seen start at 1.
        viewCounts[message.id] = (viewCounts[message.id] ?: 0) + 1
        lifetimeTracker.sessionData.setValue("am_view_count", Json.encodeToString(viewCounts))

        if (message.isPrePermissionPrompt) {
            // This counter is the viewCount that hasMetGlobalPromptFrequencyCap compares against
            // the cap's occurrences.
            val count = sessionManager.lifetimeTracker.sessionData.getIntOrNull("prompt_fcap_count")
            sessionManager.lifetimeTracker.sessionData.setValue("prompt_fcap_count", (count ?: EMPTY_COUNT) + 1)
        }

        // Only a message that is both a pre-permission prompt and native skips the max-display
        // timer.
        if (!message.isPrePermissionPrompt || !message.isNative) {
            val time = message.maxDisplayTime.intervalSeconds
            if (time > 0.0) {
                // The seconds value is truncated to a Long, so 2.9 becomes 2.
                RepeatingTimer(MaxDisplayTimeTimerFunction(this), time.toLong())
            }
        }
    }

    internal fun handlePermissionResponse(granted: Boolean?) {
        val appMessage = this.currentAppMessage
        if (appMessage == null) {
            // Without a current message nothing is stored or tracked, and pending listeners stay
            // registered.
            Logger.critical("[p0] Permission response received with no active PNAppMessage. $granted")
            return
        }
        // Compares the system's permission state with the previously stored status, before the
        // branches below overwrite it. A status-change callback fires when no status was stored or
        // when the two differ.
        fun settingsChanged(result: Int) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                return
            }
            val old = sdk.settings.authorizationStatus()
            if (old == null) {
                sdk.permissionLifecycleCallbacks?.onPushSDKDidReceivePermissionStatusChange(PNPermissionResponse.from(result))
                return
            }
            if (old != result) {
                sdk.permissionLifecycleCallbacks?.onPushSDKDidReceivePermissionStatusChange(PNPermissionResponse.from(result))
            }
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            settingsChanged(ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS))
        }
        if (granted == true) {
            Logger.debug("[p0] Permission has been granted")
            // 0 and -1 match PackageManager.PERMISSION_GRANTED and PERMISSION_DENIED, so
            // settingsChanged compares like values on the next response.
            settingsManager.preferences.setValue(PNSettingsKey.AUTHORIZATION_STATUS.key, 0)
            settingsManager.setPermissionDismissed(false)
            eventManager.trackEvent(PNTrackedEventAction.PERMISSION_ACCEPTED, hashMapOf("prompt_id" to appMessage.id))
            sdk.permissionLifecycleCallbacks?.onPushSDKDidReceivePermissionResponse(PNPermissionResponse.GRANTED)
            // A granted permission also requests a push token, with the current message passed to
            // the handler.
            PNHelpers.requestPushToken(TokenResultHandler(this, appMessage))
        } else if (granted == false) {
            Logger.debug("[p0] Permission has been denied")
            settingsManager.preferences.setValue(PNSettingsKey.AUTHORIZATION_STATUS.key, -1)
            settingsManager.setPermissionDismissed(false)
            eventManager.trackEvent(PNTrackedEventAction.PERMISSION_DENIED, hashMapOf("prompt_id" to appMessage.id))
            sdk.permissionLifecycleCallbacks?.onPushSDKDidReceivePermissionResponse(PNPermissionResponse.DENIED)
        } else if (granted == null) {
            Logger.debug("[p0] Permission has been dismissed")
            // A null status means no decision, which makes the next settingsChanged call always
            // fire a status change.
            settingsManager.preferences.setValue(PNSettingsKey.AUTHORIZATION_STATUS.key, null)
            settingsManager.setPermissionDismissed(true)
            eventManager.trackEvent(PNTrackedEventAction.PERMISSION_DISMISSED, hashMapOf("prompt_id" to appMessage.id))
            sdk.permissionLifecycleCallbacks?.onPushSDKDidReceivePermissionResponse(PNPermissionResponse.DISMISSED)
        }

        // Hand the response to the waiting listeners and drop the ones that are done
        val listeners = listenerRegistry.properties["pn_iev_permissions_response"]
        // The key is removed once no listeners remain, so the next native request starts a new
        // list.
        if (listeners != null) {
            listeners.removeAll(UnaryListenerInvoker(granted))
            if (listeners.isEmpty()) {
                listenerRegistry.properties.remove("pn_iev_permissions_response")
            } else {
                listenerRegistry.properties["pn_iev_permissions_response"] = listeners
            }
        }
        // Clears currentAppMessage and hides any prompt view, so later responses without a new
        // display are rejected above.
        setCurrentlyShowingAppMessage(null)
    }

    // endregion

    internal fun launchNativePermissionRequest(function: ((Boolean?, PNPermissionResponse) -> Unit)?) {

        // Below Android 13 the response is treated as granted without showing any UI, and the
        // optional function hears the same result.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            handlePermissionResponse(true)
            function?.invoke(true, PNPermissionResponse.GRANTED)
            return
        }

        if (ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED) {
            handlePermissionResponse(true)
            function?.invoke(true, PNPermissionResponse.GRANTED)
        } else if (PNPermissionActivity.callbacks[Manifest.permission.POST_NOTIFICATIONS] == null) {
            handlePermissionResponse(false)
            function?.invoke(false, PNPermissionResponse.DENIED)
        } else {
            // The function is wrapped as a listener before the activity starts;
            // handlePermissionResponse invokes it when the result comes back.
            val listeners = listenerRegistry.properties["pn_iev_permissions_response"] ?: ArrayList()
            listeners.add(UnaryListener(PermissionResultCallback(function)))
            listenerRegistry.properties["pn_iev_permissions_response"] = listeners

            val appMessage = currentAppMessage
            if (appMessage == null) {
                Logger.critical("[p0] launchNativePermissionActivity was called with no active PNAppMessage")
                return
            }

            // PERMISSION_SHOWN is tracked even when the activity launch below is skipped for an
            // already subscribed user.
            eventManager.trackEvent(PNTrackedEventAction.PERMISSION_SHOWN, hashMapOf("prompt_id" to appMessage.id))

            val applicationContext = context.applicationContext
            if (PushSDK.UserProfile?.isSubscribed == true) {
                Logger.debug("[PNPermissionActivity] ALREADY GRANTED")
            } else {
                // FLAG_ACTIVITY_NEW_TASK is required when starting an activity from the
                // application context. SINGLE_TOP reuses the permission activity if it is already
                // on top.
                Intent(applicationContext, PNPermissionActivity::class.java)
                    .setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_NEW_TASK)
                    .putExtra("PERMISSION_TYPE", Manifest.permission.POST_NOTIFICATIONS)
                    .apply(applicationContext::startActivity)
            }
        }
    }

    companion object {
        internal const val TAG = "p0"
        private const val EMPTY_COUNT = 0
        /// Lambda function used to display a prompt view
        private fun createPromptView(manager: PermissionPromptManager, appMessage: PNAppMessage) {
            val view = PNAppMessageView(manager.context, appMessage)
            view.callbacks = AppMessageJsInterfaceHandler(manager, appMessage)
            view.deferredHandler = PromptDismissListener(manager)
            // Storing the view here is what lets setCurrentlyShowingAppMessage, onPromptDismissed
            // and handlePrePermissionResponse find it.
            manager.promptView = view
        }

        @JvmStatic
        fun handlePrePermissionResponse(manager: PermissionPromptManager, response: PNPrePermissionResponse) {
            // A pre-permission response only makes sense for a view-based prompt, so a missing
            // view ends handling here.
            val view = manager.promptView
            if (view == null) {
                Logger.critical("[p0] Pre-Permission response received with no active PNAppMessageView. ${response.name}")
                return
            }

            when (response) {
                PNPrePermissionResponse.ACCEPTED -> {
                    Logger.debug("[p0] Prompt has been accepted")

                    val event = PNTrackedEvent.create(manager.context, PNTrackedEventAction.PROMPT_ACCEPTED)
                    event.applyAppMessageData(view.message)
                    manager.eventManager.enqueueEvent(event)

                    manager.sdk.appMessageLifecycleCallbacks?.onPushSDKDidReceivePrePermissionResponse(PNPrePermissionResponse.ACCEPTED, view.message)

                    // Show the Native Prompt
                    manager.launchNativePermissionRequest(null)
                }
                // Any other response value is ignored.
                PNPrePermissionResponse.DISMISSED -> manager.onPromptDismissed(view)
                else -> Unit
            }
        }
    }
}
