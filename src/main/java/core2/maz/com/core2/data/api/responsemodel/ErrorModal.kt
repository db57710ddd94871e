/*
 * Each field holds a list of messages for one request field, or null when none was sent; app and
 * app_id are separate keys, read by their exact names.
 */
package core2.maz.com.core2.data.api.responsemodel

/**
 * Error messages per request field.
 */
class ErrorModal {
    private val email: List<String>? = null
    private val app: List<String>? = null
    private val app_id: List<String>? = null
    private val password: List<String>? = null

    fun getEmail(): List<String>? = email

    fun getApp(): List<String>? = app

    fun getApp_id(): List<String>? = app_id

    fun getPassword(): List<String>? = password
}
