package core2.maz.com.core2.data.api.responsemodel

import java.io.Serializable

/**
 * Cast and crew of a video, as comma-separated names.
 */
data class Role(var actor: String? = null, var director: String? = null) : Serializable
