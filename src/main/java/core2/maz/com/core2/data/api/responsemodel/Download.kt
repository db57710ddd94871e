package core2.maz.com.core2.data.api.responsemodel

/**
 * The feed's download settings: terms popup before the first download, ad-supported items, theme.
 */
data class Download(
    var tosActive: Boolean? = null,
    var tosPopup: Boolean? = null,
    var tosTitle: String? = null,
    var tosDescription: String? = null,
    var tosUrl: String? = null,
    var adSupport: Boolean? = null,
    var isDarkTheme: Boolean = false
)
