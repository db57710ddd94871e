package core2.maz.com.core2.data.api.responsemodel

import core2.maz.com.core2.data.model.Menu

/**
 * One page of the user's downloads as the server knows them.
 */
data class GetDownloadsModelResponse(var contents: ArrayList<Menu>? = null, var lastPage: Boolean? = null)
