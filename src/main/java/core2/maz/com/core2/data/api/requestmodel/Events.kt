package core2.maz.com.core2.data.api.requestmodel

import com.google.gson.JsonObject

/**
 * One analytics event: its name and parameters.
 */
data class Events(val name: String, val params: JsonObject)
