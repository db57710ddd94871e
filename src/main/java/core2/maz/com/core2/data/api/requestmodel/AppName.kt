package core2.maz.com.core2.data.api.requestmodel

/**
 * The app name user property of an analytics hit.
 */
data class AppName(val value: String)
