/*
 * Starts the SDK against the local push server and checks that the remote config is applied: app
 * id and key stored, the default channel created under its name, the in-app message controller
 * present, and the config also reachable through the asynchronous PushSDK.getConfiguration
 * callback.
 */
package com.velsarix.android

import android.app.Application
import android.app.NotificationManager
import android.content.Context
import com.velsarix.android.enums.PNLogLevel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class, shadows = [ShadowPlayServices::class])
class PushSdkStartTest : PushSdkTestBase() {
    @Test
    fun startLoadsRemoteConfigAndCreatesItsDefaultChannel() {
        PushSDK.logLevel = PNLogLevel.INFO
        val sdk = startSdk()

        assertTrue(sdk.isEnabled)
        val config = sdk.settings.applicationConfig!!
        assertEquals(77, config.appId)
        assertEquals(APP_KEY, config.appKey)
        assertNotNull(config.originVersion)
        val manager = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        assertEquals("News", manager.getNotificationChannel("news").name)
        assertNotNull(sdk.appMessageController)

        var loaded: String? = null
        // The callback may run later; waitFor polls until loaded is set, and the name from CONFIG
        // is then expected.
        PushSDK.getConfiguration { appConfig, _ -> loaded = appConfig?.name }
        waitFor("configuration") { loaded != null }
        assertEquals("Combo88", loaded)
    }
}
