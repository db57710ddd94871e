package core2.maz.com.core2.data.api.responsemodel

/**
 * A downloaded item with its season and series, if any.
 */
data class PostDownloadItem(var cid: String?, var season_cid: String?, var series_cid: String?)
