package core2.maz.com.core2.data.api.requestmodel

/**
 * The platform user property of an analytics hit.
 */
data class PlatformName(val value: String)
