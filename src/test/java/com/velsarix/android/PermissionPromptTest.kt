/*
 * Follows an HTML permission prompt from its trigger to the native notification permission
 * request, and checks that a prompt closes after its max display time. Message 11 is auto-shown
 * once the level trigger is at least 3. The first test drives both sides by hand. It ends the page
 * load on the WebView client and answers as the page through AppMessageJavascriptBridge. It then
 * grants the permission and runs PNPermissionActivity, checking the callback, the subscriber
 * status and the sent events.
 */
package com.velsarix.android

import android.Manifest
import android.app.Activity
import android.app.Application
import android.os.Looper
import android.webkit.WebView
import com.velsarix.android.activities.PNPermissionActivity
import com.velsarix.android.callbacks.PNPermissionLifecycleCallbacks
import com.velsarix.android.enums.PNPermissionResponse
import com.velsarix.android.enums.PNSubscriberStatus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class, shadows = [ShadowPlayServices::class])
class PermissionPromptTest : PushSdkTestBase() {
    override fun messages() = """[{"id": 1, "name": "Ask", "is_active": true, "priority": 1,
        "conditions": {"display": {"phone": "enabled", "tablet": "enabled"}},
        "messages": [{"id": 11, "type": "prompt", "style": "modal", "is_auto_show": true, "weight": 1.0,
            "config": {"behavior": {"redisplay": {"enabled": false}}, "template_html": "<html><body>Allow?</body></html>"},
            "conditions": {"scope": "session", "triggers": [[{"id": 1, "key": "level", "value": "3", "qualifier": "gte"}]]}}]}]"""

    @Test
    fun acceptedHtmlPromptLeadsToTheNativePromptAndSubscribes() {
        // Holds the response passed to the permission callback, checked only after the permission
        // activity has run.
        var response: PNPermissionResponse? = null
        PushSDK.registerPermissionLifecycleCallbacks(object : PNPermissionLifecycleCallbacks {
            override fun onPushSDKDidReceivePermissionResponse(granted: PNPermissionResponse) {
                response = granted
            }
        })
        val sdk = startSdk()
        val controller = sdk.appMessageController!!

        PushSDK.AppMessages.trigger("level", "5")
        // The trigger meets the condition at once, so the prompt view and the current message
        // exist right after it.
        val view = controller.promptView
        assertNotNull(view)
        assertEquals(11, controller.currentAppMessage?.id)

        // Robolectric's WebView loads nothing, so the page's load end is reported by hand; the page's
        // script then answers through the PushSdkMessenger bridge.
        val webView = PNAppMessageView::class.java.getDeclaredField("webView").apply { isAccessible = true }.get(view) as WebView
        shadowOf(webView).webViewClient.onPageFinished(webView, "https://app-messages.example")
        val bridge = AppMessageJavascriptBridge(view!!)
        bridge.postMessage("""{"type": "PageLoadCompleted", "data": {"rect": {"height": 320}}}""")
        // An activity is set up before the test waits for the prompt to be displayed.
        Robolectric.buildActivity(Activity::class.java).setup()
        waitFor("prompt shown") { view.displaying }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300)) // the fade-in
        // The prompt_shown event carries message id 11 as prompt_id.
        assertEquals(11, awaitEvent("prompt_shown")["data"].asJsonObject["prompt_id"].asInt)

        // Accepting must start PNPermissionActivity, asking for POST_NOTIFICATIONS in the
        // PERMISSION_TYPE extra.
        bridge.postMessage("""{"type": "PromptAccepted"}""")
        val request = shadowOf(app).nextStartedActivity
        assertEquals(PNPermissionActivity::class.java.name, request.component?.className)
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, request.getStringExtra("PERMISSION_TYPE"))

        // The permission is granted before the activity is built from the captured intent, so its
        // request comes back granted.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        Robolectric.buildActivity(PNPermissionActivity::class.java, request).setup()

        assertEquals(PNPermissionResponse.GRANTED, response)
        assertEquals(PNSubscriberStatus.SUBSCRIBED, sdk.settings.subscriberStatus)
        assertEquals(11, awaitEvent("prompt_allow")["data"].asJsonObject["prompt_id"].asInt)
        awaitEvent("permission_accepted")
    }

    @Test
    fun promptStaysForItsMaxDisplayTimeThenCloses() {
        // Adds a 1 s max display time next to the redisplay setting by text replacement. The
        // searched text must match the fixture exactly, or the setting is not added.
        server.setMessages(APP_KEY, messages().replace(""""redisplay": {"enabled": false}""",
            """"redisplay": {"enabled": false}, "max_display_time": {"interval_seconds": 1}"""))
        val controller = startSdk().appMessageController!!

        PushSDK.AppMessages.trigger("level", "5")
        assertEquals(11, controller.currentAppMessage?.id)
        // Polls until the controller has no current message, showing the prompt closed by itself.
        waitFor("max display time") { controller.currentAppMessage == null }
    }
}
