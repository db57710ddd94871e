package core2.maz.com.core2.data.api.responsemodel

/**
 * Asks for the download URL of one item.
 */
data class GetDownloadUrlModel(var cid: String?, var locale_id: Int?, var language: String?, var platform: String?)
