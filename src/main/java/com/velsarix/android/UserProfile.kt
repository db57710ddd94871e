/*
 * The public profile contract. The properties report identity and status, and externalId is the
 * only writable one. The methods change attributes, track page activity, and request or revert
 * deletion.
 */
package com.velsarix.android

import com.velsarix.android.enums.PNSubscriberStatus

/**
 * The subscriber's profile: identity, attributes, page views and deletion.
 */
interface UserProfile {
    val anonymousId: String?
    var externalId: String?
    val subscriberStatus: PNSubscriberStatus?
    val token: String?
    val isDeleted: Boolean?
    val isEligibleToPrompt: Boolean?
    val isSubscribed: Boolean?

    fun append(key: String, values: List<Any>)
    fun remove(key: String, values: List<Any>)
    fun requestUserDeletion()
    fun revertUserDeletion()
    fun set(key: String, value: Any)
    fun set(data: HashMap<String, Any>)
    fun trackActivity(name: String)
    fun trackActivity(name: String, tags: List<String>)
}
