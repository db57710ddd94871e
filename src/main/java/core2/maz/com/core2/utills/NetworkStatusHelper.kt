/*
 * Follows the device's internet-capable network through a ConnectivityManager callback and sends a
 * local "network_switch" broadcast when the connection moves from Wi-Fi to cellular.
 * registerCallbacks builds and registers the callback. The callback updates networkCapability and
 * validateNetworkConnections, then announceStatus classifies the connection and decides whether to
 * broadcast. That decision also uses the shared AppConstants.sendNetworkChangeBroadcast flag,
 * which is set when Wi-Fi is seen and cleared when a switch is sent, so one broadcast goes out per
 * Wi-Fi spell. unregisterCallbacks stops the updates.
 */
package core2.maz.com.core2.utills

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.util.Log

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import core2.maz.com.core2.constants.AppConstants
import core2.maz.com.core2.constants.Constant

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class NetworkStatusHelper(private val context: Context) {

    /**
     * Null until Wi-Fi or cellular is first classified, and kept through losses because
     * announceStatus does nothing when no network is held.
     */
    private var networkConnectionType: Constant.NetworkConnectionType? = null
    /**
     * Capabilities of the network most recently reported by the callback; they may belong to a
     * network without internet.
     */
    var networkCapability: NetworkCapabilities? = null

    /**
     * Holds at most one network, since every add follows a clear, and is emptied on loss or when
     * internet capability drops.
     */
    val validateNetworkConnections: ArrayList<Network> = ArrayList()

    /**
     * Set by registerCallbacks; the isInitialized check lets unregisterCallbacks run before
     * registration.
     */
    private lateinit var connectivityManagerCallback: ConnectivityManager.NetworkCallback
    /**
     * Example: a Wi-Fi event sets the type and the shared flag. A later cellular event with the
     * flag still set clears the flag and broadcasts once. Further cellular events find the
     * previous type is already cellular and send nothing.
     */
    private fun announceStatus() {
        if (validateNetworkConnections.isNotEmpty() && networkCapability != null) {
            if (networkCapability?.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) == true) {
                networkConnectionType = Constant.NetworkConnectionType.ConnectedWithWIFI
                AppConstants.isSendNetworkChangeBroadcast(true)
                Log.d("network conn wifi", "Connected to wifi")
            } else if (networkCapability?.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) == true && isConnectedToCellular(context)) {
                Log.d("network conn cellular", "Connected to cellular")
                // Captured before the type is overwritten below, so the comparison sees the old
                // connection.
                val previousConnection = networkConnectionType
                // Only announce a switch when moving from Wi-Fi to cellular
                if (previousConnection != null && previousConnection == Constant.NetworkConnectionType.ConnectedWithWIFI && AppConstants.sendNetworkChangeBroadcast) {
                    // Cleared before broadcasting, so repeated cellular events cannot send again
                    // until Wi-Fi sets the flag.
                    AppConstants.isSendNetworkChangeBroadcast(false)
                    sendNetworkSwitchBroadcast()
                }
                networkConnectionType = Constant.NetworkConnectionType.ConnectedWithCellular
            }

        }
    }

    /**
     * Returns null instead of throwing if the lookup or cast fails; callers use ?. and skip their
     * work then.
     */
    fun getConnectivityManager(): ConnectivityManager? {
        return try {
            context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        } catch (e: Exception) {
            Log.d("getContivityManager", "getContivityManager: ")
            null
        }
    }

    /**
     * Wi-Fi wins when both transports are reported, so this is true only for a held network that
     * is cellular without Wi-Fi.
     */
    fun isConnectedToCellular(): Boolean {
        return if (validateNetworkConnections.isEmpty()) {
            false
        } else if (networkCapability?.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) == true) {
            false
        } else networkCapability?.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) == true
    }

    /**
     * Receivers must register with LocalBroadcastManager for this action to get it.
     */
    private fun sendNetworkSwitchBroadcast() {
        val intent = Intent("network_switch")
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
    }

    private fun getConnectivityManagerCallback(): ConnectivityManager.NetworkCallback {
        return object : ConnectivityManager.NetworkCallback() {
            override fun onAvailable(network: Network) {
                super.onAvailable(network)
                // Capabilities are fetched from the system here; if the manager is null,
                // networkCapability becomes null and nothing is announced.
                networkCapability = getConnectivityManager()?.getNetworkCapabilities(network)
                if (networkCapability?.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) == true) {
                    validateNetworkConnections.clear()
                    validateNetworkConnections.add(network)
                    announceStatus()
                }
            }

            /**
             * Clearing the list makes announceStatus a no-op, so a loss keeps the last connection
             * type.
             */
            override fun onLost(network: Network) {
                super.onLost(network)
                validateNetworkConnections.clear()
                announceStatus()
            }

            override fun onCapabilitiesChanged(
                network: Network,
                networkCapabilities: NetworkCapabilities
            ) {
                super.onCapabilitiesChanged(network, networkCapabilities)
                networkCapability = networkCapabilities

                // Without internet capability the held network is dropped, which halts
                // announcements until the capability returns.
                if (networkCapability?.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) == true) {
                    validateNetworkConnections.clear()
                    validateNetworkConnections.add(network)
                    announceStatus()

                } else {
                    validateNetworkConnections.clear()
                    announceStatus()
                }
            }
        }
    }

    private fun determineInternetAccess(network: Network) {
        // Runs the strength check on IO and calls checkInternetAccess on Main only when that check
        // returns true.
        CoroutineScope(Dispatchers.IO).launch {
            if (checkNetworkStrength()) {
                withContext(Dispatchers.Main) {
                    checkInternetAccess(this@NetworkStatusHelper, network)
                }
            }
        }
    }

    fun registerCallbacks() {
        connectivityManagerCallback = getConnectivityManagerCallback()
        // Requests only internet-capable networks, matching the checks inside the callback.
        val request = NetworkRequest.Builder()
            .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            .build()
        getConnectivityManager()?.registerNetworkCallback(
            request,
            connectivityManagerCallback
        )
    }

    fun unregisterCallbacks() {
        if (::connectivityManagerCallback.isInitialized)
            getConnectivityManager()?.unregisterNetworkCallback(connectivityManagerCallback)
    }
}
