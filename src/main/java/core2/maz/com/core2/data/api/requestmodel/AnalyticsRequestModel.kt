package core2.maz.com.core2.data.api.requestmodel

/**
 * Forwards a Measurement Protocol payload through the analytics API.
 */
data class AnalyticsRequestModel(val payload_url: String, val api_key: String)
