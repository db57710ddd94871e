/*
 * One process-wide monitor is registered for default-network changes in setup, and only the first
 * call to setup does this. When a network becomes available, the monitor flushes every subscribed
 * event manager. Subscribers of other types are kept but never called.
 */
package com.velsarix.android.networking

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import com.velsarix.android.Logger
import com.velsarix.android.PNEventManager

/**
 * Follows the device's connectivity; subscribers that send events flush when a network comes back.
 */
internal object NetworkConfig {
    private var connectivityManager: ConnectivityManager? = null

    val networkMonitor = NetworkMonitor()

    /**
     * True while a network is connected, and before setup, when nothing is known yet.
     */
    val isNetworkEnabled: Boolean
        @Suppress("DEPRECATION")
        get() = connectivityManager?.let { it.activeNetworkInfo?.isConnected == true } ?: true

    fun setup(context: Context) {
        if (connectivityManager != null) return
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        connectivityManager = manager
        manager.registerDefaultNetworkCallback(networkMonitor)
    }

    class NetworkMonitor : ConnectivityManager.NetworkCallback() {
        private val subscribers = mutableListOf<NetworkTag>()

        fun addSubscriber(subscriber: NetworkTag) {
            // Adding the same subscriber twice is ignored, so each subscriber is flushed once per
            // event.
            synchronized(subscribers) { if (subscriber !in subscribers) subscribers.add(subscriber) }
        }

        override fun onAvailable(network: Network) {
            Logger.verbose("[NetworkConfig] Network available")
            // The list is copied under the lock and flushed outside it, so a flush cannot change
            // the list while it is being walked.
            synchronized(subscribers) { subscribers.toList() }
                .filterIsInstance<PNEventManager>()
                .forEach { it.flush() }
        }
    }
}
