package core2.maz.com.core2.data.api.responsemodel

import com.google.gson.annotations.SerializedName

/**
 * Body of the delete-downloads call: the cids to drop, or all of them.
 */
data class DeleteDownloadModel(
    var cids: ArrayList<String?>? = null,
    @SerializedName("delete_all") var deleteAll: Boolean,
    @SerializedName("locale_id") var localeId: Int,
    var language: String
)
