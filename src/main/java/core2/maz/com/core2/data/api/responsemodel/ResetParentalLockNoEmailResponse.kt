package core2.maz.com.core2.data.api.responsemodel

/**
 * The code-reset link, or the error.
 */
data class ResetParentalLockNoEmailResponse(var success: Boolean? = null, var code_reset_url: String? = null, var error: String? = null)
