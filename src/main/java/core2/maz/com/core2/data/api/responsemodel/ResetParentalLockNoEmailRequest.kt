package core2.maz.com.core2.data.api.responsemodel

/**
 * Asks for a code-reset link for users without an email.
 */
data class ResetParentalLockNoEmailRequest(var app_id: String, var locale_id: Int, var language: String?)
