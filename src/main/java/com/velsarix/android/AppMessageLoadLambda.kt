/*
 * Decodes a JSON array of message groups and registers each one that is active, has messages and
 * fits this device's idiom on the loader, keyed by group id. For each registered group's messages,
 * it marks messages already viewed in their scope as displayed and adds their condition keys to
 * that scope's session entries. After the loop it releases waiters on the loaded event and invokes
 * the callback with a null error.
 */
package com.velsarix.android

import android.content.Context
import android.telephony.TelephonyManager
import com.velsarix.android.enums.PNDeviceIdiom
import com.velsarix.android.extensions.JsonInstances
import com.velsarix.android.models.PNAppMessageGroup
import com.velsarix.android.session.loadViewCounts
import kotlinx.serialization.decodeFromString

class AppMessageLoadLambda(
    private val loader: PermissionPromptManager,
    private val callback: Function2<PermissionPromptManager, Throwable?, Unit>
) : Function3<String, Int, String?, Unit> {
    override fun invoke(res: String, p1: Int, p2: String?) {
        // A decode failure throws here, before any group is stored or the callback runs.
        val loadedMessageGroups: List<PNAppMessageGroup> =
            JsonInstances.defaultJson.decodeFromString<List<PNAppMessageGroup>>(res)
        loadedMessageGroups.forEach { myGroup ->
            if (myGroup.isActive == true && myGroup.messages.isNotEmpty()) {
                val telephonyManager = this.loader.context.getSystemService(
                    Context.TELEPHONY_SERVICE
                ) as TelephonyManager
                val idiom: PNDeviceIdiom
                // A device with no phone radio is treated as a tablet, and any other phone type
                // counts as a phone.
                if (telephonyManager.phoneType == TelephonyManager.PHONE_TYPE_NONE) {
                    idiom = PNDeviceIdiom.TABLET
                } else {
                    idiom = PNDeviceIdiom.PHONE
                }
                if (myGroup.canShowOnDeviceIdiom(idiom)) {
                    // Messages whose scope has no session store are skipped, so they keep their
                    // displayed flag and add no condition keys.
                    myGroup.messages.forEach { message ->
                        loader.sessionManager.forScope(message.scope)
                            ?.let { sessionStore ->
                                // Messages already viewed in this scope are marked as displayed
                                val viewCount = sessionStore.loadViewCounts().get(message.id)
                                if (viewCount != null && viewCount > 0) {
                                    message.hasDisplayed = true
                                }
                                sessionStore.getEntries().addAll(message.conditionKeys)
                            }
                    }

                    // Groups are keyed by id, so a later group with the same id replaces an
                    // earlier one.
                    loader.appMessageGroups.put(myGroup.id, myGroup)
                }
            }
        }
        // This runs even when no group was kept, so waiters are released after every successful
        // decode.
        loader.eventManager.dropWaitingOn("pn_iev_app_messages_loaded")
        this.callback.invoke(this.loader, null)
    }
}
