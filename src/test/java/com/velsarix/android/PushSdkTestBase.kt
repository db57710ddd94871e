package com.velsarix.android

import android.app.Application
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import androidx.work.Configuration
import androidx.work.WorkManager
import androidx.work.impl.WorkManagerImpl
import backend.push.PushServer
import com.google.gson.JsonObject
import com.velsarix.android.activities.PNPermissionActivity
import com.velsarix.android.enums.PNLogLevel
import com.velsarix.android.enums.PNSettingsKey
import com.velsarix.android.networking.NetworkConfig
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.robolectric.Shadows.shadowOf

/**
 * Starts the stand-in push server and points the SDK at it; the SDK's singletons are reset for
 * every test, since they outlive a test's Application.
 */
abstract class PushSdkTestBase {
    protected lateinit var app: Application
    protected lateinit var server: PushServer

    @Before
    fun startServer() {
        app = ApplicationProvider.getApplicationContext()
        server = PushServer.start()
        server.addApp(APP_KEY, CONFIG)
        server.setMessages(APP_KEY, messages())
        PNServerConfig.setBaseUrl(server.baseUrl())
        Logger.instance.logLevel = PNLogLevel.VERBOSE
        WorkManagerImpl.setDelegate(null)
        WorkManager.initialize(app, Configuration.Builder().build())
    }

    @After
    fun stopSdkAndServer() {
        resetSdk()
        server.stop()
    }

    /** Drops the running SDK as a process end would; what it persisted stays. */
    protected fun resetSdk() {
        PushSDK.getInstanceOrNull()?.let {
            it.handleApplicationDidEnterBackground()
            it.eventManager.flushTimer.stop()
        }
        PushSDK.instance = null
        PushSDK::class.java.getDeclaredField("postConfigActionsQueue").apply { isAccessible = true }
            .let { (it.get(null) as MutableList<*>).clear() }
        PNSettingsManager::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        NetworkConfig::class.java.getDeclaredField("connectivityManager").apply { isAccessible = true }.set(null, null)
        ActivityTracker.instance = null
        PNPermissionActivity.callbacks.clear()
    }

    /** The in-app message groups the server offers; a test may serve others. */
    protected open fun messages() = "[]"

    /** A subscriber who already allowed notifications, so queued events may be sent. */
    protected fun subscribe(token: String = "fcm-token-1") {
        PNSettingsManager.getInstance(app).apply {
            setToken(token)
            preferences.setValue(PNSettingsKey.AUTHORIZATION_STATUS.key, 0)
        }
    }

    /** Starts the SDK as the app does, and waits until it has loaded its config and messages. */
    protected fun startSdk(): PushSDK {
        PushSDK.setConfiguration(APP_KEY, app)
        waitFor("SDK load") { PushSDK.getInstanceOrNull()?.isLoaded == true }
        return PushSDK.getInstanceOrNull()!!
    }

    /** Flushes the event queue until the server has an event with this action. */
    protected fun awaitEvent(action: String): JsonObject {
        var event: JsonObject? = null
        waitFor("event $action") {
            PushSDK.getInstanceOrNull()?.eventManager?.flush()
            event = server.awaitEvent(action, 100)
            event != null
        }
        return event!!
    }

    protected fun waitFor(what: String, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            assertTrue("Timed out waiting for $what", System.currentTimeMillis() < end)
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    companion object {
        const val APP_KEY = "combo88-test"
        const val CONFIG = """{"app_id": 77, "name": "Combo88", "app_key": "$APP_KEY",
            "flags": ["FEAT_DOMAIN_INTEGRATIONS_ECOMM"],
            "frequency_caps": {"prompts": {"occurrences": 2, "interval_seconds": 3600, "display_metric": "hours"}},
            "ecomm_config": {"item_type": "product"},
            "channels": [{"identifier": "news", "name": "News", "is_default": true}]}"""
    }
}
