/*
 * Open so other responses can extend it and inherit both fields; success is false until set.
 */
package core2.maz.com.core2.data.api.responsemodel

/**
 * Base of the policy answer: whether the call succeeded and the error text when it did not.
 */
open class MasterResponse {
    var success: Boolean = false
    var error: String? = null
}
