/*
 * Fields default to false, null or an empty list, so an answer that carries none of them reads as
 * still pending: neither polling_success nor session_expires, with no token and no profiles.
 */
package core2.maz.com.core2.features.tvod.model.responseModel

/**
 * Polling answer of the website sign-in: the token and profiles once the user signed in, or
 * session_expires when the code ran out.
 */
class TvodPollingLoginResponse {
    val polling_success: Boolean = false
    val session_expires: Boolean = false
    val token: String? = null
    val idp: Idp? = null
    val profiles: List<Profiles> = emptyList()
}

/** The identity provider the user signed in with. */
class Idp(val description: String? = null, val sessionManager: String? = null)
