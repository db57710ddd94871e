package core2.maz.com.core2.data.api.responsemodel

/**
 * Tells the server which items were downloaded.
 */
data class PostDownloadModel(var items: MutableList<PostDownloadItem>, var locale_id: Int, var language: String?)
