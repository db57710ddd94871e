/*
 * Help settings: showEmail defaults to false and email defaults to null.
 */
package core2.maz.com.core2.data.api.responsemodel

data class CustomAppHelp (
    var showEmail: Boolean? = false,
    var email: Email? = null
)
