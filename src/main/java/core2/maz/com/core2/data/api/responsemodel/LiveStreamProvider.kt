package core2.maz.com.core2.data.api.responsemodel

import java.io.Serializable

/**
 * Who serves a live stream (for example "jw_player") and the URL to poll for it.
 */
data class LiveStreamProvider(var type: String? = null, var url: String? = null) : Serializable
