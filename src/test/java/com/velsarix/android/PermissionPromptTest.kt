package com.velsarix.android

import android.Manifest
import android.app.Application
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
        var response: PNPermissionResponse? = null
        PushSDK.registerPermissionLifecycleCallbacks(object : PNPermissionLifecycleCallbacks {
            override fun onPushSDKDidReceivePermissionResponse(granted: PNPermissionResponse) {
                response = granted
            }
        })
        val sdk = startSdk()
        val controller = sdk.appMessageController!!

        PushSDK.AppMessages.trigger("level", "5")
        val view = controller.promptView
        assertNotNull(view)
        assertEquals(11, controller.currentAppMessage?.id)

        // The page's script answers through the PushSdkMessenger bridge.
        AppMessageJavascriptBridge(view!!).postMessage("""{"type": "PromptAccepted"}""")
        val request = shadowOf(app).nextStartedActivity
        assertEquals(PNPermissionActivity::class.java.name, request.component?.className)
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, request.getStringExtra("PERMISSION_TYPE"))

        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        Robolectric.buildActivity(PNPermissionActivity::class.java, request).setup()

        assertEquals(PNPermissionResponse.GRANTED, response)
        assertEquals(PNSubscriberStatus.SUBSCRIBED, sdk.settings.subscriberStatus)
        assertEquals(11, awaitEvent("prompt_allow")["data"].asJsonObject["prompt_id"].asInt)
        awaitEvent("permission_accepted")
    }
}
