package core2.maz.com.core2.data.api.responsemodel

/**
 * The feed's fonts (file names under assets/fonts or system family names) and the section
 * header style.
 */
data class FontSettings(
    var primary: String? = null,
    var secondary: String? = null,
    var header: String? = null,
    var headerColor: String? = null,
    var headerCaps: Boolean = false
)
