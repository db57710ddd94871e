/*
 * Three mutable base urls, exposed to Java as static accessors, that can be set one by one or all
 * together.
 */
package com.velsarix.android

/**
 * Where the SDK's servers are: remote config, in-app messages and the event stream. Each defaults
 * to its production host; setBaseUrl points all three at one server, e.g. a local one.
 */
object PNServerConfig {
    @JvmStatic
    var configBaseUrl = "https://cdn.notify-service.example"

    @JvmStatic
    var messagesBaseUrl = "https://cdn.push-host.example"

    @JvmStatic
    var eventsBaseUrl = "https://events.example"

    @JvmStatic
    fun setBaseUrl(baseUrl: String) {
        // Strips every trailing slash, so later path joins do not double it.
        val url = baseUrl.trimEnd('/')
        configBaseUrl = url
        messagesBaseUrl = url
        eventsBaseUrl = url
    }
}
