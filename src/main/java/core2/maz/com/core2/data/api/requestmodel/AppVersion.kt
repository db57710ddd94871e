package core2.maz.com.core2.data.api.requestmodel

/**
 * The app version user property of an analytics hit.
 */
data class AppVersion(val value: String)
