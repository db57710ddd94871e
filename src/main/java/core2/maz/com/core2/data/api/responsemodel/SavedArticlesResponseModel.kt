package core2.maz.com.core2.data.api.responsemodel

import core2.maz.com.core2.data.model.Menu

/**
 * One page of a user list (saved items, dynamic lists).
 */
data class SavedArticlesResponseModel(var contents: ArrayList<Menu>? = null, var lastPage: Boolean? = null)
