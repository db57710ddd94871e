package core2.maz.com.core2.data.api.responsemodel

/**
 * Colours of the settings ("more") screen.
 */
data class StandardMenuUI(
    var backgroundColor: String? = null,
    var detailFontColor: String? = null,
    var itemFontColor: String? = null
)
