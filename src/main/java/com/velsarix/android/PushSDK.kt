/*
 * Acts as the single entry point of the push SDK. The companion holds the one instance, the
 * registered callback objects, and a queue of actions that wait until setIsLoaded marks the SDK as
 * loaded. setConfiguration builds the instance. Its init configures settings, creates the session
 * and event managers, checks for the Firebase helper and Google Play services, and then starts the
 * remote config fetch. Foreground and background handlers start and stop the timers and sync the
 * stored locale and time zone. isEnabled and disabledReason record whether the SDK is running.
 * Every exit path reports to the SDK lifecycle callback, and a repeating timer can re-enable an
 * SDK that a dismissal had disabled.
 */
package com.velsarix.android

import android.app.Application
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import androidx.lifecycle.ProcessLifecycleOwner
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.firebase.ktx.Firebase
import com.google.firebase.ktx.initialize
import com.velsarix.android.badge.PNBadge
import com.velsarix.android.callbacks.PNAppMessageLifecycleCallbacks
import com.velsarix.android.callbacks.PNNotificationLifecycleCallbacks
import com.velsarix.android.callbacks.PNPermissionLifecycleCallbacks
import com.velsarix.android.callbacks.PNPushSDKLifecycleCallbacks
import com.velsarix.android.enums.PNExitReason
import com.velsarix.android.enums.PNLogLevel
import com.velsarix.android.enums.PNPermissionResponse
import com.velsarix.android.enums.PNSettingsKey
import com.velsarix.android.enums.PNSubscriberStatus
import com.velsarix.android.enums.PNTrackedEventAction
import com.velsarix.android.extensions.timeSince
import com.velsarix.android.models.PNApplicationConfig
import com.velsarix.android.models.PNEventSourceApplication
import com.velsarix.android.models.PNNotificationChannel
import com.velsarix.android.models.PNTrackedEventSource
import com.velsarix.android.networking.NetworkConfig
import com.velsarix.android.providers.ConfigProvider
import com.velsarix.android.services.reconcilePermissionStatus
import com.velsarix.android.services.schedulePermissionWork
import com.velsarix.android.session.PNSessionManager
import com.velsarix.android.util.TlsProvider
import java.util.Date
import java.util.LinkedList
import java.util.TimeZone
import java.util.concurrent.TimeUnit
import kotlin.math.abs

class PushSDK private constructor(private val builder: PushConfig) {

    companion object {
        /**
         * Set only by setConfiguration, and never replaced once set; null until then, so every
         * companion helper that reads it must handle the unconfigured case.
         */
        @JvmField
        internal var instance: PushSDK? = null

        /**
         * Each callback kind has one slot, so registering a second callback of the same kind
         * replaces the first. The instance getters below read these slots at call time, which
         * means a callback registered after configuration is still seen.
         */
        internal var pnPushSDKLifecycleCallbacks: PNPushSDKLifecycleCallbacks? = null
        internal var pnPushSDKPermissionLifecycleCallbacks: PNPermissionLifecycleCallbacks? = null
        internal var pnPushSDKAppMessageLifecycleCallbacks: PNAppMessageLifecycleCallbacks? = null
        internal var pnPushSDKNotificationLifecycleCallbacks: PNNotificationLifecycleCallbacks? = null

        @JvmField
        val UserProfile: UserProfile = DefaultUserProfile

        @JvmField
        @Suppress("UNUSED")
        val AppMessages: AppMessages = DefaultAppMessages

        @JvmField
        @Suppress("UNUSED")
        val EComm: EComm = DefaultEComm

        private const val TAG = "PushSDK"

        /**
         * Holds actions queued by executeWhenConfigured before loading. setIsLoaded runs them in
         * insertion order and removes each one after it runs.
         */
        private val postConfigActionsQueue = LinkedList<(PushSDK) -> Unit>()

        @JvmStatic
        fun getConfiguration(completion: (PNApplicationConfig?, Throwable?) -> Unit) {
            // The completion is wrapped in OnSdkLoadedCallback and goes through the same deferral
            // path as any other queued action.
            executeWhenConfigured(OnSdkLoadedCallback(completion))
        }

        /**
         * Execute code whenever the SDK is ready to use.
         *
         * If the SDK is fully configured, the runnable will be executed immediately. Otherwise it
         * will be queued and executed after the SDK completes configuration.
         *
         * @param runnable An object representing code to be executed.
         */
        internal fun executeWhenConfigured(runnable: (PushSDK) -> Unit) {
            val sdk = getInstanceOrNull()
            // An instance that exists but is not yet loaded still leads to queuing, so an action
            // never runs between construction and setIsLoaded.
            if (sdk != null && sdk.isLoaded) {
                runnable(sdk)
            } else {
                postConfigActionsQueue.add(runnable)
            }
        }

        internal fun executeWhenConfiguredIfEnabled(runnable: (PushSDK) -> Unit) {
            // The action is wrapped in WhenEnabledAction before it is queued or run, so it follows
            // the same load-time deferral.
            executeWhenConfigured(WhenEnabledAction(runnable))
        }

        /**
         * The SDK's logging level.
         *
         * Changes are ignored while debug logs are enforced by the remote configuration.
         */
        @JvmStatic
        var logLevel: PNLogLevel
            get() = Logger.instance.logLevel
            set(level) {
                // Null before configuration; the setter then changes only the Logger and persists
                // nothing.
                val settings = instance?.settings

                when {
                    // When the cached remote config forces debug logs, the request is dropped
                    // entirely. Nothing is persisted, so the forced level stays in place.
                    settings?.applicationConfig?.forceDebugLogsEnabled == true -> {
                        Logger.instance.debug("Attempt to set logLevel ignored due to remote enforced debug logs")
                    }
                    else -> {
                        Logger.instance.logLevel = level
                        // Stores the enum name, so the stored value is a level name such as
                        // "VERBOSE".
                        settings?.preferences?.setValue(
                            PNSettingsKey.LOG_LEVEL.key,
                            level.name
                        )
                    }
                }
            }

        @JvmStatic
        internal fun getInstanceOrNull(): PushSDK? = instance

        @JvmStatic
        fun registerAppMessageLifecycleCallbacks(callback: PNAppMessageLifecycleCallbacks) {
            pnPushSDKAppMessageLifecycleCallbacks = callback
        }

        @JvmStatic
        fun registerNotificationLifecycleCallbacks(callback: PNNotificationLifecycleCallbacks) {
            pnPushSDKNotificationLifecycleCallbacks = callback
        }

        @JvmStatic
        fun registerPermissionLifecycleCallbacks(callback: PNPermissionLifecycleCallbacks) {
            pnPushSDKPermissionLifecycleCallbacks = callback
        }

        @JvmStatic
        fun registerPushSDKLifecycleCallbacks(callback: PNPushSDKLifecycleCallbacks) {
            pnPushSDKLifecycleCallbacks = callback
        }

        /**
         * Register your application with the SDK.
         *
         * @param appKey Your application key.
         * @param context Your application instance.
         */
        @Suppress("MemberVisibilityCanBePrivate")
        @JvmStatic
        fun setConfiguration(appKey: String, context: Context) {
            // Locks on the companion. A concurrent second call therefore waits until the first has
            // finished the whole constructor, including initialize, and then only logs an error.
            synchronized(this) {
                if (instance != null) {
                    Logger.instance.error("SDK is already initialized.")
                } else {
                    instance = PushSDK(PushConfig(appKey, context as Application))

                    // Runs after the PushSDK constructor has returned, so the constructor's
                    // initialize step runs before Firebase.initialize here.
                    Firebase.initialize(context)
                }
            }
        }

        @JvmStatic
        fun setEventSourceApplication(application: PNEventSourceApplication) {
            // Writes global fields directly, so this works before or without configuration.
            PNTrackedEventSource.applicationName = application.name
            PNTrackedEventSource.applicationVersion = application.version
        }

        @JvmStatic
        fun setSmallIconResourceId(icon: Int) {
            Logger.instance.debug("[$TAG] Setting small icon resource")
            // Does nothing but log when the SDK is not configured, because the safe calls stop at
            // a null instance.
            getInstanceOrNull()?.settings?.preferences?.setValue(
                PNSettingsKey.NOTIFICATION_ICON_RESOURCE.key,
                icon
            )
        }

        @JvmStatic
        @JvmOverloads
        fun showNativeNotificationPermissionPrompt(
            completion: (didDisplay: Boolean?, permissionStatus: PNPermissionResponse?, error: Throwable?) -> Unit,
            skipConditionsEvaluation: Boolean = false,
            skipFrequencyCapEvaluation: Boolean = false,
        ) {
            // The public skip flags are renamed here: skipFrequencyCapEvaluation becomes
            // bypassGlobalFcap and skipConditionsEvaluation becomes bypassDisplayConditions. Both
            // default to false.
            executeWhenConfiguredIfEnabled(
                PrePermissionPromptCheck(
                    completion,
                    bypassGlobalFcap = skipFrequencyCapEvaluation,
                    bypassDisplayConditions = skipConditionsEvaluation
                )
            )
        }
    }

    /**
     * Starts true. handleExitWithReason sets it to false, and only the dismissal re-evaluation
     * path sets it back to true.
     */
    internal var isEnabled: Boolean = true

    internal val applicationContext: Context = builder.application.applicationContext
    internal val settings: PNSettingsManager = PNSettingsManager.getInstance(applicationContext)
    internal val sessionManager: PNSessionManager

    /**
     * Created at most once, in handleSDKAppConfigInitialLoadCompleted, and only while the SDK is
     * enabled.
     */
    internal var appMessageController: PermissionPromptManager? = null
    internal var isLoaded: Boolean = false
    internal var disabledReason: PNExitReason? = null

    /**
     * Null until initialize or handleApplicationDidBecomeActive creates it. After that, the
     * background and foreground handlers stop and restart it.
     */
    private var stateEvaluationTimer: RepeatingTimer? = null

    internal val applicationConfigProvider: ConfigProvider

    internal val eventManager: PNEventManager

    internal val sdkLifecycleCallbacks: PNPushSDKLifecycleCallbacks?
        get() = pnPushSDKLifecycleCallbacks

    internal val permissionLifecycleCallbacks: PNPermissionLifecycleCallbacks?
        get() = pnPushSDKPermissionLifecycleCallbacks

    internal val appMessageLifecycleCallbacks: PNAppMessageLifecycleCallbacks?
        get() = pnPushSDKAppMessageLifecycleCallbacks

    internal val notificationLifecycleCallbacks: PNNotificationLifecycleCallbacks?
        get() = pnPushSDKNotificationLifecycleCallbacks

    init {
        // Must run first, because the session and event managers below are built from these
        // configured settings.
        settings.configure(builder.appKey)

        TlsProvider.installTlsProvider(builder.application.applicationContext)

        sessionManager = PNSessionManager(settings, applicationContext)
        eventManager = PNEventManager(settings, applicationContext)

        LifecycleRegistrar.registerLifecycle(this)

        applicationConfigProvider = ConfigProvider(this)

        // Must stay last in init. initialize reads sessionManager, eventManager and
        // applicationConfigProvider, which are only assigned above.
        initialize()
    }

    private fun initialize() {
        schedulePermissionWork(applicationContext)

        // A failed lookup is treated as the library being absent and ends initialization.
        val legacyFirebaseMessagaingLibraryAvailable = (try {
            // Any Throwable from the lookup, including a linkage error, counts the same as a null
            // result.
            HelpersSupplier.instance()
        } catch (t: Throwable) {
            null
        }) != null
        if (legacyFirebaseMessagaingLibraryAvailable != true) {
            // Marks the SDK disabled and returns. The timer, config fetch, lifecycle observer and
            // network setup below are then skipped.
            handleExitWithReason(PNExitReason.FIREBASE_LIBRARY_MISSING)
            return
        }

        val googleApiAvailability = GoogleApiAvailability.getInstance()
        val resultCode = googleApiAvailability.isGooglePlayServicesAvailable(applicationContext)
        val isGooglePlayServicesAvailable = when (resultCode) {
            // These three result codes count as available. For example,
            // SERVICE_VERSION_UPDATE_REQUIRED continues initialization, while SERVICE_MISSING
            // exits with GOOGLE_PLAY_SERVICES_MISSING.
            ConnectionResult.SUCCESS,
            ConnectionResult.SERVICE_UPDATING,
            ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED -> true
            else -> false
        }
        if (!isGooglePlayServicesAvailable) {
            handleExitWithReason(PNExitReason.GOOGLE_PLAY_SERVICES_MISSING)
            return
        }

        with(Logger.instance) {
            info("Initializing Key: ${builder.appKey}")
            info("Anonymous ID: ${settings.anonymousId}")

            val externalId = settings.preferences.getString(PNSettingsKey.EXTERNAL_ID.key)
            externalId?.let {
                info("External ID: $it")
            }

            with(sessionManager.lifetimeTracker) {
                // Both trackers keep their runtime under the key "runtime", and it reads as 0 when
                // absent.
                val age = sessionData.getLong("runtime", 0L)
                debug("SDK lifetime age: ${age.toDouble()}")
            }
            with(sessionManager.sessionTracker) {
                val age = sessionData.getLong("runtime", 0L)
                debug("Current session age: ${age.toDouble()}")
            }
        }

        // Uses whatever config is already cached in settings, since this runs before the fetch
        // below has completed. With no cached config, the badge is left untouched.
        settings.applicationConfig?.also { config ->
            if (!config.disableBadgeClearing) {
                PNBadge.setBadge(applicationContext, 0)
            }
        }

        // When no timer exists yet, this only builds one with the dismissal re-evaluation
        // callback. An existing timer is restarted instead.
        when (val timer = stateEvaluationTimer) {
            null -> synchronized(this) {
                stateEvaluationTimer = RepeatingTimer(this::subscriberStateEvaluationTimerDidAdvance)
            }
            else -> timer.start()
        }

        // Starts the config load. Its success and failure are handled through the
        // ConfigLoadedReference and SDKLoadFailureHandler wrappers around this instance.
        applicationConfigProvider.fetchConfig(
            ConfigLoadedReference(this),
            SDKLoadFailureHandler(this),
        )

        // From here on, process foreground and background changes are delivered through
        // PNForegroundLifecycleListener.
        ProcessLifecycleOwner.get().lifecycle.addObserver(PNForegroundLifecycleListener(this))

        NetworkConfig.setup(applicationContext)
        // Subscribes the event manager to network changes, which requires NetworkConfig.setup on
        // the line above to have run first.
        NetworkConfig.networkMonitor.addSubscriber(eventManager)
    }

    internal fun handleApplicationDidBecomeActive() {
        // Uses the same create-or-restart logic as initialize, so a first foreground event can be
        // the one that creates the timer.
        when (val timer = stateEvaluationTimer) {
            null -> synchronized(this) {
                stateEvaluationTimer = RepeatingTimer(this::subscriberStateEvaluationTimerDidAdvance)
            }
            else -> timer.start()
        }

        sessionManager.lifetimeTracker.timer.start()
        sessionManager.sessionTracker.timer.start()

        // Only runs on API 33 and above, where notification permission is granted at runtime.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
            reconcilePermissionStatus(applicationContext)
        }

        val localeSettingsKey = PNSettingsKey.SUBSCRIBER_LOCALE
        val oldLocale = settings.preferences.getString(localeSettingsKey.key)
        val currentLocale = PNHelpers.locale(applicationContext)

        // A null stored locale also differs from the current one, so on first run the value is
        // saved and tracked but not logged.
        if (currentLocale != oldLocale) {
            if (!oldLocale.isNullOrBlank()) {
                Logger.instance.verbose("Updating locale to $currentLocale")
            }

            settings.preferences.setValue(localeSettingsKey.key, currentLocale)
            // A PROFILE event is sent only when the value changed. For example, with "en_US"
            // stored and "fr_FR" now, this stores "fr_FR" and tracks language=fr_FR once; the next
            // activation sees no change and sends nothing.
            eventManager.trackEvent(PNTrackedEventAction.PROFILE, hashMapOf("language" to currentLocale))
        }

        val timezoneSettingsKey = PNSettingsKey.SUBSCRIBER_TZ
        val oldTimezone = settings.preferences.getString(timezoneSettingsKey.key)
        val currentTimezone = TimeZone.getDefault().id

        // Uses the same change-only logic for the time zone ID. For example, with "UTC" stored and
        // "Asia/Tokyo" now, the new ID is saved and tracked once.
        if (currentTimezone != oldTimezone) {
            if (!oldTimezone.isNullOrBlank()) {
                Logger.instance.verbose("Updating time zone to $currentTimezone")
            }

            settings.preferences.setValue(timezoneSettingsKey.key, currentTimezone)
            eventManager.trackEvent(PNTrackedEventAction.PROFILE, hashMapOf("time_zone" to currentTimezone))
        }
    }

    internal fun handleApplicationDidEnterBackground() {
        // Safe-called because the SDK can go to the background before any timer has been created.
        stateEvaluationTimer?.stop()

        sessionManager.lifetimeTracker.timer.stop()
        sessionManager.sessionTracker.timer.stop()
    }

    internal fun handleExitWithReason(reason: String) {
        Logger.instance.warn("SDK Exited Reason: $reason")

        // Disabling happens before the callback fires, so a callback that inspects the SDK already
        // sees it disabled.
        isEnabled = false

        val deleted = settings.isDeleted
        val status = settings.subscriberStatus
        sdkLifecycleCallbacks?.onPushSDKDidExitWithSubscriberStatus(status, deleted)
    }

    internal fun handleExitWithReason(reason: PNExitReason) {
        handleExitWithReason(reason.description)
    }

    internal fun handleExit() {
        // Falls back to "Unknown" when no disabledReason was recorded.
        handleExitWithReason(disabledReason?.description ?: "Unknown")
    }

    internal fun setIsLoaded(config: PNApplicationConfig) {
        // Guards against a repeated load, so the queue is drained and the finished callback fires
        // only once.
        if (isLoaded) return

        // Set before the queue is drained. An action that calls executeWhenConfigured then runs
        // directly instead of adding to the list that is being iterated.
        isLoaded = true

        val iterator = postConfigActionsQueue.iterator()
        while (iterator.hasNext()) {
            iterator.next()(this)
            iterator.remove()
        }

        if (isEnabled) {
            Logger.instance.debug("SDK Load Completed")
        }

        // Fires even when the SDK is disabled, and reports the subscriber status at that moment.
        sdkLifecycleCallbacks?.onPushSDKDidFinishLoading(config, settings.subscriberStatus)
    }

    /**
     * Re-enables a disabled SDK once a dismissed subscriber's stored dismissal has been cleared.
     */
    internal fun subscriberStateEvaluationTimerDidAdvance(timer: RepeatingTimer) {
        // Only a disabled SDK whose subscriber status is DISMISSED is re-evaluated. Every other
        // tick does nothing.
        if (isEnabled || settings.subscriberStatus != PNSubscriberStatus.DISMISSED) return

        val tracker = sessionManager.lifetimeTracker

        // Stored as "<dismissed at millis>||<interval seconds>"; null when missing, malformed or past the interval
        val lastDismissed: Date? = tracker.sessionData.getString("sub_last_dismissed")?.let { value ->
            val parts = value.split("||")
            // For example, "5000||60" splits into two parts, while "5000" or "a||b||c" returns
            // null.
            if (parts.size != 2) return@let null
            // A non-numeric first part, such as "abc||60", also yields null.
            val dismissedAt = parts[0].toLongOrNull()?.let { Date(it) } ?: return@let null
            val interval = parts[1].toDoubleOrNull() ?: return@let null
            // A stored dismissal holds only within its interval of seconds; once that has passed
            // this yields null, as do a missing value, a value that is not two parts, or parts
            // that do not parse.
            if (abs(dismissedAt.timeSince(TimeUnit.SECONDS, Date())) > interval) null else dismissedAt
        }

        var dismissalCleared = false
        // Without the stored dismissed flag, nothing is cleared and the method returns at the
        // dismissalCleared check.
        if (tracker.settings.preferences.getBoolean(PNSettingsKey.IS_DISMISSED.key, false)) {
            val duration = tracker.settings.dismissalDuration
            val durationIsMinusOne = duration == -1
            val durationIsZero = duration == 0
            // The dismissal is reset only when no duration is configured and no dismissal within
            // its interval was read; a duration of -1 or 0 drops the stored timestamp but leaves the
            // dismissed flag set.
            val resetDismissal = duration == null && lastDismissed == null

            // For example, with duration -1 the stored string is removed but dismissalCleared
            // stays false, so the SDK stays disabled. With duration null and an expired or missing
            // timestamp, both the string and the flag are cleared.
            if (durationIsMinusOne || durationIsZero || resetDismissal) {
                tracker.sessionData.remove("sub_last_dismissed")
                if (resetDismissal) {
                    tracker.settings.isDismissed = false
                    dismissalCleared = true
                }
            }
        }

        if (!dismissalCleared) return

        // Status is read again after the flag change, and a DENIED or DISMISSED result keeps the
        // SDK disabled with the matching reason.
        val canEnable = when (settings.subscriberStatus) {
            PNSubscriberStatus.DENIED -> {
                isEnabled = false
                disabledReason = PNExitReason.PERMISSIONS_DENIED
                false
            }

            PNSubscriberStatus.DISMISSED -> {
                isEnabled = false
                disabledReason = PNExitReason.PERMISSIONS_DISMISSED
                false
            }

            else -> true
        }

        if (canEnable) {
            isEnabled = true
            settings.isDismissed = false
            // Re-enabling starts a fresh config fetch, and this time completion and failure go
            // straight to the two handlers below.
            applicationConfigProvider.fetchConfig(
                this::handleSDKAppConfigInitialLoadCompleted,
                this::handleSDKLoadFailureWithError,
            )
        }
    }

    internal fun handleSDKAppConfigInitialLoadCompleted(appConfig: PNApplicationConfig) {
        // Sets the Logger directly instead of going through the companion logLevel setter, which
        // would ignore the change once forced debug logs are on.
        if (appConfig.forceDebugLogsEnabled) {
            Logger.instance.apply {
                logLevel = PNLogLevel.VERBOSE
                debug("Remote enforced debug logs have been enabled")
            }
        }

        with(Logger.instance) {
            val deleted = settings.isDeleted
            if (deleted) {
                info("Current subscription status: Deleted")
            } else {
                info("Current subscription status: ${settings.subscriberStatus.name}")
            }

            if (settings.hasToken) {
                info("Subscription token: ${settings.token}")
            }

            // A non-null cap with interval 0 or less logs nothing, because the if gives Unit and
            // run is skipped. Only a missing cap logs "None".
            appConfig.frequencyCaps?.prompts?.let { caps ->
                if (caps.intervalSeconds > 0) {
                    debug("Global Pre-Permission Prompt Frequency Cap: ${PNHelpers.describe(caps)}")
                }
            } ?: run {
                debug("Global Pre-Permission Prompt Frequency Cap: None")
            }

            debug("Current locale: ${settings.preferences.getString(PNSettingsKey.SUBSCRIBER_LOCALE.key) ?: "unknown"}")
            debug("Current time zone: ${settings.preferences.getString(PNSettingsKey.SUBSCRIBER_TZ.key) ?: "unknown"}")

            // Notification channels exist only from API 26, so older devices skip this block.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                appConfig.defaultNotificationChannel
                    ?.toNotificationChannel(applicationContext)
                    ?.also { channel ->
                        val manager = applicationContext.getSystemService(Context.NOTIFICATION_SERVICE)
                            as NotificationManager

                        verbose("Creating client configured default channel $channel")
                        // The client channel is created before the SDK default channel is deleted,
                        // so the SDK default is removed only once a replacement exists.
                        manager.createNotificationChannel(channel)

                        val sdkDefaultChannel = PNNotificationChannel.DEFAULT_CHANNEL
                        if (manager.notificationChannels.any { it.id == sdkDefaultChannel.identifier }) {
                            verbose("Removing SDK default channel $sdkDefaultChannel")
                            manager.deleteNotificationChannel(sdkDefaultChannel.identifier)
                        }
                    }
            }
        }

        // The controller is created only while the SDK is enabled and only once, even if this
        // handler runs again after re-enabling.
        if (isEnabled && appMessageController == null) {
            appMessageController = PermissionPromptManager(
                this,
                ControllerCallback(SdkLoadedCallback(this, appConfig))
            )
        }

        when {
            // A deleted subscriber takes precedence over any subscriber status.
            settings.isDeleted -> {
                disabledReason = PNExitReason.UDR
                isEnabled = false
            }

            else -> when (settings.subscriberStatus) {
                PNSubscriberStatus.DENIED -> {
                    disabledReason = PNExitReason.PERMISSIONS_DENIED
                    isEnabled = false
                }

                PNSubscriberStatus.DISMISSED -> {
                    disabledReason = PNExitReason.PERMISSIONS_DISMISSED
                    isEnabled = false
                }

                else -> return
            }
        }

        handleExit()
    }

    internal fun handleSDKLoadFailureWithError(error: Throwable) {
        // Only logs, and does not change isLoaded or isEnabled.
        Logger.instance.error("handleSDKLoadFailureWithError: $error")
    }
}
