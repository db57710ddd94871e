package core2.maz.com.core2.data.api.responsemodel

import java.io.Serializable

/**
 * An image of the feed: its URL, the widths the image server has (sizes), its size and alt text.
 */
data class ArticleCoverModel(
    var url: String? = null,
    var imageAltTag: String? = null,
    var width: Int = 0,
    var height: Int = 0,
    var sizes: ArrayList<Int>? = null
) : Serializable
