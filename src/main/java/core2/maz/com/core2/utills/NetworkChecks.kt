/*
 * Updates a NetworkStatusHelper's shared state: its stored capabilities, and its list of validated
 * networks, which afterwards holds only the given network.
 */
package core2.maz.com.core2.utills

import android.net.Network
import android.net.NetworkCapabilities

/**
 * Called once a network has proved to reach the internet: it becomes the helper's tracked network,
 * with its current capabilities.
 */
fun checkInternetAccess(networkStatusHelper: NetworkStatusHelper, network: Network) {
    // A missing connectivity manager, or no capabilities for the network (for example one already
    // gone), leaves the helper unchanged.
    val capabilities = networkStatusHelper.getConnectivityManager()?.getNetworkCapabilities(network) ?: return
    if (!capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)) return
    networkStatusHelper.networkCapability = capabilities
    // Clearing first keeps exactly one tracked network.
    networkStatusHelper.validateNetworkConnections.clear()
    networkStatusHelper.validateNetworkConnections.add(network)
}
