package core2.maz.com.core2.data.api.responsemodel

import java.io.Serializable

/**
 * A subtitle track of a video: the file URL and its language code.
 */
data class CaptionModel(var url: String? = null, var lang: String? = null) : Serializable
