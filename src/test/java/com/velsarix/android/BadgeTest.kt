/*
 * Checks that two pushes, each with badge 2 and badge_behavior increment, add up to a badge of 4.
 * A receiver for the BADGE_COUNT_UPDATE broadcast is registered with the shadow package manager
 * before the SDK starts. Each message is delivered by calling onMessageReceived on a freshly
 * created PNMessagingService.
 */
package com.velsarix.android

import android.app.Application
import android.app.NotificationManager
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import com.google.firebase.messaging.RemoteMessage
import com.velsarix.android.services.PNMessagingService
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class, shadows = [ShadowPlayServices::class])
class BadgeTest : PushSdkTestBase() {
    @Test
    fun incrementingPushesAddUpOnTheLauncherBadge() {
        val launcher = ComponentName("com.example.launcher", "com.example.launcher.BadgeReceiver")
        // The launcher's filter pairs the BADGE_COUNT_UPDATE action with the default category.
        shadowOf(app.packageManager).apply {
            addReceiverIfNotPresent(launcher)
            addIntentFilterForReceiver(launcher, IntentFilter("android.intent.action.BADGE_COUNT_UPDATE").apply { addCategory(Intent.CATEGORY_DEFAULT) })
        }
        startSdk()

        // Each push gets its own notification id, 601 and 602, with the same title, badge and
        // behavior.
        for (id in listOf(601, 602)) {
            val message = RemoteMessage.Builder("combo88@fcm.googleapis.com").setData(mapOf(
                "pn_notification" to """{"title": "News"}""",
                "pn_data" to """{"notification_id": $id, "piid": "p", "landing_url": "combo88://home", "badge": 2, "badge_behavior": "increment"}""",
            )).build()
            Robolectric.buildService(PNMessagingService::class.java).create().get().onMessageReceived(message)
        }

        // Both the last badge broadcast and the number on the last posted notification must read 2
        // + 2 = 4.
        val badge = shadowOf(app).broadcastIntents.last { it.action == "android.intent.action.BADGE_COUNT_UPDATE" }
        assertEquals(4, badge.getIntExtra("badge_count", -1))
        assertEquals(4, shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.last().number)
    }
}
