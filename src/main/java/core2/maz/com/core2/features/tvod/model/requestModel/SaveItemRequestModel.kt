package core2.maz.com.core2.features.tvod.model.requestModel

/**
 * Saves an item to the user list.
 */
data class SaveItemRequestModel(val cid: String, val locale_id: Int, val language: String)
