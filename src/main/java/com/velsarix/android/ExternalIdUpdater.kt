/*
 * When applied to the SDK, stores a new external id and tracks a profile event carrying it. It
 * does nothing when the id equals the stored value.
 */
package com.velsarix.android

import com.velsarix.android.enums.PNSettingsKey
import com.velsarix.android.enums.PNTrackedEventAction
import kotlinx.serialization.json.JsonPrimitive

internal class ExternalIdUpdater(private val externalId: String?) : (PushSDK) -> Unit {
    override fun invoke(sdk: PushSDK) {
        // A null externalId differs from any stored non-null value, so clearing the id is stored
        // and tracked like any other change.
        if (externalId != PreferenceStore.getString(sdk.settings.preferences, PNSettingsKey.EXTERNAL_ID.key)) {
            sdk.settings.preferences.setValue(PNSettingsKey.EXTERNAL_ID.key, externalId)
            sdk.eventManager.trackEvent(PNTrackedEventAction.PROFILE, hashMapOf("external_id" to JsonPrimitive(externalId)))
        }
    }

}
