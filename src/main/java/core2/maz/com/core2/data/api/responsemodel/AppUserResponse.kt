/*
 * Read-only identifier, email and member_id, each null unless passed to the constructor.
 */
package core2.maz.com.core2.data.api.responsemodel

data class AppUserResponse
    (

    val identifier: String? = null,
    val email: String? = null,
    val member_id: String?= null)
