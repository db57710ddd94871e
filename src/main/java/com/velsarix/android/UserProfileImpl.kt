/*
 * Exposes user profile reads and writes through the PushSDK singleton. Getters read settings from
 * the current instance and return null when no instance exists. Every mutation is wrapped in an
 * action object handed to PushSDK to run once the SDK is configured. Attribute changes and
 * activity tracking use the variant that also requires the SDK to be enabled, while external id,
 * deletion and its reversal wait only for configuration.
 */
package com.velsarix.android

import com.velsarix.android.enums.PNSettingsKey
import com.velsarix.android.enums.PNSubscriberStatus

/**
 * UserProfile implementation backed by PushSDK.
 */
class UserProfileImpl() : UserProfile {

    override fun append(key: String, values: List<Any>) {
        PushSDK.executeWhenConfiguredIfEnabled(ProfileAppendAction(key, values))
    }

    override val anonymousId: String?
        get() = PushSDK.getInstanceOrNull()?.settings?.getAnonymousId()

    override var externalId: String?
        get() = PushSDK.getInstanceOrNull()?.settings?.let { settings ->
            PreferenceStore.getString(settings.preferences, PNSettingsKey.EXTERNAL_ID.key)
        }
        set(value) {
            // ExternalIdUpdater applies the new value once the SDK is configured.
            PushSDK.executeWhenConfigured(ExternalIdUpdater(value))
        }

    override val subscriberStatus: PNSubscriberStatus?
        get() = PushSDK.getInstanceOrNull()?.settings?.getSubscriberStatus()

    override val token: String?
        get() = PushSDK.getInstanceOrNull()?.settings?.getToken()

    override val isDeleted: Boolean?
        get() = PushSDK.getInstanceOrNull()?.settings?.isDeleted()

    override val isEligibleToPrompt: Boolean?
        get() {
            // Eligible only when loaded, enabled, not deleted and not subscribed, with a status
            // that is neither DENIED nor DISMISSED; for example, a loaded, enabled, unsubscribed
            // user with status DENIED gets false.
            PushSDK.getInstanceOrNull()?.let { velsarix ->
                return velsarix.isLoaded &&
                    velsarix.isEnabled &&
                    !velsarix.settings.isDeleted() &&
                    !velsarix.settings.isSubscribed() &&
                    velsarix.settings.getSubscriberStatus() != PNSubscriberStatus.DENIED &&
                    velsarix.settings.getSubscriberStatus() != PNSubscriberStatus.DISMISSED
            }

            // Null means no SDK instance exists, which is distinct from false, meaning ineligible.
            return null
        }

    override val isSubscribed: Boolean?
        get() = PushSDK.getInstanceOrNull()?.settings?.isSubscribed()

    override fun remove(key: String, values: List<Any>) {
        PushSDK.executeWhenConfiguredIfEnabled(ProfileRemoveAction(key, values))
    }

    override fun requestUserDeletion() {
        PushSDK.executeWhenConfigured(UserDeletionAction)
    }

    override fun revertUserDeletion() {
        // Reverting a deletion runs SdkStateRefresher rather than a dedicated revert action.
        PushSDK.executeWhenConfigured(SdkStateRefresher)
    }

    override fun set(key: String, value: Any) {
        PushSDK.executeWhenConfiguredIfEnabled(ProfileUpdateAction(key, value))
    }

    override fun set(data: HashMap<String, Any>) {
        PushSDK.executeWhenConfiguredIfEnabled(ProfileMapUpdateAction(data))
    }

    override fun trackActivity(name: String) {
        // The single-argument form tracks the page view with null tags.
        PushSDK.executeWhenConfiguredIfEnabled(PageViewTracker(name, null))
    }

    override fun trackActivity(name: String, tags: List<String>) {
        PushSDK.executeWhenConfiguredIfEnabled(PageViewTracker(name, tags))
    }
}
