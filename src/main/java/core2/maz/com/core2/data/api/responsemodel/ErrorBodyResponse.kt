/*
 * Private vals with no setters, so only reflective parsing such as Gson's fills them; errors maps
 * to ErrorModal.
 */
package core2.maz.com.core2.data.api.responsemodel

/**
 * Error body of the TVOD API: a message, and messages per field.
 */
class ErrorBodyResponse {
    private val error: String? = null
    private val errors: ErrorModal? = null

    fun getError(): String? = error

    fun getErrors(): ErrorModal? = errors
}
