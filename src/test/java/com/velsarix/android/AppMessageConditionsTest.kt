/*
 * Checks when an app message with a page condition and a session-scoped trigger is shown, using
 * the SDK started by PushSdkTestBase with the list from messages(). Message 21 is tied to the page
 * combo88:/home and needs the episodes trigger to be at least 3. The test shows that a trigger
 * value stored while on another page still counts once the page is tracked again. It also shows
 * that a shown message with redisplay off is not shown a second time.
 */
package com.velsarix.android

import android.app.Application
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class, shadows = [ShadowPlayServices::class])
class AppMessageConditionsTest : PushSdkTestBase() {
    /**
     * Replaces the test base's message list with one active campaign holding a single auto-shown
     * modal message, with redisplay disabled.
     */
    override fun messages() = """[{"id": 2, "name": "Upsell", "is_active": true, "priority": 1,
        "conditions": {"display": {"phone": "enabled", "tablet": "enabled"}, "page_urls": ["combo88:/home"]},
        "messages": [{"id": 21, "type": "message", "style": "modal", "is_auto_show": true, "weight": 1.0,
            "config": {"behavior": {"redisplay": {"enabled": false}}, "template_html": "<html><body>Go premium</body></html>"},
            "conditions": {"scope": "session", "triggers": [[{"id": 1, "key": "episodes", "value": "3", "qualifier": "gte"}]]}}]}]"""

    @Test
    fun messageShowsOnItsPageOnceItsTriggerIsMetAndNotAgain() {
        val sdk = startSdk()
        val controller = sdk.appMessageController!!

        PushSDK.UserProfile.trackActivity("combo88:/home")
        PushSDK.AppMessages.trigger("episodes", "2")
        assertNull("trigger below the condition", controller.currentAppMessage)
        PushSDK.UserProfile.trackActivity("combo88:/settings")
        PushSDK.AppMessages.trigger("episodes", "4")
        assertNull("not on its page", controller.currentAppMessage)

        // Back on its page, the stored trigger value now meets the condition.
        PushSDK.UserProfile.trackActivity("combo88:/home")
        assertEquals(21, controller.currentAppMessage?.id)
        // Showing the message records one view for id 21 under am_view_count in the session data.
        assertEquals("{\"21\":1}", sdk.sessionManager.lifetimeTracker.sessionData.getString("am_view_count"))

        // Clears the showing message, so only the redisplay setting can block the next show. A
        // value of 6 meets the condition, yet nothing is shown and the count stays at 1.
        controller.setCurrentlyShowingAppMessage(null)
        PushSDK.AppMessages.trigger("episodes", "6")
        assertNull("redisplay is off", controller.currentAppMessage)
        assertEquals("{\"21\":1}", sdk.sessionManager.lifetimeTracker.sessionData.getString("am_view_count"))
    }
}
