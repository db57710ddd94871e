/*
 * Lists the tracked event actions, each serialized by kotlinx.serialization under its SerialName
 * string rather than its constant name. Three predicates sort the actions by whether they need a
 * subscription, whether they are immediate, and whether they are token actions.
 */
package com.velsarix.android.enums

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class PNTrackedEventAction {
    @SerialName("error") ERROR,
    @SerialName("profile") PROFILE,
    @SerialName("profile_append") PROFILE_APPEND,
    @SerialName("profile_remove") PROFILE_REMOVE,
    @SerialName("external_id") EXTERNAL_ID,
    @SerialName("udr") USER_DELETION_REQUEST,
    @SerialName("view_page") VIEW_PAGE,
    @SerialName("view_screen") VIEW_SCREEN,
    @SerialName("add_to_cart") ADD_TO_CART,
    @SerialName("update_cart") UPDATE_CART,
    @SerialName("purchase") PURCHASE,
    @SerialName("prompt_shown") PROMPT_SHOWN,
    @SerialName("prompt_allow") PROMPT_ACCEPTED,
    @SerialName("prompt_dismissed") PROMPT_DISMISSED,
    @SerialName("prompt_not_shown") PROMPT_NOT_SHOWN,
    @SerialName("permission_prompted") PERMISSION_SHOWN,
    @SerialName("permission_accepted") PERMISSION_ACCEPTED,
    @SerialName("permission_dismissed") PERMISSION_DISMISSED,
    @SerialName("permission_denied") PERMISSION_DENIED,
    @SerialName("permission_changed") PERMISSION_CHANGED,
    /**
     * The wire names differ from the constant names here: TOKEN_RECEIVED is "subscribed" and
     * TOKEN_REFRESHED is "subscription_changed". Renaming a SerialName changes the serialized
     * value.
     */
    @SerialName("subscribed") TOKEN_RECEIVED,
    @SerialName("subscription_changed") TOKEN_REFRESHED,
    @SerialName("unsubscribed") UNSUBSCRIBED,
    @SerialName("manual_unsubscribed") MANUAL_UNSUBSCRIBED,
    @SerialName("notification_impression") NOTIFICATION_IMPRESSION,
    @SerialName("notification_click") NOTIFICATION_CLICK,
    @SerialName("notification_close") NOTIFICATION_CLOSE;

    /**
     * This is false only for the four permission actions other than PERMISSION_CHANGED, the four
     * prompt actions, and TOKEN_RECEIVED. Every other action, including PERMISSION_CHANGED and
     * TOKEN_REFRESHED, gives true.
     */
    val requiresSubscription: Boolean
        get() = when(this) {
            PERMISSION_SHOWN, PERMISSION_ACCEPTED, PERMISSION_DENIED, PERMISSION_DISMISSED, PROMPT_ACCEPTED, PROMPT_SHOWN, PROMPT_DISMISSED, PROMPT_NOT_SHOWN, TOKEN_RECEIVED -> false
            else -> true
        }

    /**
     * Builds a new list on each call and checks membership against its seven actions.
     */
    fun isImmediate(): Boolean {
        return listOf(ERROR, TOKEN_RECEIVED, NOTIFICATION_IMPRESSION, NOTIFICATION_CLICK, NOTIFICATION_CLOSE, USER_DELETION_REQUEST, MANUAL_UNSUBSCRIBED).contains((this))
    }

    /**
     * TOKEN_RECEIVED is the only action that is an immediate action, a token action, and one that
     * needs no subscription.
     */
    fun isTokenAction(): Boolean {
        return listOf(TOKEN_RECEIVED, TOKEN_REFRESHED, PERMISSION_CHANGED).contains((this))
    }
}
