/*
 * Bundles a client id, user id, event list and user properties into one read-only analytics
 * payload.
 */
package core2.maz.com.core2.data.api.requestmodel

data class AnalyticsDataForAmazon(val client_id: String, val user_id: String, val events: List<Events>, val user_properties: UserProperties)
