package core2.maz.com.core2.data.api.responsemodel

/**
 * Search results and the query they are for.
 */
data class SearchResponseModel(var searchString: String? = null, var content: List<SearchItemResponseModel>? = null)
