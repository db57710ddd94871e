/*
 * Checks the path from an incoming push message to a shown notification, and on to the user's tap,
 * action button or swipe. receive wraps pn_notification and pn_data in a RemoteMessage, hands it
 * straight to a created PNMessagingService, and returns the newest notification the shadow
 * NotificationManager holds. Each test then replays the intent saved in one of that notification's
 * PendingIntents into PNNotificationOpenedReceiver or PNNotificationDismissedReceiver. It checks
 * both routed and the event the server received through awaitEvent. JUnit builds a new instance
 * per test, so routed starts null each time.
 */
package com.velsarix.android

import android.app.Application
import android.app.Notification
import android.app.NotificationManager
import com.google.firebase.messaging.RemoteMessage
import com.velsarix.android.callbacks.PNNotificationLifecycleCallbacks
import com.velsarix.android.models.PNNotificationInteraction
import com.velsarix.android.services.PNMessagingService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class, shadows = [ShadowPlayServices::class])
class PushNotificationTest : PushSdkTestBase() {
    /**
     * The destination URL last handed to the lifecycle callback; null means no routing happened,
     * which the dismiss and swipe tests rely on.
     */
    private var routed: String? = null

    @Before
    fun routeDestinations() {
        // JUnit runs the base class's @Before first, so the server is up and PNServerConfig points
        // at it when this is registered; the SDK itself starts later, inside each test.
        PushSDK.registerNotificationLifecycleCallbacks(object : PNNotificationLifecycleCallbacks {
            override fun onPushSDKDidReceiveNotificationDestination(url: String, interaction: PNNotificationInteraction): Boolean {
                routed = url
                return true
            }
        })
    }

    /**
     * Builds a message with a fixed title and body whose pn_data is the given JSON
     * (notification_id, piid, landing_url, optional pn_actions), and returns the notification it
     * produced.
     */
    private fun receive(data: String): Notification {
        val message = RemoteMessage.Builder("combo88@fcm.googleapis.com").setData(mapOf(
            "pn_notification" to """{"title": "New episode", "body": "Season 2 is out"}""",
            "pn_data" to data,
        )).build()
        // The service is created but never started by an intent; onMessageReceived is called
        // directly, as on delivery.
        Robolectric.buildService(PNMessagingService::class.java).create().get().onMessageReceived(message)
        // last() is the most recent post; if nothing was posted it throws and the test fails here.
        return shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.last()
    }

    @Test
    fun pushIsShownAndItsTapIsRoutedToTheLandingUrl() {
        startSdk()
        val shown = receive("""{"notification_id": 501, "piid": "p-1", "landing_url": "combo88://item/42"}""")
        assertEquals("New episode", shown.extras.getString(Notification.EXTRA_TITLE))
        // The message names no channel; news is the one CONFIG marks is_default.
        assertEquals("news", shown.channelId)
        // The impression is tracked on display, before any tap.
        awaitEvent("notification_impression")

        // savedIntent is the Intent the content PendingIntent would deliver on a tap; create()
        // runs only onCreate, which the asserts below show is enough to route.
        Robolectric.buildActivity(PNNotificationOpenedReceiver::class.java, shadowOf(shown.contentIntent).savedIntent).create()
        assertEquals("combo88://item/42", routed)
        // Besides the callback, the URL is also opened as the data of a started activity.
        assertEquals("combo88://item/42", shadowOf(app).nextStartedActivity.dataString)
        // The click event carries the notification_id from pn_data, 501 here.
        assertEquals(501, awaitEvent("notification_click")["data"].asJsonObject["notification_id"].asInt)
    }

    @Test
    fun dismissActionClosesTheNotificationWithoutRouting() {
        startSdk()
        val shown = receive("""{"notification_id": 502, "piid": "p-2", "landing_url": "combo88://item/43",
            "pn_actions": [{"action": 7, "ordinal": 0, "title": "Later", "type": "DISMISS"}]}""")
        // The one DISMISS entry in pn_actions becomes the notification's only action button.
        assertEquals("Later", shown.actions.single().title)

        // The action button's own intent is replayed here, not the content intent.
        Robolectric.buildActivity(PNNotificationOpenedReceiver::class.java, shadowOf(shown.actions.single().actionIntent).savedIntent).create()
        assertNull(routed)
        // A DISMISS action also removes the notification from the manager.
        assertTrue(shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.isEmpty())
        // The action number 7 arrives as the string "7" under action_id.
        assertEquals("7", awaitEvent("notification_close")["data"].asJsonObject["action_id"].asString)
    }

    @Test
    fun actionWithoutItsOwnUrlOpensTheLandingUrl() {
        startSdk()
        // The action has no URL of its own and using_primary_landing_url is true, so its tap
        // should land on the message's landing_url.
        val shown = receive("""{"notification_id": 504, "piid": "p-4", "landing_url": "combo88://item/45",
            "pn_actions": [{"action": 3, "ordinal": 0, "title": "Watch", "type": "OPEN_URL", "using_primary_landing_url": true}]}""")

        Robolectric.buildActivity(PNNotificationOpenedReceiver::class.java, shadowOf(shown.actions.single().actionIntent).savedIntent).create()
        assertEquals("combo88://item/45", routed)
    }

    @Test
    fun swipedAwayNotificationIsTrackedAsClosed() {
        startSdk()
        val shown = receive("""{"notification_id": 503, "piid": "p-3", "landing_url": "combo88://item/44"}""")

        // deleteIntent is what the system sends when the user swipes the notification away; the
        // receiver is called directly with it.
        PNNotificationDismissedReceiver().onReceive(app, shadowOf(shown.deleteIntent).savedIntent)
        assertNull(routed)
        assertEquals(503, awaitEvent("notification_close")["data"].asJsonObject["notification_id"].asInt)
    }
}
