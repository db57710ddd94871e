package core2.maz.com.core2.features.tvod.model.requestModel

/**
 * Asks for a signed stream of an item and reports how far it was played (progress, seconds).
 * first_play is true for the call that starts playback.
 */
data class SaveStreamRequestModel(
    val cid: String?,
    val progress: Int,
    val locale_id: Int,
    val language: String?,
    val platform: String?,
    val first_play: Boolean
)
