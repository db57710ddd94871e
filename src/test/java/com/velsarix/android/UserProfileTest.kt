package com.velsarix.android

import android.app.Application
import com.velsarix.android.enums.PNTrackedEventAction
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class, shadows = [ShadowPlayServices::class])
class UserProfileTest : PushSdkTestBase() {
    @Test
    fun profileAndPageViewsReachTheServerAndDeletionDisablesTheSdk() {
        subscribe()
        val sdk = startSdk()
        val user = sdk.settings.uniquePNUserId

        PushSDK.UserProfile.externalId = "viewer@example.com"
        PushSDK.UserProfile.set(hashMapOf<String, Any>("is_paying_subscriber" to true, "is_logged_in" to true))
        PushSDK.UserProfile.trackActivity("combo88:/home/movies")
        awaitEvent("view_page")

        val profile = server.profile(user)
        assertEquals("viewer@example.com", profile["external_id"].asString)
        assertTrue(profile["is_paying_subscriber"].asBoolean)
        assertEquals("viewer@example.com", PushSDK.UserProfile.externalId)
        assertEquals("combo88:/home/movies", sdk.sessionManager.sessionTracker.sessionData.getString("current_screen"))

        PushSDK.UserProfile.requestUserDeletion()
        waitFor("deletion") { server.isDeleted(user) }
        assertFalse(sdk.isEnabled)
        assertEquals(true, PushSDK.UserProfile.isDeleted)
    }

    @Test
    fun pageViewQueuedBeforeSubscribingIsSentAfterARestart() {
        val first = startSdk()
        PushSDK.UserProfile.trackActivity("combo88:/downloads")
        waitFor("persisted queue") { first.settings.storedEventQueue().any { it.action == PNTrackedEventAction.VIEW_PAGE } }

        resetSdk()
        subscribe()
        startSdk()
        assertEquals("combo88:/downloads", awaitEvent("view_page")["data"].asJsonObject["page_url"].asString)
    }
}
