package core2.maz.com.core2.data.api.responsemodel

/**
 * Asks for one page of the user's downloads.
 */
data class GetDownloadsModel(var locale_id: Int? = null, var language: String? = null, var page: Int? = null)
